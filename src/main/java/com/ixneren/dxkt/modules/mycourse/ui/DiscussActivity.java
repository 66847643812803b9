/*
 * Lets the user rate and review a course, using the title, lecturer name and cover picture passed
 * in by the launching intent. The cancel button closes the screen. The send button packs the video
 * id, user id, trimmed text and a doubled star rating into MbaParameters and runs
 * DiscussCommitTask, which answers through the handler field. The handler reads the JSON reply,
 * shows its message, and closes the screen only when flag is 1. onCreate reads the extras before
 * initView because initView displays imageurl and both names.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dxkt.common.tasks.DiscussCommitTask;
import com.ixneren.dxkt.common.utils.AndroidBug5497Workaround;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.example.doxue.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussActivity extends Activity implements View.OnClickListener {

    private TextView discussCourseNameTextView;
    private TextView discussCourseTeatherTextView;
    private ImageView discussCourseImageView;
    private ImageView discussCommitWrongImageView;
    private ImageView discussCommitRightImageView;
    private EditText discussEditText;
    private RatingBar discussRatingBar;


    /**
     * Filled from the intent extras in onCreate; vid is sent as kid and uid as uid when the review
     * is submitted.
     */
    private String vid;
    private String uid;
    private String imageurl;
    private String zhujiang_name;
    private String course_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discuss);

        AndroidBug5497Workaround.assistActivity(this);

        vid = getIntent().getStringExtra("vid");
        uid = getIntent().getStringExtra("uid");
        imageurl = getIntent().getStringExtra("imageurl");
        zhujiang_name = getIntent().getStringExtra("zhujiang_name");
        course_title = getIntent().getStringExtra("course_title");
        initView();

        initListener();
    }

    private void initView() {
        discussCourseNameTextView = (TextView) findViewById(R.id.discussCourseNameTextView);
        discussCourseTeatherTextView = (TextView) findViewById(R.id.discussCourseTeatherTextView);
        discussCourseImageView = (ImageView) findViewById(R.id.discussCourseImageView);
        discussCommitWrongImageView = (ImageView) findViewById(R.id.discussCommitWrongImageView);
        discussCommitRightImageView = (ImageView) findViewById(R.id.discussCommitRightImageView);
        discussEditText = (EditText) findViewById(R.id.discussEditText);
        discussRatingBar = (RatingBar) findViewById(R.id.discussRatingBar);

        // Without a picture URL or a cached picture the image is left empty.
        File cached = imageurl == null ? null : MyApplication.getInstance().imageLoader.getDiskCache().get(imageurl);
        // A missing cache entry gives an empty path, so opening the stream throws
        // FileNotFoundException, which is caught below; only a cached file reaches the decoder.
        String path = cached == null ? "" : cached.getPath();
        try {
            FileInputStream fis = new FileInputStream(path);
            // If the file is not a decodable image, decodeStream returns null and the view is
            // given no bitmap.
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            discussCourseImageView.setImageBitmap(bitmap);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The texts are set even when the picture failed, because the catch block only logs and
        // falls through.
        discussCourseTeatherTextView.setText(zhujiang_name);
        discussCourseNameTextView.setText(course_title);
    }

    private void initListener() {

        discussCommitWrongImageView.setOnClickListener(this);
        discussCommitRightImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel hides the soft keyboard through the focused view's window token before
            // finishing, so the keyboard does not stay up over the previous screen.
            case R.id.discussCommitWrongImageView:
                getBaseContext();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                finish();
                break;
            case R.id.discussCommitRightImageView:
                // The text is trimmed, and an empty review is sent as an empty string.
                String comment = discussEditText.getText().toString().trim();
                float rating = discussRatingBar.getRating();
                MbaParameters mbaParameters = new MbaParameters();
                mbaParameters.add("kid", vid);
                mbaParameters.add("uid", uid);
                mbaParameters.add("comment", comment);
                // The score is the star rating doubled and cut to an int, so 3.5 stars gives 7, 4
                // stars gives 8, and 2.25 gives 4.5, which becomes 4.
                mbaParameters.add("score", "" + (int) (rating * 2));

                // The task gets this activity's handler, and the server reply comes back to
                // handleMessage as a String in msg.obj.
                DiscussCommitTask discussCommitTask = new DiscussCommitTask(this, handler);
                discussCommitTask.execute(mbaParameters);
                break;
        }
    }

    /**
     * Runs on the main thread with the server's JSON reply. Flag 1 counts as success, and any
     * other flag shows the reply's msg but keeps the screen open for another try. A reply that is
     * not JSON, or lacks flag or msg, only prints the stack trace, so the user sees nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int flag = jsonObject.getInt("flag");
                if (flag == 1) {
                    String msg1 = jsonObject.getString("msg");
                    Toast.makeText(getBaseContext(), msg1, Toast.LENGTH_SHORT).show();
                    // On success the keyboard is hidden before finishing, the same way as on
                    // cancel.
                    getBaseContext();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    DiscussActivity.this.finish();


                } else {
                    String msg2 = jsonObject.getString("msg");
                    Toast.makeText(getBaseContext(), msg2, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


}
