/*
 * Connects CheckHistoryCouponActivity's fields to views found in the given source view and routes
 * the back area's clicks to its onViewClicked. unbind undoes all of this exactly once.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class CheckHistoryCouponActivity_ViewBinding implements Unbinder {
  private CheckHistoryCouponActivity target;

  private View viewIvBack;

  @UiThread
  public CheckHistoryCouponActivity_ViewBinding(final CheckHistoryCouponActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text is only used in that
    // exception's message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks that the found view really is a LinearLayout before storing it in the target
    // field.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", LinearLayout.class);
    viewIvBack = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before it forwards the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.lvCoupon = Utils.findRequiredViewAsType(source, R.id.lv_coupon, "field 'lvCoupon'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckHistoryCouponActivity target = this.target;
    // Calling unbind a second time throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.lvCoupon = null;

    // The view is kept in its own field so its listener can still be removed after the target's
    // fields have been nulled.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
