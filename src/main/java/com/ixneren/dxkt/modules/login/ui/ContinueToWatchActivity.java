/*
 * A two-button screen whose only output is the result code it sets before finishing.
 */
package com.ixneren.dxkt.modules.login.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.example.doxue.R;

/**
 * 免费试看到90秒后弹出（CourseVideoCourseDetailActivity 收到 PlayAfterSecondsEvent，请求码1）。
 * 选择继续观看返回 RESULT_OK，由详情页0元购买本节（ZeroBuy）后接着播放；取消则不购买。
 */
public class ContinueToWatchActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_to_watch);
        // 只能点按钮关闭
        setFinishOnTouchOutside(false);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        Button btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_cancel.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored. Leaving with the back key sets no result, which
        // the caller receives as RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.btn_continue:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
