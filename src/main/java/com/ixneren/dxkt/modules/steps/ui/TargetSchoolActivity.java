package com.ixneren.dxkt.modules.steps.ui;

/**
 * 引导第一步：选择目标院校，界面与逻辑同TargetSchool，由TargetSchoolActivity_ViewBinding绑定
 */
public class TargetSchoolActivity extends TargetSchool {
}
