/*
 * Shows a list of the user's past coupons. onCreate binds the views and attaches an empty
 * MyExpireAndUsedCouponAdapter, then getRequest fetches the coupons for the stored uid with
 * OkHttp. The JSON reply is parsed with Gson into MyUsedCoupon, and its data list is handed to the
 * adapter on the UI thread.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.personal.adapter.MyExpireAndUsedCouponAdapter;
import com.ixneren.dxkt.modules.personal.domain.MyUsedCoupon;
import com.example.doxue.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 历史优惠券
 */

public class CheckHistoryCouponActivity extends Activity {


    @BindView(R.id.iv_back)
    LinearLayout ivBack;
    @BindView(R.id.lv_coupon)
    ListView lvCoupon;
    /**
     * Replaced wholesale by the parsed data list on each successful response.
     */
    private List<MyUsedCoupon.DataBean> usedlist = new ArrayList<>();
    private MyExpireAndUsedCouponAdapter adapter;

    private SharedPreferences preferences;
    private String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_history_coupon);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // The adapter is attached before the request starts, so the list is shown empty until the
        // reply arrives.
        adapter = new MyExpireAndUsedCouponAdapter(this);
        lvCoupon.setAdapter(adapter);
        preferences = getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        uid= SharedPreferenceUtil.getInstance().getUser().getUidString();
        getRequest();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();//返回到上一个页面
    }

    private void getRequest() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("status","2")
                .build();
        // The uid and status go in the URL query string; with no method set, OkHttp sends this as
        // a GET.
        final Request request = new Request.Builder()
                .url("https://m.learning-portal.example/port/Ucenter/get_discount?uid="+uid+"&status=2")
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the list keeps whatever it showed before.
                Log.i("qch", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any exception here, such as malformed JSON or a null data list reaching size(),
                // is caught and printed, leaving the list unchanged.
                try {
                    String htmlStr = response.body().string();
                    Log.i("qch", htmlStr);
                    Gson gson = new Gson();
                    MyUsedCoupon myUsedCoupon=gson.fromJson(htmlStr,MyUsedCoupon.class);
                    usedlist=myUsedCoupon.getData();
                    Log.i("qch", "wo yao de shi "+usedlist.size());
                    // OkHttp runs this callback on a background thread, so the adapter must be
                    // updated through runOnUiThread.
                    runOnUiThread(() -> {
                        adapter.setList(usedlist);
                        adapter.notifyDataSetChanged();
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
