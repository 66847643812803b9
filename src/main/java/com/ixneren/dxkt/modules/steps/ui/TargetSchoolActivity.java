/*
 * Uses the TargetSchool screen as the first guide step, and makes every activity started from it
 * land on top of a fresh MainActivity.
 */
package com.ixneren.dxkt.modules.steps.ui;

import android.content.Intent;

import com.ixneren.dxkt.modules.main.ui.MainActivity;

/**
 * 引导第一步：选择目标院校，界面与逻辑同TargetSchool，由TargetSchoolActivity_ViewBinding绑定
 */
public class TargetSchoolActivity extends TargetSchool {

    /**
     * 下一步清空任务栈时留下主界面，后面的引导步骤和登录都在它上面，登录后回到主界面
     */
    @Override
    public void startActivity(Intent intent) {
        // MainActivity takes over the caller's flags, such as clearing the task, and the target
        // starts with no flags above it.
        startActivities(new Intent[]{new Intent(this, MainActivity.class).setFlags(intent.getFlags()), intent.setFlags(0)});
    }
}
