/*
 * Shows one message's title and body, both taken from the launching intent's "title" and "content"
 * extras.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixneren.dxkt.base.BaseActivity;
import com.example.doxue.R;

/**
 * 消息中心里不带链接的消息：显示标题和正文（extras title、content）
 */
public class JPushTextView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_text);
        initToolbar("消息详情");

        TextView tvTitle = (TextView) findViewById(R.id.tv_msg_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_msg_content);
        // Nothing is loaded here; the text shown is exactly what the caller put in the intent.
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvContent.setText(getIntent().getStringExtra("content"));
    }
}
