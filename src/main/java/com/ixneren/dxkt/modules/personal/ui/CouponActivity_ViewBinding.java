/*
 * Connects CouponActivity's five view fields to views in the source layout. It sends clicks on the
 * back icon and on the no-red-packet area to the same onViewClicked(View) method. unbind nulls
 * every field and removes both listeners, and it works only once.
 */
package com.ixneren.dxkt.modules.personal.ui;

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

public class CouponActivity_ViewBinding implements Unbinder {
  private CouponActivity target;

  private View viewIvBack;
  private View viewRlNonRed;

  @UiThread
  public CouponActivity_ViewBinding(final CouponActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup: a missing iv_back throws, using this text in the message; castView then
    // checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view, so the single onViewClicked can tell the back icon apart from
        // rlNonRed by its id.
        target.onViewClicked(p0);
      }
    });
    // The same pattern as the back icon: a required RelativeLayout whose clicks are debounced and
    // forwarded to onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_non_red, "field 'rlNonRed' and method 'onViewClicked'");
    target.rlNonRed = Utils.castView(view, R.id.rl_non_red, "field 'rlNonRed'", RelativeLayout.class);
    viewRlNonRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three fields have no listener, so a typed lookup is enough and no extra view reference
    // is kept.
    target.lvCoupon = Utils.findRequiredViewAsType(source, R.id.lv_coupon, "field 'lvCoupon'", ListView.class);
    target.tvNumberRedPacket = Utils.findRequiredViewAsType(source, R.id.tv_number_red_packet, "field 'tvNumberRedPacket'", TextView.class);
    target.ivNonRedPacket = Utils.findRequiredViewAsType(source, R.id.iv_non_red_packet, "field 'ivNonRedPacket'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponActivity target = this.target;
    // Guards against a second unbind; target is nulled right after so later calls hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlNonRed = null;
    target.lvCoupon = null;
    target.tvNumberRedPacket = null;
    target.ivNonRedPacket = null;

    // Both clickable views were saved in fields so their listeners can be detached here, after the
    // target has been cleared.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRlNonRed.setOnClickListener(null);
    viewRlNonRed = null;
  }
}
