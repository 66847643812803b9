/*
 * Shows a screen after a video where the user picks a 1 to 5 star score, toggles any of seven
 * labels and types free text, then sends them as query parameters of a GET to a memo endpoint. A
 * Timer task counts down once a second and hands each tick to a Handler, which shows the remaining
 * seconds on the submit button. Any click on a bound control, any touch reaching the activity and
 * onDestroy all cancel that Timer. If the count reaches zero first, the task sends a fixed 5.0
 * score, posts a play-next event and closes. A manual submit posts the same event, sends the red
 * labels and the text, then closes.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.mycourse.domain.EventMessagePlayNextVideo;
import com.example.doxue.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 视频播放完成Activity
 * 功能：包含评论、取得、评论时间以及评分等
 */
public class AfterSchoolNotesActivity extends AppCompatActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;//关闭按钮
    @BindView(R.id.iv_star1)
    ImageView ivStar1;//评分一星
    @BindView(R.id.iv_star2)
    ImageView ivStar2;//评分两星
    @BindView(R.id.iv_star3)
    ImageView ivStar3;//评分三星
    @BindView(R.id.iv_star4)
    ImageView ivStar4;//评分四星
    @BindView(R.id.iv_star5)
    ImageView ivStar5;//评分五星
    @BindView(R.id.tv_scores)
    TextView tvScores;//评分
    @BindView(R.id.tv_assess1)
    TextView tvAssess1;//评论第1项
    @BindView(R.id.tv_assess2)
    TextView tvAssess2;//评论第2项
    @BindView(R.id.tv_assess3)
    TextView tvAssess3;//评论第3项
    @BindView(R.id.tv_assess4)
    TextView tvAssess4;//评论第4项
    @BindView(R.id.tv_assess5)
    TextView tvAssess5;//评论第5项
    @BindView(R.id.tv_assess6)
    TextView tvAssess6;//评论第6项
    @BindView(R.id.tv_assess7)
    TextView tvAssess7;//评论第7项
    @BindView(R.id.et_gain)
    EditText etGain;//评论
    @BindView(R.id.btn_submit)
    TextView btnSubmit;//提交
    /**
     * Read from SharedPreferenceUtil just before each request rather than once at start.
     */
    private String uid;//用户ID
    public String jieid;//节ID
    public String zhangid;//章ID
    /**
     * Taken from etGain at submit time and sent as other_memo.
     */
    public String myAccsess;//视频评论输入的信息
    /**
     * Only its null check is used here.
     */
    public String nextVideo;//下一个视频
    private SharedPreferences preferences;
    /**
     * Decremented on the Timer thread before each tick is shown. The first tick at 1 s shows 5,
     * and the sixth tick at 6 s reaches 0 and triggers the auto-submit.
     */
    public int countNumber = 6;//倒计时秒数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // A window feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_alert_dialog);
        // Binding has to follow setContentView so the @BindView fields and @OnClick handler find
        // their views.
        ButterKnife.bind(this);

        // First run after 1000 ms, then every 1000 ms. A cancelled Timer cannot be scheduled
        // again, so each instance gets only one countdown.
        timer.schedule(task, 1000, 1000);

        Intent intent = getIntent();
        if (intent != null) {
            jieid = intent.getStringExtra("jieid");
            zhangid = intent.getStringExtra("zhangid");
            nextVideo = intent.getStringExtra("nextvideo");
            // With no "nextvideo" extra the plain label is set. The later checks for "提交并" then
            // keep the countdown and reset texts in the plain form.
            if (nextVideo == null) {
                btnSubmit.setText("提交");
            }
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5, R.id.tv_assess1, R.id.tv_assess2, R.id.tv_assess3, R.id.tv_assess4, R.id.tv_assess5, R.id.tv_assess6, R.id.tv_assess7, R.id.et_gain, R.id.btn_submit})
    public void onViewClicked(View v) {
        // Every branch calls stopTimer first, so any interaction ends the countdown before the
        // control acts.
        switch (v.getId()) {
            case R.id.iv_close://取消操作
                stopTimer();
                finish();
                break;
            case R.id.iv_star1://评分1颗星
                stopTimer();
                // Clearing all five before lighting stars 1 to n means lowering from 4 to 2 also
                // dims stars 3 and 4. tvScores holds the score later sent as "star".
                clearStar();
                ivStar1.setImageResource(R.drawable.light_star);
                tvScores.setText("1.0");
                break;
            case R.id.iv_star2://评分2颗星
                stopTimer();
                clearStar();
                ivStar1.setImageResource(R.drawable.light_star);
                ivStar2.setImageResource(R.drawable.light_star);
                tvScores.setText("2.0");
                break;
            case R.id.iv_star3://评分3颗星
                stopTimer();
                clearStar();
                ivStar1.setImageResource(R.drawable.light_star);
                ivStar2.setImageResource(R.drawable.light_star);
                ivStar3.setImageResource(R.drawable.light_star);
                tvScores.setText("3.0");
                break;
            case R.id.iv_star4://评分4颗星
                stopTimer();
                clearStar();
                ivStar1.setImageResource(R.drawable.light_star);
                ivStar2.setImageResource(R.drawable.light_star);
                ivStar3.setImageResource(R.drawable.light_star);
                ivStar4.setImageResource(R.drawable.light_star);
                tvScores.setText("4.0");
                break;
            case R.id.iv_star5:
                stopTimer();
                clearStar();
                ivStar1.setImageResource(R.drawable.light_star);
                ivStar2.setImageResource(R.drawable.light_star);
                ivStar3.setImageResource(R.drawable.light_star);
                ivStar4.setImageResource(R.drawable.light_star);
                ivStar5.setImageResource(R.drawable.light_star);
                tvScores.setText("5.0");
                break;
            case R.id.tv_assess1://评论项1
                stopTimer();
                // Each tap flips the label between red and blue, and red marks it as selected for
                // submission.
                changeTextViewState(tvAssess1);
                break;
            case R.id.tv_assess2://评论项2
                stopTimer();
                changeTextViewState(tvAssess2);
                break;
            case R.id.tv_assess3://评论项3
                stopTimer();
                changeTextViewState(tvAssess3);
                break;
            case R.id.tv_assess4://评论项4
                stopTimer();
                changeTextViewState(tvAssess4);
                break;
            case R.id.tv_assess5://评论项5
                stopTimer();
                changeTextViewState(tvAssess5);
                break;
            case R.id.tv_assess6://评论项6
                stopTimer();
                changeTextViewState(tvAssess6);
                break;
            case R.id.tv_assess7://评论项7
                stopTimer();
                changeTextViewState(tvAssess7);
                break;
            case R.id.et_gain:
                stopTimer();
                // The listener is attached only when etGain is clicked, and each click replaces
                // it. On Done it hides the keyboard and returns true to consume the action.
                etGain.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean isShow = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) v.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            InputMethodSubtype set = imm.getCurrentInputMethodSubtype();
                            isShow = true;
                        }
                        return isShow;
                    }
                });
                break;
            case R.id.btn_submit:
                stopTimer();
                myAccsess = etGain.getText().toString();

                //通知播放下一个视频
                EventBus.getDefault().post(new EventMessagePlayNextVideo("PlayNextVideo"));

                List<String> list = new ArrayList<>();
                Resources res = getResources();
                // 收集已选中（红色）的评论项
                for (int i = 1; i <= 7; i++) {
                    // Finds tv_assess1 to tv_assess7 by resource name. A label counts as chosen
                    // when its text colour equals red_color, and each chosen text is appended with
                    // a trailing "#". For example, choosing labels 2 and 5 with texts A and B
                    // gives "A#B#".
                    int id = res.getIdentifier("tv_assess" + i, "id", getPackageName());
                    TextView tv = (TextView) findViewById(id);
                    if (tv.getCurrentTextColor() == getResources().getColor(R.color.red_color)) {
                        newAssess.append(tv.getText().toString() + "#");
                    }
                }
                // getData turns newAssess into a String while adding the parameter, so clearing
                // the buffer right after does not change what is sent.
                getData();
                newAssess.delete(0, newAssess.length());
                // The request is still running when the activity finishes. Its toast uses the
                // application context.
                finish();
                break;
        }
    }

   //评论网络请求
    private void getData() {
        preferences = getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        // The user id is fetched again for every request.
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        RequestParams params = new RequestParams("http://m.school.example/port/memo/insertMemo");
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("zid", zhangid);
        params.addQueryStringParameter("jid", jieid);
        // memo is the "#"-separated labels, other_memo is the free text, and star is whatever
        // tvScores currently shows, such as "3.0".
        params.addQueryStringParameter("memo", newAssess + "");
        params.addQueryStringParameter("other_memo", myAccsess);
        params.addQueryStringParameter("star", tvScores.getText().toString());
        // The GET runs asynchronously. Success shows a toast, while errors and cancellation are
        // only logged.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Toast.makeText(getApplicationContext(), "评论成功!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("qchqch", "返回的结果是:" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("qchqch", "返回的结果是:" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Sets all five stars to the dark image before a new score is lit.
     */
    public void clearStar() {
        ivStar1.setImageResource(R.drawable.dark_star);
        ivStar2.setImageResource(R.drawable.dark_star);
        ivStar3.setImageResource(R.drawable.dark_star);
        ivStar4.setImageResource(R.drawable.dark_star);
        ivStar5.setImageResource(R.drawable.dark_star);
    }

    /**
     * Collects the chosen labels with "#" separators during a submit and is emptied right after
     * getData.
     */
    StringBuffer newAssess = new StringBuffer();

    /**
     * Selection state is read from the current text colour. Not red turns the label red with the
     * red box, and red turns it back to blue with the blue box.
     */
    public void changeTextViewState(TextView tv) {
        if (tv.getCurrentTextColor() != getResources().getColor(R.color.red_color)) {
            tv.setTextColor(getResources().getColor(R.color.red_color));
            tv.setBackground(getResources().getDrawable(R.drawable.text_box_red));
        } else {
            tv.setTextColor(getResources().getColor(R.color.blue));
            tv.setBackground(getResources().getDrawable(R.drawable.text_box_blue));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当屏幕触控事件触发，停止计时
        timer.cancel();
        // Removes the seconds suffix and keeps the long label when the current text already
        // contains "提交并".
        if (!btnSubmit.getText().toString().contains("提交并")) {
            btnSubmit.setText("提交");
        } else {
            btnSubmit.setText("提交并学习下一节");

        }
        return super.onTouchEvent(event);
    }

    /**
     * A no-argument Handler binds to the thread creating it, here the UI thread during
     * construction. So the Timer thread posts ticks here instead of touching views itself.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Keeps the label form by testing for "提交并" and appends the seconds, for example "提交
            // (  3s  )".
            if (!btnSubmit.getText().toString().contains("提交并")) {
                if (msg.what == 1)
                    btnSubmit.setText("提交   (  " + countNumber + "s  )");
            } else {
                if (msg.what == 1)
                    btnSubmit.setText("提交并学习下一节   (  " + countNumber + "s  )");
            }
            super.handleMessage(msg);
        }
    };
    Timer timer = new Timer();
    /**
     * Runs on the Timer's own background thread once a second.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            // 需要做的事:发送消息
            countNumber--;
            // The automatic submit sends only uid, zid, jid and a fixed star of 5.0, with no memo
            // or other_memo.
            if (countNumber == 0) {
                preferences = getApplicationContext().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
                uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
                RequestParams params = new RequestParams("http://m.school.example/port/memo/insertMemo");

                params.addQueryStringParameter("uid", uid);
                params.addQueryStringParameter("zid", zhangid);
                params.addQueryStringParameter("jid", jieid);
                params.addQueryStringParameter("star", "5.0");
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(getApplicationContext(), "评论成功!", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {

                    }
                });
                // Resets the count and cancels further runs. Cancelling inside run lets this run
                // finish, so the tick below is still sent and shows 0 s after finish.
                countNumber = 6;
                timer.cancel();
                // Posts the same event as a manual submit, so the next video starts either way.
                EventBus.getDefault().post(new EventMessagePlayNextVideo("PlayNextVideo"));
                finish();

            }

            // A tick is sent after every decrement, including the one that hit zero.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }

    };

    /**
     * Timer.cancel may already have been called by stopTimer or the task, and later calls have no
     * effect.
     */
    @Override
    protected void onDestroy() {
        // Leaving with Back is not "untouched": the countdown must not submit and play on.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Ends the countdown for good and strips the seconds suffix, keeping the long label when it
     * contains "提交并".
     */
    public void stopTimer() {
        timer.cancel();
        if (!btnSubmit.getText().toString().contains("提交并")) {
            btnSubmit.setText("提交");
        } else {
            btnSubmit.setText("提交并学习下一节");
        }
    }
}
