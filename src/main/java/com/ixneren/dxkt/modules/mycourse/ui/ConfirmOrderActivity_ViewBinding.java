/*
 * Binds the order-confirmation screen's views from a layout root into fields of
 * ConfirmOrderActivity and sends taps on the submit text to the activity's onViewClicked. The
 * constructor does every lookup at once. unbind reverses this by nulling every field and detaching
 * the one listener, and it can run only once per binding.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class ConfirmOrderActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private ConfirmOrderActivity target;

  /**
   * The submit view is held here as well as in the target, so unbind can still detach its listener
   * after target.tvSubmit has been nulled.
   */
  private View viewTvSubmit;

  @UiThread
  public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent or the view has another class, naming
    // the quoted field in the message. A layout that drops one of these ids therefore fails here,
    // while the screen is being bound, rather than later.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvScores = Utils.findRequiredViewAsType(source, R.id.tv_scores, "field 'tvScores'", TextView.class);
    target.tvCountBuy = Utils.findRequiredViewAsType(source, R.id.tv_count_buy, "field 'tvCountBuy'", TextView.class);
    target.ivStar1 = Utils.findRequiredViewAsType(source, R.id.iv_star1, "field 'ivStar1'", ImageView.class);
    target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.iv_star2, "field 'ivStar2'", ImageView.class);
    target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.iv_star3, "field 'ivStar3'", ImageView.class);
    target.ivStar4 = Utils.findRequiredViewAsType(source, R.id.iv_star4, "field 'ivStar4'", ImageView.class);
    target.ivStar5 = Utils.findRequiredViewAsType(source, R.id.iv_star5, "field 'ivStar5'", ImageView.class);
    target.tvUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'tvUnitPrice'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", ListView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.rlDiscountCoupon = Utils.findRequiredViewAsType(source, R.id.rl_discount_coupon, "field 'rlDiscountCoupon'", RelativeLayout.class);
    target.tvTotalGoods = Utils.findRequiredViewAsType(source, R.id.tv_total_goods, "field 'tvTotalGoods'", TextView.class);
    target.tvPriceCalculation = Utils.findRequiredViewAsType(source, R.id.tv_price_calculation, "field 'tvPriceCalculation'", TextView.class);
    target.tvDeduction = Utils.findRequiredViewAsType(source, R.id.tv_deduction, "field 'tvDeduction'", TextView.class);
    target.tvDiscountCoupon = Utils.findRequiredViewAsType(source, R.id.tv_discount_coupon, "field 'tvDiscountCoupon'", TextView.class);
    target.tvTotalPrice1 = Utils.findRequiredViewAsType(source, R.id.tv_total_price1, "field 'tvTotalPrice1'", TextView.class);
    // tv_submit is looked up a second time, untyped, only to attach the click handler; it is the
    // same view stored in target.tvSubmit above.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    viewTvSubmit = view;
    // ButterKnife's debouncing listener drops further taps until the main thread has run its
    // re-enable step, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmOrderActivity target = this.target;
    // target is cleared before the fields, so any repeated call trips this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvName = null;
    target.tvScores = null;
    target.tvCountBuy = null;
    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;
    target.tvUnitPrice = null;
    target.tvAmount = null;
    target.lvList = null;
    target.tvTotalPrice = null;
    target.tvSubmit = null;
    target.rlDiscountCoupon = null;
    target.tvTotalGoods = null;
    target.tvPriceCalculation = null;
    target.tvDeduction = null;
    target.tvDiscountCoupon = null;
    target.tvTotalPrice1 = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer keeps it reachable.
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
  }
}
