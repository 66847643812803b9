/*
 * Runs the home tab: a RecyclerView of classified videos whose header carries a banner pager, two
 * rolling knowledge headlines, a study-progress card, an exam countdown with stage courses, a
 * recommended-course grid and tool-box buttons. Most sections come from separate network requests.
 * Their callbacks either write views directly or post a message to the shared Handler, which binds
 * data on the main thread. The fragment is a static singleton. onCreate registers a broadcast
 * receiver and fetches tool links, onCreateView builds views and starts the loads, onResume
 * refreshes login state and tool links, and onDestroy stops the handler loops.
 */
package com.ixneren.dxkt.modules.home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixneren.dxkt.base.BaseFragment;
import com.ixneren.dxkt.common.tasks.GetAdvertisementTask;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.MyTimeUtils;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.UIUtils;
import com.ixneren.dxkt.common.utils.http.ToastUtil;
import com.ixneren.dxkt.component.RetrofitSingleton;
import com.ixneren.dxkt.component.download.VolleyHelper;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.ImageAdapterWebview;
import com.ixneren.dxkt.modules.home.adapter.ClassificationVideoRecycleviewAdapter;
import com.ixneren.dxkt.modules.home.domain.ClassificationVideo;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.main.ui.MainActivity;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.ixneren.dxkt.modules.mycourse.ui.CourseCenterNewActivity;
import com.ixneren.dxkt.modules.mycourse.ui.MessageActivityNew;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.ixneren.dxkt.modules.personal.ui.SearchCenterActivity;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renraro.version.adapter.HorListViewAdapter;
import com.renraro.version.bean.Advertisement;
import com.renraro.version.bean.ExamNews;
import com.renraro.version.bean.PeroidCourses;
import com.renraro.version.bean.RecentRecord;
import com.renraro.version.bean.RecommandCourseBean;
import com.renraro.version.bean.ZhiShiKuBean;
import com.renraro.version.view.MyGridView;
import com.renraro.version.view.PercentLemon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are declared in groups next to the methods that use them. Many header views are looked up
 * by hand in initView, and the ButterKnife-bound ones resolve only inside the inflated header.
 */
public class HomePageFragment extends BaseFragment {

    private static final String TAG = "HomePageFragment";
    /**
     * Static, so it is shared by every instance. getToolBoxInfo fills it in server order with
     * query strings stripped. onViewClicked reads fixed indexes 0 and 2 through 7, so those
     * buttons need at least eight entries.
     */
    public static ArrayList<String> toolUrlList = new ArrayList<>();
    /**
     * Handler message codes that getPeroidCourse sends once it has picked a stage. They mean the
     * chosen stage's course list is non-empty or empty.
     */
    private static final int PEROID_DATA = 200;
    private static final int NO_PEROID_DATA = 203;
    private WindowManager mWindowManager;
    private TextView tvTuijian;
    private View mHeaderView;
    private TextSwitcher tv_headline1;
    private TextSwitcher tv_headline2;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private JsonObjectRequest getToolBoxRequest;
    /**
     * Indexes into zhiShiKuList of the items now shown in tv_headline1 and tv_headline2. Handler
     * case 4 sets them and the two headline click listeners read them.
     */
    public int firstcount;
    public int secondcount;
    private TextView mVideoTitle;
    private TextView mJieTitle;
    private TextView mDuration;
    private TextView mJieNum;
    private TextView mTvToday;
    private TextView mTvDeadline;
    private ImageView mIvMokao;
    private LinearLayout mokaoLayout;
    private PercentLemon mPercentLemo;
    private TextView mTvPeriodName;
    /**
     * Stays null until a recent-course response arrives with flag 1. Each response resets it to
     * null first, so the study-center button shows the "no record" toast after a failed flag.
     */
    private RecentRecord mRecentRecords;

    private ArrayList<PeroidCourses> mPeroidCourses = new ArrayList<>();
    /**
     * Current study stage, 1 to 4, chosen in getPeroidCourse from the stage start dates. Handler
     * case PEROID_DATA maps it to a stage label.
     */
    private int peroidId;
    /**
     * Start time of each stage, taken from its "from" date and compared with the current time in
     * seconds.
     */
    private List<Long> peroidTime;
    /**
     * Exam date as a yyyy-MM-dd string. Both countdown handler cases turn it into days left.
     */
    private String examTime;
    private TextView tv_choose;
    private LinearLayout ll_person;
    private CircleImageView defaultuser;
    private LinearLayout mElCourse;
    private MyGridView mExGridView;
    private HorListViewAdapter mExpandAdapter;
    /**
     * Message code the broadcast receiver sends. The Handler answers it by reloading the recent
     * study record.
     */
    private static final int CHANGE_PERCENT = 100;
    /**
     * Backing field for getInstance. deleteInstance clears it, so the next getInstance builds a
     * fresh fragment.
     */
    private static HomePageFragment homePageFragment;
    private String new_message;
    private TextView tv_paper;
    /**
     * These fields and the click handler onViewClicked are bound by ButterKnife against
     * mHeaderView in initView, not against contentView.
     */
    @BindView(R.id.ll_live)
    LinearLayout llLive;
    @BindView(R.id.ll_course)
    LinearLayout llCourse;
    @BindView(R.id.ll_interview)
    LinearLayout llInterview;
    @BindView(R.id.ll_book)
    LinearLayout llBook;
    @BindView(R.id.ll_pclass)
    LinearLayout llPclass;
    @BindView(R.id.ll_pexam)
    LinearLayout llPexam;
    @BindView(R.id.ll_questionbank)
    LinearLayout llQuestionbank;
    @BindView(R.id.ledgebank)
    LinearLayout ledgebank;
    /**
     * Application context. The receiver is registered on it, and onDestroy must unregister on the
     * same context.
     */
    private Context mContext = MyApplication.getContext();
    /**
     * Time in milliseconds of the first online banner fetch. In this class it is assigned only
     * once, so the 60-second window in getAdvertisement counts from that first fetch.
     */
    private Long timeStamp;
    private SharedPreferences preferences;
    /**
     * Seconds since the epoch, captured when the fragment object is constructed. Both countdown
     * cases subtract from this value rather than from the time the message arrives.
     */
    private Long currentTime = System.currentTimeMillis() / 1000;

    /**
     * Returns the cached fragment, creating it on the first call. Because the instance is reused,
     * field initialisers such as currentTime run only once per instance.
     */
    public static HomePageFragment getInstance() {
        if (homePageFragment == null) {
            homePageFragment = new HomePageFragment();
        }
        return homePageFragment;
    }

    /**
     * Drops the cached fragment so that the next getInstance call constructs a new one.
     */
    public static void deleteInstance() {
        if (homePageFragment != null) {
            homePageFragment = null;
        }
    }

    /**
     * Reports page start and end to the analytics library whenever a fragment transaction shows or
     * hides this fragment, since show and hide do not pass through onResume and onPause.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            JAnalyticsInterface.onPageStart(getContext(), "首页");
        } else {
            JAnalyticsInterface.onPageEnd(getContext(), "首页");
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * The receiver is registered and the tool links are requested before any view exists.
     * getToolBoxInfo runs again in onResume, and each call clears the shared list first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadCastReceiver();
        initImageLoader();
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        getToolBoxInfo();
        JAnalyticsInterface.onPageStart(getContext(), "主页");
    }

    /**
     * Left empty because every load starts from onCreateView and onResume.
     */
    @Override
    protected void lazyLoad() {

    }

    private BroadcastReceiver mReceiver;

    /**
     * Any broadcast with this action posts CHANGE_PERCENT to the Handler, so the study record
     * refresh and its view updates run through the Handler's thread.
     */
    private void registerBroadCastReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.sendEmptyMessage(CHANGE_PERCENT);
            }
        };
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CHANGE_PERCENT");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    private void initImageLoader() {
        mImageLoader = MyApplication.getInstance().imageLoader;
        // Shared by the banner pager and the stage-course adapter. The default drawable covers
        // loading, empty URIs and failures, images are cached in memory and on disk, and RGB_565
        // uses two bytes per pixel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ad_default).showImageForEmptyUri(R.drawable.ad_default).showImageOnFail(R.drawable.ad_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true).build();
    }

    private View contentView;

    public HomePageFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView must be set before initView, because the toolbar, search box, avatar,
        // chooser and RecyclerView are looked up in it. initData in turn needs the views that
        // initView finds.
        contentView = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView();
        initData();
        return contentView;
    }

    @Override
    public void onResume() {
        JAnalyticsInterface.onPageStart(getContext(), "主页");
        super.onResume();
        // The saved target choice is shown only when it is non-empty, so an empty preference keeps
        // the label's current text.
        choose = SharedPreferenceUtil.getInstance().getString("choose", "");
        User user = SharedPreferenceUtil.getInstance().getUser();
        // A uid above zero counts as logged in: the avatar is loaded, the study record is fetched,
        // and the login prompt is swapped for the study card.
        if (user.getUid() > 0) {
            ImageLoader.getInstance().displayImage(user.getHeadimg(), defaultuser);
            getRencentRecords();
            tvNoLogin.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
        } else {
            tvNoLogin.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(choose)) {
            tv_choose.setText(choose);
        }
        // Runs on every resume, which clears the shared tool list until the new response arrives.
        // Meanwhile the guard in onViewClicked makes the tool buttons do nothing.
        getToolBoxInfo();
    }

    @BindView(R.id.item_study_center_nologin)
    TextView tvNoLogin;
    private LinearLayout ll_deadLine;
    private LinearLayout ll_choose;
    private LinearLayout ll_login;
    Unbinder unbinder;
    private ImageView iv_headline;
    private EditText mSearchText;

    public void initView() {
        // The header is inflated without a parent, because the RecyclerView adapter attaches it as
        // its header view.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.homefragment_recycleview_header, null, false);
        // Binding against the header means every @BindView and @OnClick id must live in the header
        // layout. The returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, mHeaderView);
        initToolBar();
        initViewPager();
        initStudyCenter();
        initSearchText();
        initChooseProject();
        initRightlogo();
        iv_headline = (ImageView) mHeaderView.findViewById(R.id.iv_headline);

        tv_headline1 = (TextSwitcher) mHeaderView.findViewById(R.id.tv_headline1);

        tv_headline2 = (TextSwitcher) mHeaderView.findViewById(R.id.tv_headline2);
        // Opens the article currently shown in the first headline, using firstcount from handler
        // case 4. If no headlines have loaded yet the list is empty and nothing happens.
        tv_headline1.setOnClickListener(v -> {// 新闻第一条

            User user = SharedPreferenceUtil.getInstance().getUser();
            int uid;
            if (user.getUid() > 0) {
                uid = user.getUid();
            }

            if (zhiShiKuList.size() > 0) {
                startWebView(zhiShiKuList.get(firstcount).getUrl());
            }
        });
        // Same as the first headline, but for the second switcher and secondcount.
        tv_headline2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = SharedPreferenceUtil.getInstance().getUser();
                int uid;
                if (user.getUid() > 0) {
                    uid = user.getUid();
                }
                if (zhiShiKuList.size() > 0) {
                    startWebView(zhiShiKuList.get(secondcount).getUrl());
                }
            }
        });
        ll_deadLine = (LinearLayout) mHeaderView.findViewById(R.id.ll_deadline);
        ll_textSw = (LinearLayout) mHeaderView.findViewById(R.id.ll_textSw);
        mTvLeftDeadLine = (TextView) mHeaderView.findViewById(R.id.tv_leftdeadline);
        mTvPeriodName = (TextView) mHeaderView.findViewById(R.id.tv_peroid_name);
        mRelativeLayout = (RelativeLayout) mHeaderView.findViewById(R.id.rl_mainpageTop);
        mTextSwitcher = (TextSwitcher) mHeaderView.findViewById(R.id.ts_mainpage);
        // Keeps the recommended-course grid from taking focus inside the scrolling header.
        mGridView = (MyGridView) mHeaderView.findViewById(R.id.grv_recommand);
        mGridView.setFocusable(false);
        mExGridView = (MyGridView) mHeaderView.findViewById(R.id.grv_expand);
        mTvToday = (TextView) mHeaderView.findViewById(R.id.tv_date);
        mTvDeadline = (TextView) mHeaderView.findViewById(R.id.tv_days);
        mIvMokao = (ImageView) mHeaderView.findViewById(R.id.iv_mainpage_mokao);
        mokaoLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_mainpage_mokao);
        mElCourse = (LinearLayout) mHeaderView.findViewById(R.id.ll_expandCourse);
        tvTuijian = (TextView) mHeaderView.findViewById(R.id.tv_tuijiankecheng);
        // The prompt is a single string. Only the span below decides which part of it is coloured.
        SpannableString spannableString = new SpannableString("你貌似忘记登录账号,立即去登录注册示例账号");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff5200"));

        // Colours characters 13 to 16 orange: start 13 is inclusive and end 17 is exclusive, so
        // four characters are coloured.
        spannableString.setSpan(colorSpan, 13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvNoLogin.setText(spannableString);
        ll_login = (LinearLayout) mHeaderView.findViewById(R.id.item_study_center_login);
        // The list lives in contentView while its header lives in mHeaderView. Passing the header
        // to the adapter makes it scroll together with the video rows.
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_fragment_page_recycleview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter is built on classifyVideoList itself, so showClassificationVideos appends to
        // this same list object.
        classifyVideoAdapter = new ClassificationVideoRecycleviewAdapter(R.layout.item_main_class_video_head, classifyVideoList, getActivity());
        classifyVideoAdapter.setHeaderView(mHeaderView);
        recyclerView.setAdapter(classifyVideoAdapter);
    }

    private RecyclerView recyclerView;

    /**
     * Shows the avatar saved under the "heading" preference. onResume replaces it with the user's
     * head image when a uid is present.
     */
    private void initRightlogo() {
        defaultuser = (CircleImageView) contentView.findViewById(R.id.defaultuser);
        String str = SharedPreferenceUtil.getInstance().getString("heading", "");
        String url = SharedPreferenceUtil.getInstance().getString("heading", "");
        ImageLoader.getInstance().displayImage(SharedPreferenceUtil.getInstance().getString("heading", ""), defaultuser);
    }

    public String choose;

    /**
     * Opens the target chooser with the current label text and request code 1. The label is
     * refreshed from the saved "choose" preference in onResume.
     */
    private void initChooseProject() {
        ll_choose = (LinearLayout) contentView.findViewById(R.id.ll_choose);

        ll_person = (LinearLayout) contentView.findViewById(R.id.ll_person);
        tv_choose = (TextView) contentView.findViewById(R.id.tv_choose);
        ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChooseYourTargetActivity.class);
                String choose = tv_choose.getText().toString();
                intent.putExtra("choose", choose);
                startActivityForResult(intent, 1);

            }
        });
        ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void initSearchText() {
        mSearchText = (EditText) contentView.findViewById(R.id.et_search);
        // Not focusable, so a tap fires the click listener and opens the search screen instead of
        // bringing up the keyboard.
        mSearchText.setFocusable(false);
        mSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchCenterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        //设置左侧图片的宽高
        Drawable leftDrawable = mSearchText.getCompoundDrawables()[0];

        // Resizes only the left drawable to 60 by 60 pixels and passes the other three compound
        // drawables back unchanged. Without setBounds, setCompoundDrawables would draw it with
        // whatever bounds it already has.
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, 60, 60);
            mSearchText.setCompoundDrawables(leftDrawable, mSearchText.getCompoundDrawables()[1], mSearchText.getCompoundDrawables()[2], mSearchText.getCompoundDrawables()[3]);
        }

        //设置editText的hint字体大小
        SpannableString hint = new SpannableString("管理类笔记联考新教材");//设置提示内容
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是dp
        hint.setSpan(textSize, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//作用于整个提示内容
        mSearchText.setHint(hint);

    }

    /**
     * Only looks the study-card views up. getRencentRecords fills them once a record arrives.
     */
    private void initStudyCenter() {
        mPercentLemo = (PercentLemon) mHeaderView.findViewById(R.id.pl_studycenter);
        mVideoTitle = (TextView) mHeaderView.findViewById(R.id.tv_studycenter_title);
        mJieTitle = (TextView) mHeaderView.findViewById(R.id.tv_studycenter_jietitle);
        mDuration = (TextView) mHeaderView.findViewById(R.id.tv_studycenter_duration);
        mJieNum = (TextView) mHeaderView.findViewById(R.id.tv_studycenter_jienum);

    }

    /**
     * viewpager展示的广告数据 *
     */
    private List<Advertisement.DataBean> imgList = new ArrayList<>();
    private TextSwitcher mTextSwitcher;

    private LinearLayout ll_textSw;

    /**
     * The adapter is attached later, in handler case 3, once banner data exists.
     */
    public void initViewPager() {
        mViewpager = (ViewPager) mHeaderView.findViewById(R.id.vp_mainpage);
    }

    /**
     * Toolbar buttons are handled through toolbarClick, not through the inflated menu.
     */
    public void initToolBar() {
        mToolbar = (Toolbar) contentView.findViewById(R.id.toolbar_MainPageFragment);
        mToolbar.inflateMenu(R.menu.mainpage);
    }

    /**
     * Fires seven independent requests. Their responses can arrive in any order, and each one
     * touches only its own section.
     */
    public void initData() {
        getAdvertisement();
        getPracticeTest();
        getRecommandCourses();  // 推荐课程
        getRencentRecords();
        getRencentNews();
        getPeroidCourse();
        getClassification("MBA");
        mTvToday.setText("今天是" + MyTimeUtils.getMonth(System.currentTimeMillis()) + "月" + MyTimeUtils.getDay(System.currentTimeMillis()) + "日");
        //给viewpager添加页面切换事件
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Maps the virtual page to a banner with modulo and highlights that banner's dot. For
            // example, with 3 banners, page 3001 gives index 1, so dot 1 turns green and the rest
            // grey.
            @Override
            public void onPageSelected(int arg0) {
                int index = (arg0 % imgList.size());
                for (int i = 0; i < pointList.size(); i++) {
                    if (i == index) {
                        pointList.get(index).setBackgroundResource(R.drawable.dotgreen);
                    } else {
                        pointList.get(i).setBackgroundResource(R.drawable.dotgrey);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        //设置viewpager自动轮循
        pointTransTask = new RunnableTask();
        // Schedules the first automatic page advance 5 seconds from now, even before any adapter
        // is set.
        pointTransTask.start();

        // Each TextSwitcher needs a factory before setText can be called. These three give 14sp,
        // single-line, end-ellipsized text views.
        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.mulu_bg_color2));
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return tv;
            }
        });
        tv_headline1.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.mulu_bg_color2));
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return tv;
            }
        });
        tv_headline2.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.mulu_bg_color2));
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return tv;
            }
        });
    }

    /**
     * Handles clicks for the scrolling entry, the news and study-center "more" links, and the
     * study button. Both early returns apply to every case, including cases that never use tool
     * links.
     */
    public void childClick(View view) {

        //检查网络
        if (!checkNetWorkStatus(MyApplication.getContext())) return;
        if (toolUrlList.size() == 0) return;

        switch (view.getId()) {
            // newsCount already points past the last shown item, so the item before it is opened.
            // With 5 items and newsCount 3, index 2 opens; when newsCount is a multiple of the
            // size, nothing opens.
            case R.id.ts_mainpage: // 滚动的知识库条目
                SharedPreferenceUtil.getInstance().getUser();
                if (newsCount % zhiShiKuList.size() > 0) {
                    startWebView(zhiShiKuList.get(newsCount % zhiShiKuList.size() - 1).getUrl());
                }
                break;
            case R.id.tv_news_more: // 资讯中心
                startWebView("http://www.coursehub.example/knowledge/artlist/new");
                break;
            // The cast requires the host activity to be MainActivity. Tab index 2 is the study
            // center.
            case R.id.tv_studycenter_more: // 学习中心
                ((MainActivity) getActivity()).changePageToTab(2);
                break;
            case R.id.bt_studycenter: // 点击跳到视频


                // Needs a recent record from a flag-1 response. Otherwise the user gets a toast
                // instead.
                if (mRecentRecords != null) {
                    Logger.e(mRecentRecords.getId());
                    //跳转到视频课程详情页
                    Intent intent = new Intent(getActivity(), CourseVideoCourseDetailActivity.class);
                    // The same id goes out as both "vid" and "kid". Request code 1 matches the one
                    // the target chooser uses.
                    intent.putExtra("vid", mRecentRecords.getId());
                    intent.putExtra("imageurl", mRecentRecords.getImgUrl());
                    intent.putExtra("video_title", mRecentRecords.getVideo_title());
                    intent.putExtra("kid", mRecentRecords.getId());
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(getContext(), "暂无学习记录！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Releases the ButterKnife bindings made on the header in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick({R.id.ll_live, R.id.ll_course, R.id.ll_interview, R.id.ll_book, R.id.ll_pclass, R.id.ll_pexam, R.id.ll_questionbank, R.id.ledgebank, R.id.item_study_center_nologin})
    public void onViewClicked(View view) {
        // The uid computed here does not affect any branch below.
        int uid = 0;
        User user = SharedPreferenceUtil.getInstance().getUser();
        if (user.getUid() > 0) {
            uid = user.getUid();
        }
        // 工具箱链接还没取到（请求未返回或已失败）时，工具按钮不做任何事
        if (toolUrlList.size() == 0 && view.getId() != R.id.ll_course && view.getId() != R.id.item_study_center_nologin) {
            return;
        }
        // Button-to-link mapping: live is link 0, interview 2, book 3, pclass 4, pexam 5, question
        // bank 6 and ledgebank 7. The course button switches MainActivity's pager to page 1
        // instead.
        switch (view.getId()) {
            case R.id.ll_live:
                startWebView(toolUrlList.get(0));
                break;
            case R.id.ll_course:
                ((MainActivity) getActivity()).viewPager.setCurrentItem(1);
                break;
            case R.id.ll_interview:
                startWebView(toolUrlList.get(2));
                break;
            case R.id.ll_book:
                startWebView(toolUrlList.get(3));
                break;
            case R.id.ll_pclass:
                startWebView(toolUrlList.get(4));
                break;
            case R.id.ll_pexam:
                startWebView(toolUrlList.get(5));
                break;
            case R.id.ll_questionbank:
                startWebView(toolUrlList.get(6));
                break;
            case R.id.ledgebank:
                startWebView(toolUrlList.get(7));
                break;
            case R.id.item_study_center_nologin:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    public interface OnTabListener {
        public void changeFragment(int id);
    }

    private OnTabListener mOnTabListener;

    public void setOnTabListner(OnTabListener onTabListner) {
        mOnTabListener = onTabListner;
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
     * Stops the banner runnable and the 3-second headline loop, so neither keeps posting to the
     * handler after destruction. Messages with other codes are not removed here.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(pointTransTask);
        handler.removeMessages(4);
        // Uses the same application context as registration, as unregisterReceiver requires.
        mContext.unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    private List<ClassificationVideo.DataBean> list = new ArrayList<>();
    private ClassificationVideoRecycleviewAdapter classifyVideoAdapter;
    private ClassificationVideo classificationVideo = new ClassificationVideo();
    /**
     * This list is the one the classified-video adapter was built on, and it only ever grows
     * through showClassificationVideos.
     */
    private ArrayList<ClassificationVideo.DataBean> classifyVideoList = new ArrayList<>();

    /**
     * The request runs on the io scheduler and results come back on the main thread.
     * parseClassificationVideo turns a non-1 flag into an error carrying the server's message, and
     * doOnError shows that message as a toast. The empty error consumer passed to subscribe keeps
     * RxJava from raising the error as unhandled.
     */
    private void getClassification(String curriculum) {

        String userId = SharedPreferenceUtil.getInstance().getUser().getUidString();
        RetrofitSingleton.getInstance().getsApiService().getHomeClassificationVideo(userId, curriculum)
                .flatMap(HomePageFragment::parseClassificationVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> ToastUtil.showLongToast(getActivity(), error.getLocalizedMessage()))
                .subscribe(videos -> showClassificationVideos(HomePageFragment.this, videos), error -> {
                });
    }

    /**
     * Needs a "flag" field, plus "msg" when the flag is not 1. For example, flag 0 with msg "x"
     * yields an error Observable whose message is "x", while flag 1 maps the whole object to
     * ClassificationVideo with Gson.
     */
    private static ObservableSource<ClassificationVideo> parseClassificationVideo(JsonObject jsonObject) throws Exception {
        Observable<ClassificationVideo> observable;
        int flag = jsonObject.get("flag").getAsInt();
        if (flag != 1) {
            String msg = jsonObject.get("msg").getAsString();
            observable = Observable.error(new RuntimeException(msg));
        } else {
            Gson gson = new Gson();
            ClassificationVideo classificationVideo = gson.fromJson(jsonObject, ClassificationVideo.class);
            observable = Observable.just(classificationVideo);
        }
        return observable;
    }

    /**
     * Static and given the fragment explicitly. The data is appended, not replaced, so a second
     * call adds rows after the first. MainActivity.instance becomes the adapter's load-more
     * listener.
     */
    private static void showClassificationVideos(HomePageFragment fragment, ClassificationVideo classificationVideo) throws Exception {
        fragment.classifyVideoList.addAll(classificationVideo.getData());
        fragment.classifyVideoAdapter.setLoadMoreListener(MainActivity.instance);
        fragment.classifyVideoAdapter.setNewData(fragment.classifyVideoList);
    }

    /**
     * Chooses between the cached ad JSON under "advertisement1" and a fresh fetch. Offline, it
     * shows the cache if any and always toasts. Online, the first call fetches. Later calls within
     * 60 seconds of that first fetch reuse the cache, or fetch if the cache is empty, and calls
     * after 60 seconds fetch. For example, first at t=0, then t=30s with a cache gives the cache
     * and t=90s gives the network.
     */
    private void getAdvertisement() {

        String advertisement1 = SharedPreferenceUtil.getInstance().getString("advertisement1", "");
        boolean status = checkNetWorkStatus(getActivity().getBaseContext());
        if (!status) {
            if (!TextUtils.isEmpty(advertisement1)) {
                Message obtainMessage = handler.obtainMessage(3, advertisement1);
                handler.sendMessage(obtainMessage);
            }
            Toast.makeText(getActivity(), "没有连接网络！", Toast.LENGTH_SHORT).show();
        } else {
            if (timeStamp == null) {
                timeStamp = System.currentTimeMillis();
                getNetAdver();
            } else {
                if (System.currentTimeMillis() - timeStamp > 60 * 1000) {
                    getNetAdver();
                } else if (!TextUtils.isEmpty(advertisement1)) {
                    Message obtainMessage = handler.obtainMessage(3, advertisement1);
                    handler.sendMessage(obtainMessage);
                } else {
                    getNetAdver();
                }
            }

        }

    }

    /**
     * Gives the shared handler to the task. The banner is bound only when a message with code 3
     * and the ad JSON reaches that handler.
     */
    public void getNetAdver() {
        MbaParameters mbaParameters = new MbaParameters();
        GetAdvertisementTask task = new GetAdvertisementTask(getActivity(), handler);
        task.execute(mbaParameters);
    }

    /**
     * Clears the shared list before the request. It stays empty if the request fails, because the
     * error listener does nothing, and the tool buttons then stay inert.
     */
    private void getToolBoxInfo() {
        toolUrlList.clear();
        User user = SharedPreferenceUtil.getInstance().getUser();
        String uidStr = user.getUidString();

        String url1 = "http://m.coursehub.example/port/video/get_first_page_tools2?uid=" + uidStr + "&software_code=YOUR_SOFTWARE_CODE";
        getToolBoxRequest = new JsonObjectRequest(url1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        String url = array.getJSONObject(i).getString("link");
                        // Keeps only the part before the first "?". For example, "a/b?x=1" becomes
                        // "a/b", which drops query parameters from every tool link.
                        String[] split = url.split("\\?");
                        // Inserting at index i keeps server order. If a second response lands
                        // after a first, its links are inserted at the front, so the newest
                        // response owns indexes 0 to 7.
                        toolUrlList.add(i, split[0]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyHelper.getmInstance(getContext()).executeRequest(getToolBoxRequest);
    }

    /**
     * 获取推荐课程
     **/
    public void getRecommandCourses() {

        // Only the "data" array is read. It is parsed into RecommandCourseBean objects that
        // replace courseList wholesale.
        String recommandURL = "http://m.coursehub.example/port/video/get_recommand_courses";
        JsonObjectRequest recommandRequest = new JsonObjectRequest(recommandURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    JSONArray array = response.getJSONArray("data");
                    String str = array.toString();
                    courseList = (ArrayList<RecommandCourseBean>) gson.fromJson(str, new TypeToken<List<RecommandCourseBean>>() {
                    }.getType());
                    // The grid is rebuilt through the Handler, where case 5 creates a new adapter
                    // over the new courseList.
                    handler.sendEmptyMessage(5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyHelper.getmInstance(MyApplication.getContext()).executeRequest(recommandRequest);
    }

    /**
     * 视频进度
     */
    public void getRencentRecords() {
        // Sends the uid and token in the query string. A logged-out user still triggers a request
        // here when called from initData or by the broadcast.
        User user = SharedPreferenceUtil.getInstance().getUser();
        String token = user.getToken();
        String url = "https://m.coursehub.example/port/video/get_my_recent_course?uid=" + user.getUid() + "&dtype=2&kctype=1&token=" + token;
        JsonObjectRequest recordsRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cleared first so that a response with a non-1 flag leaves no stale record
                    // for the study button. The card views keep their previous text in that case.
                    mRecentRecords = null;
                    int flag = response.getInt("flag");
                    if (flag != 1) {
                        String msg = response.getString("msg");
                    } else {
                        mRecentRecords = new RecentRecord();
                        JSONObject data = response.getJSONObject("data");
                        String id = data.getString("id");
                        String imgUrl = data.getString("imgurl");
                        String videoTitle = data.getString("video_title");
                        String jieTitle = data.getJSONObject("last_opened_section").getString("video_title");
                        int jieNum = data.getInt("jieNum");
                        String duration = data.getString("duration");//观看时长
                        int learnedNum = data.getInt("learned_count");//已学数
                        // Percentage of sections learned, capped at 100. For example, 7 of 20
                        // gives 35.0 and 25 of 20 gives 125, which is capped to 100. With jieNum
                        // 0, float division gives Infinity, which is capped, or NaN when learned
                        // is also 0, which passes the cap unchanged.
                        float progress = (float) (learnedNum * 100) / (float) (jieNum);
                        if (progress > 100) {
                            progress = 100;
                        }
                        mRecentRecords.setId(id);
                        mRecentRecords.setImgUrl(imgUrl);
                        mRecentRecords.setVideo_title(videoTitle);
                        mRecentRecords.setJie_title(jieTitle);
                        mRecentRecords.setJie_num(jieNum);
                        mRecentRecords.setDuration(duration);
                        mRecentRecords.setProgress(progress);
                        //设置数据
                        if(mRecentRecords!=null){
                            mPercentLemo.animatToPercent(mRecentRecords.getProgress());
                            mJieNum.setText(mRecentRecords.getJie_num() + "");
                            mJieTitle.setText(mRecentRecords.getJie_title());
                            mVideoTitle.setText(mRecentRecords.getVideo_title());
                            mDuration.setText(mRecentRecords.getDuration() + "");
                        } else {
                            mJieNum.setText(0 + " ");
                            mJieTitle.setText("暂无数据！");
                            mVideoTitle.setText("暂无数据！");
                            mDuration.setText("暂无数据！");
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
            }
        });

        VolleyHelper.getmInstance(MyApplication.getContext()).executeRequest(recordsRequest);
    }

    /**
     * 获取新闻
     **/
    public void getRencentNews() {

        // Rolling knowledge entries feed both headline switchers and the clicks on them.
        String url = "http://m.coursehub.example/port/knowledge/getRollKnowledge";
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Gson gson = new Gson();

                    JSONArray data = response.getJSONArray("data");
                    String str = data.toString();
                    // Replaces the list wholesale. firstcount, secondcount and newsCount still
                    // index into whichever list is current.
                    zhiShiKuList = (ArrayList<ZhiShiKuBean>) gson.fromJson(str, new TypeToken<List<ZhiShiKuBean>>() {
                    }.getType());
                    // Starts the headline loop only when there is something to show. An empty
                    // response leaves the switchers as they were.
                    if (zhiShiKuList.size() > 0) {
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });
        VolleyHelper.getmInstance(MyApplication.getContext()).executeRequest(request);
    }

    /**
     * Reads the stage start dates, picks the current stage, then loads that stage's courses and
     * the exam date. The "peroid" array needs at least four entries, because indexes 0 to 3 are
     * read.
     */
    public void getPeroidCourse() {

        String url = "http://m.coursehub.example/port/video/get_learning_period_info";
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Reset before parsing so each response recomputes the stage from scratch.
                    peroidId = 1;
                    Gson gson = new Gson();
                    JSONArray peroidTag = response.getJSONObject("data").getJSONArray("peroid");
                    peroidTime = new ArrayList<>();
                    for (int i = 0; i < peroidTag.length(); i++) {
                        peroidTime.add(MyTimeUtils.date2TimeStamp(peroidTag.getJSONObject(i).getString("from"), "yyyy-MM-dd"));
                        Log.d(TAG, peroidTime.get(i).toString());
                    }
                    // The stage is chosen by which start-date interval now falls into: now in (t0,
                    // t1] gives 1, (t1, t2] gives 2, (t2, t3] gives 3, and anything else gives 4,
                    // including times before t0.
                    Long currenTime = System.currentTimeMillis() / 1000;
                    //根据当前时间戳决定所处阶段
                    peroidId = ((peroidTime.get(0) < currenTime) && (currenTime <= peroidTime.get(1)) ? 1 : (peroidTime.get(1) < currenTime) && (currenTime <= peroidTime.get(2)) ? 2 : (peroidTime.get(2) < currenTime && currenTime <= peroidTime.get(3)) ? 3 : 4);
                    // peroidId is 1-based and the array is 0-based, hence the minus one.
                    JSONArray courses = response.getJSONObject("data").getJSONArray("peroid").getJSONObject(peroidId - 1).getJSONArray("courses");
                    String str = courses.toString();
                    examTime = response.getJSONObject("data").getString("exam_time");
                    mPeroidCourses = (ArrayList<PeroidCourses>) gson.fromJson(str, new TypeToken<List<PeroidCourses>>() {
                    }.getType());
                    if (mPeroidCourses.size() == 0) {
                        handler.sendEmptyMessage(NO_PEROID_DATA);
                    } else {
                        // The grid click listener is set only when the stage has courses. It reads
                        // mPeroidCourses at click time, so positions follow the latest parsed
                        // list.
                        handler.sendEmptyMessage(PEROID_DATA);
                        //设置item监听事件
                        mExGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                String vid = mPeroidCourses.get(i).getId() + "";
                                // kctype 1 opens the video course detail. Every other value opens
                                // the interview course detail, and both pass the id as "vid".
                                if ((mPeroidCourses.get(i).getKctype() + "").equals("1")) {
                                    Intent intent = new Intent(MyApplication.getContext(), CourseVideoCourseDetailActivity.class);
                                    intent.putExtra("vid", vid);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(MyApplication.getContext(), CourseInterviewCourseDetailActivity.class);
                                    intent.putExtra("vid", vid);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });
        VolleyHelper.getmInstance(MyApplication.getContext()).executeRequest(request);
    }

    /**
     * Mock-exam banner. It is shown only while the server's end_time, in seconds, is later than
     * now. Otherwise the layout keeps whatever visibility it already had.
     */
    public void getPracticeTest() {

        String url = "http://m.coursehub.example/port/ad/mokao_ad";
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Needs "image", "end_time" and "url" under "data". A missing field throws
                    // JSONException, and the banner stays as it was.
                    String imgurl = response.getJSONObject("data").getString("image");
                    Long endTime = response.getJSONObject("data").getLong("end_time");
                    String url = response.getJSONObject("data").getString("url");
                    if (endTime > (System.currentTimeMillis() / 1000)) {
                        mokaoLayout.setVisibility(View.VISIBLE);
                        mIvMokao.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // The default drawable covers both loading and failure, so a bad image URL
                        // still leaves a visible placeholder.
                        Picasso.with(mContext).load(imgurl).placeholder(R.drawable.ad_default).error(R.drawable.ad_default).into(mIvMokao);
                        mIvMokao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startWebView(url);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyHelper.getmInstance(MyApplication.getContext()).executeRequest(request);
    }

    private MyGridView mGridView;
    private ViewPager mViewpager;
    /**
     * Built once by handler case 3 and reattached on later ad messages, so the pager always uses
     * this single adapter instance.
     */
    private PagerAdapter mPagerAdapter;
    private RelativeLayout mRelativeLayout;//提示语布局栏
    private TextView mTvLeftDeadLine;
    private ArrayList<ZhiShiKuBean> zhiShiKuList = new ArrayList<>();

    private ArrayList<RecommandCourseBean> courseList = new ArrayList<>();
    /**
     * One dot view per banner, in banner order. addPoint rebuilds it, and onPageSelected recolours
     * it.
     */
    private ArrayList<View> pointList = new ArrayList<>();
    private ArrayList<ExamNews> newsList = new ArrayList<>();
    private RunnableTask pointTransTask;
    private Toolbar mToolbar;//Toolbar
    /**
     * Index of the next knowledge item to show. Handler case 4 advances it by two per tick and
     * wraps it at the list size.
     */
    private int newsCount = 0;

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the fragment.
     * Codes used: 3 ad JSON, 4 headline tick, 5 recommended grid, CHANGE_PERCENT, PEROID_DATA and
     * NO_PEROID_DATA.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj is the ad JSON string. Both Gson exception types are caught, so a
                // malformed cache or response leaves the pager unchanged.
                case 3: //广告JSON字符串解析
                    String result = (String) msg.obj;
                    try {
                        Gson gson = new Gson();
                        Advertisement advertisement = gson.fromJson(result, Advertisement.class);
                        if (null != advertisement) {
                            imgList = advertisement.getData();
                            if (imgList != null && imgList.size() > 0) {
                                addPoint();
                                // The first ad message creates the adapter, and later ones
                                // reattach the same adapter so the pager rebuilds its pages from
                                // the new imgList.
                                if (mPagerAdapter == null) {
                                    mPagerAdapter = new MyPagerAdapter();
                                    mViewpager.setAdapter(mPagerAdapter);
                                    // Starts far from page zero so the user can also swipe
                                    // backwards. For example, with 4 banners it starts at 4000,
                                    // and 4000 % 4 = 0, so the first banner shows first.
                                    mViewpager.setCurrentItem(imgList.size() * 1000);// 设置起始位置
                                } else {
                                    mViewpager.setAdapter(mPagerAdapter);
                                    mViewpager.setCurrentItem(imgList.size() * 1000);// 设置起始位置
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // 展示知识库
                    // 轮循知识库
                    handler.sendEmptyMessageDelayed(4, 3000);
                    // The next tick is posted before any view work, so the loop keeps running
                    // every 3 seconds until onDestroy removes it. This check wraps the index if
                    // the list has shrunk since the last tick.
                    if (newsCount >= zhiShiKuList.size()) {
                        newsCount = 0;
                    }
                    // firstcount and secondcount record which items are on screen, so the click
                    // listeners open the right articles.
                    firstcount = newsCount;
                    tv_headline1.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
                    tv_headline1.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up));

                    tv_headline1.setText("· " + zhiShiKuList.get(newsCount).getArticle_title());
                    // Two consecutive items are shown per tick. With 5 items and newsCount 4, the
                    // first line shows item 4 and the second shows item 0, and newsCount ends at
                    // 1. With a single item, both lines show item 0.
                    newsCount++;
                    if (newsCount >= zhiShiKuList.size()) {
                        newsCount = 0;
                    }
                    secondcount = newsCount;
                    tv_headline2.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
                    tv_headline2.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up));
                    tv_headline2.setText("· " + zhiShiKuList.get(newsCount).getArticle_title());
                    newsCount++;
                    break;
                case 5:
                    // A new adapter is built on every code 5 message, so the grid always reflects
                    // the courseList assigned just before it.
                    MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter();
                    mGridView.setAdapter(myGridViewAdapter);
                    break;
                // Sent by the broadcast receiver, so the progress card refreshes on the handler's
                // thread.
                case CHANGE_PERCENT:
                    getRencentRecords();

                    break;
                case PEROID_DATA:
                    // Days left, using integer division. For example, an exam 90000 seconds away
                    // gives 1 day, while 80000 seconds gives 0 and takes the "exam over" branch.
                    // currentTime is the construction time, not the current time.
                    long deadline = (MyTimeUtils.date2TimeStamp(examTime, "yyyy-MM-dd") - currentTime) / 60 / 60 / 24;
                    if (deadline > 0) {
                        mTvDeadline.setText(deadline + "天");
                        // Maps stages 1, 2 and 3 to their labels. Any other value, including 4,
                        // gets the last-stage label.
                        mTvPeriodName.setText(peroidId == 1 ? "处于导学阶段" : peroidId == 2 ? "处于系统学习阶段" : peroidId == 3 ? "处于强化阶段" : "处于冲刺阶段");
                    } else {
                        mTvLeftDeadLine.setVisibility(View.GONE);
                        mTvPeriodName.setVisibility(View.GONE);
                        mTvDeadline.setText("考试已结束，请关注2017年考试时间");
                    }
                    // The adapter is created on the first message. Later messages call
                    // notifyDataSetChanged on that same adapter.
                    if (mExpandAdapter == null) {
                        mExpandAdapter = new HorListViewAdapter(mContext, mPeroidCourses, mImageLoader, options);
                        mExGridView.setAdapter(mExpandAdapter);
                    } else {
                        mExpandAdapter.notifyDataSetChanged();
                    }
                    break;
                // Same countdown as PEROID_DATA but without a stage label. It also greys the
                // recommendation tab and hides the stage-course section.
                case NO_PEROID_DATA:
                    long daysLeft = (MyTimeUtils.date2TimeStamp(examTime, "yyyy-MM-dd") - currentTime) / 60 / 60 / 24;
                    if (daysLeft > 0) {
                        mTvDeadline.setText(daysLeft + "天");
                    } else {
                        mTvLeftDeadLine.setVisibility(View.GONE);
                        mTvPeriodName.setVisibility(View.GONE);
                        mTvDeadline.setText("考试已结束，请关注2017年考试时间");

                    }
                    tvTuijian.setBackgroundResource(R.drawable.bg_button_diable);
                    tvTuijian.setTextColor(0xFF848484);
                    mElCourse.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 给viewpager填充内容的适配器
     **/
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * The count is effectively unlimited, so the pager never reaches an end. Each page maps to
         * a banner with position % imgList.size(), so page 4002 with 4 banners shows banner 2.
         */
        public int getCount() {
            //让广告无限轮循
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the ImageView itself, as instantiateItem returns it.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A new ImageView is built per page. destroyItem removes it again, so only the pages
            // the pager keeps alive stay attached.
            mImageLoader.displayImage(imgList.get(position % imgList.size()).getBanner(), imageView, options);
            container.addView(imageView);
            // 图片点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int uid = 0;
                    try {
                        // imgList may have been replaced since the page was built, so the position
                        // is re-reduced against its current size on each click.
                        if (imgList == null || imgList.size() == 0) return;
                        int po = position % imgList.size();
                        String image_url = imgList.get(po).getBannertitle();
                        String url = imgList.get(po).getBannerurl();
                        User user = SharedPreferenceUtil.getInstance().getUser();
                        if (user.getUid() > 0) {
                            uid = user.getUid();
                        }

                        //跳转进行详情界面（webview）
                        Intent imageAdapterWebview = new Intent(getActivity(), ImageAdapterWebview.class);
                        // The banner title goes out as the page title and the banner URL as the
                        // address. Any exception during the click is caught and printed.
                        imageAdapterWebview.putExtra("title", image_url);
                        imageAdapterWebview.putExtra("url", url);
                        startActivity(imageAdapterWebview);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 把条目从容器中移除
            container.removeView((View) object);
        }
    }

    /**
     * 其他的方式实现轮循效果
     **/
    class RunnableTask implements Runnable {
        /**
         * Removing any pending post first means repeated start calls keep a single 5-second loop
         * rather than stacking several.
         */
        public void start() {
            //延迟开始轮循
            handler.removeCallbacks(this);
            handler.postDelayed(this, 5000);
        }

        /**
         * Advances one page every 5 seconds. The loop ends only when onDestroy removes the
         * callback.
         */
        @Override
        public void run() {
            //获取当前显示条目
            int position = mViewpager.getCurrentItem();
            mViewpager.setCurrentItem(position + 1);
            //轮循
            handler.removeCallbacks(this);
            handler.postDelayed(this, 5000);
        }
    }

    /**
     * 动态添加小圆点
     **/
    public void addPoint() {
        // 动态添加小圆点,显示当前的位置
        final LinearLayout linearLayout = new LinearLayout(MyApplication.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Each call adds a fresh dot row, anchored bottom-centre in the banner's RelativeLayout.
        mRelativeLayout.addView(linearLayout, params);
        // Rebuilt from scratch, so dot indexes match imgList indexes for onPageSelected.
        pointList.clear();//清空pointList列表
        // Dots are 6dp squares with a 6dp right and bottom margin. Dot 0 starts grey and the
        // others green until the first page selection recolours them.
        for (int i = 0; i < imgList.size(); i++) {
            View view = new View(MyApplication.getContext());
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dotgrey);
            } else {
                view.setBackgroundResource(R.drawable.dotgreen);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(6), UIUtils.dip2px(6));
            layoutParams.setMargins(0, 0, UIUtils.dip2px(6), UIUtils.dip2px(6));
            linearLayout.addView(view, layoutParams);
            pointList.add(view);
        }

    }

    /**
     * 检查网络状况
     **/
    public boolean checkNetWorkStatus(Context con) {
        // Returns true only when an active network exists and reports itself connected. It does
        // not test whether any server is reachable.
        boolean netstatus = false;
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {
            netstatus = true;
        }
        return netstatus;
    }


    /**
     * Grid adapter over courseList, which holds the recommended courses. Handler case 5 builds it
     * anew whenever new data arrives.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return courseList.size();
        }

        @Override
        public Object getItem(int i) {
            return courseList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated and tagged with its holder only when no convertView is given.
         * Recycled rows reuse their holder, and each call rebinds the image and click target.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final RecommandCourseBean recommandCourseBean = courseList.get(i);
            final ViewHolder holder;
            //复用布局
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(MyApplication.getContext(), R.layout.item_gridview, null);
                if (recommandCourseBean != null) {
                    holder.holderImg = (ImageView) convertView.findViewById(R.id.iv_gridview);
                    holder.holderImg.setTag(courseList.get(i).getMiddleIds());
                    holder.holderImg.setScaleType(ImageView.ScaleType.FIT_CENTER);// 不拉伸
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //加载图片
            Picasso.with(MyApplication.getContext()).load(courseList.get(i).getMiddleImg()).placeholder(R.drawable.list_image_default).error(R.drawable.list_image_default).resize(400, 300).into(holder.holderImg);


            // The listener captures this position's bean, so reused rows always open the course
            // they currently show.
            holder.holderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转课程详情
                    String vid = recommandCourseBean.getId();
                    String kctype = recommandCourseBean.getKctype();
                    // kctype "1" opens the video detail without touching Constants.KCTYPE, which
                    // therefore keeps its previous value. Any other kctype stores its value in
                    // Constants.KCTYPE and opens the interview detail.
                    if (kctype.equals("1")) {
                        //跳转到视频详情
                        Intent intent = new Intent(MyApplication.getContext(), CourseVideoCourseDetailActivity.class);
                        intent.putExtra("vid", vid);
                        startActivity(intent);
                    } else if (kctype.equals("3")) {

                        Constants.KCTYPE = "3";

                        Intent intent = new Intent(MyApplication.getContext(), CourseInterviewCourseDetailActivity.class);
                        intent.putExtra("vid", vid);
                        startActivity(intent);

                    } else {
                        Constants.KCTYPE = kctype;
                        Intent intent = new Intent(MyApplication.getContext(), CourseInterviewCourseDetailActivity.class);
                        intent.putExtra("vid", vid);
                        startActivity(intent);
                    }

                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView holderText;

            public ImageView holderImg;
        }
    }


    // 启动浏览器
    public void startWebView(String loadUrl) {
        // Opens the in-app web view with only a "url" extra, no title, and uses a fade transition.
        // It needs the fragment to be attached, since getActivity is used twice.
        Intent imageAdapterWebview = new Intent(getActivity(), ImageAdapterWebview.class);
        imageAdapterWebview.putExtra("url", loadUrl);
        startActivity(imageAdapterWebview);
        getActivity().overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Handles the toolbar's "more recommendations" and message buttons.
     */
    public void toolbarClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recommand_more:
                Intent intent = new Intent(mContext, CourseCenterNewActivity.class);
                // The activity is started from the application context, not an Activity, which is
                // why FLAG_ACTIVITY_NEW_TASK is added.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            case R.id.ib_toolbar_msg: //点击信息之后，清除小红点
                // Clears the "new_message" preference before opening the message screen, so the
                // unread marker is gone on the next check.
                new_message = SharedPreferenceUtil.getInstance().getString("new_message", "");
                if (!TextUtils.isEmpty(new_message)) {
                    SharedPreferenceUtil.getInstance().putString("new_message", "");
                }
                Intent messageFragment = new Intent(getActivity(), MessageActivityNew.class);

                startActivity(messageFragment);
                break;
        }

    }
}
