/*
 * Lets the user choose a coupon while placing an order. getRequest loads the user's unused, used
 * and expired coupons with xUtils and preselects every unused coupon with the largest discount. It
 * then fills CouponAdapter with all three lists. Choosing a row, or the no-coupon option, writes
 * the result into the launching intent and returns it with result code 300. A chosen coupon sends
 * couponPrice and couponId; the no-coupon option sends couponPrice "0".
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.personal.adapter.CouponAdapter;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.renraro.version.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下订单选择优惠券的页面
 */

public class CouponActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_non_red)
    RelativeLayout rlNonRed;
    @BindView(R.id.lv_coupon)
    ListView lvCoupon;
    @BindView(R.id.tv_number_red_packet)
    TextView tvNumberRedPacket;
    @BindView(R.id.iv_non_red_packet)
    ImageView ivNonRedPacket;
    private String uid;
    private List<CouponBean.DataBean.UnusedBean> unusedlist = new ArrayList<>();//未使用优惠券列表
    private List<CouponBean.DataBean.UsedBean> uselist = new ArrayList<>();//已使用优惠券列表
    private List<CouponBean.DataBean.ExpireBean> expirelist = new ArrayList<>();//已过期优惠券列表
    public CouponAdapter couponAdapter;
    /**
     * The launching intent itself, reused as the result data, so any extras the caller sent come
     * back with the chosen coupon.
     */
    public Intent intent;
    /**
     * Coupons currently marked as chosen; the load can leave several here when discounts tie,
     * while a row tap leaves exactly one.
     */
    private List<CouponBean.DataBean.UnusedBean> isselected = new ArrayList<>();
    /**
     * Largest discount among the unused coupons, or 0 when there are none or none is positive.
     */
    public double maxmoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);
        couponAdapter = new CouponAdapter(this);
        intent = getIntent();
        initData();
        lvCoupon.setOnItemClickListener(this);
    }

    @OnClick({R.id.iv_back, R.id.rl_non_red})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_non_red:
                ivNonRedPacket.setBackgroundResource(R.drawable.coupon_selected_bg);
                isselected.clear();
                couponAdapter.notifyDataSetChanged();
                // The no-coupon choice is sent as a price of "0" with no couponId extra added.
                intent.putExtra("couponPrice", "0");
                setResult(300, intent);
                finish();
                break;
        }
    }

    private void initData() {
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        getRequest();
    }

    private void getRequest() {
        RequestParams params = new RequestParams("http://m.learning-portal.example/port/coupon/get_coupon");
        params.addQueryStringParameter("uid",uid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CouponBean couponBean = gson.fromJson(result, CouponBean.class);
                CouponBean.DataBean dataBean = couponBean.getData();
                unusedlist=dataBean.getUnused();//获取未使用列表
                uselist=dataBean.getUsed();//已使用列表
                expirelist=dataBean.getExpire();//已过期列表
                // A null unused list shows a count of 0 and never attaches the adapter to the list
                // view.
                if(unusedlist!=null){
                    //默认选中面值最大的优惠券
                    maxmoney=0;
                    // Discounts arrive as strings and are parsed each time. Example: "10", "20",
                    // "20" give maxmoney 20, and the second loop then selects both 20 coupons.
                    for (CouponBean.DataBean.UnusedBean item:unusedlist) {
                        double money=Double.parseDouble(item.getDiscount());
                        if(money>maxmoney){
                            maxmoney=money;
                        }
                    }
                    for (CouponBean.DataBean.UnusedBean item:unusedlist) {
                        if(Double.parseDouble(item.getDiscount())==maxmoney){
                            isselected.add(item);
                        }
                    }
                    // The count covers only unused coupons, not used or expired ones.
                    tvNumberRedPacket.setText(unusedlist.size()+"");
                    lvCoupon.setAdapter(couponAdapter);
                    couponAdapter.setList(unusedlist,uselist,expirelist,isselected);//传过去的是未使用列表
                    couponAdapter.notifyDataSetChanged();
                }else {
                    tvNumberRedPacket.setText("0");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows the error in a toast and leaves the count and the list
                // untouched.
                Toast.makeText(getApplicationContext(), "请求失败的原因是" + ex, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isselected.clear();
        // The tapped position is used as an index into unusedlist, so the rows must line up with
        // that list.
        isselected.add(unusedlist.get(position));
        couponAdapter.setIsselected(isselected);
        ivNonRedPacket.setBackgroundResource(R.drawable.coupon_nocheck_mark);
        couponAdapter.notifyDataSetChanged();
        // The discount string is returned as it is, and the coupon's id goes in couponId.
        intent.putExtra("couponPrice", isselected.get(0).getDiscount());
        intent.putExtra("couponId", isselected.get(0).getId());
        setResult(300, intent);
        finish();
    }
}
