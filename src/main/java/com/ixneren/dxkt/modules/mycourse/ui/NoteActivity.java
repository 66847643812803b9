/*
 * Lets the user write a note at a point in a video and submit it. The intent supplies the video
 * id, a time string and an optional screenshot; the chapter and section ids come from a download
 * record looked up through a preferences file named by the video id. The confirm button posts the
 * fields through NoteCommitTask with handler, and handler reads the response string in msg.obj as
 * JSON, closing the screen when flag is 1 and otherwise showing the server's msg.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dxkt.common.tasks.NoteCommitTask;
import com.ixneren.dxkt.common.utils.AndroidBug5497Workaround;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.Utils;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.example.doxue.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteActivity extends Activity implements View.OnClickListener {
	private TextView noteTimeTextView;
	private CheckBox notePublicCheckBox;
	private ImageView noteCommitWrongImageView;
	private ImageView noteCommitRightImageView;
	private EditText noteEditText;
	private ImageView noteScreenShotImageView;
	private String vid;
	private String video_time_sec;
	private String uid;
	private Bitmap bitmap;
	private String jieid;
	private String zhangid;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		
		AndroidBug5497Workaround.assistActivity(this);
		getSharedPreferences("DOUXUE", MODE_PRIVATE);
		uid=SharedPreferenceUtil.getInstance().getUser().getUidString();
		vid = getIntent().getStringExtra("vid");
		video_time_sec = getIntent().getStringExtra("video_time_sec");
		bitmap=getIntent().getParcelableExtra("bitmap");
		
		// The preferences file is named after the video id and holds the download id under
		// "video_id"; when it is absent, zhangid and jieid stay null and are sent as null.
		SharedPreferences download_ids=getSharedPreferences(vid,MODE_PRIVATE);
		String download_id=download_ids.getString("video_id", null);
		if(null!=download_id)
		{
			zhangid=DataSet.getDownloadInfo(download_id).getZhangid();
			jieid =DataSet.getDownloadInfo(download_id).getJieid();
		}

		initView();
		initListener();
	}
	
	private void initView() {
		//按屏幕宽度计算顶部边距
		int width=Utils.getScreenWidth(getBaseContext());
		// Integer arithmetic: a 1080-pixel-wide screen gives 1080*9/32 = 9720/32 = 303, dropping
		// the .75.
		int height=width*9/32;
			LinearLayout noteMarginTopLinearLayout=(LinearLayout) findViewById(R.id.noteMarginTopLinearLayout);
			LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) noteMarginTopLinearLayout.getLayoutParams();
			lp.setMargins(0, height, 0, 0);
			noteMarginTopLinearLayout.setLayoutParams(lp);
		
		
		noteEditText = (EditText) findViewById(R.id.noteEditText);
		noteTimeTextView = (TextView) findViewById(R.id.noteTimeTextView);
		notePublicCheckBox = (CheckBox) findViewById(R.id.notePublicCheckBox);
		noteCommitWrongImageView = (ImageView) findViewById(R.id.noteCommitWrongImageView);
		noteCommitRightImageView = (ImageView) findViewById(R.id.noteCommitRightImageView);
		noteScreenShotImageView = (ImageView) findViewById(R.id.noteScreenShotImageView);
		if (null != bitmap) {
			noteScreenShotImageView.setImageBitmap(bitmap);
		}
		noteTimeTextView.setText(video_time_sec);
	}

	private void initListener() {
		noteCommitWrongImageView.setOnClickListener(this);
		noteCommitRightImageView.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noteCommitWrongImageView:
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard tied to the focused view before closing the screen without
			// submitting.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;

		case R.id.noteCommitRightImageView:
			
			// Trimmed, so surrounding spaces are not sent; empty text is not blocked here and is
			// sent as an empty note.
			String noteContent = noteEditText.getText().toString().trim();
			notePublicCheckBox.isChecked();
			
			MbaParameters mbaParameters=new MbaParameters();
			mbaParameters.add("uid", uid);
			mbaParameters.add("kid", vid);
			mbaParameters.add("zid", zhangid);
			mbaParameters.add("jid", jieid);
			mbaParameters.add("note", noteContent);
			mbaParameters.add("video_time_sec", video_time_sec);
			// The task is handed handler, which receives the server response as msg.obj once the
			// request ends.
			NoteCommitTask task=new NoteCommitTask(this, handler);
			task.execute(mbaParameters);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Expects msg.obj to be the JSON response string; invalid JSON is caught and printed, and the
	 * screen then stays open with no toast.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String response=(String) msg.obj;
			JSONObject obj;
			try {
				obj = new JSONObject(response);
				int flag=obj.getInt("flag");
				// flag 1 means the note was saved: a toast shows, the keyboard is hidden and the
				// activity finishes; any other flag shows the server's "msg" text and keeps the
				// typed note for another try.
				if(flag==1){
					Toast.makeText(getBaseContext(), "提交成功", Toast.LENGTH_SHORT).show();
					InputMethodManager inputMethodManager = (InputMethodManager) NoteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(NoteActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					NoteActivity.this.finish();
					NoteActivity.this.finish();
				}else{
					String objMsg=obj.getString("msg");
					Toast.makeText(getBaseContext(), objMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	
}
