/*
 * Binds sixteen views of the layout into MyAlertDialogActivity fields. Clicks on fifteen of them
 * go to the activity's one onViewClicked handler, which must tell them apart by the view it
 * receives: the close icon, five star icons, seven assess texts, the gain edit text and the submit
 * text. tvScores is bound without a listener. The constructor sets everything up at once, and
 * unbind reverses it exactly once.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class MyAlertDialogActivity_ViewBinding implements Unbinder {
  private MyAlertDialogActivity target;

  /**
   * One field per clicked view, held so unbind can detach listeners after the target's fields are
   * nulled. From tv_assess2 on, the suffixes don't follow the ids: viewTvAssess3 holds tv_assess2,
   * viewTvAssess5 tv_assess3, viewTvAssess6 tv_assess4, viewTvAssess7 tv_assess5, viewTvAssess8
   * tv_assess6 and viewTvAssess9 tv_assess7.
   */
  private View viewIvClose;
  private View viewIvStar1;
  private View viewIvStar2;
  private View viewIvStar3;
  private View viewIvStar4;
  private View viewIvStar5;
  private View viewTvAssess1;
  private View viewTvAssess3;
  private View viewTvAssess5;
  private View viewTvAssess6;
  private View viewTvAssess7;
  private View viewTvAssess8;
  private View viewTvAssess9;
  private View viewEtGain;
  private View viewBtnSubmit;

  @UiThread
  public MyAlertDialogActivity_ViewBinding(final MyAlertDialogActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found untyped, then cast to the field's class with castView, which
    // throws on a class mismatch, and then given its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // Debounced: a tap that arrives before the main thread re-enables these listeners after a
    // handled tap is dropped, even when it lands on another of the views here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The five stars share one handler, so which star was tapped is known only from the view that
    // onViewClicked receives.
    view = Utils.findRequiredView(source, R.id.iv_star1, "field 'ivStar1' and method 'onViewClicked'");
    target.ivStar1 = Utils.castView(view, R.id.iv_star1, "field 'ivStar1'", ImageView.class);
    viewIvStar1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star2, "field 'ivStar2' and method 'onViewClicked'");
    target.ivStar2 = Utils.castView(view, R.id.iv_star2, "field 'ivStar2'", ImageView.class);
    viewIvStar2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star3, "field 'ivStar3' and method 'onViewClicked'");
    target.ivStar3 = Utils.castView(view, R.id.iv_star3, "field 'ivStar3'", ImageView.class);
    viewIvStar3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star4, "field 'ivStar4' and method 'onViewClicked'");
    target.ivStar4 = Utils.castView(view, R.id.iv_star4, "field 'ivStar4'", ImageView.class);
    viewIvStar4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star5, "field 'ivStar5' and method 'onViewClicked'");
    target.ivStar5 = Utils.castView(view, R.id.iv_star5, "field 'ivStar5'", ImageView.class);
    viewIvStar5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_assess1, "field 'tvAssess1' and method 'onViewClicked'");
    target.tvAssess1 = Utils.castView(view, R.id.tv_assess1, "field 'tvAssess1'", TextView.class);
    viewTvAssess1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, the holding field's number differs from the id. unbind detaches listeners
    // through these same fields, so each view is still cleared once.
    view = Utils.findRequiredView(source, R.id.tv_assess2, "field 'tvAssess2' and method 'onViewClicked'");
    target.tvAssess2 = Utils.castView(view, R.id.tv_assess2, "field 'tvAssess2'", TextView.class);
    viewTvAssess3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_assess3, "field 'tvAssess3' and method 'onViewClicked'");
    target.tvAssess3 = Utils.castView(view, R.id.tv_assess3, "field 'tvAssess3'", TextView.class);
    viewTvAssess5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_assess4, "field 'tvAssess4' and method 'onViewClicked'");
    target.tvAssess4 = Utils.castView(view, R.id.tv_assess4, "field 'tvAssess4'", TextView.class);
    viewTvAssess6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_assess5, "field 'tvAssess5' and method 'onViewClicked'");
    target.tvAssess5 = Utils.castView(view, R.id.tv_assess5, "field 'tvAssess5'", TextView.class);
    viewTvAssess7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_assess6, "field 'tvAssess6' and method 'onViewClicked'");
    target.tvAssess6 = Utils.castView(view, R.id.tv_assess6, "field 'tvAssess6'", TextView.class);
    viewTvAssess8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_assess7, "field 'tvAssess7' and method 'onViewClicked'");
    target.tvAssess7 = Utils.castView(view, R.id.tv_assess7, "field 'tvAssess7'", TextView.class);
    viewTvAssess9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The EditText gets a click listener too, so a tap on it reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.et_gain, "field 'etGain' and method 'onViewClicked'");
    target.etGain = Utils.castView(view, R.id.et_gain, "field 'etGain'", EditText.class);
    viewEtGain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    // btn_submit is cast to TextView, so the layout may use any TextView subclass here.
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound last and without a listener, so unbind nulls it but has nothing to detach.
    target.tvScores = Utils.findRequiredViewAsType(source, R.id.tv_scores, "field 'tvScores'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAlertDialogActivity target = this.target;
    // A repeated unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;
    target.tvAssess1 = null;
    target.tvAssess2 = null;
    target.tvAssess3 = null;
    target.tvAssess4 = null;
    target.tvAssess5 = null;
    target.tvAssess6 = null;
    target.tvAssess7 = null;
    target.etGain = null;
    target.btnSubmit = null;
    target.tvScores = null;

    // Detaching each of the fifteen listeners releases the anonymous classes' references to the
    // activity.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewIvStar1.setOnClickListener(null);
    viewIvStar1 = null;
    viewIvStar2.setOnClickListener(null);
    viewIvStar2 = null;
    viewIvStar3.setOnClickListener(null);
    viewIvStar3 = null;
    viewIvStar4.setOnClickListener(null);
    viewIvStar4 = null;
    viewIvStar5.setOnClickListener(null);
    viewIvStar5 = null;
    viewTvAssess1.setOnClickListener(null);
    viewTvAssess1 = null;
    // viewTvAssess3 here is the tv_assess2 view, as assigned in the constructor.
    viewTvAssess3.setOnClickListener(null);
    viewTvAssess3 = null;
    viewTvAssess5.setOnClickListener(null);
    viewTvAssess5 = null;
    viewTvAssess6.setOnClickListener(null);
    viewTvAssess6 = null;
    viewTvAssess7.setOnClickListener(null);
    viewTvAssess7 = null;
    viewTvAssess8.setOnClickListener(null);
    viewTvAssess8 = null;
    viewTvAssess9.setOnClickListener(null);
    viewTvAssess9 = null;
    viewEtGain.setOnClickListener(null);
    viewEtGain = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
