/*
 * Shows a course introduction inside a WebView, either by loading a page address or by rendering
 * an HTML string, both taken from the fragment's argument bundle in onCreateView. The "url"
 * argument wins when both are set. With neither argument, or with no bundle at all, the WebView
 * stays blank. A host that implements OnFragmentInteractionListener is kept from onAttach until
 * onDetach.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.doxue.R;

/**
 * 课程介绍网页：参数 "url" 有值时打开该网页，否则显示参数 "video_introduction" 里的HTML
 * （课程详情页各页签共用的参数）
 */
public class WebIntroFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private WebView wvIntro;

    public WebIntroFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_intro, container, false);
        wvIntro = (WebView) view.findViewById(R.id.wv_web_intro);
        // JavaScript is enabled before any load, so scripts in both the loaded page and the
        // introduction HTML can run.
        wvIntro.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        wvIntro.setWebViewClient(new WebViewClient());
        Bundle data = getArguments();
        if (data != null) {
            String url = data.getString("url");
            String introduction = data.getString("video_introduction");
            if (!TextUtils.isEmpty(url)) {
                wvIntro.loadUrl(url);
            } else if (!TextUtils.isEmpty(introduction)) {
                // With a null base URL, relative links and image paths inside the HTML have
                // nothing to resolve against.
                wvIntro.loadDataWithBaseURL(null, introduction, "text/html", "utf-8", null);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host context implements the interface; otherwise it
        // stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * 宿主页面实现
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
