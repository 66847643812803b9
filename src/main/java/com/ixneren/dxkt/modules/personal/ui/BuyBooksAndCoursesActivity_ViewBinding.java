/*
 * Connects a BuyBooksAndCoursesActivity to its layout. The constructor finds the ll_back view,
 * stores it in the activity's llBack field and sends clicks on it to onViewClicked through a
 * debouncing listener. unbind undoes this and may run only once, because a second call finds
 * target null and throws IllegalStateException.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class BuyBooksAndCoursesActivity_ViewBinding implements Unbinder {
  private BuyBooksAndCoursesActivity target;

  private View viewLlBack;

  @UiThread
  public BuyBooksAndCoursesActivity_ViewBinding(final BuyBooksAndCoursesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in the given text, when ll_back is
    // missing from source.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    viewLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyBooksAndCoursesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;

    // The click listener is removed so that the view no longer refers back to the activity.
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}
