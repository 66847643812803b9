/*
 * Binds BoughtCourse entries to item_my_course rows. onCreateViewHolder inflates a row and caches
 * its five views in ViewHolder. onBindViewHolder fills those views and installs a click listener
 * that captures that row's course. Expiry checks and date formatting come from Constants helpers.
 * The click also writes Constants.KCTYPE, a static shared with whichever screen it opens.
 */
package com.ixneren.dxkt.modules.mycourse.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.mycourse.domain.BoughtCourse;
import com.ixneren.dxkt.modules.mycourse.ui.CourseBuiedInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的课程：已购课程列表。每行显示课程图片、名称、学习进度、有效期和上次学到的课时，
 * 点击按课程类型打开已购课程的播放页（kctype为"1"）或面试课程详情。
 * 列表由调用方持有并修改，改完后调用notifyDataSetChanged。
 */
public class MyCoursesAdapter extends RecyclerView.Adapter<MyCoursesAdapter.ViewHolder> {
    private List<BoughtCourse> list;

    /**
     * Keeps the caller's list reference rather than a copy, so the caller's edits appear after a
     * notify call.
     */
    public MyCoursesAdapter(List<BoughtCourse> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_course, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the anonymous click listener below can capture it; every bind of a recycled
        // holder installs a fresh listener for the new course.
        final BoughtCourse course = list.get(position);
        ImageLoader.getInstance().displayImage(course.getImgurl(), holder.iv_course_image);
        holder.tv_course_title.setText(course.getVideo_title());
        // Counts are strings and are joined as they are, e.g. learned 3 and total 12 give 已学3/12节.
        holder.tv_course_progress.setText("已学" + course.getLearned_count() + "/" + course.getTotal_count() + "节");

        // 有效期：my_expire_time是本人购买的到期时间（秒）
        String myExpireTime = course.getMy_expire_time();
        // TextUtils.isEmpty treats null and "" alike, so either hides the label. Visibility is set
        // in both branches because a recycled holder may still carry the previous row's state.
        if (TextUtils.isEmpty(myExpireTime)) {
            holder.tv_course_expire.setVisibility(View.GONE);
        } else {
            holder.tv_course_expire.setVisibility(View.VISIBLE);
            if (Constants.isExpire(myExpireTime)) {
                holder.tv_course_expire.setText("已过期");
            } else {
                holder.tv_course_expire.setText("有效期至" + Constants.getTimeStarmpForm(myExpireTime));
            }
        }

        BoughtCourse.OpenSection section = course.getLast_opened_section();
        // Null means nothing has been opened yet; otherwise chapter 2, section 3 gives 上次学到：2.3
        // followed by the section title.
        if (section != null) {
            holder.tv_last_section.setText("上次学到：" + section.getChapter_order() + "." + section.getOrder()
                    + " " + section.getVideo_title());
        } else {
            holder.tv_last_section.setText("还没有开始学习");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                String kctype = course.getKctype();
                Intent courseInfo;
                // Only the exact string "1" opens CourseBuiedInfo, with the image url and kid; any
                // other value, including null, opens the interview detail with the title. The
                // literal is on the left, so a null kctype does not throw.
                if ("1".equals(kctype)) {
                    courseInfo = new Intent(context, CourseBuiedInfo.class);
                    courseInfo.putExtra("imageurl", course.getImgurl());
                    courseInfo.putExtra("kid", course.getId());
                } else {
                    courseInfo = new Intent(context, CourseInterviewCourseDetailActivity.class);
                    courseInfo.putExtra("course_title", course.getVideo_title());
                }
                // The type is stored in the shared static before the screen starts, so it reflects
                // the last row clicked.
                Constants.KCTYPE = kctype;
                // Both branches pass the course id as vid; the purchased-course screen also
                // receives the same id as kid.
                courseInfo.putExtra("vid", course.getId());
                context.startActivity(courseInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views so that binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_course_image;
        TextView  tv_course_title;
        TextView  tv_course_progress;
        TextView  tv_course_expire;
        TextView  tv_last_section;

        ViewHolder(View itemView) {
            super(itemView);
            iv_course_image = (ImageView) itemView.findViewById(R.id.iv_course_image);
            tv_course_title = (TextView) itemView.findViewById(R.id.tv_course_title);
            tv_course_progress = (TextView) itemView.findViewById(R.id.tv_course_progress);
            tv_course_expire = (TextView) itemView.findViewById(R.id.tv_course_expire);
            tv_last_section = (TextView) itemView.findViewById(R.id.tv_last_section);
        }
    }
}
