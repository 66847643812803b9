/*
 * Looks up nine views under a root view and stores each in a HomePageFragment field. Every click
 * on them goes to the fragment's onViewClicked(View), which receives the clicked view and so has
 * to tell them apart by id. The constructor runs once per inflated layout. unbind clears the
 * fragment's fields and detaches the listeners. unbind can run only once, because it nulls target
 * and throws on a second call.
 */
package com.ixneren.dxkt.modules.home.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null here to detect a second call.
   */
  private HomePageFragment target;

  /**
   * The views are kept apart from the fragment's fields so that unbind can still remove their
   * listeners after those fields are nulled.
   */
  private View viewLlLive;
  private View viewLlCourse;
  private View viewLlInterview;
  private View viewLlBook;
  private View viewLlPclass;
  private View viewLlPexam;
  private View viewLlQuestionbank;
  private View viewLedgebank;
  private View viewTvNoLogin;

  /**
   * Each block follows the same three steps. It finds the view by id, which throws
   * IllegalStateException naming the field if the layout lacks it. It casts the view to the field
   * type, which throws if the view has another class. Then it attaches a click listener.
   */
  @UiThread
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_live, "field 'llLive' and method 'onViewClicked'");
    target.llLive = Utils.castView(view, R.id.ll_live, "field 'llLive'", LinearLayout.class);
    viewLlLive = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until a re-enable
    // posted to the main thread has run, so a fast double tap reaches onViewClicked once. The
    // listener captures target, so the view keeps the fragment reachable until unbind removes the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_course, "field 'llCourse' and method 'onViewClicked'");
    target.llCourse = Utils.castView(view, R.id.ll_course, "field 'llCourse'", LinearLayout.class);
    viewLlCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_interview, "field 'llInterview' and method 'onViewClicked'");
    target.llInterview = Utils.castView(view, R.id.ll_interview, "field 'llInterview'", LinearLayout.class);
    viewLlInterview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_book, "field 'llBook' and method 'onViewClicked'");
    target.llBook = Utils.castView(view, R.id.ll_book, "field 'llBook'", LinearLayout.class);
    viewLlBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pclass, "field 'llPclass' and method 'onViewClicked'");
    target.llPclass = Utils.castView(view, R.id.ll_pclass, "field 'llPclass'", LinearLayout.class);
    viewLlPclass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pexam, "field 'llPexam' and method 'onViewClicked'");
    target.llPexam = Utils.castView(view, R.id.ll_pexam, "field 'llPexam'", LinearLayout.class);
    viewLlPexam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_questionbank, "field 'llQuestionbank' and method 'onViewClicked'");
    target.llQuestionbank = Utils.castView(view, R.id.ll_questionbank, "field 'llQuestionbank'", LinearLayout.class);
    viewLlQuestionbank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ledgebank, "field 'ledgebank' and method 'onViewClicked'");
    target.ledgebank = Utils.castView(view, R.id.ledgebank, "field 'ledgebank'", LinearLayout.class);
    viewLedgebank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This one is cast to TextView rather than LinearLayout, so changing this view's type in the
    // layout means changing the field type too.
    view = Utils.findRequiredView(source, R.id.item_study_center_nologin, "field 'tvNoLogin' and method 'onViewClicked'");
    target.tvNoLogin = Utils.castView(view, R.id.item_study_center_nologin, "field 'tvNoLogin'", TextView.class);
    viewTvNoLogin = view;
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
    HomePageFragment target = this.target;
    // A second unbind fails loudly instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llLive = null;
    target.llCourse = null;
    target.llInterview = null;
    target.llBook = null;
    target.llPclass = null;
    target.llPexam = null;
    target.llQuestionbank = null;
    target.ledgebank = null;
    target.tvNoLogin = null;

    // Removing each listener drops the fragment reference the view held through it. The stored
    // view is then dropped as well.
    viewLlLive.setOnClickListener(null);
    viewLlLive = null;
    viewLlCourse.setOnClickListener(null);
    viewLlCourse = null;
    viewLlInterview.setOnClickListener(null);
    viewLlInterview = null;
    viewLlBook.setOnClickListener(null);
    viewLlBook = null;
    viewLlPclass.setOnClickListener(null);
    viewLlPclass = null;
    viewLlPexam.setOnClickListener(null);
    viewLlPexam = null;
    viewLlQuestionbank.setOnClickListener(null);
    viewLlQuestionbank = null;
    viewLedgebank.setOnClickListener(null);
    viewLedgebank = null;
    viewTvNoLogin.setOnClickListener(null);
    viewTvNoLogin = null;
  }
}
