/*
 * Wires the video course detail activity's views. For each required id it looks up the view,
 * assigns the matching activity field and, for clickable ones, installs a debouncing listener that
 * forwards taps to the activity. unbind reverses all of it. The back, schedule, note, collection,
 * download and share buttons pass the tapped view to onViewClicked, while the consult row calls
 * the no-argument form. Binding runs once on the UI thread, and a missing id makes Butterknife
 * throw, leaving every later field unset.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class CourseVideoCourseDetailActivity_ViewBinding implements Unbinder {
  private CourseVideoCourseDetailActivity target;

  /**
   * Every view that gets a listener is kept here so unbind can remove it after the activity fields
   * are already cleared.
   */
  private View viewLlConsult;
  private View viewBtnBack;
  private View viewBtnSchedule;
  private View viewBtnNote;
  private View viewBtnCollection;
  private View viewBtnDownload;
  private View viewBtnShare;

  @UiThread
  public CourseVideoCourseDetailActivity_ViewBinding(final CourseVideoCourseDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string lists the field and both handlers only to name them in the exception
    // thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'backButtonTapped' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each back tap runs backButtonTapped first and then onViewClicked with the same view, so
        // both handlers see every tap in that order.
        target.backButtonTapped(p0);
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_schedule, "field 'btnSchedule' and method 'onViewClicked'");
    target.btnSchedule = Utils.castView(view, R.id.btn_schedule, "field 'btnSchedule'", Button.class);
    viewBtnSchedule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_note, "field 'btnNote' and method 'onViewClicked'");
    target.btnNote = Utils.castView(view, R.id.btn_note, "field 'btnNote'", Button.class);
    viewBtnNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_collection, "field 'btnCollection' and method 'onViewClicked'");
    target.btnCollection = Utils.castView(view, R.id.btn_collection, "field 'btnCollection'", Button.class);
    viewBtnCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'onViewClicked'");
    target.btnDownload = Utils.castView(view, R.id.btn_download, "field 'btnDownload'", Button.class);
    viewBtnDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_share is looked up twice: here for the field with no listener, and again below for the
    // click handler; both resolve the same id in the same root view.
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", Button.class);
    view = Utils.findRequiredView(source, R.id.ll_consult, "field 'llConsult' and method 'onViewClicked'");
    target.llConsult = Utils.castView(view, R.id.ll_consult, "field 'llConsult'", LinearLayout.class);
    viewLlConsult = view;
    // The consult row forwards to the no-argument onViewClicked, unlike the buttons, so its
    // handler cannot tell which view was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvUnitPrice = Utils.findRequiredViewAsType(source, R.id.tv_unit_price, "field 'tvUnitPrice'", TextView.class);
    // This lookup only attaches the share listener; the field was already assigned above.
    view = Utils.findRequiredView(source, R.id
			.btn_share, "method 'onViewClicked'");
    viewBtnShare = view;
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
    CourseVideoCourseDetailActivity target = this.target;
    // A second unbind throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding views after unbinding; code reading them
    // afterwards gets null.
    target.btnBack = null;
    target.btnSchedule = null;
    target.btnNote = null;
    target.btnCollection = null;
    target.btnDownload = null;
    target.btnShare = null;
    target.llConsult = null;
    target.tvUnitPrice = null;

    // Listeners are removed in declaration order rather than binding order; each removal is
    // independent, so the order has no effect.
    viewLlConsult.setOnClickListener(null);
    viewLlConsult = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnSchedule.setOnClickListener(null);
    viewBtnSchedule = null;
    viewBtnNote.setOnClickListener(null);
    viewBtnNote = null;
    viewBtnCollection.setOnClickListener(null);
    viewBtnCollection = null;
    viewBtnDownload.setOnClickListener(null);
    viewBtnDownload = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
  }
}
