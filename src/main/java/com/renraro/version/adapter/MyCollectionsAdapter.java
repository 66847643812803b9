/*
 * Shows the user's favourited lessons page by page. setList either replaces the rows or appends
 * the next page and refreshes, and clear empties the list. getView binds each CollectionsBean to a
 * recycled row and attaches a click that opens the detail screen of the lesson's parent course.
 */
package com.renraro.version.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renraro.version.bean.CollectionsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：收藏的课时列表，每行显示课程图片、课时名、课程名和收藏日期，点击打开所属课程的详情
 */
public class MyCollectionsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Typed as Object, but getView casts each element to CollectionsBean, so any other type placed
     * here fails with ClassCastException when its row is drawn.
     */
    private List<Object> list = new ArrayList<Object>();

    public static class ViewHolder {
        ImageView iv_collection_image;
        TextView tv_collection_title;
        TextView tv_collection_course;
        TextView tv_collection_time;
    }

    public MyCollectionsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list and tells the view to redraw at once.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * isAppend为true时接在已有数据后面（加载下一页），否则替换已有数据
     */
    public void setList(List<Object> data, boolean isAppend) {
        // With isAppend false, the old rows are dropped first. A first page of 10 followed by
        // setList(next10, true) gives 20 rows, while setList(next10, false) gives 10. data must be
        // non-null, since addAll reads it.
        if (!isAppend) {
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_collections, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_collection_image = (ImageView) convertView.findViewById(R.id.iv_collection_image);
            viewHolder.tv_collection_title = (TextView) convertView.findViewById(R.id.tv_collection_title);
            viewHolder.tv_collection_course = (TextView) convertView.findViewById(R.id.tv_collection_course);
            viewHolder.tv_collection_time = (TextView) convertView.findViewById(R.id.tv_collection_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CollectionsBean bean = (CollectionsBean) list.get(position);
        ImageLoader.getInstance().displayImage(bean.getImgurl(), viewHolder.iv_collection_image);
        viewHolder.tv_collection_title.setText(bean.getVideo_title());
        viewHolder.tv_collection_course.setText(bean.getCourse_title());
        // An empty or missing ctime leaves the date blank. The text is cleared explicitly because
        // a recycled row may still show an earlier item's date.
        if (TextUtils.isEmpty(bean.getCtime())) {
            viewHolder.tv_collection_time.setText("");
        } else {
            viewHolder.tv_collection_time.setText("收藏于" + Constants.getTimeStarmpForm(bean.getCtime()));
        }
        // The listener is replaced on every bind so that a recycled row opens the course it now
        // shows. bean is final so that the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent courseInfo = new Intent(context, CourseVideoCourseDetailActivity.class);
                // The extra named "vid" carries kid, the id of the course the lesson belongs to,
                // not the lesson's own item_id.
                courseInfo.putExtra("vid", bean.getKid());
                courseInfo.putExtra("imgurl", bean.getImgurl());
                context.startActivity(courseInfo);
            }
        });
        return convertView;
    }
}
