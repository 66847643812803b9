/*
 * Connects a MediaPlayFragment to views inside a given root view and later disconnects it. The
 * constructor looks up each required view by id, stores it in a field on the target, and gives the
 * two back buttons click listeners that both call the target's backToParentTapped. unbind reverses
 * this: it clears the target's fields and removes the two listeners. unbind must run once after
 * construction; a second call throws.
 */
package com.ixneren.dxkt.modules.player.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class MediaPlayFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value means the bindings are already cleared.
   */
  private MediaPlayFragment target;

  /**
   * Kept apart from the target's field so unbind can still reach the view and remove its listener
   * after that field is set to null.
   */
  private View btnBackToParentView;

  private View btnBackToParent1View;

  @UiThread
  public MediaPlayFragment_ViewBinding(final MediaPlayFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with this description in its message if the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.btn_back_to_parent, "field 'btnBackToParent' and method 'backToParentTapped'");
    target.btnBackToParent = Utils.castView(view, R.id.btn_back_to_parent, "field 'btnBackToParent'", ImageButton.class);
    btnBackToParentView = view;
    // The debouncing listener ignores rapid repeat taps, so backToParentTapped is not called twice
    // for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToParentTapped(p0);
      }
    });
    target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
    target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
    // Both back buttons call the same method, and the tapped view is passed in so the handler can
    // tell them apart.
    view = Utils.findRequiredView(source, R.id.btn_back_to_parent1, "field 'btnBackToParent1' and method 'backToParentTapped'");
    target.btnBackToParent1 = Utils.castView(view, R.id.btn_back_to_parent1, "field 'btnBackToParent1'", ImageButton.class);
    btnBackToParent1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToParentTapped(p0);
      }
    });
    target.tvPlayerFastForwardAndRewind = Utils.findRequiredViewAsType(source, R.id.player_Fast_forward_and_rewind, "field 'tvPlayerFastForwardAndRewind'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaPlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBackToParent = null;
    target.tvVideoDuration = null;
    target.tvVideoTitle = null;
    target.btnBackToParent1 = null;
    target.tvPlayerFastForwardAndRewind = null;

    // The anonymous listeners hold the final target, so removing them stops the views from keeping
    // the fragment reachable.
    btnBackToParentView.setOnClickListener(null);
    btnBackToParentView = null;
    btnBackToParent1View.setOnClickListener(null);
    btnBackToParent1View = null;
  }
}
