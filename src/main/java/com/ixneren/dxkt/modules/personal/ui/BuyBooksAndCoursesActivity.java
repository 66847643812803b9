/*
 * Order-management screen with two tabs, bought courses and bought books, each shown as a fragment
 * in a ViewPager linked to a TabLayout. onCreate binds views with ButterKnife, then initView looks
 * up the pager and tab layout, and only then initFragment builds the adapter, since it uses both.
 * The back row and the toolbar home button both finish the activity.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixneren.dxkt.base.BaseActivity;
import com.example.doxue.R;

import java.util.ArrayList;
import java.util.List;

public class BuyBooksAndCoursesActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    private BuyCoursesFragment buyCoursesFragment;
    private BuyBooksFragment buyBooksFragment;
    private MyBuyBooksAndCoursePagerAdapter adapter;
    private ViewPager mViewPager;
    public LinearLayout vptab;
    private TabLayout course_tab;
    private LinearLayout back, ll_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_booksandcourses);
        ButterKnife.bind(this);
        initView();
        initFragment();
    }

    /**
     * The order of the list must match tabTitle: index 0 is courses and index 1 is books.
     */
    private void initFragment() {
        buyBooksFragment = new BuyBooksFragment();
        buyCoursesFragment = new BuyCoursesFragment();
        List<Fragment> fragments = new ArrayList<>();
        adapter = new MyBuyBooksAndCoursePagerAdapter(getSupportFragmentManager());
        fragments.add(buyCoursesFragment);
        fragments.add(buyBooksFragment);
        // setData must come before setAdapter, because getCount calls list.size() and would fail
        // on a null list.
        adapter.setData(fragments);
        mViewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per page and takes each tab's label from
        // getPageTitle.
        course_tab.setupWithViewPager(mViewPager);
        course_tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_green_fonts));
    }

    private void initView() {
        initToolbar("订单管理");
        mViewPager = (ViewPager) findViewById(R.id.vp_detial_buy);
        vptab = (LinearLayout) findViewById(R.id.vptab);
        course_tab = (TabLayout) findViewById(R.id.tl_title);
    }

    /**
     * Pages over the list passed to setData. The adapter keeps that list itself, not a copy, so
     * later changes to it change what is paged.
     */
    class MyBuyBooksAndCoursePagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> list;
        /**
         * Titles are looked up by position, so the fragment list may hold at most two items; a
         * third page would throw ArrayIndexOutOfBoundsException in getPageTitle.
         */
        private String[] tabTitle = new String[]{"已购课程", "已购图书"};

        public MyBuyBooksAndCoursePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        public void setData(List<Fragment> list) {
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {// 取标题指示器
            return tabTitle[position];
        }

    }

    /**
     * ButterKnife binds this method to clicks on the ll_back view.
     */
    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
