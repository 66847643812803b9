/*
 * Shows the user's collections as two swipeable tabs, courses and knowledge base, in a ViewPager
 * linked to a TabLayout. onCreate finds the views first and then builds the adapter, because
 * initFragment uses mViewPager and course_tab. The protected createFragments, getTabTitles and
 * getScreenTitle methods supply the pages, the tab labels and the toolbar title. The pages and
 * labels must line up position by position.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.modules.mycourse.ui.MyCollectionsFragment;
import com.example.doxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity {

    private TabLayout course_tab;
    private ViewPager mViewPager;
    public LinearLayout vptab;
    private LinearLayout btn_layout, ll_cancel, ll_delete;
    private TextView tv_edit;
    private MyCollectionsFragment myCollectionsFragment;
    private KnowledgeRepositoryFragment knowledgeRepository;
    private LinearLayout back;
    private MyDownloadedAndLoadingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadmanage);
        initView();
        initFragment();
    }

    private void initFragment() {
        // setData comes before setAdapter because getCount and getItem read the list, which is
        // null until it is set.
        adapter = new MyDownloadedAndLoadingAdapter(getSupportFragmentManager());
        adapter.setData(createFragments());
        mViewPager.setAdapter(adapter);
        // setupWithViewPager builds one tab per page and labels each tab from getPageTitle.
        course_tab.setupWithViewPager(mViewPager);
        course_tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_green_fonts));
    }

    /**
     * 各标签页的碎片，与 getTabTitles() 一一对应；下载管理页（DownloadManageActivity）换成自己的
     */
    protected List<Fragment> createFragments() {
        myCollectionsFragment = new MyCollectionsFragment();
        knowledgeRepository = new KnowledgeRepositoryFragment();
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(myCollectionsFragment);
        fragmentArrayList.add(knowledgeRepository);
        return fragmentArrayList;
    }

    /**
     * Indexed by page position in getPageTitle, so it needs at least as many entries as
     * createFragments returns; here both have two.
     */
    protected String[] getTabTitles() {
        return new String[]{"课程", "知识库"};
    }

    protected String getScreenTitle() {
        return "我的收藏";
    }

    private void initView() {
        initToolbar(getScreenTitle());
        mViewPager = (ViewPager) findViewById(R.id.vp_detial_download);
        vptab = (LinearLayout) findViewById(R.id.vptab);
        course_tab = (TabLayout) findViewById(R.id.tl_title);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
    }

    /**
     * Serves the prebuilt fragments by position. As a state pager adapter it may destroy pages
     * that leave view, keeping their saved state, and it calls getItem again when they return.
     */
    class MyDownloadedAndLoadingAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> list;
        /**
         * Filled when the adapter is constructed, so getTabTitles is called once, through the
         * enclosing activity.
         */
        private String[] tabTitle = getTabTitles();

        public MyDownloadedAndLoadingAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> list) {
            this.list = list;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }
    }
}
