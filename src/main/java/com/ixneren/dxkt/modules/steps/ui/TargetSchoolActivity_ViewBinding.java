/*
 * Looks up the widgets of a TargetSchoolActivity screen by resource id, stores each one in a field
 * of the activity, and routes clicks on ten of them into the activity's single onViewClicked
 * method. The constructor does every lookup in one pass on the UI thread and needs the layout to
 * exist already. unbind reverses the work: it nulls the activity's widget fields and then detaches
 * the listeners through private View references kept here. An instance binds once, and unbind can
 * succeed only once.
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

public class TargetSchoolActivity_ViewBinding implements Unbinder {
  /**
   * The bound screen; unbind sets it to null, which is how a second unbind call is detected.
   */
  private TargetSchoolActivity target;

  /**
   * These ten fields keep the raw views that received click listeners, so unbind can still reach
   * them after it has cleared the target's own fields.
   */
  private View skipView;
  private View beijingdaxueView;
  private View qinghuadaxueView;
  private View shanghaiantaiView;
  private View zhongguorenminView;
  private View shanghaigaojiView;
  private View fudandaxueView;
  private View othersView;
  private View zhongshandaxueView;
  private View nextView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set;
   * otherwise the first required lookup throws.
   */
  @UiThread
  public TargetSchoolActivity_ViewBinding(TargetSchoolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds under any root view. Each required lookup throws IllegalStateException, naming the field
   * from its description string, if the id is not under source or the view has the wrong class;
   * fields assigned before the failure stay set on the target.
   */
  @UiThread
  public TargetSchoolActivity_ViewBinding(final TargetSchoolActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click source is found once with findRequiredView and then
    // cast, so the field and the listener share one view object.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    skipView = view;
    // Every listener passes the clicked view itself to onViewClicked, so the target must tell the
    // ten sources apart from that argument. The debouncing listener ignores clicks that arrive
    // right after an accepted one until it re-enables itself on the main thread, so a fast double
    // tap fires only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that only need a field use findRequiredViewAsType, which does the lookup and the type
    // check in one call and registers no listener.
    target.tvBeijing1 = Utils.findRequiredViewAsType(source, R.id.tv_beijing1, "field 'tvBeijing1'", TextView.class);
    target.tvBeijing2 = Utils.findRequiredViewAsType(source, R.id.tv_beijing2, "field 'tvBeijing2'", TextView.class);
    target.ivBeijing = Utils.findRequiredViewAsType(source, R.id.iv_beijing, "field 'ivBeijing'", ImageView.class);
    // In each group the two text views and the image are bound first; the container is then bound
    // and is the only part that takes the click.
    view = Utils.findRequiredView(source, R.id.ll_beijingdaxue, "field 'llBeijingdaxue' and method 'onViewClicked'");
    target.llBeijingdaxue = Utils.castView(view, R.id.ll_beijingdaxue, "field 'llBeijingdaxue'", LinearLayout.class);
    beijingdaxueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQinghua1 = Utils.findRequiredViewAsType(source, R.id.tv_qinghua1, "field 'tvQinghua1'", TextView.class);
    target.tvQinghua2 = Utils.findRequiredViewAsType(source, R.id.tv_qinghua2, "field 'tvQinghua2'", TextView.class);
    target.ivQinghua = Utils.findRequiredViewAsType(source, R.id.iv_qinghua, "field 'ivQinghua'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_qinghuadaxue, "field 'llQinghuadaxue' and method 'onViewClicked'");
    target.llQinghuadaxue = Utils.castView(view, R.id.ll_qinghuadaxue, "field 'llQinghuadaxue'", LinearLayout.class);
    qinghuadaxueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShanghaiantai1 = Utils.findRequiredViewAsType(source, R.id.tv_shanghaiantai1, "field 'tvShanghaiantai1'", TextView.class);
    target.tvShanghaiantai2 = Utils.findRequiredViewAsType(source, R.id.tv_shanghaiantai2, "field 'tvShanghaiantai2'", TextView.class);
    target.ivShanghaiantai = Utils.findRequiredViewAsType(source, R.id.iv_shanghaiantai, "field 'ivShanghaiantai'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_shanghaiantai, "field 'llShanghaiantai' and method 'onViewClicked'");
    target.llShanghaiantai = Utils.castView(view, R.id.ll_shanghaiantai, "field 'llShanghaiantai'", LinearLayout.class);
    shanghaiantaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvZhongguorenmin1 = Utils.findRequiredViewAsType(source, R.id.tv_zhongguorenmin1, "field 'tvZhongguorenmin1'", TextView.class);
    target.tvZhongguorenmin2 = Utils.findRequiredViewAsType(source, R.id.tv_zhongguorenmin2, "field 'tvZhongguorenmin2'", TextView.class);
    target.ivZhongguorenmin = Utils.findRequiredViewAsType(source, R.id.iv_zhongguorenmin, "field 'ivZhongguorenmin'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_zhongguorenmin, "field 'llZhongguorenmin' and method 'onViewClicked'");
    target.llZhongguorenmin = Utils.castView(view, R.id.ll_zhongguorenmin, "field 'llZhongguorenmin'", LinearLayout.class);
    zhongguorenminView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShanghaigaoji1 = Utils.findRequiredViewAsType(source, R.id.tv_shanghaigaoji1, "field 'tvShanghaigaoji1'", TextView.class);
    target.tvShanghaigaoji2 = Utils.findRequiredViewAsType(source, R.id.tv_shanghaigaoji2, "field 'tvShanghaigaoji2'", TextView.class);
    target.ivShanghaigaoji = Utils.findRequiredViewAsType(source, R.id.iv_shanghaigaoji, "field 'ivShanghaigaoji'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_shanghaigaoji, "field 'llShanghaigaoji' and method 'onViewClicked'");
    target.llShanghaigaoji = Utils.castView(view, R.id.ll_shanghaigaoji, "field 'llShanghaigaoji'", LinearLayout.class);
    shanghaigaojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFudandaxue1 = Utils.findRequiredViewAsType(source, R.id.tv_fudandaxue1, "field 'tvFudandaxue1'", TextView.class);
    target.tvFudandaxue2 = Utils.findRequiredViewAsType(source, R.id.tv_fudandaxue2, "field 'tvFudandaxue2'", TextView.class);
    target.ivFudandaxue = Utils.findRequiredViewAsType(source, R.id.iv_fudandaxue, "field 'ivFudandaxue'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_fudandaxue, "field 'llFudandaxue' and method 'onViewClicked'");
    target.llFudandaxue = Utils.castView(view, R.id.ll_fudandaxue, "field 'llFudandaxue'", LinearLayout.class);
    fudandaxueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This group binds a single text view rather than two, so the layout needs tv_others but no
    // numbered variants of it.
    target.tvOthers = Utils.findRequiredViewAsType(source, R.id.tv_others, "field 'tvOthers'", TextView.class);
    target.ivOthers = Utils.findRequiredViewAsType(source, R.id.iv_others, "field 'ivOthers'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_others, "field 'llOthers' and method 'onViewClicked'");
    target.llOthers = Utils.castView(view, R.id.ll_others, "field 'llOthers'", LinearLayout.class);
    othersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvZhongshandaxue1 = Utils.findRequiredViewAsType(source, R.id.tv_zhongshandaxue1, "field 'tvZhongshandaxue1'", TextView.class);
    target.tvZhongshandaxue2 = Utils.findRequiredViewAsType(source, R.id.tv_zhongshandaxue2, "field 'tvZhongshandaxue2'", TextView.class);
    target.ivZhongshandaxue = Utils.findRequiredViewAsType(source, R.id.iv_zhongshandaxue, "field 'ivZhongshandaxue'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_zhongshandaxue, "field 'llZhongshandaxue' and method 'onViewClicked'");
    target.llZhongshandaxue = Utils.castView(view, R.id.ll_zhongshandaxue, "field 'llZhongshandaxue'", LinearLayout.class);
    zhongshandaxueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last clickable view has no text or image bound with it; only its container is kept.
    view = Utils.findRequiredView(source, R.id.ll_next, "field 'llNext' and method 'onViewClicked'");
    target.llNext = Utils.castView(view, R.id.ll_next, "field 'llNext'", LinearLayout.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying the target into a local lets the field be nulled before any clearing starts, so a
    // repeated call finds null and throws instead of running twice.
    TargetSchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the widget fields means the activity no longer holds its old widgets once it is
    // unbound.
    target.tvSkip = null;
    target.tvBeijing1 = null;
    target.tvBeijing2 = null;
    target.ivBeijing = null;
    target.llBeijingdaxue = null;
    target.tvQinghua1 = null;
    target.tvQinghua2 = null;
    target.ivQinghua = null;
    target.llQinghuadaxue = null;
    target.tvShanghaiantai1 = null;
    target.tvShanghaiantai2 = null;
    target.ivShanghaiantai = null;
    target.llShanghaiantai = null;
    target.tvZhongguorenmin1 = null;
    target.tvZhongguorenmin2 = null;
    target.ivZhongguorenmin = null;
    target.llZhongguorenmin = null;
    target.tvShanghaigaoji1 = null;
    target.tvShanghaigaoji2 = null;
    target.ivShanghaigaoji = null;
    target.llShanghaigaoji = null;
    target.tvFudandaxue1 = null;
    target.tvFudandaxue2 = null;
    target.ivFudandaxue = null;
    target.llFudandaxue = null;
    target.tvOthers = null;
    target.ivOthers = null;
    target.llOthers = null;
    target.tvZhongshandaxue1 = null;
    target.tvZhongshandaxue2 = null;
    target.ivZhongshandaxue = null;
    target.llZhongshandaxue = null;
    target.llNext = null;

    // Each anonymous listener captures the target. Removing it from its view breaks that link;
    // without this step, any view that outlives the screen would keep the activity reachable.
    skipView.setOnClickListener(null);
    skipView = null;
    beijingdaxueView.setOnClickListener(null);
    beijingdaxueView = null;
    qinghuadaxueView.setOnClickListener(null);
    qinghuadaxueView = null;
    shanghaiantaiView.setOnClickListener(null);
    shanghaiantaiView = null;
    zhongguorenminView.setOnClickListener(null);
    zhongguorenminView = null;
    shanghaigaojiView.setOnClickListener(null);
    shanghaigaojiView = null;
    fudandaxueView.setOnClickListener(null);
    fudandaxueView = null;
    othersView.setOnClickListener(null);
    othersView = null;
    zhongshandaxueView.setOnClickListener(null);
    zhongshandaxueView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
