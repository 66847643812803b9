/*
 * Loads a bundle's details by its aid, fills the header views and a grid of the bundle's courses,
 * and lets the user buy the whole bundle. Tapping a course opens its detail screen according to
 * its type. Buying needs a logged-in uid and runs RequestOrderInfoTask, whose reply reaches
 * handler: a zero price completes the purchase here, and any other price opens DoAlipayActivity. A
 * receiver for ACTION_PAY_FINISH closes this screen after payment and is unregistered in
 * onDestroy.
 */
package com.renraro.version.ixneren.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.tasks.RequestOrderInfoTask;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.adapter.CourseCenterMultiGridAdapter;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.mycourse.domain.EventRefreshBuyCourse;
import com.renraro.version.bean.MultipleBean;
import com.renraro.version.view.MyGridView;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 大礼包介绍：显示礼包（图片、名称、价格、简介）和礼包里的课程，购买礼包走下单→支付。
 * 由 NewCourseCenterFragment、CourseCenterFragment 打开，extra：aid（礼包id，String）
 */
public class LibaoIntroduce extends BaseActivity {
    private static final String TAG = "LibaoIntroduce";

    /**
     * Read once in onCreate. It is both the query key for the details request and the only entry
     * in the album list of the order.
     */
    private String aid;//礼包id
    /**
     * Starts empty, so the payment screen gets an empty title rather than null if the user buys
     * before the details load.
     */
    private String albumTitle = "";//礼包名称
    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place and
     * never replaced. notifyDataSetChanged then redraws the grid.
     */
    private List<MultipleBean.Course> courseList = new ArrayList<>();//礼包里的课程
    private CourseCenterMultiGridAdapter adapter;
    private ImageView ivLibaoImage;
    private TextView tvLibaoTitle;
    private TextView tvLibaoPrice;
    private TextView tvLibaoIntro;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libao_introduce);
        initToolbar("大礼包");
        aid = getIntent().getStringExtra("aid");

        ivLibaoImage = (ImageView) findViewById(R.id.iv_libao_image);
        tvLibaoTitle = (TextView) findViewById(R.id.tv_libao_title);
        tvLibaoPrice = (TextView) findViewById(R.id.tv_libao_price);
        tvLibaoIntro = (TextView) findViewById(R.id.tv_libao_intro);
        MyGridView gvLibaoCourses = (MyGridView) findViewById(R.id.gv_libao_courses);
        TextView tvLibaoBuy = (TextView) findViewById(R.id.tv_libao_buy);

        adapter = new CourseCenterMultiGridAdapter(this, courseList);
        gvLibaoCourses.setAdapter(adapter);
        gvLibaoCourses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes courseList directly, which works because the grid's
                // adapter shows exactly this list.
                startCourseDetail(courseList.get(i));
            }
        });
        tvLibaoBuy.setOnClickListener(this);

        // Registered in onCreate, so mReceiver is non-null when onDestroy unregisters it.
        registerBroadCastReceiver();
        getLibaoInfo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_libao_buy) {
            buyLibao();
        }
    }

    /**
     * 请求礼包详情
     */
    private void getLibaoInfo() {
        // Only aid is sent as a query parameter. xUtils delivers these callbacks on the main
        // thread, so they can update views directly.
        RequestParams params = new RequestParams(com.renraro.cuplmba.utils.Constants.dalibao_xiangqing);
        params.addQueryStringParameter("aid", aid);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showLibao(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load leaves the header empty and the grid unchanged. The buy button
                // still works, because it needs only aid and the login state.
                Log.e(TAG, "onError: " + ex.toString());
                Toast.makeText(LibaoIntroduce.this, "礼包信息加载失败", Toast.LENGTH_SHORT).show();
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
     * 显示礼包：data 里的 album_title、middle_img、t_price、album_intro，courses 为礼包里的课程
     */
    private void showLibao(String result) {
        // A reply that is not JSON makes the JSONObject constructor throw JSONException, which the
        // catch below absorbs, leaving the screen as it was.
        try {
            JSONObject job = new JSONObject(result);
            // optInt returns 0 when flag is missing or not a number, so such a reply counts as
            // failure and shows msg. A string flag "1" is coerced and passes.
            if (job.optInt("flag") != 1) {
                Toast.makeText(this, job.optString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Unlike the opt calls, getJSONObject throws when data is missing, so a success reply
            // without data changes no view.
            JSONObject data = job.getJSONObject("data");
            albumTitle = data.optString("album_title");
            tvLibaoTitle.setText(albumTitle);
            tvLibaoIntro.setText(data.optString("album_intro"));
            String price = data.optString("t_price");
            // Only the exact text "0.00" shows 免费. A price sent as "0" is shown as "￥ 0".
            if ("0.00".equals(price)) {
                tvLibaoPrice.setText("免费");
            } else {
                tvLibaoPrice.setText("￥ " + price);
            }
            String image = data.optString("middle_img");
            // Picasso rejects an empty path with an exception, so an empty middle_img keeps the
            // view's current image.
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(this).load(image).placeholder(R.drawable.list_image_default)
                        .error(R.drawable.list_image_default).into(ivLibaoImage);
            }
            JSONArray courses = data.optJSONArray("courses");
            // The list is cleared even when courses is absent, so a reload without courses empties
            // the grid.
            courseList.clear();
            if (courses != null) {
                List<MultipleBean.Course> list = new Gson().fromJson(courses.toString(),
                        new TypeToken<List<MultipleBean.Course>>() {
                        }.getType());
                courseList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开礼包里的一门课：视频课（kctype 1）进视频课详情，其他进面授课简介
     */
    private void startCourseDetail(MultipleBean.Course course) {
        String kctype = course.getKctype();
        // A course without a type cannot be routed, so tapping it does nothing.
        if (kctype == null) {
            return;
        }
        // Sets the shared static KCTYPE before starting the detail screen, overwriting whatever
        // value another screen left there.
        Constants.KCTYPE = kctype;
        Intent intent;
        if (kctype.equals("1")) {
            intent = new Intent(this, CourseVideoCourseDetailActivity.class);
        } else {
            intent = new Intent(this, CourseInterviewCourseDetailActivity.class);
            // Only the non-video branch adds course_title. Both branches pass vid as the String id
            // from MultipleBean.Course.
            intent.putExtra("course_title", course.getTitle());
        }
        intent.putExtra("vid", course.getId());
        startActivity(intent);
    }

    /**
     * 购买礼包：未登录先登录；下单的 vids 为 {"course":[],"album":[aid],"coupon":[]}
     */
    private void buyLibao() {
        String uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            // The login screen is started without a result callback, so the user taps buy again
            // after logging in.
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        List<String> albumlist = new ArrayList<>();
        albumlist.add(aid);
        Gson g = new Gson();
        // Example: with aid "12" this builds {"course":[],"album":["12"],"coupon":[]}. Gson quotes
        // the id as a JSON string and writes each empty list as [].
        String vids = "{\"course\":" + g.toJson(new ArrayList<String>()) + ",\"album\":" + g.toJson(albumlist)
                + ",\"coupon\":" + g.toJson(new ArrayList<String>()) + "}";
        MbaParameters mbaParameters = new MbaParameters();
        mbaParameters.add("vids", vids);
        mbaParameters.add("uid", uid);
        mbaParameters.add("pay_type", "android");
        RequestOrderInfoTask task = new RequestOrderInfoTask(this, handler);
        task.execute(mbaParameters);
    }

    /**
     * 处理下单的结果：金额为0即购买成功，否则去支付
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != Constants.TASK_COURSE_REQUEST_ORDER_INFO_DATA_RECEIVED) {
                return;
            }
            try {
                // msg.obj must be the reply text as a String, because the cast throws
                // ClassCastException for anything else.
                JSONObject obj = new JSONObject((String) msg.obj);
                // getString coerces a numeric flag to text, so both 1 and "1" pass the check
                // below.
                String flag = obj.getString("flag");
                String msgInfo = obj.getString("msg");
                if (!flag.equals("1")) {
                    Toast.makeText(LibaoIntroduce.this, msgInfo, Toast.LENGTH_SHORT).show();
                    return;
                }
                // data is read as a string and parsed again. This accepts data sent either as a
                // nested object or as a JSON-encoded string.
                JSONObject data = new JSONObject(obj.getString("data"));
                String rechargeid = data.getString("rechargeid");
                String price = data.getString("price");
                // Example: "0.00" parses to 0.0 and completes the purchase with no payment.
                // "199.00" opens the payment screen with that same price text.
                if (Float.parseFloat(price) == 0) {
                    Toast.makeText(LibaoIntroduce.this, "课程购买成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventRefreshBuyCourse("refreshCourse"));
                    finish();
                } else {
                    Intent intent = new Intent(LibaoIntroduce.this, DoAlipayActivity.class);
                    intent.putExtra("course_title", albumTitle);
                    intent.putExtra("vid", aid);
                    // course_type "album" marks the order as a bundle. DoAlipayActivity sends this
                    // value when it requests a UnionPay transaction number.
                    intent.putExtra("course_type", "album");
                    intent.putExtra("rechargeid", rechargeid);
                    intent.putExtra("price", price);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 支付完成后关闭本页
     */
    private void registerBroadCastReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any ACTION_PAY_FINISH broadcast closes this screen, whichever order was paid.
                finish();
            }
        };
        registerReceiver(mReceiver, new IntentFilter(DoAlipayActivity.ACTION_PAY_FINISH));
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate. Without it the receiver would stay
        // registered after the Activity is destroyed and leak.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
