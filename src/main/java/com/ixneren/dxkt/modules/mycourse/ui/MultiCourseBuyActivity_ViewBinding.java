/*
 * Binds the multi-course purchase screen's list, select-all row, back control, next button and
 * price text into MultiCourseBuyActivity fields. Taps on the select-all row, the back control and
 * the next button all go to the activity's single onViewClicked, which must tell them apart by the
 * clicked view. unbind nulls the fields, detaches all three listeners, and may run only once.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class MultiCourseBuyActivity_ViewBinding implements Unbinder {
  private MultiCourseBuyActivity target;

  /**
   * Views with listeners are kept apart from the target's fields, so unbind can still reach them
   * after nulling those fields.
   */
  private View viewIvBack;
  private View viewLlSelectAll;
  private View viewTvNext;

  @UiThread
  public MultiCourseBuyActivity_ViewBinding(final MultiCourseBuyActivity target, View source) {
    this.target = target;

    View view;
    target.epListview = Utils.findRequiredViewAsType(source, R.id.ep_listview, "field 'epListview'", ExpandableListView.class);
    target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.iv_select_all, "field 'ivSelectAll'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_all, "field 'llSelectAll' and method 'onViewClicked'");
    // castView checks the view already found against LinearLayout and throws, with the field
    // description, if the layout uses an unrelated class.
    target.llSelectAll = Utils.castView(view, R.id.ll_select_all, "field 'llSelectAll'", LinearLayout.class);
    viewLlSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // iv_back is cast to LinearLayout, not ImageView, so the layout must declare it as a
    // LinearLayout or binding throws.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", LinearLayout.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiCourseBuyActivity target = this.target;
    // A repeated call throws because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.epListview = null;
    target.ivSelectAll = null;
    target.llSelectAll = null;
    target.ivBack = null;
    target.tvNext = null;
    target.tvPrice = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewLlSelectAll.setOnClickListener(null);
    viewLlSelectAll = null;
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
  }
}
