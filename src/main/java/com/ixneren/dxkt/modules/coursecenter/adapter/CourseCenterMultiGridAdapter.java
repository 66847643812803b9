/*
 * Binds a list of MultipleBean.Course to grid cells and reuses each cell's views through a
 * ViewHolder kept in the view's tag. The list is the caller's own, not copied, so the grid follows
 * its contents once the adapter is notified.
 */
package com.ixneren.dxkt.modules.coursecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doxue.R;
import com.renraro.version.bean.MultipleBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 课程中心一组课程（热卖课、面试课等）的网格：每格显示课程图片、标题和价格
 */
public class CourseCenterMultiGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<MultipleBean.Course> mList;

    public CourseCenterMultiGridAdapter(Context context, List<MultipleBean.Course> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new cell inflates the layout and looks up its three views; a recycled cell reuses
        // its holder.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_coursecenter_multigrid, null);
            holder.courseImage = (ImageView) view.findViewById(R.id.iv_multigrid_image);
            holder.courseTitle = (TextView) view.findViewById(R.id.tv_multigrid_title);
            holder.coursePrice = (TextView) view.findViewById(R.id.tv_multigrid_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MultipleBean.Course course = mList.get(i);
        // Picasso resizes the image to 400x300 and shows the default ad image both while loading
        // and when loading fails.
        Picasso.with(mContext).load(course.getImage_url()).resize(400, 300).error(R.drawable.ad_default)
                .placeholder(R.drawable.ad_default).into(holder.courseImage);
        holder.courseTitle.setText(course.getTitle());
        // 与学习阶段网格相同："0.00" 显示免费，其他显示整数价格
        String price = course.getT_price();
        // Only the exact text "0.00" counts as free; for example, "0" shows as "￥ 0".
        if ("0.00".equals(price)) {
            holder.coursePrice.setText("免费");
        } else {
            // The price must parse as a float and is truncated to an integer, so "199.90" shows "￥
            // 199".
            holder.coursePrice.setText("￥ " + (int) Float.parseFloat(price));
        }
        return view;
    }

    class ViewHolder {
        ImageView courseImage;
        TextView courseTitle;
        TextView coursePrice;
    }
}
