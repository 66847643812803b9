/*
 * Shows the user's study progress. getdata fetches the study history with OkHttp, parses the JSON
 * with Gson, stores it in the shared fields and sends message 4 to the main-thread handler. The
 * handler fills the avatar, name, study time and remaining time, the percent ring and the history
 * list. It also places a "beat N% of users" bubble across the screen width. onCreate must bind the
 * views with ButterKnife and attach the adapter before getdata runs, since the handler writes to
 * those views. Tapping a history row opens the video detail screen for that course's last studied
 * section.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.common.utils.DensityUtil;
import com.ixneren.dxkt.common.utils.ScreenUtils;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.personal.adapter.LearningProcessAdapter;
import com.ixneren.dxkt.modules.personal.domain.LearningProcessInfo;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.renraro.version.view.PercentLemon;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LearningProcessActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private LearningProcessInfo learningProcessInfo = new LearningProcessInfo();
    private LearningProcessInfo.DataBean.UserBean userBean = new LearningProcessInfo.DataBean.UserBean();
    private List<LearningProcessInfo.DataBean.StudyHistoryBean> list = new ArrayList<>();
    private LearningProcessAdapter adapter;
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views. The fields it reads were written on the network thread just
     * before the message was sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4) {
                ImageLoader.getInstance().displayImage(userBean.getHeadimg(), cvLogo);
                tvName.setText(userBean.getUname());

                // study_time and remain_stime are strings of whole seconds, shown as hours and
                // minutes by secondsToHours.
                tvDuring.setText(secondsToHours(Long.parseLong(userBean.getStudy_time())));

                tvDaiclass.setText(secondsToHours(Long.parseLong(learningProcessInfo.getData().getRemain_stime())));
                String studyNumber = learningProcessInfo.getData().getStudy_number();
                // Drops the last character of study_number, so "62%" becomes "62". A value above
                // 50 picks the learningbg2 background and the "more50" colour and dot; otherwise
                // the "less50" set is used.
                studyNumber = studyNumber.substring(0, studyNumber.length() - 1);
                if(Float.parseFloat(studyNumber)>50){
                    llLearningbg.setBackgroundResource(R.drawable.learningbg2);
                    tvPercentageText.setTextColor(getResources().getColor(R.color.activity_learning_process_percentage_text_more50));
                    ivPercentageDot.setImageResource(R.mipmap.activity_learning_process_percentage_text_more50);
                }else{
                    llLearningbg.setBackgroundResource(R.drawable.learningbg);
                    tvPercentageText.setTextColor(getResources().getColor(R.color.activity_learning_process_percentage_text_less50));
                    ivPercentageDot.setImageResource(R.mipmap.activity_learning_process_percentage_text_less50);
                }
                plStudycenter.animatToPercent(Float.parseFloat(studyNumber));
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                // The field is replaced by a plain Handler, and the runnable scrolls the
                // ScrollView back to the top 100 ms after the list is refreshed.
                handler = new Handler();
                handler.postDelayed(runnable, 100);
                // defeat_percent such as "35%" splits to "35". Each branch puts the dot and bubble
                // at the same fraction of the screen width from the left. At or below 50 it uses a
                // left margin: 1080 px × 35 / 100 = 378 px. Above 50 it anchors to the right with
                // a margin of width minus that: 70% on 1080 px gives 1080 − 756 = 324 px. Integer
                // division drops the fractions. The top margins are 295 dp for the dot and 270 dp
                // for the bubble.
                String[] defeatPercentSplit = learningProcessInfo.getData().getUser().getDefeat_percent().split("%");
                if(Integer.parseInt(defeatPercentSplit[0])<=50){
                    RelativeLayout.LayoutParams ivPercentageDotLayoutParams = (RelativeLayout.LayoutParams) ivPercentageDot.getLayoutParams();
                    ivPercentageDotLayoutParams.setMargins(ScreenUtils.getScreenW(LearningProcessActivity.this) * Integer.parseInt(defeatPercentSplit[0]) / 100, DensityUtil.dip2px(LearningProcessActivity.this,295), 0, 0);
                    ivPercentageDotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ivPercentageDot.setLayoutParams(ivPercentageDotLayoutParams);
                    RelativeLayout.LayoutParams tvPercentageTextLayoutParams = (RelativeLayout.LayoutParams) tvPercentageText.getLayoutParams();
                    tvPercentageTextLayoutParams.setMargins(ScreenUtils.getScreenW(LearningProcessActivity.this) * Integer.parseInt(defeatPercentSplit[0]) / 100, DensityUtil.dip2px(LearningProcessActivity.this,270), 0, 0);
                    tvPercentageTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tvPercentageText.setLayoutParams(tvPercentageTextLayoutParams);
                    tvPercentageText.setText("超越了"+defeatPercentSplit[0]+"%的用户,加油");
                    tvPercentageText.setBackgroundResource(R.mipmap.activity_learning_process_percentage_bubble_less50);
                }else{
                    RelativeLayout.LayoutParams ivPercentageDotLayoutParams = (RelativeLayout.LayoutParams) ivPercentageDot.getLayoutParams();
                    ivPercentageDotLayoutParams.setMargins(0, DensityUtil.dip2px(LearningProcessActivity.this,295), ScreenUtils.getScreenW(LearningProcessActivity.this) - ScreenUtils.getScreenW(LearningProcessActivity.this) * Integer.parseInt(defeatPercentSplit[0]) / 100, 0);
                    ivPercentageDotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ivPercentageDot.setLayoutParams(ivPercentageDotLayoutParams);
                    RelativeLayout.LayoutParams tvPercentageTextLayoutParams = (RelativeLayout.LayoutParams) tvPercentageText.getLayoutParams();
                    tvPercentageTextLayoutParams.setMargins(0, DensityUtil.dip2px(LearningProcessActivity.this,270), ScreenUtils.getScreenW(LearningProcessActivity.this) - ScreenUtils.getScreenW(LearningProcessActivity.this) * Integer.parseInt(defeatPercentSplit[0]) / 100, 0);
                    tvPercentageTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tvPercentageText.setLayoutParams(tvPercentageTextLayoutParams);
                    tvPercentageText.setText("超越了"+defeatPercentSplit[0]+"%的用户,加油");
                    tvPercentageText.setBackgroundResource(R.mipmap.activity_learning_process_percentage_bubble_more50);
                }
            }
        }
    };
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_process_activity);
        ButterKnife.bind(this);
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();

        adapter = new LearningProcessAdapter(this);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(this);
        getdata();
    }

    /**
     * Runs the request on OkHttp's background thread. A network failure does nothing, and a parse
     * or null error is caught and printed, so the screen keeps its empty defaults. Only a full
     * parse replaces learningProcessInfo, userBean and list and then sends message 4.
     */
    public void getdata() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url("http://m.edu-site.example/port/user/show_study_history3?uid=" + uid).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String htmlStr = response.body().string();
                    Gson gson = new Gson();
                    learningProcessInfo = gson.fromJson(htmlStr, LearningProcessInfo.class);
                    userBean = learningProcessInfo.getData().getUser();
                    list = learningProcessInfo.getData().getStudy_history();
                    // The what value 4 is the only one handleMessage acts on.
                    Message message = handler.obtainMessage(4);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.back})
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CourseVideoCourseDetailActivity.class);
        // Both "vid" and "kid" get the kid of the row's last studied section, and "imageurl" is
        // sent empty. The position indexes the list from the last parse, which is the same list
        // given to the adapter.
        intent.putExtra("vid",list.get(position).getLast_studied_jie().getKid());
        intent.putExtra("imageurl", "");
        intent.putExtra("video_title",list.get(position).getLast_studied_jie().getVideo_title());
        intent.putExtra("kid",list.get(position).getLast_studied_jie().getKid());
        startActivity(intent);
    }

    /**
     * Whole hours come first, then the leftover minutes; leftover seconds are dropped. For
     * example, 3725 s gives 1 h and (3725 − 3600) / 60 = 2 m, so "1h 2m " with a trailing space.
     * Unboxing throws NullPointerException if given null.
     */
    public String secondsToHours(Long seconds) {
        int learnHours = (int) (seconds / (3600));
        int leranMintues = (int) ((seconds - (learnHours * 3600)) / 60);
        String lastHours = learnHours + "h " + leranMintues + "m ";
        return lastHours;
    }


    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            svView.scrollTo(0, 0);
        }
    };
    /**
     * These view fields are package-private so that LearningProcessActivity_ViewBinding can assign
     * them during ButterKnife.bind and null them in unbind.
     */
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.cv_logo)
    CircleImageView cvLogo;
    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.pl_studycenter)
    PercentLemon plStudycenter;
    @BindView(R.id.tv_during)
    TextView tvDuring;
    @BindView(R.id.tv_daiclass)
    TextView tvDaiclass;

    @BindView(R.id.lv_list)
    ListView lvList;
    @BindView(R.id.ll_learningbg)
    LinearLayout llLearningbg;
    @BindView(R.id.sv_view)
    ScrollView svView;
    @BindView(R.id.activity_learning_process_percentage_dot)
    ImageView ivPercentageDot;
    @BindView(R.id.activity_learning_process_percentage_text)
    TextView tvPercentageText;
}
