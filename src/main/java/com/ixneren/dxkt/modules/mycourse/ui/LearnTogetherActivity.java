/*
 * Shows the other learners of one course. The course title and id arrive as intent extras, and the
 * id is sent as "kid" to LearnTogetherTask, whose reply reaches the handler as a string. The
 * handler parses that string and, when its flag is 1, stores the entries and attaches a new
 * adapter. The adapter masks each user name, turns learned and total counts into a percentage, and
 * loads avatars through the application's shared image loader. Each avatar URI fades in only the
 * first time any instance of this screen displays it.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.dxkt.common.tasks.LearnTogetherTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.example.doxue.R;
import com.renraro.cuplmba.utils.LearnTogetherData;
import com.renraro.questionbank.json.XpathJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LearnTogetherActivity extends Activity implements View.OnClickListener {

	private ImageView togetherReturnImageView;
	private TextView togetherTitleTextView;
	private ListView learnTogetherListView;
	private String course_title;
	private String vid;
	/**
	 * Static and never cleared, so it records every avatar URI already faded in since the process
	 * started. The synchronized wrapper makes each single contains or add call atomic.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	private ImageLoader imageLoader;
	/**
	 * Stays null until an adapter is constructed, because the adapter constructor builds it.
	 */
	private DisplayImageOptions options = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Null until the handler receives a reply with flag 1. The adapter reads it directly, so the
	 * adapter is only created after this is assigned.
	 */
	private List<LearnTogetherData.DataBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_together);
		Intent intent = getIntent();
		course_title = intent.getStringExtra("course_title");
		vid = intent.getStringExtra("vid");
		// Must run after course_title is read, because it puts that title into the header. The
		// listener is wired afterwards because it needs the views found here.
		initView();
		intListener();
		MbaParameters mbaParameters = new MbaParameters();
		mbaParameters.add("kid", vid);
		// Requests the first page with up to ten entries.
		mbaParameters.add("page_index", "0");
		mbaParameters.add("page_size", "10");
		// The task is given the handler and hands its result back as a string in msg.obj.
		LearnTogetherTask lt = new LearnTogetherTask(this, handler);
		lt.execute(mbaParameters);
	}

	private void intListener() {
		togetherReturnImageView.setOnClickListener(this);
	}

	private void initView() {
		togetherReturnImageView = (ImageView) findViewById(R.id.togetherReturnImageView);
		togetherTitleTextView = (TextView) findViewById(R.id.togetherTitleTextView);
		togetherTitleTextView.setText(course_title);
		learnTogetherListView = (ListView) findViewById(R.id.learnTogetherListView);
	}

	/**
	 * Created during field initialisation on the main thread, so it uses the main looper and
	 * setAdapter runs on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			XpathJson xp = XpathJson.getInstance();
			LearnTogetherData parseLearnTogetherData = xp
					.getLearnTogetherData(result);
			// Any flag other than 1 leaves list unset and no adapter attached, so the list view
			// stays empty.
			if (parseLearnTogetherData.getFlag() == 1) {
				list = parseLearnTogetherData.getData();
				LearnTogetherAdapter lt = new LearnTogetherAdapter();
				learnTogetherListView.setAdapter(lt);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.togetherReturnImageView:
			finish();
			break;

		default:
			break;
		}
		
	}
	class LearnTogetherAdapter extends BaseAdapter {

		/**
		 * Fills the activity's imageLoader and options fields. A default drawable shows while
		 * loading, for an empty URI and on failure. RGB_565 uses two bytes per pixel,
		 * IN_SAMPLE_INT downsamples by whole-number factors, and resetting the view before loading
		 * clears a recycled row's old avatar.
		 */
		public LearnTogetherAdapter() {
			imageLoader = MyApplication.getInstance().imageLoader;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.list_image_default)
					.showImageForEmptyUri(R.drawable.list_image_default)
					.showImageOnFail(R.drawable.list_image_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.resetViewBeforeLoading(true).build();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A holder is created and tagged only when a new row is inflated. Recycled rows reuse
			// the tagged holder instead of searching the layout again.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.learn_together_adapter, null);
				holder.togetherHeadImageView = (CircleImageView) convertView
						.findViewById(R.id.togetherHeadImageView);
				holder.togetherNameTextView = (TextView) convertView
						.findViewById(R.id.togetherNameTextView);
				holder.togetherProgressTextView = (TextView) convertView
						.findViewById(R.id.togetherProgressTextView);
				holder.togetherProgressBar = (ProgressBar) convertView
						.findViewById(R.id.togetherProgressBar);
				holder.togetherNoteTextView = (TextView) convertView
						.findViewById(R.id.togetherNoteTextView);
				holder.togetherCommentLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.togetherCommentLinearLayout);
				holder.togetherCommentTextView = (TextView) convertView
						.findViewById(R.id.togetherCommentTextView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
				LearnTogetherData.DataBean dataBean = list.get(position);
				String uname = dataBean.getUname();
				// Mask the user name, keeping only its first and last characters
				if(uname!=null){
					// Traced: "abcd" becomes "a***d", "ab" becomes "a***", and "a" becomes "*". An
					// empty or null name passes through unchanged.
					if(uname.length()>2){
						String l = uname.substring(0, 1);
						String r = uname.substring(uname.length()-1, uname.length());
						uname = l+"***"+r;
					}else if(uname.length()==2){
						String l = uname.substring(0, 1);
						uname = l+"***";
					}else if(uname.length()==1){
						uname="*";
					}
				}
				String learned_count = dataBean.getLearned_count();
				int total_count = dataBean.getTotal_count();
				String headimg = dataBean.getHeadimg();
				String note = dataBean.getNote();
				String comment = dataBean.getComment();
				// A null or empty comment hides the whole comment row. Otherwise it is shown
				// again, which matters because recycled rows may have been hidden.
				if(TextUtils.isEmpty(comment)){
					holder.togetherCommentLinearLayout.setVisibility(View.GONE);
				}else{
					holder.togetherCommentLinearLayout.setVisibility(View.VISIBLE);
				}
				// Multiplies before dividing so integer division keeps the percentage. For
				// example, learned "3" of total 7 gives 300/7 = 42.
				int progress = Integer.parseInt(learned_count)*100/total_count;
				// Only non-empty URIs are requested. The listener adds the fade-in on first
				// display.
				if(!TextUtils.isEmpty(headimg)){
					imageLoader.displayImage(headimg, holder.togetherHeadImageView, options,
							animateFirstListener);
				}
				holder.togetherNameTextView.setText(uname);
				holder.togetherProgressTextView.setText("学习进度："+progress+"%");
				holder.togetherProgressBar.setProgress(progress);
				holder.togetherCommentTextView.setText(comment);

			return convertView;
		}
		/**
		 * Holds the row's child views so getView can fill them without lookups.
		 */
		public class ViewHolder{
			private CircleImageView togetherHeadImageView;
			private TextView togetherNameTextView;
			private TextView togetherProgressTextView;
			private ProgressBar togetherProgressBar;
			private TextView togetherNoteTextView;
			private LinearLayout togetherCommentLinearLayout;
			private TextView togetherCommentTextView;
		}
		

	}
	
	/**
	 * Adds a 500 ms fade only when a bitmap actually loaded and its URI is not yet in
	 * displayedImages. The URI is then recorded, so later loads show it without the fade.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
