/*
 * Shows a live broadcast by loading the live_url extra, which CourseInterviewCourseDetailActivity
 * supplies, into a WebView bound by ButterKnife. JavaScript is enabled and default clients are
 * attached, so the page and its links stay inside the view. The back image closes the activity.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.doxue.R;

public class LiveBroadcastActivity extends AppCompatActivity {

    @BindView(R.id.wv_liveBroadcast)
    WebView wvLiveBroadcast;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_broadcast);
        ButterKnife.bind(this);

        // The URL is used exactly as the detail page received it in its SendLiveMessageEventBus
        // event.
        String url = getIntent().getStringExtra("live_url");
        Log.i("qch",url);
        wvLiveBroadcast.getSettings().setJavaScriptEnabled(true);
        wvLiveBroadcast.setWebChromeClient(new WebChromeClient() );
        wvLiveBroadcast.setWebViewClient(new WebViewClient() );
        wvLiveBroadcast.loadUrl(url);

    }

    // 监听返回键
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Closing returns the user to the course detail page, or ends that page's flow if it
        // already finished after a free purchase.
        this.finish();
    }
}
