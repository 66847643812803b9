/*
 * Shows a face-to-face course's introduction in a WebView and lets the user either buy the course
 * or, once it is bought, enter its live broadcast. onCreate loads the intro page for the intent's
 * vid, requests the user's default address and starts an AsySearch. hellEventBus receives
 * SendLiveMessageEventBus events, stores the purchase flag, broadcast window and live URL, and
 * swaps the buy button for the enter-live button. The buy button sends an order through
 * RequestOrderInfoTask, whose reply reaches the handler; a free course may go straight to the live
 * page, and a paid one goes to DoAlipayActivity. A PAY_FINISH broadcast closes the page, and
 * onDestroy removes both the receiver and the EventBus registration.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.common.tasks.RequestOrderInfoTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.domain.SendLiveMessageEventBus;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.renraro.ixneren.asynk.AsySearch;
import com.renraro.version.bean.DefaultAddressBean;
import com.renraro.version.ixneren.pay.DoAlipayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 面授课的简介
 */
public class CourseInterviewCourseDetailActivity extends AppCompatActivity {
    /**
     * Written only by hellEventBus; until an event arrives they are 0 and null. The two times are
     * Unix seconds held as strings and are compared with System.currentTimeMillis() / 1000.
     */
    public int is_buy;
    public String broadcast_time;
    public String live_url;
    public String broadcast_endtime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so hellEventBus can receive events from the start; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.version_course_writenintro);
        // Binding must come before the listener set on tvEnterLiveBroadcast below, because that
        // field is filled by @BindView.
        ButterKnife.bind(this);
        registerBroadCastReceiver();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The handler and RequestOrderInfoTask use this reference as their Context.
        instance = this;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        Bundle b = getIntent().getExtras();
        // vid drives the intro URL, the AsySearch query and the order's vids parameter.
        vid = b.getString("vid");
        course_title = b.getString("course_title");
        mCourseIntroduceWebView = (WebView) findViewById(R.id.course_introduce);
        mCourseIntroduceWebView.setBackgroundColor(getResources().getColor(R.color.bg_color));
        WebSettings webSettings = mCourseIntroduceWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //加载需要显示的网页
        mCourseIntroduceWebView.loadUrl("http://m.learnhub.example/course/get_video_view?vid=" + vid + "&type=1&app=1");
        // Read once here for the address request and AsySearch; the buy button reads it again so
        // that a login made after opening is picked up.
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        //请求用户的default addressId
        getAddressInfo();
        AsySearch search = new AsySearch(uid, vid, this);
        search.execute();

        quick_buy = (TextView) findViewById(R.id.quick_buy);

        // Opens the live page only inside the broadcast window, and both ends count: with start
        // "1000" and end "4600", a current time of 2000 opens it and 5000 shows the toast.
        tvEnterLiveBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis() / 1000;
                long broadcasttime = Long.parseLong(broadcast_time);
                long broadcastendtime = Long.parseLong(broadcast_endtime);
                Log.i("qch1", currentTime + "#" + broadcasttime + "#" + broadcast_endtime);
                if (broadcasttime <= currentTime && currentTime <= broadcastendtime) {
                    Intent intent = new Intent(CourseInterviewCourseDetailActivity.this, LiveBroadcastActivity.class);
                    Log.i("qchqch", live_url);
                    intent.putExtra("live_url", live_url);
                    startActivity(intent);

                } else {
                    showTextToast("直播暂未开播!");
                }
            }
        });


        quick_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MbaParameters mbaParameters = new MbaParameters();
                uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
                // An empty uid or "0" means no one is logged in, so the user is sent to
                // LoginActivity instead of ordering.
                if (!TextUtils.isEmpty(uid) && !"0".equals(uid)) {
                    String vids = "";
                    try {
                        // Builds a nested object, then strips the escaping so it is not sent as a
                        // quoted string. For vid "42": {"0":"{\"0\":\"42\"}"} loses its
                        // backslashes, then the quotes around the inner braces, giving
                        // {"0":{"0":"42"}}. If JSON building fails, vids stays "".
                        JSONObject vidObject = new JSONObject();
                        vidObject.put("0", vid);
                        String vidText = "" + vidObject;

                        JSONObject vidsObject = new JSONObject();
                        vidsObject.put("0", vidText);
                        vids = "" + vidsObject;
                        vids = vids.replace("\\", "");
                        vids = vids.replace("\"{", "{");
                        vids = vids.replace("}\"", "}");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mbaParameters.add("vids", vids);
                    mbaParameters.add("uid", uid);
                    mbaParameters.add("pay_type", "android");
                    // The handler is passed so the task can report back; message 6 is read below
                    // as the order reply.
                    RequestOrderInfoTask task = new RequestOrderInfoTask(instance, handler);
                    task.execute(mbaParameters);
                } else {
                    Intent intent = new Intent(CourseInterviewCourseDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * One Toast is reused, so repeated taps replace its text instead of queueing more toasts.
     */
    public void showTextToast(String msg) {
        if (mtoast == null) {
            mtoast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mtoast.setText(msg);
        }
        mtoast.show();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Closes this page when a PAY_FINISH broadcast arrives, so the user does not come back to the
     * buy screen after paying.
     */
    private void registerBroadCastReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, " BroadCastReceiver:receive the msg.....");
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PAY_FINISH");
        context.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are undone here so neither the receiver nor EventBus
        // keeps a reference to the finished activity.
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * 请求收货地址信息
     */
    private void getAddressInfo() {
        // Fetches the default shipping address for uid. Only a reply with flag 1 sets address_id;
        // any other flag, an error or a cancel leaves it unchanged and is only logged.
        RequestParams params = new RequestParams("http://m.learnhub.example/port/address/getAddress");
        params.addQueryStringParameter("uid", uid);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
                Gson gson = new Gson();
                DefaultAddressBean bean = gson.fromJson(result, DefaultAddressBean.class);
                if (bean.getFlag() == 1) {
                    address_id = bean.getAddress().getAddress_id();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e(TAG, "onCancelled: " + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished");
            }
        });
    }

    /**
     * Set when the activity object is built; registerBroadCastReceiver registers the receiver
     * through it.
     */
    private Context context = this;
    private String TAG = "CourseInterview";
    private BroadcastReceiver mReceiver;
    private String course_title;
    /**
     * Set asynchronously by getAddressInfo and stays null until a reply with flag 1 arrives.
     */
    private String address_id;

    /**
     * Delivered on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hellEventBus(SendLiveMessageEventBus sl) {
        is_buy = sl.is_buy;
        broadcast_time = sl.broadcast_time;
        broadcast_endtime = sl.getBroadcast_endtime();
        live_url = sl.live_url;
        Log.i("qch", "eventbus: " + sl.is_buy);
        // Shows the enter-live button only when the course is bought and a start time is known; in
        // every other case the buttons stay as they are.
        if (is_buy == 1 && broadcast_time != null) {
            tvEnterLiveBroadcast.setVisibility(View.VISIBLE);
            quick_buy.setVisibility(View.GONE);
        }
    }


    /**
     * 处理订单请求的结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    String rechargeid = (String) msg.obj;
                    break;
                }
                case 6:
                    String result_order = (String) msg.obj;
                    try {
                        // Expects {flag, msg, data:{rechargeid, price}}, with data arriving as a
                        // string that is parsed a second time. Any missing key throws
                        // JSONException, which is only logged, so nothing happens on screen.
                        JSONObject obj = new JSONObject(result_order);
                        String flag = obj.getString("flag");
                        String msg_info = obj.getString("msg");
                        String data_info = obj.getString("data");
                        JSONObject dataObj = new JSONObject(data_info);
                        String rechargeid = dataObj.getString("rechargeid");
                        String price = dataObj.getString("price");
                        if (flag.equals("1")) {
                            // A price such as "0" or "0.00" parses to 0, so the course is treated
                            // as free and needs no payment.
                            if (Float.parseFloat(price) == 0) {
                                //免费课，直播进行中则直接进入直播页面
                                Toast.makeText(instance, "课程购买成功", Toast.LENGTH_SHORT).show();
                                Log.i("qch", "购买成功,直播地址为:" + live_url);
                                long currentTime = System.currentTimeMillis() / 1000;
                                // 还没收到直播时间时不在直播中
                                long broadcasttime = broadcast_time == null ? Long.MAX_VALUE : Long.parseLong(broadcast_time);
                                long broadcastendtime = broadcast_endtime == null ? 0 : Long.parseLong(broadcast_endtime);
                                if (broadcasttime <= currentTime && currentTime <= broadcastendtime) {
                                    Intent intent = new Intent(CourseInterviewCourseDetailActivity.this, LiveBroadcastActivity.class);
                                    intent.putExtra("live_url", live_url);
                                    startActivity(intent);
                                }
                                // A free purchase always closes this page, whether or not the live
                                // page was opened.
                                finish();
                            } else {
                                // For a paid course the order's rechargeid and price are handed to
                                // the payment screen; that screen's PAY_FINISH broadcast later
                                // closes this page.
                                Intent intent = new Intent(instance, DoAlipayActivity.class);
                                intent.putExtra("vid", vid);
                                intent.putExtra("course_type", "video");
                                intent.putExtra("rechargeid", rechargeid);
                                intent.putExtra("price", price);
                                intent.putExtra("course_title", course_title);
                                startActivity(intent);
                            }
                        } else {
                            // When flag is not "1", the server's own msg text is shown.
                            Toast.makeText(instance, msg_info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }


    };
    private Toast mtoast;
    private WebView mCourseIntroduceWebView;
    private CourseInterviewCourseDetailActivity instance; //用于传递给订单生成的类
    private String vid;
    private String uid;
    /**
     * Filled by ButterKnife.bind in onCreate and shown by hellEventBus once the course is bought.
     */
    @BindView(R.id.tv_enter_live_broadcast)
    TextView tvEnterLiveBroadcast;
    private TextView quick_buy;

    @OnClick(R.id.btn_enter_live_broadcast)
    public void onViewClicked() {
    }
}
