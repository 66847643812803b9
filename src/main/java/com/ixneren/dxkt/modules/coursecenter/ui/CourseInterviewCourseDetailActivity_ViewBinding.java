/*
 * Binds the interview course detail activity's views. It finds the required enter-live text view
 * and button in the given root view. It routes button taps to the activity's onViewClicked through
 * Butterknife's debouncing listener, which drops repeat taps until it re-enables. unbind clears
 * the field and the listener so neither side keeps the other.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class CourseInterviewCourseDetailActivity_ViewBinding implements Unbinder {
  private CourseInterviewCourseDetailActivity target;

  /**
   * Kept so unbind can detach the click listener; the button itself is never stored on the
   * activity.
   */
  private View viewBtnEnterLiveBroadcast;

  @UiThread
  public CourseInterviewCourseDetailActivity_ViewBinding(final CourseInterviewCourseDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvEnterLiveBroadcast = Utils.findRequiredViewAsType(source, R.id.tv_enter_live_broadcast, "field 'tvEnterLiveBroadcast'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_enter_live_broadcast, "method 'onViewClicked'");
    viewBtnEnterLiveBroadcast = view;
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
    CourseInterviewCourseDetailActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of touching views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEnterLiveBroadcast = null;

    viewBtnEnterLiveBroadcast.setOnClickListener(null);
    viewBtnEnterLiveBroadcast = null;
  }
}
