/*
 * Runs one selection step of a multi-screen flow. The user taps among eight option rows, and Next
 * passes the chosen row's label on to the Experience screen. Each row toggles between a selected
 * look (blue background, white text, image shown) and an unselected look, and countNumber tracks
 * net selections. Next proceeds only when that count is exactly one; getText then finds the
 * selected row by its visible image and stores its label in target_project. The school string
 * received in the incoming intent is passed on unchanged.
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
 * 目标专业
 */
public class TargetProject extends AppCompatActivity {

    /**
     * Each option has three bound views: the row layout that takes the click, its label text, and
     * an image. The image's visibility is the only record of whether the option is selected, and
     * both onViewClicked and getText read it.
     */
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
    @BindView(R.id.tv_skip)
    TextView tvSkip;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * A single toast reused by showTextToast, so a new message replaces the one on screen instead
     * of queueing behind it.
     */
    private Toast mtoast;
    /**
     * Net count of selections: it goes up by 1 when a row's image is shown and down by 1 when it
     * is hidden. Starting at 0, selecting MBA then EMBA gives 2, and Next refuses to proceed until
     * one of them is deselected back to 1.
     */
    private  int countNumber = 0;

    //获取目标学校
    public String spschool;

    //目标专业
    public String target_project;

    /**
     * Created per activity instance. onCreate registers this activity with it, and the skip case
     * calls its finishActivity.
     */
    public  CacheActivity  cacheActivity = new CacheActivity();

    /**
     * Binding must follow setContentView so that the bound views exist. spschool is read from the
     * launching intent and is null if that extra was not supplied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.target_project);

        ButterKnife.bind(this);

        spschool = getIntent().getStringExtra("spschool");

        cacheActivity.addActivity(this);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler serves all ten clickable ids, and the switch on the view's id picks the action.
     * The eight option cases are the same toggle, differing only in which three views they touch.
     */
    @OnClick({R.id.tv_skip, R.id.ll_MBA, R.id.ll_EMBA, R.id.ll_MPAcc, R.id.ll_MPA, R.id.ll_MLIS, R.id.ll_MTA, R.id.ll_MAud, R.id.ll_jingjiliankao,R.id.ll_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // Skip does not open Experience; it hands control to cacheActivity instead.
                cacheActivity.finishActivity();
                break;
            case R.id.ll_next:{
                // Any count other than one, whether zero or several, only shows a prompt and stays
                // on this screen.
                if(countNumber != 1){
                    showTextToast("选择一个联考类型");
                }else {
                    //跳转到下一个界面
                    getText();
                    // getText must run first, since it sets target_project from the one visible
                    // image; the toast then echoes that label.
                    showTextToast(target_project);
                    // Both the received school and the chosen label go to Experience as string
                    // extras under the keys spschool and sptarget_project.
                    Intent intent = new Intent(this, Experience.class);
                    intent.putExtra("spschool", spschool);
                    intent.putExtra("sptarget_project", target_project);
                    startActivity(intent);
                }
                break;
            }
            // Toggle: a hidden image means the row is unselected, so it is restyled as selected
            // and counted; otherwise it is restyled back and uncounted. The image's visibility is
            // the state that the next click and getText consult.
            case R.id.ll_MBA:
                    {if (ivMBA.getVisibility() != View.VISIBLE) {
                        llMBA.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                        tvMBA.setTextColor(getResources().getColor(R.color.white));
                        ivMBA.setVisibility(View.VISIBLE);
                       countNumber = countNumber + 1;
                    } else {
                        llMBA.setBackground(getResources().getDrawable(R.drawable.white_circle));
                        tvMBA.setTextColor(getResources().getColor(R.color.target_school_text_color));
                        ivMBA.setVisibility(View.GONE);
                        countNumber = countNumber - 1;
                    }
                    break;
                }
            case R.id.ll_EMBA: {
                if (ivEMBA.getVisibility() != View.VISIBLE) {
                    llEMBA.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvEMBA.setTextColor(getResources().getColor(R.color.white));
                    ivEMBA.setVisibility(View.VISIBLE);
                    countNumber = countNumber + 1;
                } else {
                    llEMBA.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvEMBA.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivEMBA.setVisibility(View.GONE);
                    countNumber = countNumber - 1;
                }
                break;
            }
            case R.id.ll_MPAcc: {
                if (ivMPAcc.getVisibility() != View.VISIBLE) {
                    llMPAcc.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMPAcc.setTextColor(getResources().getColor(R.color.white));
                    ivMPAcc.setVisibility(View.VISIBLE);
                    countNumber = countNumber + 1;
                } else {
                    llMPAcc.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMPAcc.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMPAcc.setVisibility(View.GONE);
                    countNumber = countNumber - 1;
                }
                break;
            }
            case R.id.ll_MPA: {
                if (ivMPA.getVisibility() != View.VISIBLE) {
                    llMPA.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMPA.setTextColor(getResources().getColor(R.color.white));
                    ivMPA.setVisibility(View.VISIBLE);
                    countNumber = countNumber + 1;
                } else {
                    llMPA.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMPA.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMPA.setVisibility(View.GONE);
                    countNumber = countNumber - 1;
                }
                break;
            }
            case R.id.ll_MLIS:{
                if (ivMLIS.getVisibility() != View.VISIBLE) {
                    llMLIS.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMLIS.setTextColor(getResources().getColor(R.color.white));
                    ivMLIS.setVisibility(View.VISIBLE);
                    countNumber = countNumber + 1;
                } else {
                    llMLIS.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMLIS.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMLIS.setVisibility(View.GONE);
                    countNumber = countNumber - 1;
                }
                break;
            }
            case R.id.ll_MTA:{
                if (ivMTA.getVisibility() != View.VISIBLE) {
                    llMTA.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMTA.setTextColor(getResources().getColor(R.color.white));
                    ivMTA.setVisibility(View.VISIBLE);
                    countNumber = countNumber + 1;
                } else {
                    llMTA.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMTA.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMTA.setVisibility(View.GONE);
                    countNumber = countNumber - 1;
                }
                break;
            }
            case R.id.ll_MAud: {
                if (ivMAud.getVisibility() != View.VISIBLE) {
                    llMAud.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvMAud.setTextColor(getResources().getColor(R.color.white));
                    ivMAud.setVisibility(View.VISIBLE);
                    countNumber = countNumber + 1;
                } else {
                    llMAud.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvMAud.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivMAud.setVisibility(View.GONE);
                    countNumber = countNumber - 1;
                }
                break;
            }
            case R.id.ll_jingjiliankao:{
                if (ivJingjiliankao.getVisibility() != View.VISIBLE) {
                    llJingjiliankao.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvJingjiliankao.setTextColor(getResources().getColor(R.color.white));
                    ivJingjiliankao.setVisibility(View.VISIBLE);
                    countNumber = countNumber + 1;
                } else {
                    llJingjiliankao.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvJingjiliankao.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivJingjiliankao.setVisibility(View.GONE);
                    countNumber = countNumber - 1;
                }
                break;
            }


        }
    }

    /**
     * Creates the toast on first use with the application context, then only swaps its text on
     * later calls, so repeated prompts reuse one toast object.
     */
    public void showTextToast(String msg){
        if(mtoast == null){
            mtoast = Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
        }else{
            mtoast.setText(msg);
        }
        mtoast.show();
    }

    /**
     * Checks the options in a fixed order (MBA, jingjiliankao, MLIS, MAud, EMBA, MPA, MPAcc, MTA)
     * and takes the label of the first one whose image is visible. With exactly one option
     * selected, the order has no effect. If no image is visible, target_project keeps its previous
     * value, which is null before any successful pick.
     */
    public void getText(){
        if(ivMBA.getVisibility() == View.VISIBLE){
            String  mbaText = tvMBA.getText().toString();
            target_project = mbaText;
        }else if(ivJingjiliankao.getVisibility() == View.VISIBLE){
            String jingJiLianKao = tvJingjiliankao.getText().toString();
            target_project = jingJiLianKao;
        }else if(ivMLIS.getVisibility() == View.VISIBLE){
            String mlis = tvMLIS.getText().toString();
            target_project = mlis;
        }else if(ivMAud.getVisibility() == View.VISIBLE){
            String maud = tvMAud.getText().toString();
            target_project = maud;
        }else if(ivEMBA.getVisibility() == View.VISIBLE){
            String emba = tvEMBA.getText().toString();
            target_project = emba;
        }else if(ivMPA.getVisibility() == View.VISIBLE){
            String mpa = tvMPA.getText().toString();
            target_project = mpa;
        }else if(ivMPAcc.getVisibility() == View.VISIBLE){
            String mpacc = tvMPAcc.getText().toString();
            target_project = mpacc;
        }else if(ivMTA.getVisibility() == View.VISIBLE){
            String mta = tvMTA.getText().toString();
            target_project = mta;
        }
    }


}
