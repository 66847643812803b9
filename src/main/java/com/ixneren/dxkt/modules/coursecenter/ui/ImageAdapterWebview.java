/*
 * Shows an image page whose base URL and title come from the launching intent, adding host, app
 * and uid query parameters. The WebView client handles every navigation itself: links containing
 * get_video_view open CourseInterviewCourseDetailActivity with the link's vid, and all others load
 * in place. The Chrome client passes load progress and the page title to the activity. The
 * lifecycle methods pause and resume the WebView, and the back key steps back through its history
 * before closing the screen.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.StatusBarUtil;
import com.example.doxue.R;

/***
 * @title 类的主要功能 是:
 * 展示不同页面的图片信息，加载到webview 中
 */
public class ImageAdapterWebview extends AppCompatActivity {

    private WebView webview_Test_ID;
    private String url;
    private String title;
    final Activity activity = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int uid = SharedPreferenceUtil.getInstance().getUser().getUid();
        Bundle b = getIntent().getExtras();
        title = b.getString("title");
        // Appends the query to the given URL. For uid 15 it ends in "?host=dxkt&app=1&uid=15"; a
        // negative uid is sent as 0.
        url = b.getString("url") + "?host=dxkt&app=1&uid=" + (uid >= 0 ? uid : 0);
        setContentView(R.layout.version_image_webview);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.statusbar_color), 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
        webview_Test_ID = (WebView) findViewById(R.id.webview_Test_ID);
        webview_Test_ID.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview_Test_ID.getSettings().setJavaScriptEnabled(true);
        webview_Test_ID.getSettings().setDomStorageEnabled(true);
        webview_Test_ID.getSettings().setSupportZoom(true);  //允许缩放
        webview_Test_ID.getSettings().setBuiltInZoomControls(true);  //设置可以缩放
        // Starts the page at 25 percent scale; with the wide viewport this fits wide image pages
        // on screen, and the user can still zoom in.
        webview_Test_ID.setInitialScale(25);   //默认缩放比例
        webview_Test_ID.getSettings().setUseWideViewPort(true);
        webview_Test_ID.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webview_Test_ID.loadUrl(url);


        webview_Test_ID.setWebViewClient(new WebViewClient() {

            @Override   //处理特定的URL
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // For a link like ".../get_video_view?vid=12&type=1", vid "12" is passed on and
                // Constants.KCTYPE is set to "3" before the detail page opens. The method returns
                // true in both branches, so the WebView never navigates on its own.
                if (url.contains("get_video_view")) {
                    //面授课跳转处理，传送vid 跳转到课程详情界面
                    Constants.KCTYPE = "3";
                    Intent courseInfo = new Intent(ImageAdapterWebview.this, CourseInterviewCourseDetailActivity.class);
                    // The intent passes no course_title, so the detail page gets null for it.
                    courseInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    courseInfo.putExtra("vid", Uri.parse(url).getQueryParameter("vid"));
                    ImageAdapterWebview.this.startActivity(courseInfo);
                } else {
                    // 其他链接在当前WebView中加载
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webview_Test_ID.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Activity progress runs from 0 to 10000 while WebView reports 0 to 100, so the
                // value is scaled: 50 becomes 5000.
                activity.setProgress(progress * 100);
            }

            // 接收网站标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Once the page reports its own title, it replaces the title taken from the
                // intent.
                activity.setTitle(title);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        webview_Test_ID.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webview_Test_ID.onPause();
    }


    //使WebView可以使用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and closes the screen only when none is
        // left. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview_Test_ID.canGoBack()) {
                webview_Test_ID.goBack();
                return true;
            } else {
                finish();
            }
        }
        return false;
    }


}
