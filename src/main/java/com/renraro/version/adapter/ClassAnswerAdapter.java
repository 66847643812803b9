/*
 * Shows class Q&A entries as one flat list in the order they are given. Each row is marked as a
 * question or an answer by its type and indented to match. The adapter does not group or sort, so
 * answers appear under their question only if the list is built that way. It keeps the list
 * reference it is given, so changes to that list show up after notifyDataSetChanged.
 */
package com.renraro.version.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.doxue.R;
import com.renraro.version.bean.QAClassBean;

import java.util.ArrayList;

/**
 * 课堂答疑列表：提问一行，其回答依次跟在后面并缩进显示
 */
public class ClassAnswerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<QAClassBean> list;

    public ClassAnswerAdapter(Context context, ArrayList<QAClassBean> list) {
        this.context = context;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_answer, parent, false);
            holder = new ViewHolder();
            holder.tv_kind = (TextView) convertView.findViewById(R.id.tv_kind);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QAClassBean bean = list.get(position);
        // Only type "1" counts as a question; any other value, null included, is shown as an
        // answer.
        boolean isQuestion = "1".equals(bean.getType());
        holder.tv_kind.setText(isQuestion ? "问" : "答");
        holder.tv_user_name.setText(bean.getUser_name());
        // The time is shown exactly as the bean holds it, with no formatting.
        holder.tv_ctime.setText(bean.getCtime());
        holder.tv_description.setText(bean.getQst_description());
        // 回答相对提问缩进
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        // At density 2 the base padding is 32px, giving a left inset of 32px for a question and
        // 96px for an answer, with 16px top and bottom. It is set on every bind because a recycled
        // row may switch between a question and an answer.
        convertView.setPadding(isQuestion ? padding : padding * 3, padding / 2, padding, padding / 2);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_kind;
        TextView tv_user_name;
        TextView tv_ctime;
        TextView tv_description;
    }
}
