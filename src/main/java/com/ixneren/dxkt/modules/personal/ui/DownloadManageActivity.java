/*
 * Fills the two-tab collection screen it extends with download content: the downloaded and
 * downloading fragments, their tab titles and the screen title. It also calls
 * DownloadedCourseFragment.deleteInstance when the screen truly finishes.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.support.v4.app.Fragment;

import com.ixneren.dxkt.modules.download.ui.DownloadedCourseFragment;
import com.ixneren.dxkt.modules.download.ui.DownloadingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：已下载、正在下载两个标签页，与“我的收藏”同一界面（activity_downloadmanage）
 */
public class DownloadManageActivity extends MyCollectionActivity {

    @Override
    protected List<Fragment> createFragments() {
        // Added in the same order as the titles returned by getTabTitles, downloaded first and
        // downloading second.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(DownloadedCourseFragment.newInstance());
        fragments.add(DownloadingFragment.newInstance());
        return fragments;
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"已下载", "正在下载"};
    }

    @Override
    protected String getScreenTitle() {
        return "下载管理";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开下载管理后，下次进入重新建已下载页
        if (isFinishing()) {
            DownloadedCourseFragment.deleteInstance();
        }
    }
}
