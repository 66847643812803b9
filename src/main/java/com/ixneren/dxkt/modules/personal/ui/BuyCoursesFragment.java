/*
 * Shows the same purchased-course list as its parent fragment, unchanged, but hides the list's own
 * toolbar once the parent has built the view.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixneren.dxkt.modules.mycourse.ui.MyCourseListFragment;
import com.example.doxue.R;

/**
 * 订单管理之已购课程：与“我的课程”相同的已购课程列表，点击打开课程详情。
 * 订单管理页已有标题栏，这里不再显示列表自带的标题栏
 */
public class BuyCoursesFragment extends MyCourseListFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so the toolbar already exists in the inflated view
        // before it is hidden.
        view.findViewById(R.id.toolbar_mycourse).setVisibility(View.GONE);
    }
}
