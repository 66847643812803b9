/*
 * Binds course comments to reusable list rows. The owner hands over a list through setList.
 * getView then inflates a row or reuses one, keeps its child views in a ViewHolder stored as the
 * row's tag, and fills avatar, name, time and content from the comment at that position. Avatars
 * load asynchronously through Picasso with a default image.
 */
package com.renraro.version.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doxue.R;
import com.renraro.version.bean.CommentBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页的评论列表：每行显示评论人头像、昵称、时间和内容
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so the list shows zero rows before setList runs. After that it is the caller's
     * own list, and getCount and getView assume it is non-null.
     */
    private List<CommentBean.DataBean> list = new ArrayList<>();

    public static class ViewHolder {
        ImageView iv_comment_head;
        TextView tv_comment_name;
        TextView tv_comment_time;
        TextView tv_comment_content;
    }

    public CommentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so rows redraw when the
     * caller notifies the adapter.
     */
    public void setList(List<CommentBean.DataBean> list) {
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
        // A null convertView means no row is free for reuse, so one is inflated and its views are
        // looked up once and kept in the tag. Reused rows just read the tag back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_course_comment, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_comment_head = (ImageView) convertView.findViewById(R.id.iv_comment_head);
            viewHolder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            viewHolder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            viewHolder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommentBean.DataBean comment = list.get(position);
        // 没有头像的用户头像地址为空串，Picasso 不接受空串，按 null 处理以显示占位图
        String headimg = TextUtils.isEmpty(comment.getHeadimg()) ? null : comment.getHeadimg();
        // The default drawable shows while the image loads, and it also replaces the image if
        // loading fails.
        Picasso.with(context).load(headimg).placeholder(R.drawable.list_image_default)
                .error(R.drawable.list_image_default).into(viewHolder.iv_comment_head);
        viewHolder.tv_comment_name.setText(comment.getUname());
        viewHolder.tv_comment_time.setText(comment.getCtime());
        viewHolder.tv_comment_content.setText(comment.getContent());
        return convertView;
    }
}
