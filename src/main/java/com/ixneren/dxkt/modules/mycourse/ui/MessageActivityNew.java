/*
 * Shows the user's message center. onCreate sets up the toolbar, attaches an adapter to a shared
 * list, and requests the current user's messages through Retrofit, giving that list and the
 * handler to MessageCallback. When the handler receives what 200, it appends type "2" rows from
 * the local message table, sorts the list and refreshes the adapter. What 203 only refreshes the
 * adapter, and onResume refreshes it too.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.ixneren.dxkt.common.utils.LogUtils;
import com.ixneren.dxkt.component.IxnerenApi;
import com.ixneren.dxkt.component.callback.MessageCallback;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.renraro.ixneren.sql.DBHelper;
import com.renraro.version.adapter.UserMsgAdapter;
import com.renraro.version.bean.UserJpushBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 消息中心
 */
public class MessageActivityNew extends AppCompatActivity {
	private String Tag = "message";
	private Retrofit mRetrofit;
	private IxnerenApi ixnerenApi;
	private ListView mListView;
	/**
	 * One list instance is shared by the adapter and MessageCallback, so it must be changed in
	 * place rather than reassigned.
	 */
	private List<UserJpushBean> list = new ArrayList<UserJpushBean>();
	private DBHelper db;
	private UserMsgAdapter adapter = null;
	private String uid;
	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_new);
		uid = MyApplication.getUid();
		initToolbar();
		initView();
		initData();
		// Math.random() is in [0,1), so the floor of it times 4 is 0 to 3. For example, 0.73 gives
		// 2.92, then index 2, then "Charlie". The chosen label is only logged.
		List<String> mLightMans = new ArrayList<>();
		mLightMans.add("Alpha");
		mLightMans.add("Bravo");
		mLightMans.add("Charlie");
		mLightMans.add("Delta");
		int index= (int) Math.floor(Math.random()*4);
		String lightman = mLightMans.get(index);
		LogUtils.d("lightman : "+lightman);
	}

	private void initToolbar(){
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("消息中心");
		setSupportActionBar(mToolbar);
		// Shows the home arrow, which onOptionsItemSelected handles by finishing.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_messages);
		// The adapter also receives the handler, so it can post messages to it.
		adapter = new UserMsgAdapter(MessageActivityNew.this, list, handler);
		mListView.setAdapter(adapter);
	}
	
	private void initData() {
	    Log.d(Tag,"initData");
		getDataFromNet();

	}

	/**
	 * Called from the handler on the main thread. Each row's uid replaces the activity's uid
	 * field, and only rows whose type is "2" become beans tagged "fromJpush".
	 */
	private void getDataFromDB() {
		db = new DBHelper(getBaseContext());
		Cursor cursor = db.queryMessageTabel();
		while (cursor.moveToNext()) {
			// 将id转为int
			String sId = cursor.getString(cursor.getColumnIndex("_id"));
			// The stored _id string must be numeric, because it is parsed with Integer.parseInt.
			int id = Integer.parseInt(sId);
			uid = cursor.getString(cursor.getColumnIndex("uid"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String receivetime = cursor.getString(cursor
					.getColumnIndex("receivetime"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String state = cursor.getString(cursor.getColumnIndex("state"));
			String isFrom = "fromJpush";
			String type = cursor.getString(cursor.getColumnIndex("type"));

			if (type.equals("2")) {
				UserJpushBean userJpushBean = new UserJpushBean(isFrom, id, uid,
						title, content, receivetime, url, state, type, null);
				list.add(userJpushBean);
			}
		}
		// The cursor is closed before the helper that produced it.
		cursor.close();
		db.close();
	}

	private void getDataFromNet(){
		LogUtils.d(uid+"uuuuuuuuuuuuuuuuuuid");
		// Builds a new Retrofit instance on each call. The Gson converter turns response bodies
		// into JsonObject.
		mRetrofit = new Retrofit.Builder()
				.baseUrl("https://m.learning-site.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		ixnerenApi = mRetrofit.create(IxnerenApi.class);

		Call<JsonObject> getMessage = ixnerenApi.getMessageData(uid);

		MessageCallback msgcallback = new MessageCallback(list,handler);

		// Runs asynchronously. MessageCallback receives the shared list and the handler, and the
		// results come back through them.
		getMessage.enqueue(msgcallback);

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				// 添加数据库数据
				getDataFromDB();
				// 排序
				Collections.sort(list);
				adapter.notifyDataSetChanged();
				break;
			case 203:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every return to the foreground, including the first, when the list may still be
		// empty.
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow closes the screen.
			case android.R.id.home:
				finish();
					return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}

}
