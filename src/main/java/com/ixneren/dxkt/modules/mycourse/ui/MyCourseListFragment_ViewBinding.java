/*
 * Binds the course list fragment's RecyclerView and SwipeRefreshLayout from the fragment's root
 * view into its fields and nulls them on unbind; it sets up no click handling.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class MyCourseListFragment_ViewBinding implements Unbinder {
  private MyCourseListFragment target;

  @UiThread
  public MyCourseListFragment_ViewBinding(final MyCourseListFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks recyclerview or swiprefresh, or if either has another class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiprefresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseListFragment target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
