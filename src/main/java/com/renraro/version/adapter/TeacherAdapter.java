/*
 * Lists a course's teachers in reusable rows. setList hands over the teacher list. getView then
 * inflates a row or reuses one, caches its views in a ViewHolder tag, and shows the avatar through
 * Picasso along with the name and introduction.
 */
package com.renraro.version.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doxue.R;
import com.renraro.version.bean.TeacherBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页的主讲老师列表：每行显示老师头像、姓名和简介
 */
public class TeacherAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Empty until setList runs, which gives zero rows. After that it is the caller's own list and
     * must be non-null for getCount and getView.
     */
    private List<TeacherBean.DataBean> list = new ArrayList<>();

    public static class ViewHolder {
        ImageView iv_teacher_head;
        TextView tv_teacher_name;
        TextView tv_teacher_intro;
    }

    public TeacherAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference only; no redraw is triggered here, so the caller must notify the
     * adapter.
     */
    public void setList(List<TeacherBean.DataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated against the parent without being attached, so the item layout's
        // parameters apply. View lookups happen once and are kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_course_teacher, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_teacher_head = (ImageView) convertView.findViewById(R.id.iv_teacher_head);
            viewHolder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            viewHolder.tv_teacher_intro = (TextView) convertView.findViewById(R.id.tv_teacher_intro);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TeacherBean.DataBean teacher = list.get(position);
        // The head_img URL goes to Picasso as given. The default drawable shows while loading and
        // again if loading fails.
        Picasso.with(context).load(teacher.getHead_img()).placeholder(R.drawable.list_image_default)
                .error(R.drawable.list_image_default).into(viewHolder.iv_teacher_head);
        viewHolder.tv_teacher_name.setText(teacher.getName());
        // The introduction comes from getInro and is shown as plain text.
        viewHolder.tv_teacher_intro.setText(teacher.getInro());
        return convertView;
    }
}
