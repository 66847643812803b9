/*
 * onCreate fills the header from the stored user and calls getRankList. getRankList fetches off
 * the main thread and feeds the JSON to RankListCallback, which shares rankList and handler. The
 * callback fills rankList and sends message 0, and handler then refreshes the list and calls
 * showMyRank. RankAdapter draws rankList one row at a time.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.ImageLoader;
import com.ixneren.dxkt.component.RetrofitSingleton;
import com.ixneren.dxkt.component.callback.RankListCallback;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.renraro.version.bean.RankBean;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * 学习排行：学习时长前十名，以及自己的名次
 */
public class MyLearnRankActivity extends BaseActivity {

    private ListView lv_rank;
    private TextView tv_empty;
    private CircleImageView iv_my_head;
    private TextView tv_my_name, tv_my_rank, tv_my_time;
    /**
     * Filled by RankListCallback and read by the adapter and showMyRank; it stays the same list
     * object throughout.
     */
    private ArrayList<RankBean> rankList = new ArrayList<>();
    private RankAdapter adapter;
    /**
     * Created in getRankList and read by showMyRank, so message 0 must not arrive before
     * getRankList has run.
     */
    private RankListCallback callback;

    /**
     * Created with the no-argument constructor on the main thread, so it runs on the main looper
     * and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
                showMyRank();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_learn_rank);
        initToolbar("学习排行");
        lv_rank = (ListView) findViewById(R.id.lv_rank);
        tv_empty = (TextView) findViewById(R.id.tv_rank_empty);
        iv_my_head = (CircleImageView) findViewById(R.id.iv_my_head);
        tv_my_name = (TextView) findViewById(R.id.tv_my_name);
        tv_my_rank = (TextView) findViewById(R.id.tv_my_rank);
        tv_my_time = (TextView) findViewById(R.id.tv_my_time);

        adapter = new RankAdapter();
        lv_rank.setAdapter(adapter);
        lv_rank.setEmptyView(tv_empty);

        // The stored user fills the header first; showMyRank may replace the name later.
        User user = SharedPreferenceUtil.getInstance().getUser();
        tv_my_name.setText(user.getUname());
        // An empty head image path falls back to the bundled user_photo drawable; the adapter does
        // the same for each row.
        if (TextUtils.isEmpty(user.getHeadimg())) {
            ImageLoader.load(this, R.drawable.user_photo, iv_my_head);
        } else {
            ImageLoader.load(this, user.getHeadimg(), iv_my_head);
        }
        getRankList(user.getUidString());
    }

    //排行接口的应答交给 RankListCallback 解析，解析完发消息0
    private void getRankList(String uid) {
        // A new callback on each call shares rankList and handler, so parsed rows land in the list
        // the adapter shows.
        callback = new RankListCallback(rankList, handler);
        // The request runs on an IO thread, results arrive on the main thread, and bindToLifecycle
        // ends the subscription with the activity's lifecycle.
        RetrofitSingleton.getInstance().getsApiService().getRankList(uid)
                .compose(this.<JsonObject>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        // The JSON body is wrapped in a successful Retrofit Response and passed
                        // with a null Call, so the callback's onResponse must not use its Call
                        // argument.
                        callback.onResponse(null, Response.success(jsonObject));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the list stays empty, so the empty view shows this text.
                        tv_empty.setText("加载失败");
                        Toast.makeText(MyLearnRankActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //自己的名次：在前十名时从列表里找，否则是接口另给的那一项
    private void showMyRank() {
        // Once a load completes, the empty view switches from any earlier text to the no-ranking
        // text.
        tv_empty.setText("暂无排行");
        RankBean me = null;
        int rank = 0;
        // Example: if the user's uid is the third entry, index 2 gives rank 3. Outside the top
        // ten, the rank comes from the separate entry's getRanking instead of a list position.
        if (callback.isMeTopTen()) {
            String uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
            for (int i = 0; i < rankList.size(); i++) {
                // equals is called on the stored uid, so an entry with a null uid is simply
                // skipped.
                if (uid.equals(rankList.get(i).getUid())) {
                    me = rankList.get(i);
                    rank = i + 1;
                    break;
                }
            }
        } else {
            me = callback.getMySelfRank();
            if (me != null) {
                rank = me.getRanking();
            }
        }
        if (me == null) {
            // With no entry, the time and name keep their earlier text.
            tv_my_rank.setText("暂无名次");
            return;
        }
        tv_my_rank.setText("第" + rank + "名");
        tv_my_time.setText("学习" + toHours(me.getStudy_time()) + "小时");
        if (!TextUtils.isEmpty(me.getUname())) {
            tv_my_name.setText(me.getUname());
        }
    }

    //学习时长以秒计
    private static int toHours(String seconds) {
        try {
            // Integer division truncates: "7199" gives 1 hour and "3599" gives 0.
            return Integer.parseInt(seconds) / 3600;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        public Object getItem(int position) {
            return rankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused; the ViewHolder kept in the tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyLearnRankActivity.this).inflate(R.layout.item_learn_rank, parent, false);
                holder = new ViewHolder();
                holder.tv_rank_no = (TextView) convertView.findViewById(R.id.tv_rank_no);
                holder.iv_rank_head = (CircleImageView) convertView.findViewById(R.id.iv_rank_head);
                holder.tv_rank_name = (TextView) convertView.findViewById(R.id.tv_rank_name);
                holder.tv_rank_time = (TextView) convertView.findViewById(R.id.tv_rank_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RankBean bean = rankList.get(position);
            // The number shown is the row position plus one, not a ranking field from the bean.
            holder.tv_rank_no.setText(String.valueOf(position + 1));
            if (TextUtils.isEmpty(bean.getHeadimg())) {
                ImageLoader.load(MyLearnRankActivity.this, R.drawable.user_photo, holder.iv_rank_head);
            } else {
                ImageLoader.load(MyLearnRankActivity.this, bean.getHeadimg(), holder.iv_rank_head);
            }
            holder.tv_rank_name.setText(bean.getUname());
            holder.tv_rank_time.setText(toHours(bean.getStudy_time()) + "小时");
            return convertView;
        }

        class ViewHolder {
            TextView tv_rank_no;
            CircleImageView iv_rank_head;
            TextView tv_rank_name;
            TextView tv_rank_time;
        }
    }
}
