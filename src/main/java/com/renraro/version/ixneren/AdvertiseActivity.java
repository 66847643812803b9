/*
 * Shows a launch screen with a countdown, then moves on to MainActivity. A Handler message 0 fires
 * once a second: each tick decrements count, shows the value with an animation and schedules the
 * next tick, and the tick that reaches zero starts MainActivity. In parallel, checkAdvertisement
 * asks the server whether there is a new advert, sending the last cache time kept in
 * SharedPreferences. Only when the answer is new does getAdvertisement load the image into the
 * screen and make it clickable to open the advert's url. Skipping, tapping the advert or
 * destroying the activity removes all pending ticks.
 */
package com.renraro.version.ixneren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixneren.dxkt.component.download.VolleyHelper;
import com.ixneren.dxkt.modules.coursecenter.ui.ImageAdapterWebview;
import com.ixneren.dxkt.modules.main.ui.MainActivity;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class AdvertiseActivity extends AppCompatActivity {
    private static final String TAG = "Advertisement";
    private TextView mTv_seconds;
    private LinearLayout ll_skip;
    /**
     * Self reference so the anonymous listeners can build intents without writing
     * AdvertiseActivity.this.
     */
    private AdvertiseActivity instance = this;
    /**
     * Seconds left on the countdown; getCount decrements it before the value is shown.
     */
    private int count = 3;
    private SharedPreferences sharedPreferences;
    private String cache_time;
    private Animation animation;
    private ImageView iv_adver;


    /**
     * Each message 0 shows the new count and re-posts itself one second later. The loop ends only
     * when removeCallbacksAndMessages clears the queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mTv_seconds.setText(getCount() + "");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    animation.reset();
                    mTv_seconds.startAnimation(animation);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advertise);
        sharedPreferences = this.getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        // The last advert cache time, in seconds, or "0" if no advert has been stored yet.
        cache_time = sharedPreferences.getString("cache_adv_time", "0");
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_adv_text);
        initView();
        initData();
    }

    private void initView() {
        mTv_seconds = (TextView) findViewById(R.id.tv_seconds);
        ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        iv_adver = (ImageView) findViewById(R.id.iv_advertise);
        ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(instance, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
    }

    private void initData() {
        // The first tick arrives after one second, while the advert check runs at the same time.
        mHandler.sendEmptyMessageDelayed(0, 1000);
        checkAdvertisement();

    }

    public void checkAdvertisement() {
        // The cache time is appended directly after "?" as the whole query string, with no
        // parameter name.
        String url = "http://m.edu-portal.example/port/ad/has_launch_screen_adv?" + cache_time;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    Gson gson = new Gson();
                    // Both fields are read as ints and turned into strings; a missing "data",
                    // "status" or "is_new" throws and is only printed.
                    String status = response.getJSONObject("data").getInt("status") + "";
                    String is_new = response.getJSONObject("data").getInt("is_new") + "";
                    // Only is_new "1" triggers a fetch. It first stores the current time in whole
                    // seconds, for example 12345678 ms stored as "12345", so the next launch sends
                    // the new time.
                    if (is_new.equals("1")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("cache_adv_time", System.currentTimeMillis() / 1000 + "");
                        editor.apply();
                        getAdvertisement(status, is_new);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
            }
        });

        VolleyHelper.getmInstance(MyApplication.getContext()).executeRequest(jsonObjectRequest);
    }

    public void getAdvertisement(final String status, final String is_new) {
        // status and is_new are appended raw and joined by "&", again without parameter names.
        String url = "http://m.edu-portal.example/port/ad/get_launch_screen_adv?" + status + "&" + is_new;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    Gson gson = new Gson();
                    // "adv" is the image url loaded into iv_adver, and "url" is the page opened
                    // when the image is tapped.
                    final String advPic = response.getJSONObject("data").getString("adv");
                    final String skipUrl = response.getJSONObject("data").getString("url");
                    Picasso.with(getApplicationContext()).load(advPic).into(iv_adver);
                    iv_adver.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the advert stops the countdown, starts MainActivity and
                            // finishes this screen, then opens the web view on top of
                            // MainActivity.
                            mHandler.removeCallbacksAndMessages(null);
                            Intent intent = new Intent(instance, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                            startWebView(skipUrl);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
            }
        });

        VolleyHelper.getmInstance(MyApplication.getContext()).executeRequest(jsonObjectRequest);
    }

    /**
     * Starting from 3, the ticks show 2, then 1; the third tick makes count 0, starts MainActivity
     * and finishes, and still returns 0 to be displayed.
     */
    private int getCount() {
        if (--count == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
        return count;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens ImageAdapterWebview on loadUrl with the same fade transition used elsewhere on this
     * screen.
     */
    public void startWebView(String loadUrl) {
        Intent webIntent = new Intent(instance, ImageAdapterWebview.class);
        webIntent.putExtra("url", loadUrl);
        startActivity(webIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
