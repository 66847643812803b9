/*
 * Lets the user toggle school options on and off, restyling each row and keeping a running count
 * of how many are selected. When Next is pressed, the count must be between one and three. The
 * selected names are then read back from the row labels, joined into one "*"-prefixed string and
 * sent to the next screen in a fresh task. The icon visibilities and countNumber must stay in
 * step, because the visibilities decide which names are collected and the count decides whether
 * Next goes ahead. Skip hands off to CacheActivity.finishActivity, with which onCreate registers
 * this activity.
 */
package com.ixneren.dxkt.modules.steps.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.doxue.R;
import com.renraro.version.ixneren.CacheActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Step screen where the user picks target schools. Each school's selection state lives in its
 * check icon, and the final choice goes to TargetProjectActivity as a single string.
 */
public class TargetSchool extends AppCompatActivity {

    /**
     * Each school option is bound as one or two label TextViews, a check ImageView and its
     * clickable LinearLayout row; ButterKnife fills these in onCreate, so they are null before
     * bind runs.
     */
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_beijing1)
    TextView tvBeijing1;
    @BindView(R.id.tv_beijing2)
    TextView tvBeijing2;
    @BindView(R.id.iv_beijing)
    ImageView ivBeijing;
    @BindView(R.id.ll_beijingdaxue)
    LinearLayout llBeijingdaxue;
    @BindView(R.id.tv_qinghua1)
    TextView tvQinghua1;
    @BindView(R.id.tv_qinghua2)
    TextView tvQinghua2;
    @BindView(R.id.iv_qinghua)
    ImageView ivQinghua;
    @BindView(R.id.ll_qinghuadaxue)
    LinearLayout llQinghuadaxue;
    @BindView(R.id.tv_shanghaiantai1)
    TextView tvShanghaiantai1;
    @BindView(R.id.tv_shanghaiantai2)
    TextView tvShanghaiantai2;
    @BindView(R.id.iv_shanghaiantai)
    ImageView ivShanghaiantai;
    @BindView(R.id.ll_shanghaiantai)
    LinearLayout llShanghaiantai;
    @BindView(R.id.tv_zhongguorenmin1)
    TextView tvZhongguorenmin1;
    @BindView(R.id.tv_zhongguorenmin2)
    TextView tvZhongguorenmin2;
    @BindView(R.id.iv_zhongguorenmin)
    ImageView ivZhongguorenmin;
    @BindView(R.id.ll_zhongguorenmin)
    LinearLayout llZhongguorenmin;
    @BindView(R.id.tv_shanghaigaoji1)
    TextView tvShanghaigaoji1;
    @BindView(R.id.tv_shanghaigaoji2)
    TextView tvShanghaigaoji2;
    @BindView(R.id.iv_shanghaigaoji)
    ImageView ivShanghaigaoji;
    @BindView(R.id.ll_shanghaigaoji)
    LinearLayout llShanghaigaoji;
    @BindView(R.id.tv_fudandaxue1)
    TextView tvFudandaxue1;
    @BindView(R.id.tv_fudandaxue2)
    TextView tvFudandaxue2;
    @BindView(R.id.iv_fudandaxue)
    ImageView ivFudandaxue;
    @BindView(R.id.ll_fudandaxue)
    LinearLayout llFudandaxue;
    /**
     * The others option has a single label, so its toggle and its name collection use one
     * TextView.
     */
    @BindView(R.id.tv_others)
    TextView tvOthers;
    @BindView(R.id.iv_others)
    ImageView ivOthers;
    @BindView(R.id.ll_others)
    LinearLayout llOthers;
    @BindView(R.id.tv_zhongshandaxue1)
    TextView tvZhongshandaxue1;
    @BindView(R.id.tv_zhongshandaxue2)
    TextView tvZhongshandaxue2;
    @BindView(R.id.iv_zhongshandaxue)
    ImageView ivZhongshandaxue;
    @BindView(R.id.ll_zhongshandaxue)
    LinearLayout llZhongshandaxue;
    @BindView(R.id.ll_next)
    LinearLayout llNext;
    /**
     * Built on Next from the selected names; it is reset to empty right after being put in the
     * intent, so each Next press starts from scratch.
     */
    public String spSchool = "";
    /**
     * Created on first use by showTextToast and reused after that.
     */
    public Toast mtoast;
    /**
     * Number of selected options; every toggle moves it by exactly one, in the same branch that
     * shows or hides the icon, so it matches the number of visible icons.
     */
    private int countNumber = 0;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    CacheActivity cacheActivity = new CacheActivity();
    /**
     * Scratch list filled by getText and emptied after each successful Next, so it holds names
     * only between those two steps.
     */
    List<String> schools = new ArrayList<String>();

    /**
     * setContentView must come before ButterKnife.bind, because binding looks up the ids in the
     * view tree just set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.target_school);
        ButterKnife.bind(this);
        CacheActivity.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler serves every clickable id; each school case reads its icon's visibility as the
     * current state and flips the row background, label colors, icon and count together.
     */
    @OnClick({R.id.tv_skip, R.id.ll_beijingdaxue, R.id.ll_qinghuadaxue, R.id.ll_shanghaiantai, R.id.ll_zhongguorenmin, R.id.ll_shanghaigaoji, R.id.ll_fudandaxue, R.id.ll_others, R.id.ll_zhongshandaxue, R.id.ll_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                CacheActivity.finishActivity();
                break;
            // A visible icon means selected: deselecting restores the white background and the
            // default text color, hides the icon and decrements the count, while the else branch
            // does the reverse.
            case R.id.ll_beijingdaxue:
                //北京大学按钮被点亮之后
                if (ivBeijing.getVisibility() == View.VISIBLE) {
                    llBeijingdaxue.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvBeijing1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvBeijing2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivBeijing.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llBeijingdaxue.setBackground(getResources().getDrawable(R.drawable.red_circle));
                    tvBeijing1.setTextColor(getResources().getColor(R.color.white));
                    tvBeijing2.setTextColor(getResources().getColor(R.color.white));
                    ivBeijing.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_qinghuadaxue:
                if (ivQinghua.getVisibility() == View.VISIBLE) {
                    llQinghuadaxue.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvQinghua1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvQinghua2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivQinghua.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    // Only the selected background differs between schools (red, purple, blue or
                    // green circle); the deselected background is white_circle in every case.
                    llQinghuadaxue.setBackground(getResources().getDrawable(R.drawable.purple_circle));
                    tvQinghua1.setTextColor(getResources().getColor(R.color.white));
                    tvQinghua2.setTextColor(getResources().getColor(R.color.white));
                    ivQinghua.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_shanghaiantai:
                if (ivShanghaiantai.getVisibility() == View.VISIBLE) {
                    llShanghaiantai.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvShanghaiantai1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvShanghaiantai2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivShanghaiantai.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llShanghaiantai.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvShanghaiantai1.setTextColor(getResources().getColor(R.color.white));
                    tvShanghaiantai2.setTextColor(getResources().getColor(R.color.white));
                    ivShanghaiantai.setVisibility(View.VISIBLE);
                    countNumber++;
                }

                break;
            case R.id.ll_zhongguorenmin:
                if (ivZhongguorenmin.getVisibility() == View.VISIBLE) {
                    llZhongguorenmin.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvZhongguorenmin1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvZhongguorenmin2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivZhongguorenmin.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llZhongguorenmin.setBackground(getResources().getDrawable(R.drawable.red_circle));
                    tvZhongguorenmin1.setTextColor(getResources().getColor(R.color.white));
                    tvZhongguorenmin2.setTextColor(getResources().getColor(R.color.white));
                    ivZhongguorenmin.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_shanghaigaoji:
                if (ivShanghaigaoji.getVisibility() == View.VISIBLE) {
                    llShanghaigaoji.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvShanghaigaoji1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvShanghaigaoji2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivShanghaigaoji.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llShanghaigaoji.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvShanghaigaoji1.setTextColor(getResources().getColor(R.color.white));
                    tvShanghaigaoji2.setTextColor(getResources().getColor(R.color.white));
                    ivShanghaigaoji.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_fudandaxue:
                if (ivFudandaxue.getVisibility() == View.VISIBLE) {
                    llFudandaxue.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvFudandaxue1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvFudandaxue2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivFudandaxue.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llFudandaxue.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvFudandaxue1.setTextColor(getResources().getColor(R.color.white));
                    tvFudandaxue2.setTextColor(getResources().getColor(R.color.white));
                    ivFudandaxue.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_others:
                // Same toggle as the other options, but with only the single tvOthers label to
                // recolor.
                if (ivOthers.getVisibility() == View.VISIBLE) {
                    llOthers.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvOthers.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivOthers.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llOthers.setBackground(getResources().getDrawable(R.drawable.green_circle));
                    tvOthers.setTextColor(getResources().getColor(R.color.white));
                    ivOthers.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_zhongshandaxue:
                if (ivZhongshandaxue.getVisibility() == View.VISIBLE) {
                    llZhongshandaxue.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvZhongshandaxue1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvZhongshandaxue2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivZhongshandaxue.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llZhongshandaxue.setBackground(getResources().getDrawable(R.drawable.green_circle));
                    tvZhongshandaxue1.setTextColor(getResources().getColor(R.color.white));
                    tvZhongshandaxue2.setTextColor(getResources().getColor(R.color.white));
                    ivZhongshandaxue.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_next:
                // Checked in this order: more than three, then fewer than one. With two rows
                // selected, countNumber is 2, neither limit toast fires, and the names are
                // collected and sent.
                if (countNumber > 3) {
                    showTextToast("至多选择三所学校");
                } else if (countNumber < 1) {
                    showTextToast("至少选择一所学校");
                } else {
                    // Reports the count, then builds the string from the rows whose icons are
                    // visible.
                    showTextToast("您选了" + countNumber + "学校");
                    getText();//将所选的各个个学校放入集合中
                    // Each non-null name is appended after a "*". For example, with the Beijing
                    // and Qinghua rows selected, getText adds Beijing first, so spSchool becomes
                    // "*" + Beijing labels + "*" + Qinghua labels, always starting with "*" and
                    // holding one per school.
                    for (int i = 0; i < schools.size(); i++) {
                        if (schools.get(i) != null)
                            spSchool = spSchool + "*" + schools.get(i);
                    }
                    // Emptying the list after use keeps a later Next press from adding the same
                    // names a second time.
                    schools.removeAll(schools);//清空集合

                    Intent intent = new Intent(this, TargetProjectActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts TargetProjectActivity in a fresh task and
                    // finishes the activities already in it, so back does not return to this
                    // screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The next screen reads the joined names under the key "spschool".
                    intent.putExtra("spschool", spSchool);
                    // Cleared only after putExtra has taken the string, so the intent still
                    // carries the full value.
                    spSchool = "";
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    //showTost 提醒
    public void showTextToast(String msg) {
        // Uses the application context; reusing one Toast means a new message replaces the text of
        // the current one instead of queueing another toast behind it.
        if (mtoast == null) {
            mtoast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mtoast.setText(msg);
        }
        mtoast.show();
    }

    /**
     * Appends the name of every option whose icon is visible, joining a school's two labels with
     * no separator. The order of these checks, not the layout order, sets the order of names in
     * spSchool. It does not clear schools first.
     */
    public void getText() {
        //检查按钮的显示状态，确定被选中的按钮，将所选学校放入集合中
        if (ivBeijing.getVisibility() == View.VISIBLE) {
            String bejing = tvBeijing1.getText().toString().concat(tvBeijing2.getText().toString());
            schools.add(bejing);
        }
        if (ivZhongguorenmin.getVisibility() == View.VISIBLE) {
            String zhongguorenmin = tvZhongguorenmin1.getText().toString().concat(tvZhongguorenmin2.getText().toString());
            schools.add(zhongguorenmin);
        }
        // The others option contributes its single label as its name.
        if (ivOthers.getVisibility() == View.VISIBLE) {
            String others = tvOthers.getText().toString();
            schools.add(others);
        }
        if (ivZhongshandaxue.getVisibility() == View.VISIBLE) {
            String zhongshandaxue = tvZhongshandaxue1.getText().toString().concat(tvZhongshandaxue2.getText().toString());
            schools.add(zhongshandaxue);
        }
        if (ivFudandaxue.getVisibility() == View.VISIBLE) {
            String fudandaxue = tvFudandaxue1.getText().toString().concat(tvFudandaxue2.getText().toString());
            schools.add(fudandaxue);
        }
        if (ivQinghua.getVisibility() == View.VISIBLE) {
            String qinghua = tvQinghua1.getText().toString().concat(tvQinghua2.getText().toString());
            schools.add(qinghua);
        }
        if (ivShanghaiantai.getVisibility() == View.VISIBLE) {
            String shanghaiantai = tvShanghaiantai1.getText().toString().concat(tvShanghaiantai2.getText().toString());
            schools.add(shanghaiantai);
        }
        if (ivShanghaigaoji.getVisibility() == View.VISIBLE) {
            String shanghaigaoji = tvShanghaigaoji1.getText().toString().concat(tvShanghaigaoji2.getText().toString());
            schools.add(shanghaigaoji);
        }
    }

}
