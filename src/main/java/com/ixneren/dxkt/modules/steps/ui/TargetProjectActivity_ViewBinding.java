/*
 * Connects the activity's annotated fields and its click handler to the views in its layout, and
 * later disconnects them. The constructor looks up each id under the given root and assigns the
 * view to the matching field of the activity. For the ten clickable ids it also keeps the view in
 * a field of its own and installs a DebouncingOnClickListener that forwards to onViewClicked.
 * unbind reverses all of this, nulling the activity's fields and removing the listeners, and
 * succeeds only once per binding.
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

public class TargetProjectActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private TargetProjectActivity target;

  /**
   * The clickable views are kept here only so unbind can still remove their listeners after it has
   * cleared the activity's fields.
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
   * Uses the window's decor view as the search root, so it must run after the content view is set;
   * otherwise the required lookups fail.
   */
  @UiThread
  public TargetProjectActivity_ViewBinding(TargetProjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TargetProjectActivity_ViewBinding(final TargetProjectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the id is not under
    // source, so a missing view shows up at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    // castView checks the found view against TextView and names the field in the error if the type
    // differs.
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // the main thread has re-enabled it. A quick double tap therefore does not toggle a row twice
    // or start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Labels and check marks are only read or restyled, never clicked, so they are bound without
    // listeners. findRequiredViewAsType combines the lookup and the type check.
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
    // The next row routes to the same onViewClicked as the option rows, which tells them apart by
    // view id.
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
   * Copies target into a local before resetting the field, so the activity's fields can still be
   * cleared afterwards.
   */
  @Override
  @CallSuper
  public void unbind() {
    TargetProjectActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Resetting target before the clearing below means any later unbind call fails at the check
    // above.
    this.target = null;

    // After this, activity code that touches these fields will see null rather than views from the
    // old layout.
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

    // Each listener reaches the activity through target, so removing it stops these views from
    // calling onViewClicked after unbind.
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
