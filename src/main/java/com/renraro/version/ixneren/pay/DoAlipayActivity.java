/*
 * Shows an order's title, number and amount from the Intent extras and offers two ways to pay.
 * WeChat pay saves the order number to preferences and starts the WeChat callback screen for a
 * result. On RESULT_OK it posts a course-refresh event, broadcasts ACTION_PAY_FINISH, closes every
 * cached Activity and then itself. UnionPay first requests a transaction number over Retrofit, and
 * unionHandler shows the outcome on the main thread.
 */
package com.renraro.version.ixneren.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.doxue.R;
import com.example.doxue.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.IxnerenApi;
import com.ixneren.dxkt.component.callback.UnionTNCallback;
import com.ixneren.dxkt.modules.mycourse.domain.EventRefreshBuyCourse;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.renraro.version.ixneren.CacheActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 订单支付页面：显示确认订单或面授课生成的订单（课程名称、订单号、应付金额），用微信或银联支付。
 * 由 ConfirmOrderActivity、CourseInterviewCourseDetailActivity 打开，
 * extras：course_title、vid、course_type、rechargeid（订单号）、price（应付金额），均为 String
 */
public class DoAlipayActivity extends BaseActivity {
    /** 支付完成的广播，课程详情页收到后关闭 */
    public static final String ACTION_PAY_FINISH = "android.intent.action.PAY_FINISH";
    private static final int REQUEST_WXPAY = 100;//微信支付的请求码
    private static final int UNION_TN = 1101;//UnionTNCallback 取到银联交易流水号

    /**
     * Hidden before each WeChat attempt and shown again after a failed or unfinished payment or a
     * UnionPay transaction number.
     */
    private TextView tvPayResult;
    private String rechargeid;//订单号
    private String courseType;//课程类型，取银联交易流水号时上传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_alipay);
        initToolbar("订单支付");

        Intent intent = getIntent();
        String courseTitle = intent.getStringExtra("course_title");
        String price = intent.getStringExtra("price");
        rechargeid = intent.getStringExtra("rechargeid");
        courseType = intent.getStringExtra("course_type");

        TextView tvCourseTitle = (TextView) findViewById(R.id.tv_pay_course_title);
        TextView tvOrderId = (TextView) findViewById(R.id.tv_pay_order_id);
        TextView tvPrice = (TextView) findViewById(R.id.tv_pay_price);
        tvPayResult = (TextView) findViewById(R.id.tv_pay_result);
        TextView tvPaySubmit = (TextView) findViewById(R.id.tv_pay_submit);
        // A missing extra shows as empty text rather than the word null that string concatenation
        // would produce.
        tvCourseTitle.setText(courseTitle == null ? "" : courseTitle);
        tvOrderId.setText("订单号：" + (rechargeid == null ? "" : rechargeid));
        tvPrice.setText("￥" + (price == null ? "" : price));
        // Passing this works because onClick overrides BaseActivity's listener method. Both pay
        // buttons are dispatched by view id there.
        tvPaySubmit.setOnClickListener(this);
        findViewById(R.id.tv_pay_union).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_pay_submit) {
            pay();
        } else if (view.getId() == R.id.tv_pay_union) {
            unionPay();
        }
    }

    /**
     * 银联支付：先向收银台（Constants.UNION_PAY_URL 的 app_tobuy）取交易流水号，已购买过的课程由
     * UnionTNCallback 提示。本机没有银联支付控件，取到流水号后支付不能完成
     */
    private void unionPay() {
        // Without an order number there is nothing to pay, so no request is sent.
        if (TextUtils.isEmpty(rechargeid)) {
            Toast.makeText(this, "订单信息有误，请重新下单", Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored user supplies the uid and token that are sent with the order number and
        // course type.
        User user = SharedPreferenceUtil.getInstance().getUser();
        // callbackExecutor posts Retrofit's callbacks through unionHandler, so UnionTNCallback's
        // methods run on the main thread that created unionHandler. The Retrofit instance is built
        // per click against the cashier base URL.
        Call<JsonObject> call = new Retrofit.Builder().baseUrl(Constants.UNION_PAY_URL).callbackExecutor(unionHandler::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(IxnerenApi.class)
                .getTNcode(rechargeid, user.getUidString(), courseType, "android_union", user.getToken());
        // The dialog is passed to the callback along with the call, and nothing in this class
        // dismisses it.
        ProgressDialog dialog = ProgressDialog.show(this, null, "正在获取交易流水号");
        call.enqueue(new UnionTNCallback(unionHandler, dialog, call));
    }

    /**
     * Created in a field initializer, so it binds to the main looper of the thread that builds the
     * Activity. It reacts only to UNION_TN and NETWORK_FAIL and ignores every other code.
     */
    private final Handler unionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UNION_TN) {
                tvPayResult.setVisibility(View.VISIBLE);
                Toast.makeText(DoAlipayActivity.this, "未安装银联支付控件，支付未完成", Toast.LENGTH_SHORT).show();
            } else if (msg.what == UnionTNCallback.NETWORK_FAIL) {
                Toast.makeText(DoAlipayActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 交给微信支付：订单号先存入偏好 DOUXUE 的 rechargeid，微信支付回调界面据此向服务器报告支付结果。
     * 微信SDK替身没有发起支付的接口，由回调界面把意图交给SDK，SDK给出支付结果
     */
    private void pay() {
        if (TextUtils.isEmpty(rechargeid)) {
            Toast.makeText(this, "订单信息有误，请重新下单", Toast.LENGTH_SHORT).show();
            return;
        }
        // commit() finishes the write before it returns, so the value is stored before
        // WXPayEntryActivity starts.
        preferences.edit().putString("rechargeid", rechargeid).commit();
        tvPayResult.setVisibility(View.GONE);
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        // The request code lets onActivityResult ignore results from any other screen this
        // Activity starts.
        startActivityForResult(intent, REQUEST_WXPAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_WXPAY) {
            return;
        }
        if (resultCode == RESULT_OK) {//微信回调界面只在支付成功时返回 RESULT_OK
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            //刷新已购课程，关闭确认订单和课程详情页
            EventBus.getDefault().post(new EventRefreshBuyCourse("refreshCourse"));
            // The broadcast reaches screens registered for ACTION_PAY_FINISH, such as
            // LibaoIntroduce, which then finish. CacheActivity then closes the cached order-flow
            // screens, and finish closes this one last.
            sendBroadcast(new Intent(ACTION_PAY_FINISH));
            CacheActivity.finishActivity();
            finish();
        } else {
            // Any other result, including RESULT_CANCELED when the user backs out, keeps this
            // screen open so the user can retry or switch to UnionPay.
            tvPayResult.setVisibility(View.VISIBLE);
            Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
        }
    }
}
