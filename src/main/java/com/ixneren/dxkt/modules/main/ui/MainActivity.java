/*
 * Hosts four pages in a ViewPager that is kept in step with a RadioGroup. It forwards layout
 * clicks and the home page's "more" requests to the right fragment. A static instance field lets
 * other code reach the live activity. onDestroy clears that field along with the home and
 * course-center singletons.
 */
package com.ixneren.dxkt.modules.main.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseCenterFragment;
import com.ixneren.dxkt.modules.home.adapter.ClassificationVideoAdapter;
import com.ixneren.dxkt.modules.home.domain.EventBusRefushCourseCenter;
import com.ixneren.dxkt.modules.home.ui.HomePageFragment;
import com.ixneren.dxkt.modules.mycourse.ui.MyCourseListFragment;
import com.ixneren.dxkt.modules.personal.ui.PersonalCenterFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面：首页、课程中心、我的课程、个人中心四个标签页
 */
public class MainActivity extends AppCompatActivity implements ClassificationVideoAdapter.LoadMoreListener {
    /**
     * Null before onCreate and after onDestroy, so callers must check it.
     */
    public static MainActivity instance;
    public ViewPager viewPager;
    private RadioGroup rgTabs;
    private final int[] tabIds = {R.id.rb_home, R.id.rb_course_center, R.id.rb_my_course, R.id.rb_personal};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        // Two of the pages are shared singletons, so each new adapter gets the same fragment
        // objects until onDestroy releases them.
        final Fragment[] fragments = {HomePageFragment.getInstance(), CourseCenterFragment.getSingleTon(),
                new MyCourseListFragment(), PersonalCenterFragment.newInstance()};
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        rgTabs = (RadioGroup) findViewById(R.id.rg_tabs);
        // A limit of 3 keeps all four pages alive while any one of them is shown.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The array order matches the adapter order, so page index i maps to tabIds[i].
                rgTabs.check(tabIds[position]);
            }
        });
        // The two listeners call each other. RadioGroup.check ignores an id that is already
        // checked and setCurrentItem ignores the current page, which ends the loop.
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });
        // Checking home fires the listener above, which selects page 0.
        rgTabs.check(R.id.rb_home);
    }

    /**
     * Positions follow the fragments array: 0 home, 1 course center, 2 my courses, 3 personal.
     */
    public void changePageToTab(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * 首页布局里以 android:onClick 声明的点击（知识库、学习中心、推荐课程“更多”、消息）交给首页处理
     */
    public void childClick(View view) {
        HomePageFragment.getInstance().childClick(view);
    }

    public void toolbarClick(View view) {
        HomePageFragment.getInstance().toolbarClick(view);
    }

    /**
     * 首页分类的“更多”：切到课程中心并显示对应分区
     */
    @Override
    public void loadMoreInfo(String type) {
        // The pager is switched before the event is posted.
        changePageToTab(1);
        EventBus.getDefault().post(new EventBusRefushCourseCenter(type));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer MainActivity may already have replaced instance, so it is cleared only while it
        // still points to this one.
        if (instance == this) {
            instance = null;
        }
        // 单例碎片随本界面一起释放，再次进入时重新创建
        HomePageFragment.deleteInstance();
        CourseCenterFragment.deleteInstance();
    }
}
