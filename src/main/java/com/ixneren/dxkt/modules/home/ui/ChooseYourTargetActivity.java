/*
 * Shows nine exam-target tiles, highlights the one matching the incoming "choose" extra, and lets
 * the user move the highlight by tapping a tile before confirming. Every highlight change first
 * resets all tiles through initbg, so at most one tile is blue with white text at any time. The
 * choose field tracks the tapped target's label string. Confirming hands that string back to the
 * launching activity as result code 100 and stores it in the DOUXUE preferences, while the back
 * area just finishes. Views and click routing come from ButterKnife's generated binding.
 */
package com.ixneren.dxkt.modules.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.doxue.R;

/*
选择目标
 */
public class ChooseYourTargetActivity extends Activity {

    /**
     * Each target has a text label and a LinearLayout tile around it; the tile receives the click
     * and carries the background, and the label carries the text colour.
     */
    @BindView(R.id.tv_mba)
    TextView tvMba;
    @BindView(R.id.ll_mba)
    LinearLayout llMba;
    @BindView(R.id.tv_emba)
    TextView tvEmba;
    @BindView(R.id.ll_emba)
    LinearLayout llEmba;
    @BindView(R.id.tv_mpacc)
    TextView tvMpacc;
    @BindView(R.id.ll_mpacc)
    LinearLayout llMpacc;
    @BindView(R.id.tv_mpa)
    TextView tvMpa;
    @BindView(R.id.ll_mpa)
    LinearLayout llMpa;
    @BindView(R.id.tv_mta)
    TextView tvMta;
    @BindView(R.id.ll_mta)
    LinearLayout llMta;
    @BindView(R.id.tv_mlis)
    TextView tvMlis;
    @BindView(R.id.ll_mlis)
    LinearLayout llMlis;
    @BindView(R.id.tv_maud)
    TextView tvMaud;
    @BindView(R.id.ll_maud)
    LinearLayout llMaud;
    @BindView(R.id.tv_mem)
    TextView tvMem;
    @BindView(R.id.ll_mem)
    LinearLayout llMem;
    @BindView(R.id.tv_eco)
    TextView tvEco;
    @BindView(R.id.ll_eco)
    LinearLayout llEco;

    /**
     * Confirms the current choice; see the btn_enter case of onViewClicked.
     */
    @BindView(R.id.btn_enter)
    Button btnEnter;
    /**
     * Closes the screen without setting a result.
     */
    @BindView(R.id.ll_back)
    LinearLayout llBack;

    /**
     * Starts as the target named in the "choose" extra (the one highlighted at start) and changes
     * when a tile is tapped.
     */
    private String choose = "MBA";
    /**
     * Filled in by the enter branch of onViewClicked, right before the value is written.
     */
    public SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Binds views, resets all tiles, then highlights the tile whose label string equals the
     * "choose" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_your_target);
        // Must run after setContentView and before any tile is touched, because the bound fields
        // stay null until the generated binding fills them.
        ButterKnife.bind(this);
        // Resetting first gives every tile the unselected style, so the branch below only needs to
        // paint one tile.
        initbg();
        // This overwrites the "MBA" default with the extra as it is; getStringExtra returns null
        // when the caller passed no such extra, and then choose is null.
        choose = getIntent().getStringExtra("choose");
        // Matches are exact and case-sensitive: "MPAcc" highlights the MPAcc tile, but "mpacc" or
        // null highlights none. Putting the literal first keeps a null extra from throwing. Any
        // unmatched value leaves all tiles in the reset style while choose keeps that value.
        if ("MBA".equals(choose)) {
            llMba.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
            tvMba.setTextColor(getResources().getColor(R.color.white));
        }else if ("EMBA".equals(choose)){
            llEmba.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
            tvEmba.setTextColor(getResources().getColor(R.color.white));
        }else if ("MPAcc".equals(choose)){
            llMpacc.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
            tvMpacc.setTextColor(getResources().getColor(R.color.white));
        }else if ("MPA".equals(choose)){
            llMpa.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
            tvMpa.setTextColor(getResources().getColor(R.color.white));
        }else if ("MTA".equals(choose)){
            llMta.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
            tvMta.setTextColor(getResources().getColor(R.color.white));
        }else if ("MLIS".equals(choose)){
            llMlis.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
            tvMlis.setTextColor(getResources().getColor(R.color.white));
        }else if ("MAud".equals(choose)){
            llMaud.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
            tvMaud.setTextColor(getResources().getColor(R.color.white));
        }else if ("MEM".equals(choose)){
            llMem.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
            tvMem.setTextColor(getResources().getColor(R.color.white));
        }else if ("经济类联考".equals(choose)){
            llEco.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
            tvEco.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Puts all nine tiles back to the unselected look: the black-outline drawable and black label
     * text. Every selection path calls it before painting the new tile, which is how the
     * single-highlight rule is kept.
     */
    private void initbg() {
        llMba.setBackground(getResources().getDrawable(R.drawable.text_box_blcakcir));
        llEmba.setBackground(getResources().getDrawable(R.drawable.text_box_blcakcir));
        llMpacc.setBackground(getResources().getDrawable(R.drawable.text_box_blcakcir));
        llMpa.setBackground(getResources().getDrawable(R.drawable.text_box_blcakcir));
        llMlis.setBackground(getResources().getDrawable(R.drawable.text_box_blcakcir));
        llMaud.setBackground(getResources().getDrawable(R.drawable.text_box_blcakcir));
        llMem.setBackground(getResources().getDrawable(R.drawable.text_box_blcakcir));
        llEco.setBackground(getResources().getDrawable(R.drawable.text_box_blcakcir));
        llMta.setBackground(getResources().getDrawable(R.drawable.text_box_blcakcir));

        tvMba.setTextColor(getResources().getColor(R.color.black));
        tvEmba.setTextColor(getResources().getColor(R.color.black));
        tvMpacc.setTextColor(getResources().getColor(R.color.black));
        tvMpa.setTextColor(getResources().getColor(R.color.black));
        tvMta.setTextColor(getResources().getColor(R.color.black));
        tvMlis.setTextColor(getResources().getColor(R.color.black));
        tvMaud.setTextColor(getResources().getColor(R.color.black));
        tvMem.setTextColor(getResources().getColor(R.color.black));
        tvEco.setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * One handler for all eleven bound clicks; the generated binding forwards each listener here,
     * and the switch dispatches on the clicked view's id.
     */
    @OnClick({R.id.ll_back, R.id.ll_mba, R.id.ll_emba, R.id.ll_mpacc, R.id.ll_mpa, R.id.ll_mta, R.id.ll_mlis, R.id.ll_maud, R.id.ll_mem, R.id.ll_eco, R.id.btn_enter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Each tile case follows the same three steps: reset all tiles, paint this one blue
            // with white text, and record its label in choose. Tapping the tile that is already
            // highlighted just repaints it with no net change.
            case R.id.ll_mba:
                initbg();
                llMba.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
                tvMba.setTextColor(getResources().getColor(R.color.white));
                choose = "MBA";
                break;
            case R.id.ll_emba:
                initbg();
                llEmba.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
                tvEmba.setTextColor(getResources().getColor(R.color.white));
                choose = "EMBA";
                break;
            case R.id.ll_mpacc:
                initbg();
                llMpacc.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
                tvMpacc.setTextColor(getResources().getColor(R.color.white));
                choose = "MPAcc";
                break;
            case R.id.ll_mpa:
                initbg();
                llMpa.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
                tvMpa.setTextColor(getResources().getColor(R.color.white));
                choose = "MPA";
                break;
            case R.id.ll_mta:
                initbg();
                llMta.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
                tvMta.setTextColor(getResources().getColor(R.color.white));
                choose = "MTA";
                break;
            case R.id.ll_mlis:
                initbg();
                llMlis.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
                tvMlis.setTextColor(getResources().getColor(R.color.white));
                choose = "MLIS";
                break;
            case R.id.ll_maud:
                initbg();
                llMaud.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
                tvMaud.setTextColor(getResources().getColor(R.color.white));
                choose = "MAud";
                break;
            case R.id.ll_mem:
                initbg();
                llMem.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
                tvMem.setTextColor(getResources().getColor(R.color.white));
                choose = "MEM";
                break;
            case R.id.ll_eco:
                initbg();
                llEco.setBackground(getResources().getDrawable(R.drawable.text_box_bluecir));
                tvEco.setTextColor(getResources().getColor(R.color.white));
                choose = "经济类联考";
                break;
            // Shows the chosen label briefly, then returns it and persists it before closing. For
            // example, after tapping MEM the caller receives result code 100 with extra "choose" =
            // "MEM".
            case R.id.btn_enter:
                Toast.makeText(this, choose, Toast.LENGTH_SHORT).show();
                // the result must be set before finish() to reach the caller
                setResult(100, new Intent().putExtra("choose", choose));
                // Saves the same value under key "choose" in the private DOUXUE preferences file,
                // so it outlives this activity; commit writes synchronously on this thread before
                // finish runs.
                preferences = getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
                editor = preferences.edit();
                editor.putString("choose", choose);
                editor.commit();
                // Closes the screen, delivering the result set above to the caller.
                finish();
                break;
        }
    }
}
