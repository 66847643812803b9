/*
 * Connects CourseIntroFragment's annotated fields to views in its inflated layout and attaches
 * three click handlers, in ButterKnife's binding style. The constructor looks up each view by id,
 * checks its type and stores it in the fragment. The load-more row calls the no-argument
 * onViewClicked, and the collect and share icons call onViewClicked(View). unbind, reached through
 * the fragment's Unbinder in onDestroyView, undoes all of this and may run only once.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.doxue.R;

public class CourseIntroFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind so that unbind can clear the fragment's fields.
   */
  private CourseIntroFragment target;

  /**
   * The three clickable views are kept only so that unbind can detach their listeners.
   */
  private View view2131690313;

  private View view2131690305;

  private View view2131690306;

  @UiThread
  public CourseIntroFragment_ViewBinding(final CourseIntroFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing
    // from the layout or the view has another type.
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
    target.star1 = Utils.findRequiredViewAsType(source, R.id.star_1, "field 'star1'", ImageView.class);
    target.star2 = Utils.findRequiredViewAsType(source, R.id.star_2, "field 'star2'", ImageView.class);
    target.star3 = Utils.findRequiredViewAsType(source, R.id.star_3, "field 'star3'", ImageView.class);
    target.star4 = Utils.findRequiredViewAsType(source, R.id.star_4, "field 'star4'", ImageView.class);
    target.star5 = Utils.findRequiredViewAsType(source, R.id.star_5, "field 'star5'", ImageView.class);
    target.tvStarNumber = Utils.findRequiredViewAsType(source, R.id.star_number, "field 'tvStarNumber'", TextView.class);
    target.tvCountBuy = Utils.findRequiredViewAsType(source, R.id.tv_count_buy, "field 'tvCountBuy'", TextView.class);
    target.llCourseSmallDecorate = Utils.findRequiredViewAsType(source, R.id.ll_course_small_decorate, "field 'llCourseSmallDecorate'", LinearLayout.class);
    target.tvOnline = Utils.findRequiredViewAsType(source, R.id.tv_online, "field 'tvOnline'", TextView.class);
    target.tvUnique = Utils.findRequiredViewAsType(source, R.id.tv_unique, "field 'tvUnique'", TextView.class);
    target.tvBao = Utils.findRequiredViewAsType(source, R.id.tv_bao, "field 'tvBao'", TextView.class);
    target.tvPaymentInsurance = Utils.findRequiredViewAsType(source, R.id.tv_payment_Insurance, "field 'tvPaymentInsurance'", TextView.class);
    target.tvVideoStrTag = Utils.findRequiredViewAsType(source, R.id.tv_video_str_tag, "field 'tvVideoStrTag'", TextView.class);
    target.lvTeacherlist = Utils.findRequiredViewAsType(source, R.id.lv_teacherlist, "field 'lvTeacherlist'", ListView.class);
    target.llCourseName = Utils.findRequiredViewAsType(source, R.id.ll_course_name, "field 'llCourseName'", LinearLayout.class);
    target.wvVideoIntroduction = Utils.findRequiredViewAsType(source, R.id.wv_video_introduction, "field 'wvVideoIntroduction'", WebView.class);
    target.lvComment = Utils.findRequiredViewAsType(source, R.id.lv_comment, "field 'lvComment'", ListView.class);
    // The lookup and the type check are split here so the same found view can also receive a click
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_load_more, "field 'llLoadMore' and method 'onViewClicked'");
    target.llLoadMore = Utils.castView(view, R.id.ll_load_more, "field 'llLoadMore'", LinearLayout.class);
    view2131690313 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap asks for one page, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_collections, "field 'ivRightCollections' and method 'onViewClicked'");
    target.ivRightCollections = Utils.castView(view, R.id.iv_right_collections, "field 'ivRightCollections'", ImageView.class);
    view2131690305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_share, "field 'ivRightShare' and method 'onViewClicked'");
    target.ivRightShare = Utils.castView(view, R.id.iv_right_share, "field 'ivRightShare'", ImageView.class);
    view2131690306 = view;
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
    CourseIntroFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer holds the fragment.
    this.target = null;

    target.tvCourseName = null;
    target.star1 = null;
    target.star2 = null;
    target.star3 = null;
    target.star4 = null;
    target.star5 = null;
    target.tvStarNumber = null;
    target.tvCountBuy = null;
    target.llCourseSmallDecorate = null;
    target.tvOnline = null;
    target.tvUnique = null;
    target.tvBao = null;
    target.tvPaymentInsurance = null;
    target.tvVideoStrTag = null;
    target.lvTeacherlist = null;
    target.llCourseName = null;
    target.wvVideoIntroduction = null;
    target.lvComment = null;
    target.llLoadMore = null;
    target.ivRightCollections = null;
    target.ivRightShare = null;

    // The listeners capture the fragment, so removing them stops the views from holding it.
    view2131690313.setOnClickListener(null);
    view2131690313 = null;
    view2131690305.setOnClickListener(null);
    view2131690305 = null;
    view2131690306.setOnClickListener(null);
    view2131690306 = null;
  }
}
