/*
 * Builds the course-center home list, where each entry is either a block of study stages or a
 * titled grid of courses. The entry's own type picks one of two row layouts, and HOTSELL and
 * MULTIPLE share one of them. Stage blocks pass their periods to CourseCenterPeroidAdapter and
 * course grids pass their courses to CourseCenterMultiGridAdapter, each created anew on every
 * bind. Clicks on grid items and on the "more" links start detail or course-center activities, and
 * several of these paths also write the static Constants.KCTYPE.
 */
package com.ixneren.dxkt.modules.coursecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.mycourse.ui.CourseCenterNewActivity;
import com.example.doxue.R;
import com.renraro.version.bean.CourseCenterHomeItem;
import com.renraro.version.bean.MultipleBean;
import com.renraro.version.bean.PeroidBean;
import com.renraro.version.view.MyGridView;
import com.renraro.version.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CourseCenterMainAdapter extends BaseAdapter {

    /**
     * These are the row types returned by CourseCenterHomeItem.getType(). They must stay within 0
     * to getViewTypeCount() - 1, because ListView uses them to index its pools of recycled views.
     */
    public final static int TYPE_PEROID = 0;
    public final static int TYPE_HOTSELL = 1;
    public final static int TYPE_MULTIPLE = 2;

    /**
     * Overwritten on each bind of a stage row, so it holds the period list of the row bound most
     * recently.
     */
    private List<PeroidBean> peroidBeanList;

    private String Tag = "CourseCenterMainAdapter";
    private Context mContext;
    private ArrayList<CourseCenterHomeItem> mlist;

    public CourseCenterMainAdapter(Context context, ArrayList<CourseCenterHomeItem> list) {
        this.mContext = context;
        this.mlist = list;

    }

    @Override
    public int getItemViewType(int position) {
        return mlist.get(position).getType();

    }

    @Override
    public int getViewTypeCount() {
        // There are three types although only two layouts exist. ListView only hands back a
        // recycled view of the same type, so a HOTSELL view is never reused for a MULTIPLE row
        // even though their layouts match.
        return 3;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder = null;
        int type = getItemViewType(position);
        Log.d(Tag, type + "peroidListView");
        // A null view means no recycled row of this type is available, so the layout for the type
        // is inflated and its children are cached in a Holder tag.
        if (view == null) {
            switch (type) {
                case TYPE_PEROID:
                    holder = new Holder();
                    Log.d(Tag, type + "peroidListView");
                    view = View.inflate(mContext, R.layout.item_listview_coursecenter, null);
                    holder.peroidListView = (MyListView) view.findViewById(R.id.mylv_peroid);
                    holder.courseMore = (TextView) view.findViewById(R.id.tv_coursecenter_peroidmore);
                    Log.d(Tag, holder.peroidListView.toString() + "peroidListView");
                    view.setTag(holder);
                    break;
                case TYPE_HOTSELL:
                case TYPE_MULTIPLE:
                    holder = new Holder();
                    view = View.inflate(mContext, R.layout.item_coursecenter_multi, null);
                    holder.courseType = (TextView) view.findViewById(R.id.tv_multiple_type);
                    holder.multipleGridView = (MyGridView) view.findViewById(R.id.grv_multiple);
                    holder.courseMore = (TextView) view.findViewById(R.id.tv_coursecenter_mutiplemore);
                    view.setTag(holder);
                    break;

            }
        } else {
            holder = (Holder) view.getTag();
        }

        //按类型绑定数据
        switch (type) {
            case TYPE_PEROID:

                // The last period is left out of the list; the shared data itself is not changed.
                peroidBeanList = mlist.get(position).getPeroidBeanList();
                // A new nested adapter is made on each bind; for example, with four periods the
                // nested list shows the first three.
                CourseCenterPeroidAdapter courseCenterPeroidAdapter = new CourseCenterPeroidAdapter(mContext,
                        peroidBeanList.subList(0, peroidBeanList.size() - 1));

                holder.courseMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code 1000 is the same extra that the bestselling and video "more" links
                        // send.
                        startCourseCenterActivity(1000);
                    }
                });

                holder.peroidListView.setAdapter(courseCenterPeroidAdapter);
                break;
            case TYPE_HOTSELL:
            case TYPE_MULTIPLE:

                // Declared final so the click listeners below can read the bean and its title when
                // clicked, after getView has returned.
                final MultipleBean multipleBean = mlist.get(position).getMultipleBean();
                final String course_title = multipleBean.getName();
                // Any exception while binding this grid row is printed, and the row is returned
                // with whatever was already set.
                try {
                    holder.courseType.setText(multipleBean.getName());
                    CourseCenterMultiGridAdapter multiGridAdapter = new CourseCenterMultiGridAdapter
                            (mContext, multipleBean.getData());
                    holder.multipleGridView.setAdapter(multiGridAdapter);
                    holder.multipleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Routing by kctype: "1" opens the video detail screen, while "3" and
                            // any other non-null value open the interview detail screen with the
                            // block title added. A null kctype does nothing. Each path stores the
                            // kctype in Constants.KCTYPE before starting the activity.
                            String kctype = multipleBean.getData().get(i).getKctype();
                            if (kctype != null) {
                                if (kctype.equals("1")) {
                                    Constants.KCTYPE = kctype;
                                    Intent courseInfo = new Intent
                                            (mContext, CourseVideoCourseDetailActivity.class);
                                    // NEW_TASK is needed because Android requires it when
                                    // startActivity is called on a Context that is not an
                                    // Activity.
                                    courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    courseInfo.putExtra("vid", multipleBean.getData().get(i).getId());
                                    mContext.startActivity(courseInfo);
                                } else if (kctype.equals("3")) {
                                    Constants.KCTYPE = "3";
                                    Intent courseInfo = new Intent
                                            (mContext, CourseInterviewCourseDetailActivity.class);
                                    courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    courseInfo.putExtra("vid", multipleBean.getData().get(i).getId());
                                    courseInfo.putExtra("course_title", course_title);
                                    mContext.startActivity(courseInfo);
                                } else {
                                    Constants.KCTYPE = kctype;
                                    Intent courseInfo = new Intent
                                            (mContext, CourseInterviewCourseDetailActivity.class);
                                    courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    courseInfo.putExtra("vid", multipleBean.getData().get(i).getId());
                                    courseInfo.putExtra("course_title", course_title);
                                    mContext.startActivity(courseInfo);
                                }
                            }
                        }

                    });

                    holder.courseMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routes by the block's display name, and names not listed do nothing.
                            // Interview goes to code 2000, and bestselling and video go to code
                            // 1000, with KCTYPE set to "3" after the start call. Live and
                            // accounting go to the kctype-based launcher with "2" and "4".
                            switch (multipleBean.getName()) {
                                case "面试课程":
                                    startCourseCenterActivity(2000);
                                    break;
                                case "畅销课程":
                                case "视频课程":
                                    startCourseCenterActivity(1000);
                                    Constants.KCTYPE = "3";
                                    break;
                                case "直播课程":
                                    startOrigineCourseCenterActivity("2");
                                    break;
                                case "会计课程":
                                    startOrigineCourseCenterActivity("4");
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        return view;

    }

    /**
     * Opens the course center with an int extra "code"; the callers here pass 1000 or 2000.
     */
    public void startCourseCenterActivity(int code) {
        Intent intent = new Intent(mContext, CourseCenterNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("code", code);
        mContext.startActivity(intent);
    }

    /**
     * 按课程类型启动课程中心
     */
    public void startOrigineCourseCenterActivity(String kctype) {
        Intent intent = new Intent(mContext, CourseCenterNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("kctype", kctype);
        mContext.startActivity(intent);
    }

    /**
     * One holder class serves both layouts. Only the fields found for the row's type are set, and
     * the others stay null.
     */
    class Holder {
        MyListView peroidListView;
        TextView tv_peroidTitle;

        //普通课程的
        TextView courseMore;
        TextView tv_title;


        //Multiple
        TextView courseType;
        MyGridView multipleGridView;
    }
}
