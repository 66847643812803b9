/*
 * Binds each course of one study stage to a grid cell that shows its cover image, title and price.
 * getView inflates a cell only when it gets no recycled view, and caches the three child views in
 * a ViewHolder stored as the view's tag. It then rebinds all three on every call.
 */
package com.ixneren.dxkt.modules.coursecenter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doxue.R;
import com.renraro.version.bean.PeroidBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CourseCenterGridviewAdapter extends BaseAdapter {

    private Context mContext;

    private String Tag = "CourseCenterGridViewAdapter";

    /**
     * The courses shown, held as the caller passed them; the count, items and ids all come from
     * this list by position.
     */
    private List<PeroidBean.Course> mList;

    public CourseCenterGridviewAdapter(Context context, List<PeroidBean.Course> list) {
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
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            // The cell is inflated without a parent; the holder caches the lookups so recycled
            // cells skip findViewById.
            view = View.inflate(mContext, R.layout.item_coursecenter_gridview, null);
            holder.courseImage = (ImageView) view.findViewById(R.id.iv_coursecenter_gridview);
            holder.courseTitle = (TextView) view.findViewById(R.id.tv_coursegridview_title);
            holder.coursePrice = (TextView) view.findViewById(R.id.tv_coursegridview_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //加载图片
        Picasso.with(mContext).load(mList.get(i).getImage_url()).resize(400,300).error(R.drawable.ad_default).placeholder(R.drawable
                .ad_default).into(holder.courseImage);

        // A price of exactly "0.00" becomes the free label. Any other price is parsed as a float
        // and cast to int, which truncates, so "199.90" shows as "￥ 199".
        String title = mList.get(i).getTitle();
        String price = mList.get(i).getT_price();
        if ("0.00".equals(price)) {
            price = "免费";
        } else {
            Log.i("qch", mList.get(i).toString());
            price = "￥ " + (int) Float.parseFloat(mList.get(i).getT_price());
        }

        // A failure while setting text is only printed, and the cell is still returned.
        try {
            holder.courseTitle.setText(title);
            holder.coursePrice.setText(price);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    class ViewHolder {
        TextView courseTitle;
        TextView coursePrice;
        ImageView courseImage;
    }
}
