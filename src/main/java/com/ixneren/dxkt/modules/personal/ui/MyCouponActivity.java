/*
 * Lists the user's coupons. onCreate binds the views and creates the adapter, then reads the
 * stored user id and posts it with status 1 to the coupon endpoint through xUtils. On success Gson
 * parses the JSON body into MyUnuseCoupon, its data list goes to the adapter, and the adapter is
 * set on the list view. The back view closes the screen and the more view opens
 * CheckHistoryCouponActivity.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.Utils;
import com.ixneren.dxkt.modules.personal.adapter.MyUnuseCouponAdapter;
import com.ixneren.dxkt.modules.personal.domain.MyUnuseCoupon;
import com.example.doxue.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyCouponActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    LinearLayout ivBack;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.lv_coupon)
    ListView lvCoupon;
    private String uid;
    private SharedPreferences preferences;
    private List<MyUnuseCoupon.DataBean> unusedlist = new ArrayList<>();
    private MyUnuseCouponAdapter adapter;
    /**
     * Looked up by the same id as lvCoupon, so both fields refer to the same list view; only this
     * one is used.
     */
    private ListView lv_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        ButterKnife.bind(this);
        // initView must run before initData, because the request callback uses the adapter and
        // lv_coupon created there.
        initView();
        initData();
    }

    private void initData() {
        preferences = getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        getRequest();
    }

    private void initView() {
        lv_coupon = (ListView) findViewById(R.id.lv_coupon);
        adapter = new MyUnuseCouponAdapter(this);
    }

    private void getRequest() {
        RequestParams params = new RequestParams("https://m.learning-portal.example/port/Ucenter/get_discount");
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("status", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                MyUnuseCoupon mycouponBean = gson.fromJson(s, MyUnuseCoupon.class);
                unusedlist = mycouponBean.getData();
                adapter.setList(unusedlist);
                lv_coupon.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // With more than three coupons the list gets a fixed height of screen height minus
                // 400. For example, a screen height of 1920 gives 1520. With three or fewer
                // coupons the layout height is left unchanged.
                if (unusedlist.size() > 3) {
                    ViewGroup.LayoutParams params = lv_coupon.getLayoutParams();
                    params.height = Utils.getScreenHeight(MyCouponActivity.this) - 400;
                    lv_coupon.setLayoutParams(params);
                }
            }

            // The error, cancel and finish callbacks do nothing, so a failed request leaves the
            // list without an adapter and nothing is shown.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * ButterKnife routes clicks on both ids to this one method, which tells them apart by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                Intent in = new Intent(MyCouponActivity.this, CheckHistoryCouponActivity.class);
                startActivity(in);
                break;
        }
    }
}
