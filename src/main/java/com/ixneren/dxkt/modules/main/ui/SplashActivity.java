/*
 * Picks where a launch goes from the first_run preference, which is missing on a fresh install and
 * is then read as true, and finishes itself so it never stays in the back stack.
 */
package com.ixneren.dxkt.modules.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.modules.steps.ui.TargetSchoolActivity;
import com.renraro.version.ixneren.AdvertiseActivity;

/**
 * 启动页：首次启动进入引导（选择目标院校，主界面在它下面），之后进入开屏广告
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCE_KEY, Context.MODE_PRIVATE);
        if (preferences.getBoolean("first_run", true)) {
            // commit writes synchronously, so the flag is stored before any screen starts.
            preferences.edit().putBoolean("first_run", false).commit();
            // The array builds a stack: TargetSchoolActivity is shown on top, and Back returns to
            // MainActivity.
            startActivities(new Intent[]{new Intent(this, MainActivity.class), new Intent(this, TargetSchoolActivity.class)});
        } else {
            startActivity(new Intent(this, AdvertiseActivity.class));
        }
        finish();
    }
}
