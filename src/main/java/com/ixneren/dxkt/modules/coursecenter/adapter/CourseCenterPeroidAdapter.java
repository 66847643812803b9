/*
 * Lists study stages, where each row shows a stage label with its number and colour plus a nested
 * grid of that stage's courses. Each bind builds a new CourseCenterGridviewAdapter for the grid
 * and attaches a click listener that opens a course's detail screen according to its kctype.
 * Recycled rows reuse the Holder stored in the view's tag.
 */
package com.ixneren.dxkt.modules.coursecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.example.doxue.R;
import com.renraro.version.bean.PeroidBean;
import com.renraro.version.view.MyGridView;

import java.util.List;

public class CourseCenterPeroidAdapter extends BaseAdapter {

    private Context mContext;
    private List<PeroidBean> peroidBeanList;

    /**
     * Receives the sublist built by CourseCenterMainAdapter and reads it in place, without
     * copying.
     */
    public CourseCenterPeroidAdapter(Context context, List<PeroidBean> list) {
        this.mContext = context;
        this.peroidBeanList = list;
    }

    @Override
    public int getCount() {
        return peroidBeanList.size();

    }

    @Override
    public Object getItem(int position) {
        return peroidBeanList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.item_mylv_peroid, null);
            holder.tv_PeroidNum = (TextView) view.findViewById(R.id.tv_peroid_num);
            holder.tv_PeroidTag = (TextView) view.findViewById(R.id.tv_peroid_tag);
            holder.myGridView = (MyGridView) view.findViewById(R.id.grv_peroid);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();

        }


        PeroidBean peroidBean = peroidBeanList.get(position);


        holder.tv_PeroidTag.setText(peroidBean.getTitle());

        // Only these three titles set a colour and a stage number. Other titles leave the number
        // text and colour as the recycled row last had them.
        switch (peroidBean.getTitle()) {
            case "导学阶段":
                holder.tv_PeroidTag.setTextColor(0xFF3CC6AD);
                holder.tv_PeroidNum.setText("阶段一");
                break;
            case "系统学习":
                holder.tv_PeroidTag.setTextColor(0xFF49BAF2);
                holder.tv_PeroidNum.setText("阶段二");
                break;
            case "强化阶段":
                holder.tv_PeroidTag.setTextColor(0xFFFF8400);
                holder.tv_PeroidNum.setText("阶段三");
                break;
        }
        final List<PeroidBean.Course> courseList = peroidBeanList.get(position).getCourses();
        CourseCenterGridviewAdapter myAdapter = new CourseCenterGridviewAdapter(mContext,
                courseList);
        holder.myGridView.setAdapter(myAdapter);


        // The listener looks the course up by position at click time, so it reflects the list as
        // it is at that moment.
        holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long
                    l) {
                // The kctype is turned into a String by concatenation, and the int id becomes the
                // String "vid" extra, so an id of 42 is sent as "42".
                String kctype = peroidBeanList.get(position).getCourses().get(i).getKctype() + "";
                int vid = peroidBeanList.get(position).getCourses().get(i).getId();
                if (kctype != null) {
                    // "1" opens the video detail screen. Every other value opens the interview
                    // detail screen, without the course title that the home adapter adds.
                    if (kctype.equals("1")) {
                        Intent courseInfo = new Intent
                                (mContext, CourseVideoCourseDetailActivity.class);
                        // NEW_TASK lets the start succeed when mContext is not an Activity.
                        courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        courseInfo.putExtra("vid", vid + "");
                        mContext.startActivity(courseInfo);
                    } else {
                        Intent courseInfo = new Intent
                                (mContext, CourseInterviewCourseDetailActivity.class);
                        courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        courseInfo.putExtra("vid", vid + "");
                        mContext.startActivity(courseInfo);
                    }
                }
            }
        });


        return view;
    }

    class Holder {
        MyGridView myGridView;
        TextView tv_PeroidNum;
        TextView tv_PeroidTag;
    }
}
