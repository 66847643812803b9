/*
 * Shows a rating dialog for a lesson identified by the zhangid and jieid extras: five stars set a
 * score, seven tags toggle between red and blue, and a text field takes free comments. A Timer
 * ticks once a second, starting one second after onCreate; each tick lowers countNumber and
 * messages the main-thread handler, which rewrites the submit label with the seconds left. If the
 * countdown reaches zero untouched, a 5.0 rating is sent to insertMemo, an
 * EventMessagePlayNextVideo is posted on EventBus and the activity closes. Any bound click, any
 * unconsumed touch and onDestroy cancel the timer; submit sends the chosen stars, red tags and
 * text, posts the same event and closes.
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
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyAlertDialogActivity extends AppCompatActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_star1)
    ImageView ivStar1;
    @BindView(R.id.iv_star2)
    ImageView ivStar2;
    @BindView(R.id.iv_star3)
    ImageView ivStar3;
    @BindView(R.id.iv_star4)
    ImageView ivStar4;
    @BindView(R.id.iv_star5)
    ImageView ivStar5;
    @BindView(R.id.tv_assess1)
    TextView tvAssess1;
    @BindView(R.id.tv_assess2)
    TextView tvAssess2;
    @BindView(R.id.tv_assess3)
    TextView tvAssess3;
    @BindView(R.id.tv_assess4)
    TextView tvAssess4;
    @BindView(R.id.tv_assess5)
    TextView tvAssess5;
    @BindView(R.id.tv_assess6)
    TextView tvAssess6;
    @BindView(R.id.tv_assess7)
    TextView tvAssess7;
    @BindView(R.id.et_gain)
    EditText etGain;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    @BindView(R.id.tv_scores)
    TextView tvScores;
    private String uid;
    /**
     * jieid and zhangid are read from the intent in onCreate and sent as jid and zid by both the
     * automatic and the manual submission. nextVideo only decides whether the label drops to plain
     * 提交.
     */
    public String jieid, zhangid, myAccsess,nextVideo;
    private SharedPreferences preferences;
    /**
     * Seconds left in the countdown. The first tick lowers it from 6 to 5, so the automatic
     * submission fires on the sixth tick, about six seconds after onCreate.
     */
    public int countNumber=6;
    /**
     * On submit, collects the selected tag texts, each followed by '#'. Because it is a field, it
     * is emptied after each submission.
     */
    StringBuffer newAssess=new StringBuffer();
    /**
     * The field initializer runs on the main thread, so this handler is bound to the main looper
     * and can touch the views the Timer thread must not. It keeps the current label mode: if the
     * label contains 提交并, the countdown is appended to 提交并学习下一节, otherwise to 提交, e.g. '提交   (  4s
     * )'.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (btnSubmit.getText().toString().contains("提交并")){
                if (msg.what==1){
                    btnSubmit.setText("提交并学习下一节"+"   (  "+countNumber+"s  )");
                }
            }else {
                if (msg.what==1){
                    btnSubmit.setText("提交"+"   (  "+countNumber+"s  )");
                }
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Runs the task on its own background thread. Once cancelled, a Timer cannot be scheduled
     * again, so a stopped countdown never restarts in this activity.
     */
    Timer timer=new Timer();
    TimerTask task=new TimerTask() {
        @Override
        public void run() {

            // The count is lowered first, then tested: after five ticks countNumber is 1, and the
            // sixth tick brings it to 0 and triggers the default submission.
            countNumber-=1;
            if (countNumber==0){
                //进行评论
                preferences = getApplicationContext().getSharedPreferences("DOUXUE", MODE_PRIVATE);
                SharedPreferenceUtil.getInstance().getUser().getUidString();
                uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
                // The default rating, sent when the user never interacts, carries only uid, zid,
                // jid and a fixed star of 5.0, with no memo. The response is ignored.
                RequestParams params = new RequestParams("http://m.ixneren.example/port/memo/insertMemo");
                params.addQueryStringParameter("uid", uid);
                params.addQueryStringParameter("zid", zhangid);
                params.addQueryStringParameter("jid", jieid);
                params.addQueryStringParameter("star", "5.0");
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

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
                // Restoring 6 and cancelling the timer keep the task from firing again. The event
                // posted next is the same one the submit button posts, and then the dialog closes.
                countNumber = 6;
                timer.cancel();
                EventBus.getDefault().post(new EventMessagePlayNextVideo("PlayNextVideo"));
                finish();
            }
            // A message is sent on every tick, including the last, so the label redraw always
            // happens on the main thread through the handler.
            Message message=new Message();
            message.what=1;
            handler.sendMessage(message);
        }
    } ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow();
        // Window features must be requested before setContentView adds content, so this call comes
        // before it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_alert_dialog);
        // Binding must follow setContentView so the @BindView fields and @OnClick targets resolve
        // to views in my_alert_dialog.
        ButterKnife.bind(this);
        //开启计时器
        timer.schedule(task, 1000, 1000);
        // The extras are read after the timer starts. The task reads zhangid and jieid only when
        // the count reaches zero, about six seconds later.
        Intent intent = getIntent();
        if (intent != null) {
            jieid = intent.getStringExtra("jieid");
            zhangid = intent.getStringExtra("zhangid");
            nextVideo=intent.getStringExtra("nextvideo");
            // Without a nextvideo extra, the label is reset to plain 提交. That switches the handler
            // and stopTimer to the 提交 form for the rest of the dialog.
            if (nextVideo==null){
                btnSubmit.setText("提交");
            }
        }
    }

    /**
     * Every bound view first calls stopTimer, so any click cancels the automatic 5.0 submission
     * for good.
     */
    @OnClick({R.id.iv_close, R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5, R.id.tv_assess1, R.id.tv_assess2, R.id.tv_assess3, R.id.tv_assess4, R.id.tv_assess5, R.id.tv_assess6, R.id.tv_assess7, R.id.et_gain, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                stopTimer();
                finish();
                break;
            case R.id.iv_star1:
                stopTimer();
                // Each star case darkens all five stars, then lights stars 1 to N and shows 'N.0'.
                // For example, star 3 lights three stars and sets 3.0, which getData later sends
                // as star.
                clearStar();
                ivStar1.setImageResource(R.drawable.light_star);
                tvScores.setText("1.0");
                break;
            case R.id.iv_star2:
                stopTimer();
                clearStar();
                ivStar1.setImageResource(R.drawable.light_star);
                ivStar2.setImageResource(R.drawable.light_star);
                tvScores.setText("2.0");
                break;
            case R.id.iv_star3:
                stopTimer();
                clearStar();
                ivStar1.setImageResource(R.drawable.light_star);
                ivStar2.setImageResource(R.drawable.light_star);
                ivStar3.setImageResource(R.drawable.light_star);
                tvScores.setText("3.0");
                break;
            case R.id.iv_star4:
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
            case R.id.tv_assess1:
                stopTimer();
                changeTextViewState(tvAssess1);
                break;
            case R.id.tv_assess2:
                stopTimer();
                changeTextViewState(tvAssess2);
                break;
            case R.id.tv_assess3:
                stopTimer();
                changeTextViewState(tvAssess3);
                break;
            case R.id.tv_assess4:
                stopTimer();
                changeTextViewState(tvAssess4);
                break;
            case R.id.tv_assess5:
                stopTimer();
                changeTextViewState(tvAssess5);
                break;
            case R.id.tv_assess6:
                stopTimer();
                changeTextViewState(tvAssess6);
                break;
            case R.id.tv_assess7:
                stopTimer();
                changeTextViewState(tvAssess7);
                break;
            case R.id.et_gain:
                stopTimer();
                // The listener is attached when the field is clicked and replaced on every later
                // click. On the Done action it hides the soft keyboard and reports the action
                // handled; other actions return false and keep their default handling.
                etGain.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) v.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(),
                                    0);
                            imm.getCurrentInputMethodSubtype();
                            handled = true;
                        }
                        return handled;
                    }
                });
                break;
            case R.id.btn_submit:
                stopTimer();
                myAccsess = etGain.getText().toString();
                //通知播放下一个视频
                EventBus.getDefault().post(new EventMessagePlayNextVideo("PlayNextVideo"));
                List<String> assessList = new ArrayList<>();
                //按名称查找各评价标签，收集选中(红色)的内容
                Resources res = getResources();
                // Finds tv_assess1 to tv_assess7 by resource name and treats red text, the colour
                // changeTextViewState sets, as selected. For example, selecting tags 2 and 5 with
                // texts A and B builds 'A#B#'.
                for (int i = 1; i <= 7; i++) {
                    int id = res.getIdentifier("tv_assess" + i, "id", getPackageName());
                    TextView tv = (TextView) findViewById(id);
                    if (tv.getCurrentTextColor() == getResources().getColor(R.color.red_color)) {
                        newAssess.append(tv.getText().toString()+"#");
                    }
                }
                // getData turns newAssess into a string while building its parameters, so emptying
                // the buffer right after does not change the request.
                getData();
                /**
                 * 数据提交过去之后，一定要清空
                 */
                newAssess.delete(0,newAssess.length());
                // The dialog closes without waiting for the response.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the manual rating: star is whatever tvScores shows, memo is the '#'-joined tags and
     * other_memo is the free text. The callbacks may run after finish, so the toast uses the
     * application context, which stays valid after the activity goes.
     */
    private void getData() {
        preferences = getSharedPreferences("DOUXUE", MODE_PRIVATE);
        RequestParams params = new RequestParams("http://m.ixneren.example/port/memo/insertMemo");
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("zid", zhangid);
        params.addQueryStringParameter("jid", jieid);
        params.addQueryStringParameter("memo", newAssess+"");
        params.addQueryStringParameter("other_memo", myAccsess);

        params.addQueryStringParameter("star", tvScores.getText().toString());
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
     * Resets all five stars to dark. Each star case calls it first, so lowering a rating dims the
     * higher stars.
     */
    public void clearStar() {
        ivStar1.setImageResource(R.drawable.dark_star);
        ivStar2.setImageResource(R.drawable.dark_star);
        ivStar3.setImageResource(R.drawable.dark_star);
        ivStar4.setImageResource(R.drawable.dark_star);
        ivStar5.setImageResource(R.drawable.dark_star);
    }

    /**
     * Toggles a tag by its current text colour: any colour other than red_color becomes red with
     * the red box, and red goes back to blue. The red colour is the selection state the submit
     * loop reads back.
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

    /**
     * Activity.onTouchEvent receives only touches that no view consumed, so taps outside the
     * controls also stop the countdown and strip its suffix from the label.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        timer.cancel();
        if (!btnSubmit.getText().toString().contains("提交并")) {
            btnSubmit.setText("提交");
        } else {
            btnSubmit.setText("提交并学习下一节");
        }
        return super.onTouchEvent(event);
    }
    @Override
    protected void onDestroy() {
        // Leaving with Back or rotating is not "untouched": the countdown must not submit and play on.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Cancels the countdown and removes its '(  Ns  )' suffix while keeping the label's mode: a
     * label containing 提交并 becomes 提交并学习下一节, and any other becomes 提交. Repeated calls are
     * harmless, since a second Timer.cancel has no effect.
     */
    public void stopTimer(){
        timer.cancel();
        if (!btnSubmit.getText().toString().contains("提交并")) {
            btnSubmit.setText("提交");
        } else {
            btnSubmit.setText("提交并学习下一节");
        }
    }
}
