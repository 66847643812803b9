/*
 * Lets the user write feedback that starts prefilled with a bracketed tag of app version and
 * device, shows how many of 255 characters remain, and sends it through FeedBackTask when the
 * toolbar save item is chosen. onCreate loads uid, phone and email before initView, so they are
 * ready when saveChange builds the request. The task reports back through handler, which reads
 * flag and msg from the JSON reply and closes the screen only on success.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.tasks.FeedBackTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.example.doxue.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class AppFeedBackActivity extends BaseActivity {

	private EditText content_text;
	/**
	 * Current text length, first set to the prefill length in initView and then updated by
	 * textWatcher on every edit.
	 */
	private int size;
	private String content, name, email, telephone,uid;
	private AppFeedBackActivity instance;
	private LinearLayout back;
	private TextView input_text_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_feedback);
		initToolbar("意见反馈");
		// Missing phone or email keys fall back to empty strings, which saveChange then sends as
		// they are.
		SharedPreferences preferences = getSharedPreferences("DOUXUE", MODE_PRIVATE);
		instance = this;
		uid =  SharedPreferenceUtil.getInstance().getUser().getUidString();
		telephone = preferences.getString("phone", "");
		email = preferences.getString("email", "");
		initView();
	}

	private void initView() {
		String osNumber = android.os.Build.VERSION.RELEASE;
		String brand = android.os.Build.BRAND;
		String mtype = android.os.Build.MODEL;

		String appVersion = getAPKVersion();
		int code = getAPKVersionCode();

		String contentFormat = getBaseContext().getResources().getString(
				R.string.feedbackcontent);
		// For example, version name 2.1, code 5, brand A, model B and release 9 give
		// "[<feedbackcontent> v2.1.5 (A B,Android 9)]"; if both package lookups fail the tag reads
		// " v.0".
		contentFormat = "[" + contentFormat + " v" + appVersion + "." + code
				+ " (" + brand + " " + mtype + "," + "Android" + " " + osNumber
				+ ")]";
		size = contentFormat.length();
		input_text_data = (TextView) findViewById(R.id.input_text_data);
		content_text = (EditText) findViewById(R.id.content_text);
		content_text
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(255) });
		content_text.setText(contentFormat);
		// The watcher is attached after setText so the prefill does not fire it; the next line
		// sets the starting count by hand instead.
		content_text.addTextChangedListener(textWatcher);
		input_text_data.setText("" + (255 - size));
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the whole field's length rather than the event's counts, so pasted or deleted
			// spans are counted correctly.
			size = content_text.getText().length();
			if (size <= 255) {
				input_text_data.setText("" + (255 - size));
			} else {
				Toast.makeText(getBaseContext(), "文字已超过上限啦", Toast.LENGTH_SHORT)
						.show();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public void saveChange() {
		// Trimming means whitespace-only text is rejected as empty; the prefilled tag alone still
		// counts as content.
		content = content_text.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getBaseContext(), "内容不能为空!", Toast.LENGTH_SHORT)
					.show();
		} else {
			MbaParameters parameters = new MbaParameters();
			parameters.add("uid", uid);
			parameters.add("email", email);
			parameters.add("phone", telephone);
			parameters.add("txt", content);
			FeedBackTask feedBackTask = new FeedBackTask(instance, handler);
			feedBackTask.execute(parameters);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only messages with what 0 are acted on, and their obj is read as the reply string.
			case 0:
				String result = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(result);
					// getString throws if either key is missing; the catch only logs, so a
					// malformed reply shows nothing to the user.
					String flag = obj.getString("flag");
					String message = obj.getString("msg");
					// On success the screen closes after the toast; otherwise it stays open with
					// the text intact so the user can resend.
					if (flag.equals("1")) {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Hides the keyboard before finishing so it does not stay open over the previous
			// screen.
			closeSoftInput();
			finish();
			return true;
		case R.id.save_myself:
			// peekDecorView returns null while the window has no view yet, so the keyboard is
			// hidden only when there is one.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			saveChange();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Looks up a fixed package name rather than this app's own; a failed lookup is logged and
	 * yields 0.
	 */
	private int getAPKVersionCode() {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = getBaseContext().getPackageManager().getPackageInfo(
					"com.example.doxue", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private String getAPKVersion() {
		String versionName = "";
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionName
			versionName = getBaseContext().getPackageManager().getPackageInfo(
					"com.example.doxue", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private void closeSoftInput() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
