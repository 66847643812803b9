/*
 * Opens a chat page in a WebView bound by ButterKnife. onCreate binds the view, then initWebView
 * enables JavaScript and attaches default Chrome and WebView clients before initData loads the
 * fixed chat URL. With a WebViewClient set, links open in this view instead of an external
 * browser.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.doxue.R;

public class IMWebViewActivity extends AppCompatActivity {

    @BindView(R.id.wv_imchat)
    WebView wvImchat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imweb_view);
        ButterKnife.bind(this);
        initWebView();
        initData();
    }
    public void initData() {
        wvImchat.loadUrl("http://p.qiao.baidu.com/im/index?siteid=YOUR_SITE_ID&ucid=YOUR_UCID");
    }
    private void initWebView() {
        wvImchat.getSettings().setJavaScriptEnabled(true);
        wvImchat.setWebChromeClient(new WebChromeClient() );
        wvImchat.setWebViewClient(new WebViewClient() );

    }



}
