/*
 * Adapter for a classic AdapterView, such as a grid, that shows videos as cards and reuses
 * inflated views through a holder kept in each view's tag. getView fills the title, cover image
 * (loaded through Universal Image Loader's shared instance), buyer count, price and a five-star
 * rating. It also makes the card open the course detail screen for that video's id. The list
 * starts empty and setList replaces it as a whole.
 */
package com.ixneren.dxkt.modules.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.home.domain.ClassificationVideo;
import com.example.doxue.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频适配器
 */
public class VideoGridAdpter extends BaseAdapter {
    public Context mcontext;
    public List<ClassificationVideo.DataBean.VideoBean> list = new ArrayList<>();

    /**
     * Only swaps the reference and sends no change notification, so the view shows the new list
     * once notifyDataSetChanged is called; passing null makes getCount report 0.
     */
    public void setList(List<ClassificationVideo.DataBean.VideoBean> list) {
        this.list = list;
    }

    public VideoGridAdpter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so after setList(null) no rows are asked for.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself; callers cast it back to VideoBean.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new view is inflated and searched; a recycled view brings back its holder from
        // its tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_main_class_video_body, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_buy_people = (TextView) convertView.findViewById(R.id.tv_buy_people);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.star_1 = (ImageView) convertView.findViewById(R.id.star_1);
            viewHolder.star_2 = (ImageView) convertView.findViewById(R.id.star_2);
            viewHolder.star_3 = (ImageView) convertView.findViewById(R.id.star_3);
            viewHolder.star_4 = (ImageView) convertView.findViewById(R.id.star_4);
            viewHolder.star_5 = (ImageView) convertView.findViewById(R.id.star_5);
            viewHolder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(list.get(position).getVideo_title());
        // The cover is loaded by URL through the library's singleton; the recycler adapter loads
        // through the app's own ImageLoader instead.
        ImageLoader.getInstance().displayImage(list.get(position).getImgurl(), viewHolder.iv_logo);
        viewHolder.tv_buy_people.setText(list.get(position).getSell() + "人购买");
        viewHolder.tv_price.setText("￥" + list.get(position).getT_price());
        viewHolder.tv_level.setText(list.get(position).getStarlevel() + ".0");
        //星级
        viewHolder.star_1.setImageResource(R.drawable.dark_star);
        viewHolder.star_2.setImageResource(R.drawable.dark_star);
        viewHolder.star_3.setImageResource(R.drawable.dark_star);
        viewHolder.star_4.setImageResource(R.drawable.dark_star);
        viewHolder.star_5.setImageResource(R.drawable.dark_star);
        if (list.get(position).getStarlevel() == 1) {
            viewHolder.star_1.setImageResource(R.drawable.light_star);
        } else if (list.get(position).getStarlevel() == 2) {
            viewHolder.star_1.setImageResource(R.drawable.light_star);
            viewHolder.star_2.setImageResource(R.drawable.light_star);
        } else if (list.get(position).getStarlevel() == 3) {
            viewHolder.star_1.setImageResource(R.drawable.light_star);
            viewHolder.star_2.setImageResource(R.drawable.light_star);
            viewHolder.star_3.setImageResource(R.drawable.light_star);
        } else if (list.get(position).getStarlevel() == 4) {
            viewHolder.star_1.setImageResource(R.drawable.light_star);
            viewHolder.star_2.setImageResource(R.drawable.light_star);
            viewHolder.star_3.setImageResource(R.drawable.light_star);
            viewHolder.star_4.setImageResource(R.drawable.light_star);
        } else if (list.get(position).getStarlevel() == 5) {
            viewHolder.star_1.setImageResource(R.drawable.light_star);
            viewHolder.star_2.setImageResource(R.drawable.light_star);
            viewHolder.star_3.setImageResource(R.drawable.light_star);
            viewHolder.star_4.setImageResource(R.drawable.light_star);
            viewHolder.star_5.setImageResource(R.drawable.light_star);
        }
        //条目点击事件
        viewHolder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vid = list.get(position).getId();
                Intent intent = new Intent(mcontext, CourseVideoCourseDetailActivity.class);
                intent.putExtra("vid", vid);
                mcontext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the card's child views so a recycled row is rebound without searching for them again.
     */
    public class ViewHolder {
        public TextView tv_name;
        public TextView tv_buy_people;
        public TextView tv_price;
        public TextView tv_level;
        public ImageView iv_logo;
        public ImageView star_1;
        public ImageView star_2;
        public ImageView star_3;
        public ImageView star_4;
        public ImageView star_5;
        public LinearLayout ll_all;
    }
}
