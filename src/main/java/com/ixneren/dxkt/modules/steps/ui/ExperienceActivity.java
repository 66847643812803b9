/*
 * Shows a set of selectable tiles, each made of a LinearLayout, one or two TextViews and a check
 * ImageView, and lets the user toggle them before saving the choices. The check image's visibility
 * is the only selection state: onViewClicked flips it together with the tile's colors, and getText
 * later reads it back to collect the selected labels. ButterKnife binds the views and sends every
 * bound click to onViewClicked, so ButterKnife.bind must run in onCreate before any click or
 * getText call. The next button stores the chosen labels, plus two values from the launching
 * Intent, in private SharedPreferences. It then opens the login or the main screen depending on
 * whether a stored uid exists, and finishes.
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

public class ExperienceActivity extends AppCompatActivity {

    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_zhuhuikaoshi1)
    TextView tvZhuhuikaoshi1;
    @BindView(R.id.tv_zhuhuikaoshi2)
    TextView tvZhuhuikaoshi2;
    @BindView(R.id.iv_zhuhuikaoshi)
    ImageView ivZhuhuikaoshi;
    @BindView(R.id.ll_zhuhuikaoshi)
    LinearLayout llZhuhuikaoshi;
    @BindView(R.id.tv_siliu1)
    TextView tvSiliu1;
    @BindView(R.id.tv_siliu2)
    TextView tvSiliu2;
    @BindView(R.id.iv_siliu)
    ImageView ivSiliu;
    @BindView(R.id.ll_siliu)
    LinearLayout llSiliu;
    @BindView(R.id.tv_tuofuyasi1)
    TextView tvTuofuyasi1;
    @BindView(R.id.tv_tuofuyasi2)
    TextView tvTuofuyasi2;
    @BindView(R.id.iv_tuofuyasi)
    ImageView ivTuofuyasi;
    @BindView(R.id.ll_tuofuyasi)
    LinearLayout llTuofuyasi;
    @BindView(R.id.tv_gongwuyuan1)
    TextView tvGongwuyuan1;
    @BindView(R.id.tv_gongwuyuan2)
    TextView tvGongwuyuan2;
    @BindView(R.id.iv_gongwuyuan)
    ImageView ivGongwuyuan;
    @BindView(R.id.ll_gongwuyuan)
    LinearLayout llGongwuyuan;
    @BindView(R.id.tv_canjiabianlun1)
    TextView tvCanjiabianlun1;
    @BindView(R.id.tv_canjiabianlun2)
    TextView tvCanjiabianlun2;
    @BindView(R.id.iv_canjiabianlun)
    ImageView ivCanjiabianlun;
    @BindView(R.id.ll_canjiabianlun)
    LinearLayout llCanjiabianlun;
    @BindView(R.id.tv_likesheng2)
    TextView tvLikesheng2;
    @BindView(R.id.iv_likesheng)
    ImageView ivLikesheng;
    @BindView(R.id.ll_likesheng)
    LinearLayout llLikesheng;
    @BindView(R.id.tv_fudaohaizi1)
    TextView tvFudaohaizi1;
    @BindView(R.id.tv_fudaohaizi2)
    TextView tvFudaohaizi2;
    @BindView(R.id.iv_fudaohazi)
    ImageView ivFudaohazi;
    @BindView(R.id.ll_fudaohaizi)
    LinearLayout llFudaohaizi;
    @BindView(R.id.ll_next)
    LinearLayout llNext;
    /**
     * Both preference fields stay null until the next button is tapped; they are not read anywhere
     * else.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    /**
     * Overwritten in onCreate by the Intent extra. getStringExtra yields null when the extra is
     * absent, and SharedPreferences.Editor.putString with null removes the key instead of storing
     * a value.
     */
    public String spschool = "";
    public String sptarget_project = "";
    /**
     * Built by appending each selected label with no separator, so the stored text is one run of
     * labels.
     */
    public String spexperience = "";
    /**
     * Kept so showTextToast can reuse one Toast and replace its text instead of stacking new
     * toasts.
     */
    public Toast mtoast;
    /**
     * Used only for the instance call finishActivity on skip and in onDestroy; onCreate uses the
     * static addActivity instead.
     */
    public CacheActivity cacheActivity = new CacheActivity();

    /**
     * Filled by getText and emptied right after its items are joined into spexperience.
     */
    List<String> experience = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experience);
        // Must follow setContentView, because the binding looks up every bound id in the inflated
        // layout and fails if any is missing.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        spschool = intent.getStringExtra("spschool");
        sptarget_project = intent.getStringExtra("sptarget_project");

        // Hands this activity to CacheActivity.addActivity so that the later finishActivity calls
        // have it available.
        CacheActivity.addActivity(this);
    }

    @OnClick({R.id.tv_skip, R.id.ll_zhuhuikaoshi, R.id.ll_siliu, R.id.ll_tuofuyasi,
            R.id.ll_gongwuyuan, R.id.ll_canjiabianlun, R.id.ll_likesheng,
            R.id.ll_fudaohaizi, R.id.ll_next})
    public void onViewClicked(View view) {
        // Each tile case tests its check image to decide between select and deselect. Only skip
        // and next leave the screen.
        switch (view.getId()) {
            case R.id.tv_skip:
                // Skip saves nothing: no preferences are written and no other screen is started.
                cacheActivity.finishActivity();
                break;
            case R.id.ll_zhuhuikaoshi:
                // Any visibility other than VISIBLE, including the layout's starting state, counts
                // as unselected, so the first tap selects. Deselecting uses GONE, so the next tap
                // selects again.
                if (ivZhuhuikaoshi.getVisibility() != View.VISIBLE) {
                    //change backgroung to blue
                    llZhuhuikaoshi.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    //change color to white
                    tvZhuhuikaoshi1.setTextColor(getResources().getColor(R.color.white));
                    tvZhuhuikaoshi2.setTextColor(getResources().getColor(R.color.white));
                    //show the choose iamge.
                    ivZhuhuikaoshi.setVisibility(View.VISIBLE);
                } else {
                    //change backgroung to white
                    llZhuhuikaoshi.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    //change color back to the default text color
                    tvZhuhuikaoshi1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvZhuhuikaoshi2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    //hide the choose image.
                    ivZhuhuikaoshi.setVisibility(View.GONE);
                }
                break;
            // Same toggle as above; the tiles differ only in their highlight drawable (blue, red,
            // purple or green) and in how many text views they recolor.
            case R.id.ll_siliu:
                if (ivSiliu.getVisibility() != View.VISIBLE) {
                    llSiliu.setBackground(getResources().getDrawable(R.drawable.red_circle));
                    tvSiliu1.setTextColor(getResources().getColor(R.color.white));
                    tvSiliu2.setTextColor(getResources().getColor(R.color.white));
                    ivSiliu.setVisibility(View.VISIBLE);
                } else {
                    llSiliu.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvSiliu1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvSiliu2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivSiliu.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_tuofuyasi:
                if (ivTuofuyasi.getVisibility() != View.VISIBLE) {
                    llTuofuyasi.setBackground(getResources().getDrawable(R.drawable.red_circle));
                    tvTuofuyasi1.setTextColor(getResources().getColor(R.color.white));
                    tvTuofuyasi2.setTextColor(getResources().getColor(R.color.white));
                    ivTuofuyasi.setVisibility(View.VISIBLE);
                } else {
                    llTuofuyasi.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvTuofuyasi1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvTuofuyasi2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivTuofuyasi.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_gongwuyuan:
                if (ivGongwuyuan.getVisibility() != View.VISIBLE) {
                    llGongwuyuan.setBackground(getResources().getDrawable(R.drawable.purple_circle));
                    tvGongwuyuan1.setTextColor(getResources().getColor(R.color.white));
                    tvGongwuyuan2.setTextColor(getResources().getColor(R.color.white));
                    ivGongwuyuan.setVisibility(View.VISIBLE);
                } else {
                    llGongwuyuan.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvGongwuyuan1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvGongwuyuan2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivGongwuyuan.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_canjiabianlun:
                if (ivCanjiabianlun.getVisibility() != View.VISIBLE) {
                    llCanjiabianlun.setBackground(getResources().getDrawable(R.drawable.green_circle));
                    tvCanjiabianlun1.setTextColor(getResources().getColor(R.color.white));
                    tvCanjiabianlun2.setTextColor(getResources().getColor(R.color.white));
                    ivCanjiabianlun.setVisibility(View.VISIBLE);
                } else {
                    llCanjiabianlun.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvCanjiabianlun1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvCanjiabianlun2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivCanjiabianlun.setVisibility(View.GONE);
                }
                break;
            // This tile binds a single text view, so only tvLikesheng2 is recolored here and read
            // in getText.
            case R.id.ll_likesheng:
                if (ivLikesheng.getVisibility() != View.VISIBLE) {
                    llLikesheng.setBackground(getResources().getDrawable(R.drawable.purple_circle));
                    tvLikesheng2.setTextColor(getResources().getColor(R.color.white));
                    ivLikesheng.setVisibility(View.VISIBLE);
                } else {
                    llLikesheng.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvLikesheng2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivLikesheng.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_fudaohaizi:
                if (ivFudaohazi.getVisibility() != View.VISIBLE) {
                    llFudaohaizi.setBackground(getResources().getDrawable(R.drawable.blue_circle));
                    tvFudaohaizi1.setTextColor(getResources().getColor(R.color.white));
                    tvFudaohaizi2.setTextColor(getResources().getColor(R.color.white));
                    ivFudaohazi.setVisibility(View.VISIBLE);
                } else {
                    llFudaohaizi.setBackground(getResources().getDrawable(R.drawable.white_circle));
                    tvFudaohaizi1.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    tvFudaohaizi2.setTextColor(getResources().getColor(R.color.target_school_text_color));
                    ivFudaohazi.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_next:
                // getText appends the labels in its own fixed order, not in tap order. For
                // example, with the siliu tile showing "X" and "Y" and the likesheng tile showing
                // "Z", both selected, spexperience gains "ZXY", because getText checks likesheng
                // before siliu.
                getText();
                for (int i = 0; i < experience.size(); i++) {
                    spexperience += experience.get(i);
                }
                // Cleared so that a later getText call starts from an empty list rather than
                // adding the same labels again.
                experience.clear();

                //sharepreference
                preferences=getSharedPreferences("DOUXUE",MODE_PRIVATE);
                editor = preferences.edit();
                editor.putString("spschool", spschool);
                editor.putString("sptarget_project", sptarget_project);
                editor.putString("spexperience", spexperience);
                // commit applies the edit synchronously, so the reads and the uid lookup below
                // already see the values just written.
                editor.commit();

                Log.i("qch",preferences.getString("spschool",""));
                Log.i("qch",preferences.getString("sptarget_project",""));
                Log.i("qch",preferences.getString("spexperience",""));

                // A missing or empty uid in the same preferences file sends the user to
                // LoginActivity; any other value opens MainActivity.
                String uid = preferences.getString("uid", "");
                if (TextUtils.isEmpty(uid)) {
                    Intent intent=new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent=new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                // Finishing removes this screen from the back stack, so pressing back from the
                // started screen does not return here.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the Toast from the application context on first use; every later call only swaps the
     * text and shows the same instance again.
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
     * Reads each tile's check image and, when it is VISIBLE, appends that tile's text or joined
     * texts to experience. It never clears the list, so the caller must do that.
     */
    public void getText() {
        String canjiabanlun;
        String fudaohaizi;
        String gongwuyuan;
        String likesheng;
        String siliu;
        String tuofuyasi;
        String zhuhuikaoshi;

        if (ivCanjiabianlun.getVisibility() == View.VISIBLE) {
            // concat joins the two lines with nothing between them; for example, "A" and "B" give
            // "AB".
            canjiabanlun = tvCanjiabianlun1.getText().toString().concat(tvCanjiabianlun2.getText().toString());
            experience.add(canjiabanlun);
        }
        if (ivFudaohazi.getVisibility() == View.VISIBLE) {
            fudaohaizi = tvFudaohaizi1.getText().toString().concat(tvFudaohaizi2.getText().toString());
            experience.add(fudaohaizi);
        }
        if (ivGongwuyuan.getVisibility() == View.VISIBLE) {
            gongwuyuan = tvGongwuyuan1.getText().toString().concat(tvGongwuyuan2.getText().toString());
            experience.add(gongwuyuan);
        }
        if (ivLikesheng.getVisibility() == View.VISIBLE) {
            likesheng = tvLikesheng2.getText().toString();
            experience.add(likesheng);
        }
        if (ivSiliu.getVisibility() == View.VISIBLE) {
            siliu = tvSiliu1.getText().toString().concat(tvSiliu2.getText().toString());
            experience.add(siliu);
        }
        if (ivTuofuyasi.getVisibility() == View.VISIBLE) {
            tuofuyasi = tvTuofuyasi1.getText().toString().concat(tvTuofuyasi2.getText().toString());
            experience.add(tuofuyasi);
        }
        if (ivZhuhuikaoshi.getVisibility() == View.VISIBLE) {
            zhuhuikaoshi = tvZhuhuikaoshi1.getText().toString().concat(tvZhuhuikaoshi2.getText().toString());
            experience.add(zhuhuikaoshi);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so finishActivity is called on every destruction path, not
        // only on skip.
        cacheActivity.finishActivity();
        super.onDestroy();
    }
}
