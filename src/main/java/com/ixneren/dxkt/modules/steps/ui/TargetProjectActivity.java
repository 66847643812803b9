/*
 * Presents eight toggleable exam-type options and lets the user go on only once exactly one of
 * them is chosen. Each option is a row whose check-mark ImageView visibility doubles as its
 * selected state. Every tap on a row flips that state, restyles the row and adjusts countNumber.
 * Tapping next proceeds only when countNumber equals 1: getText then reads the checked row's label
 * into target_project, and that label and the school received in the launching intent are
 * forwarded to ExperienceActivity. Skipping calls finishActivity on the CacheActivity this screen
 * registers itself with in onCreate.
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

/**
 * 选择联考类型（目标联考）
 */

public class TargetProjectActivity extends AppCompatActivity {


    /**
     * ButterKnife.bind in onCreate fills in the views below. Each option has a text label (tv), a
     * check mark (iv) whose visibility marks selection, and a clickable row (ll).
     */
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_MBA)
    TextView tvMBA;
    @BindView(R.id.iv_MBA)
    ImageView ivMBA;
    @BindView(R.id.ll_MBA)
    LinearLayout llMBA;
    @BindView(R.id.tv_EMBA)
    TextView tvEMBA;
    @BindView(R.id.iv_EMBA)
    ImageView ivEMBA;
    @BindView(R.id.ll_EMBA)
    LinearLayout llEMBA;
    @BindView(R.id.tv_MPAcc)
    TextView tvMPAcc;
    @BindView(R.id.iv_MPAcc)
    ImageView ivMPAcc;
    @BindView(R.id.ll_MPAcc)
    LinearLayout llMPAcc;
    @BindView(R.id.tv_MPA)
    TextView tvMPA;
    @BindView(R.id.iv_MPA)
    ImageView ivMPA;
    @BindView(R.id.ll_MPA)
    LinearLayout llMPA;
    @BindView(R.id.tv_MLIS)
    TextView tvMLIS;
    @BindView(R.id.iv_MLIS)
    ImageView ivMLIS;
    @BindView(R.id.ll_MLIS)
    LinearLayout llMLIS;
    @BindView(R.id.tv_MTA)
    TextView tvMTA;
    @BindView(R.id.iv_MTA)
    ImageView ivMTA;
    @BindView(R.id.ll_MTA)
    LinearLayout llMTA;
    @BindView(R.id.tv_MAud)
    TextView tvMAud;
    @BindView(R.id.iv_MAud)
    ImageView ivMAud;
    @BindView(R.id.ll_MAud)
    LinearLayout llMAud;
    @BindView(R.id.tv_jingjiliankao)
    TextView tvJingjiliankao;
    @BindView(R.id.iv_jingjiliankao)
    ImageView ivJingjiliankao;
    @BindView(R.id.ll_jingjiliankao)
    LinearLayout llJingjiliankao;
    @BindView(R.id.ll_next)
    LinearLayout llNext;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Toast mtoast;
    /**
     * Number of rows currently marked selected. It rises when a check mark is shown and falls when
     * one is hidden, so it tracks the visible check marks as long as only onViewClicked changes
     * them. Example: tapping MBA, then EMBA, then MBA again gives 1, 2, 1.
     */
    private int countNumber = 0;
    /**
     * Label text of the chosen option. getText sets it just before it is sent on, and it stays
     * null until next first succeeds.
     */
    public String target_project;
    /**
     * School value read from the "spschool" extra and passed unchanged to ExperienceActivity; it
     * is null if the extra is absent.
     */
    public String spschool;

    /**
     * Holder this activity adds itself to in onCreate, so the skip button can close it through
     * finishActivity.
     */
    public CacheActivity cacheActivity = new CacheActivity();    //缓存activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.target_project);

        // Binding must follow setContentView because it looks the views up in the layout just set;
        // every bound field is null before this call.
        ButterKnife.bind(this);

        spschool = getIntent().getStringExtra("spschool");

        cacheActivity.addActivity(TargetProjectActivity.this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * One handler serves all ten clickable views. The switch on the view id chooses between
     * skipping, advancing and toggling one of the eight options.
     */
    @OnClick({R.id.tv_skip, R.id.ll_next, R.id.ll_MBA, R.id.ll_EMBA, R.id.ll_MPAcc, R.id.ll_MPA, R.id.ll_MLIS, R.id.ll_MTA, R.id.ll_MAud, R.id.ll_jingjiliankao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip://跳过
                cacheActivity.finishActivity();
                break;
            case R.id.ll_next:

                // Exactly one selection is required. With zero, two or more rows checked the user
                // only gets a prompt, so getText never has to choose among several checked rows
                // when called from here.
                if (countNumber != 1) {
                    showTextToast("选择一个联考类型");
                } else {
                    // getText must run first so target_project holds the current label before it
                    // is shown in the toast and put into the intent.
                    getText();
                    showTextToast(target_project);
                    Intent intent = new Intent(TargetProjectActivity.this, ExperienceActivity.class);

                    intent.putExtra("spschool", spschool);
                    intent.putExtra("sptarget_project", target_project);
                    // Nothing finishes this screen here, so it stays on the back stack with its
                    // selection as the user left it.
                    startActivity(intent);
                }
                break;


            case R.id.ll_MBA:
                // A visible check mark means the row is selected. The first branch deselects it
                // (white background, default text color, hidden mark, count down); the second
                // selects it (blue background, white text, shown mark, count up). The seven cases
                // below repeat this pattern for their own rows.
                if (ivMBA.getVisibility() == View.VISIBLE) {
                    llMBA.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMBA.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMBA.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llMBA.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMBA.setTextColor(getResources().getColor(R.color.white));
                    ivMBA.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_EMBA:
                if (ivEMBA.getVisibility() == View.VISIBLE) {
                    llEMBA.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvEMBA.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivEMBA.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llEMBA.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvEMBA.setTextColor(getResources().getColor(R.color.white));
                    ivEMBA.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_MPAcc:
                if (ivMPAcc.getVisibility() == View.VISIBLE) {
                    llMPAcc.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMPAcc.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMPAcc.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llMPAcc.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMPAcc.setTextColor(getResources().getColor(R.color.white));
                    ivMPAcc.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_MPA:
                if (ivMPA.getVisibility() == View.VISIBLE) {
                    llMPA.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMPA.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMPA.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llMPA.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMPA.setTextColor(getResources().getColor(R.color.white));
                    ivMPA.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;

            case R.id.ll_MLIS:
                if (ivMLIS.getVisibility() == View.VISIBLE) {
                    llMLIS.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMLIS.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMLIS.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llMLIS.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMLIS.setTextColor(getResources().getColor(R.color.white));
                    ivMLIS.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_MTA:
                if (ivMTA.getVisibility() == View.VISIBLE) {
                    llMTA.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMTA.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMTA.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llMTA.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMTA.setTextColor(getResources().getColor(R.color.white));
                    ivMTA.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;
            case R.id.ll_MAud:
                if (ivMAud.getVisibility() == View.VISIBLE) {
                    llMAud.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMAud.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMAud.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llMAud.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMAud.setTextColor(getResources().getColor(R.color.white));
                    ivMAud.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;

            case R.id.ll_jingjiliankao:
                if (ivJingjiliankao.getVisibility() == View.VISIBLE) {
                    llJingjiliankao.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvJingjiliankao.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivJingjiliankao.setVisibility(View.GONE);
                    countNumber--;
                } else {
                    llJingjiliankao.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvJingjiliankao.setTextColor(getResources().getColor(R.color.white));
                    ivJingjiliankao.setVisibility(View.VISIBLE);
                    countNumber++;
                }
                break;

        }
    }

    //显示吐司
    public void showTextToast(String msg) {
        // One Toast instance is kept and reused, so each new message updates the same toast
        // instead of creating another. It is built from the application context.
        if (mtoast == null) {
            mtoast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mtoast.setText(msg);
        }
        mtoast.show();
    }

    //点击获取选的什么
    public void getText() {
        // Checks the rows in a fixed order (MBA, jingjiliankao, MLIS, MAud, EMBA, MPA, MPAcc, MTA)
        // and takes the label of the first checked one. If none is checked, target_project keeps
        // its previous value. Because next calls this only when countNumber is 1, a single mark is
        // expected to be visible.
        if (ivMBA.getVisibility() == View.VISIBLE) {
            String MBA = tvMBA.getText().toString();
            target_project = MBA;
        } else if (ivJingjiliankao.getVisibility() == View.VISIBLE) {
            String jingjiliankao = tvJingjiliankao.getText().toString();
            target_project = jingjiliankao;
        } else if (ivMLIS.getVisibility() == View.VISIBLE) {
            String MLIS = tvMLIS.getText().toString();
            target_project = MLIS;
        } else if (ivMAud.getVisibility() == View.VISIBLE) {
            String MAud = tvMAud.getText().toString();
            target_project = MAud;
        } else if (ivEMBA.getVisibility() == View.VISIBLE) {
            String EMBA = tvEMBA.getText().toString();
            target_project = EMBA;
        } else if (ivMPA.getVisibility() == View.VISIBLE) {
            String MPA = tvMPA.getText().toString();
            target_project = MPA;
        } else if (ivMPAcc.getVisibility() == View.VISIBLE) {
            String MPAcc = tvMPAcc.getText().toString();
            target_project = MPAcc;
        } else if (ivMTA.getVisibility() == View.VISIBLE) {
            String MTA = tvMTA.getText().toString();
            target_project = MTA;
        }
    }
}
