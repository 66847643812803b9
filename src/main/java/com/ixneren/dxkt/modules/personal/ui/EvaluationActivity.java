/*
 * Collects a star rating and optional text and sends them in one GET request with the stored uid.
 * An unrated submit is stopped locally. The submit button stays disabled while the request runs
 * and is enabled again in onFinished. The screen closes only when the reply does not report
 * failure.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.example.doxue.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 评价（设置页进入）：打星并写几句评价，提交到评价接口
 */
public class EvaluationActivity extends BaseActivity {
    private static final String TAG = "EvaluationActivity";
    private RatingBar rb_star;
    private EditText et_evaluation;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        initToolbar("评价");
        rb_star = (RatingBar) findViewById(R.id.rb_star);
        et_evaluation = (EditText) findViewById(R.id.et_evaluation);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The cast truncates toward zero, so 3.5 stars becomes 3, and a 0 rating is rejected by
        // the check below.
        int star = (int) rb_star.getRating();
        if (star < 1) {
            Toast.makeText(this, "请先打分", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while the request runs so a second tap cannot send a second evaluation;
        // onFinished enables it again.
        btn_submit.setEnabled(false);
        //星级与课后评价相同，如 "4.0"
        RequestParams params = new RequestParams(Constants.insert_assess);
        params.addQueryStringParameter("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
        // Appends ".0" to the whole number, so 4 is sent as "4.0".
        params.addQueryStringParameter("star", star + ".0");
        // The text is trimmed and may be empty; an empty memo is still sent.
        params.addQueryStringParameter("other_memo", et_evaluation.getText().toString().trim());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String msg = "评价成功，谢谢！";
                boolean ok = true;
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing flag counts as 1, so only an explicit value other than 1 is
                    // treated as a failure.
                    if (obj.optInt("flag", 1) != 1) {
                        ok = false;
                        // Shows the server's msg, or the default text when msg is absent.
                        msg = obj.optString("msg", "评价失败");
                    }
                } catch (Exception e) {
                    //应答不是JSON时按成功处理，与课后评价相同
                    Log.e(TAG, "onSuccess: " + e);
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                // On failure the screen stays open with the rating and text intact so the user can
                // submit again.
                if (ok) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: " + ex);
                // A network error also keeps the screen open; nothing the user entered is lost.
                Toast.makeText(getApplicationContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the button never stays disabled; after a
                // success the activity is already finishing.
                btn_submit.setEnabled(true);
            }
        });
    }
}
