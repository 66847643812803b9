/*
 * Shows the course-center home screen: a list with a tappable header and footer, filled by four
 * Retrofit requests started in getDataFromNet. Each request gets a callback holding the shared
 * lists and myHandler, and the handler reacts to the three message codes. HEADER_CALLBACK_OK fills
 * the header from the recommend callback's package and two courses. PEROID_CALLBACK_OK sorts
 * mHomeItemList by type and binds or refreshes the adapter, and CALLBACK_FAIL swaps the list for
 * the retry layout. Header taps go through HeaderClickListener to CourseCenterNewActivity or to a
 * detail screen chosen by kctype.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.component.IxnerenApi;
import com.ixneren.dxkt.component.callback.HotSellCallback;
import com.ixneren.dxkt.component.callback.MultipleCallback;
import com.ixneren.dxkt.component.callback.PeroidCallback;
import com.ixneren.dxkt.component.callback.RecommandCallback;
import com.ixneren.dxkt.modules.coursecenter.adapter.CourseCenterMainAdapter;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.renraro.version.bean.CourseCenterHomeItem;
import com.renraro.version.bean.CoursePackage;
import com.renraro.version.bean.MultipleBean;
import com.renraro.version.bean.PeroidBean;
import com.renraro.version.bean.RecommandCourseBean;
import com.renraro.version.ixneren.pay.LibaoIntroduce;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewCourseCenterFragment extends Fragment {
    public static final int TYPE_PEROID = 0;  //专用来设置显示标题的类型
    public static final int TYPE_HOTSELL = 1;  //专用来设置显示标题的类型
    public static final int TYPE_MULTIPLE = 2;  //专用来设置显示标题的类型
    public static final int HEADER_CALLBACK_OK = 1;       //第一个接口回调更新完毕
    public static final int PEROID_CALLBACK_OK = 0;      //第二个接口回调更新完毕
    public static final int CALLBACK_FAIL = 6;       //所有接口回调更新失败
    /**
     * Application context read once when the class loads, so it outlives any one activity; every
     * Intent started from it below adds FLAG_ACTIVITY_NEW_TASK, because starting an activity from
     * a non-activity context needs that flag.
     */
    public static final Context mContext = MyApplication.getContext();
    /**
     * The one shared instance handed out by getSingleTon and dropped by deleteInstance.
     */
    private static NewCourseCenterFragment singleTon;
    private View contentView;
    private View headerView;
    private TextView tvReload;
    private ListView mListView;
    private Toolbar mToolbar;
    private Retrofit mRetrofit;
    private View footerView;
    private LinearLayout ll_nodata;
    private LinearLayout ll_progress;
    private String Tag = "NewCourseCenterFragment";
    private CourseCenterMainAdapter mAdapter;
    private int wifi_type;
    private ArrayList<CourseCenterHomeItem> mHomeItemList = new ArrayList<>(); //总数据集合，主要是通过比较 原型Bean和标题Bean来进行排序
    private ArrayList<PeroidBean> peroidBeanList = new ArrayList<>(); //Peroid课程原型数据集合
    private ArrayList<MultipleBean> multipleBeanList = new ArrayList<>(); //公共课原型bean集合
    private ArrayList<MultipleBean.Course> hotSellBeanList = new ArrayList<>(); //热卖课原型bean集合
    private CoursePackage mCoursePackage = new CoursePackage(); //课程包原型bean
    private RecommandCallback mRecommandCallback; // 推荐课程数据回调
    private ArrayList<RecommandCourseBean> mRecommandList = new ArrayList<RecommandCourseBean>(); // 推荐课程bean集合

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each building a fragment.
     */
    public static NewCourseCenterFragment getSingleTon() {
        if (singleTon == null) {
            synchronized (NewCourseCenterFragment.class) {
                if (singleTon == null) {
                    singleTon = new NewCourseCenterFragment();
                }
            }
        }
        return singleTon;
    }

    /**
     * Only clears the static reference so the next getSingleTon builds a new fragment; a fragment
     * already attached keeps running.
     */
    public static void deleteInstance() {
        if (singleTon != null) {
            singleTon = null;
        }
    }

    /**
     * Lets other code post the same message codes that the network callbacks use.
     */
    public Handler getHandler() {
        return myHandler;
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HEADER_CALLBACK_OK:
                    // The argument is not what fills the header: refreshHeaderView reloads the
                    // package and course list from mRecommandCallback first.
                    refreshHeaderView(mRecommandList);
                    //显示列表
                    ll_nodata.setVisibility(View.GONE);
                    ll_progress.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    break;
                case PEROID_CALLBACK_OK:  //下一轮开始之前，会清空集合
                    sortHomeItemList(mHomeItemList);
                    // The adapter is built once around mHomeItemList; later messages only notify
                    // it, which works because callbacks and getDataFromNet change that same list
                    // object rather than replacing it.
                    if (mAdapter == null) {
                        mAdapter = new CourseCenterMainAdapter(mContext, mHomeItemList);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case CALLBACK_FAIL:
                    //显示断网布局
                    ll_nodata.setVisibility(View.VISIBLE);
                    ll_progress.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifi_type = Constants.getNetworkType(getActivity());
        JAnalyticsInterface.onPageStart(getContext(), "主页");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(Tag, "onCreateView.........");
        // initView must run before initData, because initData sets listeners on tvReload and
        // footerView that initView looks up.
        contentView = inflater.inflate(R.layout.fragment_coursecenter_new, container, false);
        initView();
        initData();
        return contentView;
    }

    private void initView() {
        mToolbar = (Toolbar) contentView.findViewById(R.id.toolbar_coursepage_new);
        mToolbar.inflateMenu(R.menu.mainpage);
        ll_nodata = (LinearLayout) contentView.findViewById(R.id.ll_course_nodata);
        ll_progress = (LinearLayout) contentView.findViewById(R.id.ll_course_progress);
        mListView = (ListView) contentView.findViewById(R.id.lv_course_center);
        // Inflated without a parent and kept in headerView, since refreshHeaderView later finds
        // its child views there.
        headerView = View.inflate(mContext, R.layout.header_coursecenter, null);
        tvReload = (TextView) contentView.findViewById(R.id.tv_coursecenter_reload);
        // Header and footer are added here, before any adapter is set in the handler; the false
        // argument makes the header row not selectable.
        mListView.addHeaderView(headerView, null, false);
        footerView = View.inflate(mContext, R.layout.footerview_coursecenter, null);
        mListView.addFooterView(footerView);
        //去除所有条目分割线
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            JAnalyticsInterface.onPageStart(getContext(), "课程中心");
        } else {
            JAnalyticsInterface.onPageEnd(getContext(), "课程中心");
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Runs on first view creation and again on each reload tap; each run fires all four requests
     * again, and setting the listeners again replaces the old ones.
     */
    private void initData() {
        //请求服务器数据
        getDataFromNet();
        //设置监听
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the spinner while the new requests are pending; the handler hides it again
                // on success or failure.
                ll_nodata.setVisibility(View.GONE);
                ll_progress.setVisibility(View.VISIBLE);
                initData();
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the course center with kctype "2" as an extra, not with an int code.
                startOrigineCourseCenterActivity("2");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(getContext(), "主页");
    }

    /**
     * Clears the combined list and notifies the adapter so no stale rows show while requests are
     * pending; only mHomeItemList is cleared here, and the per-source lists go to the callbacks as
     * they are.
     */
    public void getDataFromNet() {
        if (!mHomeItemList.isEmpty()) {
            mHomeItemList.clear(); //最外面的集合
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        // A new Retrofit instance is built on every call; all four calls share it and parse bodies
        // as Gson JsonObject.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://m.courses.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IxnerenApi ixnerenApi = mRetrofit.create(IxnerenApi.class);
        Call<JsonObject> getRecommandCourses = ixnerenApi.getRecommandCourses();
        Call<JsonObject> getPeroidCourses = ixnerenApi.getPeroidCourses();
        Call<JsonObject> getHotSellCourses = ixnerenApi.getHotSellCourses();
        Call<JsonObject> getMultipleCourses = ixnerenApi.getMultipyCourse();
        //第一个网络请求，获取课程包和2个推荐课程
        mRecommandCallback = new RecommandCallback(mCoursePackage, mRecommandList, myHandler);
        // enqueue runs the calls asynchronously, so the four responses may arrive in any order;
        // this is why the handler sorts by type instead of relying on arrival order.
        getRecommandCourses.enqueue(mRecommandCallback);

        //第二个网络请求，获取热卖课
        HotSellCallback hotSellCallback = new HotSellCallback(hotSellBeanList, mHomeItemList, myHandler);
        getHotSellCourses.enqueue(hotSellCallback);
        //第三个网络请求，获取Peroid课程数据
        PeroidCallback peroidCallback = new PeroidCallback(peroidBeanList, mHomeItemList, myHandler);
        getPeroidCourses.enqueue(peroidCallback);

        //第四个网络请求，获取公共课数据
        MultipleCallback multipleCallback = new MultipleCallback(multipleBeanList, mHomeItemList, myHandler);
        getMultipleCourses.enqueue(multipleCallback);
    }

    /**
     * Needs at least two recommended courses: get(0) and get(1) throw IndexOutOfBoundsException on
     * a shorter list. Overwriting mCoursePackage and mRecommandList here is what the click
     * handlers and start methods later read.
     */
    public void refreshHeaderView(ArrayList<RecommandCourseBean> mlist) {
        mCoursePackage = mRecommandCallback.getmCoursePackage();
        mRecommandList = mRecommandCallback.getmList();
        //设置监听
        HeaderClickListener myClickListener = new HeaderClickListener();
        TextView tv_interview = (TextView) headerView.findViewById(R.id.tv_coursecenter_interview);
        TextView tv_papertext = (TextView) headerView.findViewById(R.id.tv_coursecenter_papertest);
        TextView tv_libao = (TextView) headerView.findViewById(R.id.tv_coursecenter_libao);
        TextView tv_product = (TextView) headerView.findViewById(R.id.tv_coursecenter_products);
        LinearLayout ll_package = (LinearLayout) headerView.findViewById(R.id.ll_coursecenter_package);
        LinearLayout ll_course1 = (LinearLayout) headerView.findViewById(R.id.ll_coursecenter_course1);
        LinearLayout ll_course2 = (LinearLayout) headerView.findViewById(R.id.ll_coursecenter_course2);
        tv_interview.setOnClickListener(myClickListener);
        tv_libao.setOnClickListener(myClickListener);
        tv_product.setOnClickListener(myClickListener);
        tv_papertext.setOnClickListener(myClickListener);
        ll_package.setOnClickListener(myClickListener);
        ll_course1.setOnClickListener(myClickListener);
        ll_course2.setOnClickListener(myClickListener);
        //获取控件对象
        TextView tv_package = (TextView) headerView.findViewById(R.id.tv_coursecenter_package);
        TextView tv_title1 = (TextView) headerView.findViewById(R.id.tv_headeright_title1);
        TextView tv_title2 = (TextView) headerView.findViewById(R.id.tv_headeright_title2);
        TextView tv_desc1 = (TextView) headerView.findViewById(R.id.tv_headeright_desc1);
        TextView tv_desc2 = (TextView) headerView.findViewById(R.id.tv_headeright_desc2);
        ImageView iv_package = (ImageView) headerView.findViewById(R.id.iv_coursecenter_package);
        ImageView iv_course1 = (ImageView) headerView.findViewById(R.id.iv_coursecenter_course1);
        ImageView iv_course2 = (ImageView) headerView.findViewById(R.id.iv_coursecenter_course2);
        Picasso.with(mContext).load(mCoursePackage.getMiddle_img()).placeholder(R.drawable.list_image_default).error(R.drawable.list_image_default).into(iv_package);
        Picasso.with(mContext).load(mRecommandList.get(0).getMiddleImg()).placeholder(R.drawable.list_image_default).error(R.drawable.list_image_default).into(iv_course1);
        Picasso.with(mContext).load(mRecommandList.get(1).getMiddleImg()).placeholder(R.drawable.list_image_default).error(R.drawable.list_image_default).into(iv_course2);
        // Uses the album title when present, otherwise the video title.
        tv_package.setText(mCoursePackage.getAlbum_title() == null ? mCoursePackage.getVideo_title() : mCoursePackage.getAlbum_title());
        tv_title1.setText(mRecommandList.get(0).getvideo_title());
        tv_title2.setText(mRecommandList.get(1).getvideo_title());
        tv_desc1.setText(mRecommandList.get(0).getDesc());
        tv_desc2.setText(mRecommandList.get(1).getDesc());
    }

    /**
     * Sends an int "code" extra chosen by HeaderClickListener from CourseCenterNewActivity's
     * CODE_* constants.
     */
    public void startCourseCenterActivity(int code) {
        Intent intent = new Intent(mContext, CourseCenterNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("code", code);
        mContext.startActivity(intent);
    }

    public void startOrigineCourseCenterActivity(String kctype) {
        Intent intent = new Intent(mContext, CourseCenterNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("kctype", kctype);
        mContext.startActivity(intent);
    }

    /**
     * i is 0 or 1 from the two header course tiles. kctype "1" opens the video detail screen,
     * while "3" and every other non-null value open the interview detail screen; each branch
     * stores kctype in the static Constants.KCTYPE first and passes the course id as "vid". A null
     * kctype launches nothing and is only logged.
     */
    public void startCourseDetailActivity(int i) {
        String kctype = mRecommandList.get(i).getKctype();
        if (kctype != null) {
            if (kctype.equals("1")) {
                Constants.KCTYPE = kctype;
                Intent courseInfo = new Intent(mContext, CourseVideoCourseDetailActivity.class);
                courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                courseInfo.putExtra("vid", mRecommandList.get(i).getId());
                mContext.startActivity(courseInfo);
            } else if (kctype.equals("3")) {
                Constants.KCTYPE = "3";
                Intent courseInfo = new Intent(mContext, CourseInterviewCourseDetailActivity.class);
                courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                courseInfo.putExtra("vid", mRecommandList.get(i).getId());
                mContext.startActivity(courseInfo);
            } else {
                Constants.KCTYPE = kctype;
                Intent courseInfo = new Intent(mContext, CourseInterviewCourseDetailActivity.class);
                courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                courseInfo.putExtra("vid", mRecommandList.get(i).getId());
                mContext.startActivity(courseInfo);
            }
        }
        Log.e("devlog", "startCourseDetailActivity: kctype" + kctype);
    }

    public void startPackageUrl() {
        // getKctype is numeric here (HeaderClickListener compares it to 10000), so appending ""
        // turns e.g. 1 into "1" for the same string matching as startCourseDetailActivity.
        String kctype = mCoursePackage.getKctype() + "";
        if (kctype != null) {
            if (kctype.equals("1")) {
                Constants.KCTYPE = kctype;
                Intent courseInfo = new Intent(mContext, CourseVideoCourseDetailActivity.class);
                courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                courseInfo.putExtra("vid", mCoursePackage.getId());
                mContext.startActivity(courseInfo);
            } else if (kctype.equals("3")) {
                Constants.KCTYPE = "3";
                Intent courseInfo = new Intent(mContext, CourseInterviewCourseDetailActivity.class);
                courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                courseInfo.putExtra("vid", mCoursePackage.getId());
                mContext.startActivity(courseInfo);
            } else {
                Constants.KCTYPE = kctype;
                Intent courseInfo = new Intent(mContext, CourseInterviewCourseDetailActivity.class);
                courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                courseInfo.putExtra("vid", mCoursePackage.getId());
                mContext.startActivity(courseInfo);
            }
        }
        Log.e("devlog", "startCourseDetailActivity: kctype" + kctype);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sorts ascending by type, so items of types 2, 0, 1 become 0, 1, 2, grouping period, hot-sell
     * and public courses in that order; Collections.sort is stable, so items of one type keep the
     * order their callback added them. Subtraction is enough for these small type values.
     */
    public void sortHomeItemList(ArrayList<CourseCenterHomeItem> mHomeItemList) {
        Collections.sort(mHomeItemList, new Comparator<CourseCenterHomeItem>() {
            @Override
            public int compare(CourseCenterHomeItem t1, CourseCenterHomeItem t2) {
                return t1.getType() - t2.getType();
            }
        });
    }

    /**
     * One instance is created per refreshHeaderView call and shared by all seven header views; it
     * dispatches on the clicked view's id.
     */
    class HeaderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_coursecenter_papertest:
                    startCourseCenterActivity(CourseCenterNewActivity.CODE_PAPER_TEST);
                    break;
                case R.id.tv_coursecenter_interview:
                    startCourseCenterActivity(CourseCenterNewActivity.CODE_INTERVIEW);
                    break;
                case R.id.tv_coursecenter_libao:
                    startCourseCenterActivity(CourseCenterNewActivity.CODE_LIBAO);
                    break;
                case R.id.tv_coursecenter_products:
                    startCourseCenterActivity(CourseCenterNewActivity.CODE_PRODUCTS);
                    break;
                case R.id.ll_coursecenter_package:
                    // A package kctype of 10000 opens LibaoIntroduce with the package id as "aid";
                    // any other value goes through startPackageUrl's detail-screen choice.
                    if ((mCoursePackage.getKctype()) != 10000) {
                        startPackageUrl();
                    } else {
                        Intent intent = new Intent(mContext, LibaoIntroduce.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("aid", mCoursePackage.getId());
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.ll_coursecenter_course1:
                    // Tiles 1 and 2 map to indexes 0 and 1 of mRecommandList, matching the order
                    // refreshHeaderView filled them.
                    startCourseDetailActivity(0);
                    break;
                case R.id.ll_coursecenter_course2:
                    startCourseDetailActivity(1);
                    break;
                default:
                    break;
            }
        }
    }
}
