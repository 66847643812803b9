/*
 * Feeds a horizontal strip of recommended courses. Each row is inflated once and its image and
 * title views are kept in a ViewHolder tag. getView then shows the course title and starts loading
 * its image through the ImageLoader and display options the caller supplied.
 */
package com.renraro.version.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doxue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renraro.version.bean.PeroidCourses;

import java.util.ArrayList;

/**
 * 首页当前学习阶段推荐课程的格子：课程图片和标题。
 */
public class HorListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so the count and positions follow whatever the caller's list
     * holds at the time. It must be non-null, because getCount reads its size directly.
     */
    private ArrayList<PeroidCourses> mList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    /**
     * The loader and options come from the caller, so every row uses the same loader instance and
     * display settings.
     */
    public HorListViewAdapter(Context context, ArrayList<PeroidCourses> list, ImageLoader imageLoader,
                              DisplayImageOptions options) {
        this.mContext = context;
        this.mList = list;
        this.mImageLoader = imageLoader;
        this.mOptions = options;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the item layout's root are not
            // resolved against the list.
            convertView = View.inflate(mContext, R.layout.version_horlistview_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_horlistview);
            holder.title = (TextView) convertView.findViewById(R.id.tv_horlistview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PeroidCourses course = mList.get(position);
        // The image loads asynchronously; the caller's options decide how it is displayed.
        mImageLoader.displayImage(course.getImage_url(), holder.image, mOptions);
        holder.title.setText(course.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
    }
}
