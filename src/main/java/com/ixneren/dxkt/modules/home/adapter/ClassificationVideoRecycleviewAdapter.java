/*
 * Binds each category of classified videos into a row with a title, a "more" button and a nested
 * two-column grid of that category's videos. The outer convert builds a new inner BaseQuickAdapter
 * on every bind. Its own convert fills each video card with a cover, buyer count, price and
 * five-star rating, and a tap opens the course detail screen. The more button turns the category
 * id into a short type code and passes it to the listener given through setLoadMoreListener. The
 * context passed to the constructor is used for grid layout, image loading and starting
 * activities.
 */
package com.ixneren.dxkt.modules.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.ScreenUtils;
import com.ixneren.dxkt.component.ImageLoader;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.home.domain.ClassificationVideo;
import com.ixneren.dxkt.modules.home.ui.RecycleviewItemDecoration;
import com.example.doxue.R;

import java.util.ArrayList;
import java.util.List;

public class ClassificationVideoRecycleviewAdapter extends BaseQuickAdapter<ClassificationVideo.DataBean, BaseViewHolder> {
    private ArrayList<Integer> isFirst = new ArrayList<>();
    private ClassificationVideoAdapter.LoadMoreListener loadMoreListener;
    private Context context;

    /**
     * Keeps the context for the inner adapter's screen-width lookup, image loading and activity
     * start; it has to be an Activity, because the cover-size code casts it to one.
     */
    public ClassificationVideoRecycleviewAdapter(@LayoutRes int layoutResId, @Nullable List<ClassificationVideo.DataBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * The listener is called from every more button's click with no null check, so it is expected
     * to be set before the rows can be clicked.
     */
    public void setLoadMoreListener(ClassificationVideoAdapter.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setNewData(@Nullable List<ClassificationVideo.DataBean> data) {
        super.setNewData(data);
        //初始化isFirst
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                isFirst.add(0);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassificationVideo.DataBean item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getCategory().getTitle());
        final Button btn_more = helper.getView(R.id.btn_more);

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category id is read when the click happens, from the category bound to this
                // row: "7" sends "tm", "1" sends "en", and any other id, for example "3", sends
                // "zh".
                String type = item.getCategory().getZy_video_category_id();
                if (type.equals("7")) {
                    loadMoreListener.loadMoreInfo("tm");
                } else if (type.equals("1")) {
                    loadMoreListener.loadMoreInfo("en");
                } else {
                    loadMoreListener.loadMoreInfo("zh");
                }
            }
        });
        RecyclerView recycleview = helper.getView(R.id.classify_video_recycleview_mb_recycleview);
        // A new two-column manager is set on every bind, so a recycled row's nested list is laid
        // out again for the category now bound.
        final GridLayoutManager manager = new GridLayoutManager(context, 2);
        recycleview.setLayoutManager(manager);
        //每个条目的网格只在还没有分割线时添加，避免回收复用时分割线重复叠加
        if (recycleview.getItemDecorationCount() == 0) {
            recycleview.addItemDecoration(new RecycleviewItemDecoration(40, 40, 0));
        }
        // A new inner adapter is made on each bind over this category's video list; inside it, the
        // item parameter is a single video and hides the outer category item.
        BaseQuickAdapter<ClassificationVideo.DataBean.VideoBean, BaseViewHolder> baseQuickAdapter =
                new BaseQuickAdapter<ClassificationVideo.DataBean.VideoBean, BaseViewHolder>(R.layout.item_main_class_video_body, item.getVideo()) {
                    @Override
                    protected void convert(BaseViewHolder helper, final ClassificationVideo.DataBean.VideoBean item) {
                        TextView tv_name = helper.getView(R.id.tv_name);
                        TextView tv_buy_people = helper.getView(R.id.tv_buy_people);
                        TextView tv_price = helper.getView(R.id.tv_price);
                        TextView tv_level = helper.getView(R.id.tv_level);
                        ImageView iv_logo = helper.getView(R.id.iv_logo);
                        // 设置 每个item的宽高，宽度视屏幕长度而定，高度为宽度的9/16
                        ViewGroup.LayoutParams layoutParams = iv_logo.getLayoutParams();
                        // Worked example: on a screen 1080 pixels wide the cover is (1080 - 120) /
                        // 2 = 480 wide, and 480 * 9 / 16 = 270 high; integer division drops any
                        // fraction.
                        layoutParams.width = (ScreenUtils.getScreenW((Activity) context) - 120) / 2;
                        layoutParams.height = layoutParams.width * 9 / 16;
                        iv_logo.setLayoutParams(layoutParams);
                        ImageView star_1 = helper.getView(R.id.star_1);
                        ImageView star_2 = helper.getView(R.id.star_2);
                        ImageView star_3 = helper.getView(R.id.star_3);
                        ImageView star_4 = helper.getView(R.id.star_4);
                        ImageView star_5 = helper.getView(R.id.star_5);
                        LinearLayout ll_all = helper.getView(R.id.ll_all);

                        tv_name.setText(item.getVideo_title());
                        ImageLoader.load(context,item.getImgurl(),iv_logo);
                        tv_buy_people.setText(item.getSell() + "人购买");
                        tv_price.setText("￥" + item.getT_price());
                        // The whole-number star level gets ".0" appended, so a level of 4 shows as
                        // "4.0".
                        tv_level.setText(item.getStarlevel() + ".0");
                        //星级
                        star_1.setImageResource(R.drawable.dark_star);
                        star_2.setImageResource(R.drawable.dark_star);
                        star_3.setImageResource(R.drawable.dark_star);
                        star_4.setImageResource(R.drawable.dark_star);
                        star_5.setImageResource(R.drawable.dark_star);
                        if (item.getStarlevel() == 1) {
                            star_1.setImageResource(R.drawable.light_star);
                        } else if (item.getStarlevel() == 2) {
                            star_1.setImageResource(R.drawable.light_star);
                            star_2.setImageResource(R.drawable.light_star);
                        } else if (item.getStarlevel() == 3) {
                            star_1.setImageResource(R.drawable.light_star);
                            star_2.setImageResource(R.drawable.light_star);
                            star_3.setImageResource(R.drawable.light_star);
                        } else if (item.getStarlevel() == 4) {
                            star_1.setImageResource(R.drawable.light_star);
                            star_2.setImageResource(R.drawable.light_star);
                            star_3.setImageResource(R.drawable.light_star);
                            star_4.setImageResource(R.drawable.light_star);
                        } else if (item.getStarlevel() == 5) {
                            star_1.setImageResource(R.drawable.light_star);
                            star_2.setImageResource(R.drawable.light_star);
                            star_3.setImageResource(R.drawable.light_star);
                            star_4.setImageResource(R.drawable.light_star);
                            star_5.setImageResource(R.drawable.light_star);
                        }
                        //条目点击事件
                        ll_all.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sets the shared Constants.KCTYPE to "1" before launching, so the
                                // detail screen sees that value; the video id travels as the "vid"
                                // extra.
                                Constants.KCTYPE = "1";
                                String vid = item.getId();
                                Intent intent = new Intent(context, CourseVideoCourseDetailActivity.class);
                                intent.putExtra("vid", vid);
                                context.startActivity(intent);
                            }
                        });
                    }
                };
        // The adapter already holds this list from its constructor; setNewData is then called
        // again with the same list.
        recycleview.setAdapter(baseQuickAdapter);
        baseQuickAdapter.setNewData(item.getVideo());
    }

    /**
     * Callback taking the type code; the field and setter above are typed with the
     * LoadMoreListener nested in ClassificationVideoAdapter, not this one.
     */
    public interface LoadMoreListener {
        void loadMoreInfo(String type);
    }
}
