/*
 * Shows the course catalogue as a web page inside a WebView and turns taps on detail links into
 * native activities. onCreateView reads the user's uid, sets up and loads the catalogue URL with
 * sec=0, and installs a WebViewClient whose two shouldOverrideUrlLoading overloads both go through
 * one helper. That helper takes the first run of digits in a matching URL as an id extra for the
 * chosen activity, and loads every other link in the same WebView. While the view exists, the
 * fragment is registered with EventBus, and each refresh event reloads the page with a sec value
 * chosen from the event's message. A static instance is handed out by getSingleTon and can be
 * dropped with deleteInstance.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.home.domain.EventBusRefushCourseCenter;
import com.ixneren.dxkt.modules.mycourse.ui.NewCourseCenterFragment;
import com.example.doxue.R;
import com.renraro.version.ixneren.pay.LibaoIntroduce;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程中心的碎片
 */

public class CourseCenterFragment extends Fragment {

    private View view;
    /**
     * Process-wide shared instance; it lives until deleteInstance clears it.
     */
    private static CourseCenterFragment singleTon = null;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static CourseCenterFragment getSingleTon() {
        if (singleTon == null) {
            synchronized (NewCourseCenterFragment.class) {
                if (singleTon == null) {
                    singleTon = new CourseCenterFragment();
                }
            }
        }
        return singleTon;
    }

    /**
     * After this, the next getSingleTon call builds a new fragment; an existing holder of the old
     * one keeps it.
     */
    public static void deleteInstance() {
        if (singleTon != null) {
            singleTon = null;
        }
    }

    private WebView wvCourseList;
    private TextView tvLoadingContent;
    /**
     * Read once in onCreateView, so a later login or logout is not reflected in URLs built by the
     * event handler until the view is created again.
     */
    private int uid;//当前登录用户的uid，未登录为0


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_center, container, false);
        EventBus.getDefault().register(this);
        int intuid = SharedPreferenceUtil.getInstance().getUser().getUid();
        // Clamps any non-positive id to 0; for example, -1 becomes 0, so the URL never carries a
        // negative uid.
        uid = (intuid > 0 ? intuid : 0);
        wvCourseList = (WebView) view.findViewById(R.id.wv_course_list);
        tvLoadingContent = (TextView) view.findViewById(R.id.tv_loading_content);
        WebSettings sws = wvCourseList.getSettings();
        // LOAD_DEFAULT lets the WebView reuse cached pages as HTTP cache headers allow, rather
        // than always going to the network.
        sws.setCacheMode(WebSettings.LOAD_DEFAULT);
        sws.setJavaScriptEnabled(true);
        wvCourseList.setInitialScale(25);//初始缩放为25%
        wvCourseList.getSettings().setUseWideViewPort(true);
        wvCourseList.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // sec=0 is the first load only; the event handler later swaps in tm, en or zh while
        // keeping the other parameters.
        String coursePathUrl = "http://www.coursesite.example/category/mba?app=1&sec=0&host=dxkt&uid=" + uid;
        wvCourseList.loadUrl(coursePathUrl);
        wvCourseList.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // String overload, used by Android versions before API 24; the WebResourceRequest
            // overload below serves newer ones, and both share checkIfCanLoadUrl so behaviour is
            // the same.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return checkIfCanLoadUrl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = uri.toString();
                return checkIfCanLoadUrl(view, url);
            }

            /**
             * 判断url链接是否要处理
             */
            private boolean checkIfCanLoadUrl(WebView view, String url) {
                // Checked in this order: /course/detail, then /course-, then /album/detail; a URL
                // matching more than one goes to the first branch only.
                if (url != null && url.contains("/course/detail")) {
                    if (url.contains("/course/detail")) {
                        Constants.KCTYPE = "1";
                        Intent intent = new Intent(getActivity(), CourseVideoCourseDetailActivity.class);
                        Pattern p = Pattern.compile("\\d+");
                        Matcher m = p.matcher(url);
                        m.find();
                        intent.putExtra("vid", m.group());
                        getActivity().startActivity(intent);
                    }
                } else if (url != null && url.contains("/course-")) {
                    if (url.contains("/course-")) {
                        Constants.KCTYPE = "1";
                        Intent intent = new Intent(getActivity(), CourseInterviewCourseDetailActivity.class);
                        Pattern p = Pattern.compile("\\d+");
                        Matcher m = p.matcher(url);
                        m.find();
                        intent.putExtra("vid", m.group());
                        getActivity().startActivity(intent);
                    }
                } else if (url != null && url.contains("/album/detail")) {
                    if (url.contains("/album/detail")) {
                        Constants.KCTYPE = "1";
                        Intent intent = new Intent(getActivity(), LibaoIntroduce.class);
                        Pattern p = Pattern.compile("\\d+");
                        Matcher m = p.matcher(url);
                        m.find();
                        intent.putExtra("aid", m.group());
                        getActivity().startActivity(intent);
                    }
                } else {
                    // Any link that is not a detail page stays in this WebView instead of opening
                    // an external browser.
                    view.loadUrl(url);
                }
                // Returning true tells the WebView not to load the URL itself, since each branch
                // has already opened an activity or called loadUrl.
                return true;
            }

        });
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView so each view lifetime registers exactly
        // once; EventBus rejects registering an object that is already registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because WebView methods must be called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//事件的接收者回调函数
    public void hellEventBus(EventBusRefushCourseCenter event) {//这个方法名随意，参数是事件
        String type = event.getMsg();
        // "tm" and "en" map to their own sec values; any other message, including an empty one,
        // falls through to sec=zh.
        if (type.equals("tm")) {
            String url = "http://www.coursesite.example/category/mba?app=1&sec=tm&host=dxkt&uid=" + uid;
            wvCourseList.loadUrl(url);
        } else if (type.equals("en")) {
            String url = "http://www.coursesite.example/category/mba?app=1&sec=en&host=dxkt&uid=" + uid;
            wvCourseList.loadUrl(url);
        } else {
            String url = "http://www.coursesite.example/category/mba?app=1&sec=zh&host=dxkt&uid=" + uid;
            wvCourseList.loadUrl(url);
        }
    }

    public void reloadContent() {

    }

}
