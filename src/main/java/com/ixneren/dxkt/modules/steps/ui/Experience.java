/*
 * Shows tiles the user taps to toggle on or off, then saves the choices and moves on. Each tile's
 * selected state is the visibility of its icon, and onViewClicked flips it along with the tile's
 * background and text colours. onCreate takes spschool and sptarget_project from the intent. The
 * next button has getText collect the text of the selected tiles, joins it into spexperience, and
 * writes all three values to the DOUXUE preferences. It then opens LoginActivity or MainActivity
 * depending on a stored uid, and finishes.
 */
package com.ixneren.dxkt.modules.steps.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.main.ui.MainActivity;
import com.example.doxue.R;
import com.renraro.version.ixneren.CacheActivity;

import java.util.ArrayList;
import java.util.List;

public class Experience extends AppCompatActivity {

    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.iv_siliu)
    ImageView ivSiliu;
    @BindView(R.id.ll_siliu)
    LinearLayout llSiliu;
    @BindView(R.id.iv_tuofuyasi)
    ImageView ivTuofuyasi;
    @BindView(R.id.ll_tuofuyasi)
    LinearLayout llTuofuyasi;
    @BindView(R.id.iv_gongwuyuan)
    ImageView ivGongwuyuan;
    @BindView(R.id.ll_gongwuyuan)
    LinearLayout llGongwuyuan;
    @BindView(R.id.iv_canjiabianlun)
    ImageView ivCanjiabianlun;
    @BindView(R.id.ll_canjiabianlun)
    LinearLayout llCanjiabianlun;
    @BindView(R.id.iv_likesheng)
    ImageView ivLikesheng;
    @BindView(R.id.ll_likesheng)
    LinearLayout llLikesheng;
    @BindView(R.id.iv_fudaohazi)
    ImageView ivFudaohazi;
    @BindView(R.id.ll_fudaohaizi)
    LinearLayout llFudaohaizi;
    @BindView(R.id.iv_zhuhuikaoshi)
    ImageView ivZhuhuikaoshi;
    @BindView(R.id.ll_zhuhuikaoshi)
    LinearLayout llZhuhuikaoshi;
    @BindView(R.id.ll_next)
    LinearLayout llNext;
    @BindView(R.id.tv_siliu1)
    TextView tvSiliu1;
    @BindView(R.id.tv_siliu2)
    TextView tvSiliu2;
    @BindView(R.id.tv_tuofuyasi1)
    TextView tvTuofuyasi1;
    @BindView(R.id.tv_tuofuyasi2)
    TextView tvTuofuyasi2;
    @BindView(R.id.tv_gongwuyuan1)
    TextView tvGongwuyuan1;
    @BindView(R.id.tv_gongwuyuan2)
    TextView tvGongwuyuan2;
    @BindView(R.id.tv_zhuhuikaoshi1)
    TextView tvZhuhuikaoshi1;
    @BindView(R.id.tv_zhuhuikaoshi2)
    TextView tvZhuhuikaoshi2;
    @BindView(R.id.tv_canjiabianlun1)
    TextView tvCanjiabianlun1;
    @BindView(R.id.tv_canjiabianlun2)
    TextView tvCanjiabianlun2;
    @BindView(R.id.tv_likesheng2)
    TextView tvLikesheng2;
    @BindView(R.id.tv_fudaohaizi1)
    TextView tvFudaohaizi1;
    @BindView(R.id.tv_fudaohaizi2)
    TextView tvFudaohaizi2;

    /**
     * Reused by showTextToast, so a new message replaces the text of the shown toast instead of
     * queuing another.
     */
    public Toast mtoast;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * onCreate replaces the first two with intent extras; spexperience is only built when next is
     * tapped.
     */
    public String spschool = "", sptarget_project = "", spexperience = "";
    /**
     * The instance whose finishActivity is called on skip and in onDestroy, while onCreate
     * registers through the static addActivity.
     */
    public CacheActivity cacheActivity = new CacheActivity();
    /**
     * Scratch list that getText fills and the next branch empties once its entries are joined.
     */
    List<String> experience = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experience);
        // Binding must follow setContentView because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        spschool = intent.getStringExtra("spschool");
        sptarget_project = intent.getStringExtra("sptarget_project");
        // Registers this activity with CacheActivity so the finishActivity calls made here can act
        // on it.
        CacheActivity.addActivity(this);
    }

    /**
     * One handler serves every listed id. No field records which tiles are selected: each branch
     * reads and flips its icon's visibility, and getText later reads the same visibility. For
     * example, tapping a tile whose icon is visible gives it the white circle, sets its text to
     * target_school_text_color and hides the icon. Tapping it again gives it its coloured circle,
     * white text and a visible icon.
     */
    @OnClick({R.id.tv_skip, R.id.ll_zhuhuikaoshi, R.id.ll_siliu, R.id.ll_tuofuyasi, R.id.ll_gongwuyuan, R.id.ll_canjiabianlun, R.id.ll_likesheng, R.id.ll_fudaohaizi,R.id.ll_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // Skip saves nothing and starts no other screen; it only calls finishActivity.
                cacheActivity.finishActivity();
                break;
            case R.id.ll_zhuhuikaoshi:
                if (ivZhuhuikaoshi.getVisibility() == View.VISIBLE) {
                    llZhuhuikaoshi.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvZhuhuikaoshi1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvZhuhuikaoshi2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivZhuhuikaoshi.setVisibility(View.GONE);
                } else {
                    llZhuhuikaoshi.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvZhuhuikaoshi1.setTextColor(getResources().getColor(R.color.white));
                    tvZhuhuikaoshi2.setTextColor(getResources().getColor(R.color.white));
                    ivZhuhuikaoshi.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_siliu:
                if (ivSiliu.getVisibility() == View.VISIBLE) {
                    llSiliu.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvSiliu1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvSiliu2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivSiliu.setVisibility(View.GONE);
                } else {
                    // Tiles use different selected backgrounds (red, blue, purple or green), but
                    // unselecting always restores white_circle.
                    llSiliu.setBackground(getResources().getDrawable(R.drawable.red_circle));
                    tvSiliu1.setTextColor(getResources().getColor(R.color.white));
                    tvSiliu2.setTextColor(getResources().getColor(R.color.white));
                    ivSiliu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_tuofuyasi:
                if (ivTuofuyasi.getVisibility() == View.VISIBLE) {
                    llTuofuyasi.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvTuofuyasi1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvTuofuyasi2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivTuofuyasi.setVisibility(View.GONE);
                } else {
                    llTuofuyasi.setBackground(getResources().getDrawable(R.drawable.red_circle));
                    tvTuofuyasi1.setTextColor(getResources().getColor(R.color.white));
                    tvTuofuyasi2.setTextColor(getResources().getColor(R.color.white));
                    ivTuofuyasi.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_gongwuyuan:
                if (ivGongwuyuan.getVisibility() == View.VISIBLE) {
                    llGongwuyuan.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvGongwuyuan1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvGongwuyuan2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivGongwuyuan.setVisibility(View.GONE);
                } else {
                    llGongwuyuan.setBackground(getResources().getDrawable(R.drawable.purple_circle));
                    tvGongwuyuan1.setTextColor(getResources().getColor(R.color.white));
                    tvGongwuyuan2.setTextColor(getResources().getColor(R.color.white));
                    ivGongwuyuan.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_canjiabianlun:
                if (ivCanjiabianlun.getVisibility() == View.VISIBLE) {
                    llCanjiabianlun.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvCanjiabianlun1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvCanjiabianlun2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivCanjiabianlun.setVisibility(View.GONE);
                } else {
                    llCanjiabianlun.setBackground(getResources().getDrawable(R.drawable.green_circle));
                    tvCanjiabianlun1.setTextColor(getResources().getColor(R.color.white));
                    tvCanjiabianlun2.setTextColor(getResources().getColor(R.color.white));
                    ivCanjiabianlun.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_likesheng:
                // This tile has a single text view, so only tvLikesheng2 is recoloured here and
                // read in getText.
                if (ivLikesheng.getVisibility() == View.VISIBLE) {
                    llLikesheng.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvLikesheng2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivLikesheng.setVisibility(View.GONE);
                } else {
                    llLikesheng.setBackground(getResources().getDrawable(R.drawable.purple_circle));
                    tvLikesheng2.setTextColor(getResources().getColor(R.color.white));
                    ivLikesheng.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_fudaohaizi:
                if (ivFudaohazi.getVisibility() == View.VISIBLE) {
                    llFudaohaizi.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvFudaohaizi1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvFudaohaizi2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivFudaohazi.setVisibility(View.GONE);
                } else {
                    llFudaohaizi.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvFudaohaizi1.setTextColor(getResources().getColor(R.color.white));
                    tvFudaohaizi2.setTextColor(getResources().getColor(R.color.white));
                    ivFudaohazi.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_next:
                // The entries are joined in getText's fixed order, not the order of taps, with no
                // separator. For example, if the fudaohaizi and siliu tiles are selected with
                // texts "A"+"B" and "C"+"D", the loop appends "ABCD" to spexperience.
                getText();
                for (int i = 0; i < experience.size(); i++) {
                    spexperience += experience.get(i);
                }
                // Emptying the list keeps a later getText call from adding onto entries already
                // joined.
                experience.clear();
                // The DOUXUE preferences file, private to this app, is where the three values and
                // the uid are kept.
                preferences = getSharedPreferences("DOUXUE", MODE_PRIVATE);
                editor = preferences.edit();
                editor.putString("spschool", spschool);
                editor.putString("sptarget_project", sptarget_project);
                editor.putString("spexperience", spexperience);
               // commit writes synchronously, so the read-backs below and the next activity see
               // the new values.
               editor.commit();
                // Reads the saved values back and logs them under the tag qch.
                Log.i("qch", preferences.getString("spschool", ""));
                Log.i("qch", preferences.getString("sptarget_project", ""));
                Log.i("qch", preferences.getString("spexperience", ""));
                // A missing uid falls back to "", so both absent and empty uids send the user to
                // LoginActivity.
                String uid = preferences.getString("uid", "");
                if(TextUtils.isEmpty(uid)){
                    Intent intent=new Intent(Experience.this,LoginActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(Experience.this,MainActivity.class);
                    startActivity(intent);
                }
                // Finishing removes this screen, so pressing back from the next activity does not
                // return here.
                finish();

                break;
        }
    }

    /**
     * Builds the toast once with the application context and afterwards only changes its text
     * before showing it.
     */
    public void showTextToast(String msg) {
        if (mtoast == null) {
            mtoast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mtoast.setText(msg);
        }
        mtoast.show();
    }

    /**
     * Adds one string per tile whose icon is visible, checking the tiles in a fixed order. Each
     * string joins the tile's two text views without a separator; the likesheng tile contributes
     * only tvLikesheng2. Entries are appended, and the caller empties the list after use.
     */
    public void getText() {
        if (ivCanjiabianlun.getVisibility() == View.VISIBLE) {
            String canjiabanlun = tvCanjiabianlun1.getText().toString().concat(tvCanjiabianlun2.getText().toString());
            experience.add(canjiabanlun);
        }
        if (ivFudaohazi.getVisibility() == View.VISIBLE) {
            String fudaohaizi = tvFudaohaizi1.getText().toString().concat(tvFudaohaizi2.getText().toString());
            experience.add(fudaohaizi);
        }
        if (ivGongwuyuan.getVisibility() == View.VISIBLE) {
            String gongwuyuan = tvGongwuyuan1.getText().toString().concat(tvGongwuyuan2.getText().toString());
            experience.add(gongwuyuan);
        }
        if (ivLikesheng.getVisibility() == View.VISIBLE) {
            String likesheng = tvLikesheng2.getText().toString();
            experience.add(likesheng);
        }
        if (ivSiliu.getVisibility() == View.VISIBLE) {
            String siliu = tvSiliu1.getText().toString().concat(tvSiliu2.getText().toString());
            experience.add(siliu);
        }
        if (ivTuofuyasi.getVisibility() == View.VISIBLE) {
            String tuofuyasi = tvTuofuyasi1.getText().toString().concat(tvTuofuyasi2.getText().toString());
            experience.add(tuofuyasi);
        }
        if (ivZhuhuikaoshi.getVisibility() == View.VISIBLE) {
            String zhuhuikaoshi = tvZhuhuikaoshi1.getText().toString().concat(tvZhuhuikaoshi2.getText().toString());
            experience.add(zhuhuikaoshi);
        }
    }

    @Override
    protected void onDestroy() {
        // finishActivity runs on the shared instance before the framework's own teardown in
        // super.onDestroy.
        cacheActivity.finishActivity();
        super.onDestroy();
    }
}
