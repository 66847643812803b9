/*
 * Lists the lessons chosen for an order, one row per SelectCourseBean. getView reuses rows through
 * a tagged ViewHolder and writes the chapter-section label with the lesson name, and the duration
 * in brackets. The caller supplies the list with setList.
 */
package com.renraro.version.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.doxue.R;
import com.renraro.version.bean.SelectCourseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：要购买的课时列表，每行是“章.节 课时名”和课时时长
 */
public class ConfirmOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SelectCourseBean> list = new ArrayList<>();

    public static class ViewHolder {
        TextView tv_section_name;
        TextView tv_section_duration;
    }

    public ConfirmOrderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the caller's list without notifying the view. A null list is tolerated by getCount,
     * which then reports zero rows.
     */
    public void setList(List<SelectCourseBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_confirm_order, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_section_name = (TextView) convertView.findViewById(R.id.tv_section_name);
            viewHolder.tv_section_duration = (TextView) convertView.findViewById(R.id.tv_section_duration);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SelectCourseBean bean = list.get(position);
        // The label is group_child, a space, then the lesson name: "2.3" and "Loops" give "2.3
        // Loops".
        viewHolder.tv_section_name.setText(bean.getGroup_child() + " " + bean.getChildName());
        // The duration is wrapped in brackets, so "12:30" shows as "[12:30]".
        viewHolder.tv_section_duration.setText("[" + bean.getChildDuration() + "]");
        return convertView;
    }
}
