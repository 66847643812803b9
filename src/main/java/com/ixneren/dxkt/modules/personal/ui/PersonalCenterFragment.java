/*
 * Shows the user's profile page: name, email, avatar, study hours, rank, coupon count and a set of
 * entries that open other screens. On view creation it renders the user cached in
 * SharedPreferenceUtil, then fetches fresh data over HTTP. The response is parsed on OkHttp's
 * thread, stored in the public data field and handed to the handler, which updates the views and
 * writes the values back into the cached user. A login-state RxBus subscription, opened in
 * onCreate and disposed in onDestroy, re-renders from the cache and refetches on login.
 * Member-only rows show only when the cached uid is positive.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ixneren.dxkt.base.BaseFragment;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.ImageLoader;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.coursecenter.ui.ImageAdapterWebview;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.mycourse.ui.MessageActivityNew;
import com.ixneren.dxkt.modules.mycourse.ui.MyLearnRankActivity;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.ixneren.dxkt.modules.personal.domain.UserInfo;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renraro.version.bean.BooksBean;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvStudyToolInstructions;
    private View view;
    private TextView user_name, user_email, tv_complete_meg;
    private CircleImageView photo_image;
    /**
     * Backing store for newInstance. It holds one shared fragment until deleteInstance clears it,
     * so every caller in between gets the same object, with its views and subscription.
     */
    private static PersonalCenterFragment newFragment;
    private LinearLayout set_history, set_rank, ll_study_tools_layout,
            ll_weishijuan, ll_dancixia, ll_gongyimokao, ll_gongyiketang;
    private RelativeLayout set_download, rl_study_tool, set_collections, feedback_item, set_buy_books, rl_mycoupon;
    private LinearLayout set_item;
    private ImageView message_data;
    private RelativeLayout about_item, change_info_item, rl_address, evaluation_item;
    private TextView version_text, tv_amount;
    private AlertDialog.Builder dialog;
    private String new_message;
    private String title;
    private Toolbar mToolbar;
    private List<BooksBean.DataBean> dataBeen;
    private ImageView iv_study_line, iv_arrow, iv_arrow2;
    /**
     * Message.what value that the handler treats as "server data arrived, refresh the views".
     */
    public static final int upUIhandler = 1000;
    private PersonalCenterFragment instance;
    /**
     * Static, so URIs recorded by any AnimateFirstDisplayListener last for the whole process. The
     * synchronized wrapper makes each single add or contains call atomic.
     */
    static final List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());
    /**
     * Created with the Looper of the thread that constructs the fragment. Messages sent from
     * getdata's OkHttp callback are therefore handled on that thread rather than the network
     * thread, and the view updates below depend on that.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case upUIhandler: {
                    // The avatar is replaced only when the server sent a non-empty URL; otherwise
                    // the image set by initPhoto stays.
                    if (!TextUtils.isEmpty(data.getUser().getHeadimg()))
                        ImageLoader.load(getActivity(), data.getUser().getHeadimg(), photo_image);
                    user_name.setText(data.getUser().getUname());
                    user_email.setText(data.getUser().getEmail());
                    tv_amount.setText(data.getDiscount_num() + "张优惠券");

                    // Study time arrives as a numeric string and is divided by 3600 with
                    // truncation, so "7199" shows 1 and "7200" shows 2. A non-numeric string
                    // throws here, before the cached user below is updated.
                    int studyTime = Integer.parseInt(data.getUser().getStudy_time()) / 3600;

                    tvStudyDuration.setText(studyTime + "小时");
                    tvRank.setText(data.getUser().getRank() + "位");

                    // Copies the fresh server values onto the cached user and saves it. Later
                    // updateUserInfo calls from onResume or a login event then show the same data
                    // without another request.
                    User user = SharedPreferenceUtil.getInstance().getUser();
                    user.setUname(data.getUser().getUname());
                    user.setHeadimg(data.getUser().getHeadimg());
                    user.setEmail(data.getUser().getEmail());
                    // uid also arrives as a string and is parsed the same way as study time.
                    user.setUid(Integer.parseInt(data.getUser().getUid()));
                    user.setPhone(data.getUser().getPhone());
                    user.setRank(data.getUser().getRank());
                    user.setStudy_time(Integer.parseInt(data.getUser().getStudy_time()));
                    SharedPreferenceUtil.getInstance().setUser(user);
                    break;
                }
                default:

                    break;
            }
        }

    };

    /**
     * ButterKnife fields, filled by PersonalCenterFragment_ViewBinding during the bind in
     * onCreateView; every other view is looked up by hand in initView.
     */
    @BindView(R.id.btn_login_or_register)
    Button btnLoginOrRegister;
    @BindView(R.id.tv_study_duration)
    TextView tvStudyDuration;
    @BindView(R.id.tv_rank)
    TextView tvRank;


    /**
     * Replaced as a whole by getdata's response callback and read by the handler. It starts as an
     * empty bean, so the field is not null before the first response.
     */
    public UserInfo.DataBean data = new UserInfo.DataBean();
    /**
     * Kept so that onDestroy can dispose the RxBus subscription.
     */
    private Disposable loginState;


    //实现懒加载
    @Override
    protected void lazyLoad() {
    }

    public static PersonalCenterFragment newInstance() {
        if (newFragment == null) {
            newFragment = new PersonalCenterFragment();
        }
        return newFragment;
    }

    /**
     * Drops the shared instance so the next newInstance call builds a new fragment; the object
     * already handed out is not affected.
     */
    public static void deleteInstance() {
        if (newFragment != null) {
            newFragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //监听登录状态改变 会触发
        loginState = RxBus.getDefault().toObservable(LoginStateEvent.class)
                .doOnNext(loginStataEvent -> {
                    User user = SharedPreferenceUtil.getInstance().getUser();
                    updateUserInfo(user);
                    //登录拿数据
                    if (loginStataEvent.isLogin()) {
                        getdata();
                    }

                }).subscribe();
    }

    /**
     * 针对碎片顶部被完全遮挡或者显示时，调用自己的生命周期
     *
     * @param hidden true  表示完全被遮挡
     *               false 表示显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the page starts analytics timing and hiding it ends it, both under the same page
        // name so the two calls pair up.
        if (!hidden) {
            JAnalyticsInterface.onPageStart(getContext(), "个人中心");
        } else {
            JAnalyticsInterface.onPageEnd(getContext(), "个人中心");
        }
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.version_person_info, container, false);
        // Must run before the login-button lines below, because btnLoginOrRegister is set only by
        // this binding.
        unbinder = ButterKnife.bind(this, view);
        User user = SharedPreferenceUtil.getInstance().getUser();
        // Throughout this class a positive uid means signed in; zero or negative means guest.
        if (user.getUid() > 0) {
            btnLoginOrRegister.setVisibility(View.GONE);
        } else {
            btnLoginOrRegister.setVisibility(View.VISIBLE);
        }

        instance = this;
        // A non-empty stored "new_message" marks unread messages. It is read before initView,
        // which picks the message icon from it.
        new_message = SharedPreferenceUtil.getInstance().getString("new_message", "");
        // initView must run before updateUserInfo, which uses the views it assigns. getdata comes
        // last, so the cached values show first and the handler later overwrites them.
        initView();
        updateUserInfo(user);
        getdata();

        return view;
    }

    /**
     * Fetches the profile for the cached uid asynchronously and does nothing when the uid string
     * is empty. Each call builds its own OkHttpClient. Only a response whose JSON "flag" is 1
     * replaces data and posts upUIhandler; other flags, network failures and parse exceptions
     * leave the screen on the cached values.
     */
    private void getdata() {
        String uid=    SharedPreferenceUtil.getInstance().getUser().getUidString();
        if(!TextUtils.isEmpty(uid)) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody formBody = new FormBody.Builder()
                    .add("uid", uid)
                    .build();
            // The uid travels in the query string of a GET request.
            Request request = new Request.Builder()
                    .url("https://m.learning.example/port/ucenter/get_user_info2?uid=" + uid)//请求接口。如果需要传参拼接到接口后面。

                    .build();//创建Request 对象
            Call call = mOkHttpClient.newCall(request);//创建Call对象
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // body().string() reads the whole body once. The same text is then parsed
                        // twice: loosely to check the flag, then fully into UserInfo.
                        String htmlStr = response.body().string();

                        JsonObject msg = new JsonParser().parse(htmlStr).getAsJsonObject();
                        int code = msg.get("flag").getAsInt();

                        if (code == 1) {
                            Gson gson = new Gson();
                            UserInfo info = gson.fromJson(htmlStr, UserInfo.class);
                            // Written here on OkHttp's thread and read by the handler after the
                            // message is delivered.
                            data = info.getData();
                            handler.sendEmptyMessage(upUIhandler);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Applies a user to the views. Signed-in users (uid > 0) see the member rows and the login
     * button is hidden. Guests have those rows hidden, the login button shown and the study-tools
     * panel collapsed. Name, email, hours, rank and avatar are set in both cases, so a guest sees
     * whatever the cached user holds.
     */
    private void updateUserInfo(User user) {
        if (user.getUid() > 0) {
            user_name.setVisibility(View.VISIBLE);
            // The "complete your info" prompt replaces the email whenever any of name, email or
            // phone is empty; for example, a user with no phone sees the prompt.
            if (!TextUtils.isEmpty(user.getUname()) && !TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(user.getPhone())) {
                tv_complete_meg.setVisibility(View.GONE);
                user_email.setVisibility(View.VISIBLE);
            } else {
                tv_complete_meg.setVisibility(View.VISIBLE);
                user_email.setVisibility(View.GONE);
            }

            set_buy_books.setVisibility(View.VISIBLE);
            rl_mycoupon.setVisibility(View.VISIBLE);
            set_download.setVisibility(View.VISIBLE);
            rl_study_tool.setVisibility(View.VISIBLE);

            set_collections.setVisibility(View.VISIBLE);
            feedback_item.setVisibility(View.VISIBLE);
            set_rank.setVisibility(View.VISIBLE);
            set_history.setVisibility(View.VISIBLE);
            btnLoginOrRegister.setVisibility(View.GONE);
        } else {
            rl_mycoupon.setVisibility(View.GONE);
            set_buy_books.setVisibility(View.GONE);
            set_download.setVisibility(View.GONE);
            rl_study_tool.setVisibility(View.GONE);
            set_collections.setVisibility(View.GONE);
            feedback_item.setVisibility(View.GONE);
            tv_complete_meg.setVisibility(View.GONE);
            set_rank.setVisibility(View.GONE);
            set_history.setVisibility(View.GONE);
            btnLoginOrRegister.setVisibility(View.VISIBLE);
            // Only the panel is hidden. iv_arrow, iv_arrow2, iv_study_line and the instructions
            // text keep the state the last study-tool toggle gave them.
            if (ll_study_tools_layout.getVisibility() == View.VISIBLE) {
                ll_study_tools_layout.setVisibility(View.GONE);
            }
        }
        user_name.setText(user.getUname());
        user_email.setText(user.getEmail());
        // Same seconds-to-hours truncation as in the handler, applied here to the int already
        // stored in the user.
        int studyTime = user.getStudy_time() / 3600;
        tvStudyDuration.setText(studyTime + "小时");
        tvRank.setText(user.getRank() + "位");
        initPhoto(user.getHeadimg(), user.getUid());
    }

    /**
     * Returns the installed version name of a fixed package, or an empty string when the package
     * manager does not know that package. Needs an attached activity.
     */
    private String getAPKVersion() {
        String installedVersion = "";
        try {
            installedVersion = getActivity().getPackageManager().getPackageInfo("com.example.doxue", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installedVersion;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders from the cache each time the page returns, for example after
        // PersonInfoActivity closes. It does not refetch from the server.
        User user = SharedPreferenceUtil.getInstance().getUser();
        updateUserInfo(user);
        JAnalyticsInterface.onPageStart(getContext(), "个人中心");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Looks up every hand-managed view in the inflated layout, picks the message icon from
     * new_message and routes all their clicks to onClick.
     */
    private void initView() {


        message_data = (ImageView) view.findViewById(R.id.message_data);

        if (!TextUtils.isEmpty(new_message))
            message_data.setImageResource(R.drawable.message_have);
        else {
            message_data.setImageResource(R.drawable.message_ico);
        }
        set_download = (RelativeLayout) view.findViewById(R.id.set_download);
        photo_image = (CircleImageView) view.findViewById(R.id.photo_image);
        set_history = (LinearLayout) view.findViewById(R.id.rl_history);
        tv_complete_meg = (TextView) view.findViewById(R.id.tv_complete_meg);

        user_name = (TextView) view.findViewById(R.id.user_name);
        user_email = (TextView) view.findViewById(R.id.user_email);
        set_collections = (RelativeLayout) view.findViewById(R.id.set_collections);
        set_rank = (LinearLayout) view.findViewById(R.id.set_rank);
        set_item = (LinearLayout) view.findViewById(R.id.set_item);
        feedback_item = (RelativeLayout) view.findViewById(R.id.feedback_item);
        rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
        set_buy_books = (RelativeLayout) view.findViewById(R.id.set_buy_books);

        rl_study_tool = (RelativeLayout) view.findViewById(R.id.rl_study_tool);
        ll_study_tools_layout = (LinearLayout) view.findViewById(R.id.ll_study_tools_layout);
        ll_weishijuan = (LinearLayout) view.findViewById(R.id.ll_weishijuan);
        ll_dancixia = (LinearLayout) view.findViewById(R.id.ll_dancixia);
        ll_gongyimokao = (LinearLayout) view.findViewById(R.id.ll_gongyimokao);
        ll_gongyiketang = (LinearLayout) view.findViewById(R.id.ll_gongyiketang);
        rl_mycoupon = (RelativeLayout) view.findViewById(R.id.rl_mycoupon);
        iv_study_line = (ImageView) view.findViewById(R.id.iv_study_line);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        iv_arrow2 = (ImageView) view.findViewById(R.id.iv_arrow2);
        //获取优惠券
        tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        tvStudyToolInstructions = (TextView) view.findViewById(R.id.personal_center_study_tool_instructions);

        rl_mycoupon.setOnClickListener(this);
        user_name.setOnClickListener(this);
        user_email.setOnClickListener(this);
        rl_study_tool.setOnClickListener(this);
        ll_weishijuan.setOnClickListener(this);
        ll_dancixia.setOnClickListener(this);
        ll_gongyimokao.setOnClickListener(this);
        ll_gongyiketang.setOnClickListener(this);
        tv_complete_meg.setOnClickListener(this);
        photo_image.setOnClickListener(this);
        set_item.setOnClickListener(this);
        feedback_item.setOnClickListener(this);
        message_data.setOnClickListener(this);
        set_download.setOnClickListener(this);
        set_rank.setOnClickListener(this);
        set_history.setOnClickListener(this);
        set_collections.setOnClickListener(this);
        set_buy_books.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        // Runs onClick for the study-tool row once, so the tools panel is flipped from its layout
        // default and the arrows and instructions match it. It must stay after the lookups and
        // listeners above, because onClick touches those views.
        rl_study_tool.performClick();

    }

    //    获取个人头像账号
    private void initPhoto(String photoUrll, int uid) {
        // The placeholder is used only when there is neither a URL nor a signed-in uid; a
        // signed-in user with an empty URL still takes the URL branch. Clickability follows, so
        // guests cannot open PersonInfoActivity from the avatar.
        if (TextUtils.isEmpty(photoUrll) && uid <= 0) {
            ImageLoader.load(getActivity(), R.drawable.user_photo, photo_image);
            photo_image.setClickable(false);
        } else {
            ImageLoader.load(getActivity(), photoUrll, photo_image);
            photo_image.setClickable(true);
        }
    }

    /**
     * Returns true only when an active network exists and reports connected; no active network, as
     * in airplane mode, gives false.
     */
    public boolean checkNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {
            return true;
        }
        return false;
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Dispatches by view id. PersonInfoActivity and AppSetActivity start with request code
        // 100, whose results come back through onActivityResult; every other entry uses plain
        // startActivity.
        User user = SharedPreferenceUtil.getInstance().getUser();
        int uid = 0;
        if (user.getUid() > 0) {
            uid = user.getUid();
        }
        switch (v.getId()) {
            case R.id.photo_image:
                Intent changePersonInfoActivity1 = new Intent(getActivity(), PersonInfoActivity.class);
                startActivityForResult(changePersonInfoActivity1, 100);
                break;
            case R.id.rl_address:
                Intent toAddress = new Intent(getActivity(), AddressActivity.class);
                startActivity(toAddress);
                break;
            case R.id.user_name:
                Intent changePersonInfoActivity2 = new Intent(getActivity(), PersonInfoActivity.class);
                startActivityForResult(changePersonInfoActivity2, 100);

                break;
            case R.id.user_email:
                Intent changePersonInfoActivity3 = new Intent(getActivity(), PersonInfoActivity.class);
                startActivityForResult(changePersonInfoActivity3, 100);
                break;
            case R.id.set_download:
                Intent downloadActivity = new Intent(getActivity(), DownloadManageActivity.class);
                startActivity(downloadActivity);
                break;
            case R.id.set_item:
                Intent appSetActivity = new Intent(getActivity(), AppSetActivity.class);
                startActivityForResult(appSetActivity, 100);
                break;
            case R.id.message_data:

                // Clears the stored unread marker and switches to the plain icon before opening
                // the message list.
                if (!TextUtils.isEmpty(new_message)) {
                    SharedPreferenceUtil.getInstance().putString("new_message", "");
                    message_data.setImageResource(R.drawable.message_ico);
                }
                Intent messageFragment = new Intent(getActivity(), MessageActivityNew.class);
                startActivity(messageFragment);
                break;
            case R.id.tv_complete_meg:
                Intent changePersonInfoActivity4 = new Intent(getActivity(), PersonInfoActivity.class);
                startActivityForResult(changePersonInfoActivity4, 100);
                break;

            case R.id.rl_history:
                Intent learningProcessActivity = new Intent(getActivity(), LearningProcessActivity.class);
                startActivity(learningProcessActivity);
                break;
            case R.id.set_rank:
                Intent toRank = new Intent(getActivity(), MyLearnRankActivity.class);
                startActivity(toRank);
                break;
            case R.id.set_buy_books:
                Intent buy_books = new Intent(getActivity(), BuyBooksAndCoursesActivity.class);
                startActivity(buy_books);
                break;

            case R.id.rl_mycoupon:
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_study_tool:


                // Toggle: a collapsed panel expands, which hides the instructions, shows the
                // divider line and swaps iv_arrow for iv_arrow2. An expanded panel reverses each
                // of those changes.
                if (ll_study_tools_layout.getVisibility() == View.GONE) {
                    tvStudyToolInstructions.setVisibility(View.GONE);
                    ll_study_tools_layout.setVisibility(View.VISIBLE);
                    iv_study_line.setVisibility(View.VISIBLE);
                    iv_arrow.setVisibility(View.GONE);
                    iv_arrow2.setVisibility(View.VISIBLE);
                } else {
                    tvStudyToolInstructions.setVisibility(View.VISIBLE);
                    ll_study_tools_layout.setVisibility(View.GONE);
                    iv_study_line.setVisibility(View.GONE);
                    iv_arrow2.setVisibility(View.GONE);
                    iv_arrow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_weishijuan:
                if (SharedPreferenceUtil.getInstance().getUser().getUid() > 0) {
                    SharedPreferenceUtil.getInstance().getUser().getUid();
                }
                // The four web entries open the same ImageAdapterWebview screen and differ only in
                // the "url" extra they pass.
                Intent imageAdapterWebview1 = new Intent(getActivity(), ImageAdapterWebview.class);
                //围十卷
                imageAdapterWebview1.putExtra("url", "http://m.learning.example/wexam");
                startActivity(imageAdapterWebview1);
                break;
            case R.id.ll_dancixia://单词侠
                if (SharedPreferenceUtil.getInstance().getUser().getUid() > 0) {
                    SharedPreferenceUtil.getInstance().getUser().getUid();
                }
                Intent imageAdapterWebview2 = new Intent(getActivity(), ImageAdapterWebview.class);
                imageAdapterWebview2.putExtra("url", "http://m.learning.example/game/dancixia");
                startActivity(imageAdapterWebview2);
                break;
            case R.id.ll_gongyimokao://mokao
                if (SharedPreferenceUtil.getInstance().getUser().getUid() > 0) {
                    SharedPreferenceUtil.getInstance().getUser().getUid();
                }
                Intent imageAdapterWebview4 = new Intent(getActivity(), ImageAdapterWebview.class);
                imageAdapterWebview4.putExtra("url", "http://www.learning.example/special/m_mokao/index.php");
                startActivity(imageAdapterWebview4);
                break;
            case R.id.ll_gongyiketang:
                if (SharedPreferenceUtil.getInstance().getUser().getUid() > 0) {
                    SharedPreferenceUtil.getInstance().getUser().getUid();
                }
                Intent imageAdapterWebview3 = new Intent(getActivity(), ImageAdapterWebview.class);
                imageAdapterWebview3.putExtra("url", "http://m.learning.example/special/classis");
                startActivity(imageAdapterWebview3);

                break;
            case R.id.set_collections:
                Intent myCollectionsActivity = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(myCollectionsActivity);
                break;

            case R.id.feedback_item:
                Intent appFeedBackActivity = new Intent(getActivity(), AppFeedBackActivity.class);
                startActivity(appFeedBackActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reached through the debouncing listener that the view binding attaches to the login button.
     */
    @OnClick(R.id.btn_login_or_register)
    public void onViewClicked() {

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code only. A result code of 30 from any activity started for
        // result here (PersonInfoActivity or AppSetActivity) hides the name and email and restores
        // the placeholder avatar; any other code changes nothing.
        switch (resultCode) {
            case 30:
                user_name.setVisibility(View.GONE);
                user_email.setVisibility(View.GONE);
                photo_image.setImageResource(R.drawable.user_photo);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription opened in onCreate, so later login events no longer reach this
        // fragment. If newInstance hands the same object back and it is created again, onCreate
        // subscribes anew.
        loginState.dispose();
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading and records that URI
     * in displayedImages. Later loads of the same URI appear without animation, and a load with a
     * null bitmap is ignored.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        //图动画
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
