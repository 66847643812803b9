/*
 * Binds the TargetProject activity's option rows, labels and icons by resource id and routes every
 * row's click to the activity's onViewClicked. The constructor looks each view up and writes it
 * straight into the activity's fields. Each view that gets a listener is also kept here. unbind
 * later detaches those listeners and nulls both the activity's fields and these references. A
 * binding is meant to be created once and unbound once.
 */
package com.ixneren.dxkt.modules.steps.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class TargetProject_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, and that is how a second
   * unbind call is detected.
   */
  private TargetProject target;

  /**
   * Each of these View fields keeps a view that received a click listener, so unbind can detach
   * it; the label and icon views get no listener and so need no kept reference.
   */
  private View tvSkipView;
  private View llMBAView;
  private View llEMBAView;
  private View llMPAccView;
  private View llMPAView;
  private View llMLISView;
  private View llMTAView;
  private View llMAudView;
  private View llJingjiliankaoView;
  private View llNextView;

  /**
   * Uses the window's decor view as the search root, so it finds the ids only after the activity
   * has set its content view.
   */
  @UiThread
  public TargetProject_ViewBinding(TargetProject target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds the views in field order; each findRequired call throws if the id is absent under
   * source, and the typed variants also throw if the view is not of the expected class, with the
   * quoted description naming the field in that error.
   */
  @UiThread
  public TargetProject_ViewBinding(final TargetProject target, View source) {
    this.target = target;

    View view;
    // This view is both the tvSkip field and a click source, so it is first found untyped, then
    // cast for the field, and the raw reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once; the clicked view is passed on so the activity can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each option's label and icon are bound for the activity to restyle, but they get no
    // listener; only the surrounding row is clickable.
    target.tvMBA = Utils.findRequiredViewAsType(source, R.id.tv_MBA, "field 'tvMBA'", TextView.class);
    target.ivMBA = Utils.findRequiredViewAsType(source, R.id.iv_MBA, "field 'ivMBA'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_MBA, "field 'llMBA' and method 'onViewClicked'");
    target.llMBA = Utils.castView(view, R.id.ll_MBA, "field 'llMBA'", LinearLayout.class);
    llMBAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEMBA = Utils.findRequiredViewAsType(source, R.id.tv_EMBA, "field 'tvEMBA'", TextView.class);
    target.ivEMBA = Utils.findRequiredViewAsType(source, R.id.iv_EMBA, "field 'ivEMBA'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_EMBA, "field 'llEMBA' and method 'onViewClicked'");
    target.llEMBA = Utils.castView(view, R.id.ll_EMBA, "field 'llEMBA'", LinearLayout.class);
    llEMBAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMPAcc = Utils.findRequiredViewAsType(source, R.id.tv_MPAcc, "field 'tvMPAcc'", TextView.class);
    target.ivMPAcc = Utils.findRequiredViewAsType(source, R.id.iv_MPAcc, "field 'ivMPAcc'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_MPAcc, "field 'llMPAcc' and method 'onViewClicked'");
    target.llMPAcc = Utils.castView(view, R.id.ll_MPAcc, "field 'llMPAcc'", LinearLayout.class);
    llMPAccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMPA = Utils.findRequiredViewAsType(source, R.id.tv_MPA, "field 'tvMPA'", TextView.class);
    target.ivMPA = Utils.findRequiredViewAsType(source, R.id.iv_MPA, "field 'ivMPA'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_MPA, "field 'llMPA' and method 'onViewClicked'");
    target.llMPA = Utils.castView(view, R.id.ll_MPA, "field 'llMPA'", LinearLayout.class);
    llMPAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMLIS = Utils.findRequiredViewAsType(source, R.id.tv_MLIS, "field 'tvMLIS'", TextView.class);
    target.ivMLIS = Utils.findRequiredViewAsType(source, R.id.iv_MLIS, "field 'ivMLIS'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_MLIS, "field 'llMLIS' and method 'onViewClicked'");
    target.llMLIS = Utils.castView(view, R.id.ll_MLIS, "field 'llMLIS'", LinearLayout.class);
    llMLISView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMTA = Utils.findRequiredViewAsType(source, R.id.tv_MTA, "field 'tvMTA'", TextView.class);
    target.ivMTA = Utils.findRequiredViewAsType(source, R.id.iv_MTA, "field 'ivMTA'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_MTA, "field 'llMTA' and method 'onViewClicked'");
    target.llMTA = Utils.castView(view, R.id.ll_MTA, "field 'llMTA'", LinearLayout.class);
    llMTAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMAud = Utils.findRequiredViewAsType(source, R.id.tv_MAud, "field 'tvMAud'", TextView.class);
    target.ivMAud = Utils.findRequiredViewAsType(source, R.id.iv_MAud, "field 'ivMAud'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_MAud, "field 'llMAud' and method 'onViewClicked'");
    target.llMAud = Utils.castView(view, R.id.ll_MAud, "field 'llMAud'", LinearLayout.class);
    llMAudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvJingjiliankao = Utils.findRequiredViewAsType(source, R.id.tv_jingjiliankao, "field 'tvJingjiliankao'", TextView.class);
    target.ivJingjiliankao = Utils.findRequiredViewAsType(source, R.id.iv_jingjiliankao, "field 'ivJingjiliankao'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_jingjiliankao, "field 'llJingjiliankao' and method 'onViewClicked'");
    target.llJingjiliankao = Utils.castView(view, R.id.ll_jingjiliankao, "field 'llJingjiliankao'", LinearLayout.class);
    llJingjiliankaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The next row has no label or icon fields, just the clickable container.
    view = Utils.findRequiredView(source, R.id.ll_next, "field 'llNext' and method 'onViewClicked'");
    target.llNext = Utils.castView(view, R.id.ll_next, "field 'llNext'", LinearLayout.class);
    llNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Can run only once per binding: the first call clears this.target, so any later call hits the
   * null check and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    TargetProject target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding on to the view tree after unbinding.
    target.tvSkip = null;
    target.tvMBA = null;
    target.ivMBA = null;
    target.llMBA = null;
    target.tvEMBA = null;
    target.ivEMBA = null;
    target.llEMBA = null;
    target.tvMPAcc = null;
    target.ivMPAcc = null;
    target.llMPAcc = null;
    target.tvMPA = null;
    target.ivMPA = null;
    target.llMPA = null;
    target.tvMLIS = null;
    target.ivMLIS = null;
    target.llMLIS = null;
    target.tvMTA = null;
    target.ivMTA = null;
    target.llMTA = null;
    target.tvMAud = null;
    target.ivMAud = null;
    target.llMAud = null;
    target.tvJingjiliankao = null;
    target.ivJingjiliankao = null;
    target.llJingjiliankao = null;
    target.llNext = null;

    // Listeners are removed because each anonymous listener captures target; setting the view
    // fields to null afterwards drops this binding's own references.
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    llMBAView.setOnClickListener(null);
    llMBAView = null;
    llEMBAView.setOnClickListener(null);
    llEMBAView = null;
    llMPAccView.setOnClickListener(null);
    llMPAccView = null;
    llMPAView.setOnClickListener(null);
    llMPAView = null;
    llMLISView.setOnClickListener(null);
    llMLISView = null;
    llMTAView.setOnClickListener(null);
    llMTAView = null;
    llMAudView.setOnClickListener(null);
    llMAudView = null;
    llJingjiliankaoView.setOnClickListener(null);
    llJingjiliankaoView = null;
    llNextView.setOnClickListener(null);
    llNextView = null;
  }
}
