/*
 * Shows finished video downloads grouped into one row per course, and opens a course's files or an
 * expiry prompt when a row is tapped. onCreateView registers two broadcast receivers, builds the
 * list view, asks the server for data on .mp4 files in the download folder that have no stored
 * record, then calls initData. initData rebuilds the xuhao-sorted list of status-400 records from
 * DataSet, and the adapter groups that list by course title. Broadcasts, download-state callbacks
 * and the tally of finished server requests all end in initData through the two handlers, which
 * run on the fragment's thread.
 */
package com.ixneren.dxkt.modules.download.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.component.download.NativeDownloadManager;
import com.ixneren.dxkt.component.download.VolleyHelper;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.example.doxue.R;
import com.renraro.ixneren.adapter.VideoListViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadedCourseFragment extends Fragment {
	private ListView downloadedListView;
	private String uid;
	SharedPreferences preferences;
	private Context context;
	private List<DownloadInfo> list;
	private List<Integer> intList;
	private List<Pair<String, Integer>> pairs;
	private List<Pair<String, Integer>> pairs01;
	private ArrayList<String> countArray;
	private ArrayList<String> coursetitle_array;
	private String type = "addmore";
	private DownloadedReceiver receiver;
	private ClearAllReceiver clearAllReceiver;
	private ArrayList<String> courseTitles = new ArrayList<String>();
	private ArrayList<String> imageurl;
	private ArrayList<String> urlImages = new ArrayList<String>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options = null;
	private VideoListViewAdapter videoListViewAdapter;
	private VolleyHelper volleyHelper;
	private MyDownloadedAdapter downloadedAdapter;
	private FragmentActivity activity;
    private static final String TAG = "DownloadedCourseFlagmen";
    private static DownloadedCourseFragment downloadedCourseFragment;

	/**
	 * Returns one shared fragment held in a static field, so every caller gets the same instance
	 * until deleteInstance clears it.
	 */
	public static DownloadedCourseFragment newInstance() {
		if (downloadedCourseFragment == null) {
			downloadedCourseFragment = new DownloadedCourseFragment();
		}
		return downloadedCourseFragment;
	}

	public static void deleteInstance() {
		if (downloadedCourseFragment != null) {
			downloadedCourseFragment = null;
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d(TAG, "已下载界面，onCreateView......");
		// The activity is kept in a field because onDestroyView needs the same object to
		// unregister both receivers.
		activity = getActivity();
		preferences = activity.getSharedPreferences("DOUXUE", 0);
		uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
		context = activity.getApplicationContext();
		RelativeLayout downloadLayout = new RelativeLayout(
				activity.getApplicationContext());
		downloadLayout.setBackgroundColor(0xffffffff);
		// Both receivers are registered here and unregistered in onDestroyView, so each view has
		// its own pair.
		receiver = new DownloadedReceiver();
		activity.registerReceiver(receiver, new IntentFilter(
				"demo.service.downloading"));

		clearAllReceiver = new ClearAllReceiver();
		activity.registerReceiver(clearAllReceiver, new IntentFilter("clearAll"));

		downloadedListView = new ListView(context);
		downloadedListView.setPadding(10, 10, 10, 10);
		downloadedListView.setDivider(getResources().getDrawable(
				R.drawable.line_heng_ico));
		RelativeLayout.LayoutParams downloadedLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		downloadLayout.addView(downloadedListView, downloadedLayoutParams);
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER);
		textView.setText("没有已下载的视频!");
		textView.setVisibility(View.GONE);
		((ViewGroup)downloadedListView.getParent()).addView(textView);
		// The text shows whenever the adapter count is zero, which means courseTitles is empty.
		downloadedListView.setEmptyView(textView);

		volleyHelper = VolleyHelper.getmInstance(context);
		// The fetches run in the background, so initData below first shows the records DataSet
		// already holds, and myHandler runs initData again once every file has reported.
		getVideoData(volleyHelper);
		
		initData();
		return downloadLayout;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "已下载界面，resume......");
		super.onResume();
	}

	public void initData() {
		Log.d(TAG, "已下载界面，initData()......");
		// list and intList are rebuilt on each call, so a record that has left DataSet or lost
		// status 400 disappears on the next refresh.
		list = new ArrayList<DownloadInfo>();
		intList = new ArrayList<Integer>();

		List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();

		for (DownloadInfo downloadInfo : downloadInfos) {
			Log.d(TAG, "[initData] videoId: " + downloadInfo.getVideoId() + " status: " + downloadInfo.getStatus());
			// 400: 已下载完成
			if (downloadInfo.getStatus() == 400) {
				String xuhao = downloadInfo.getXuhao();
				// xuhao must be an integer string, for example the output of jieToXuhao.
				int xuhaoNumber = Integer.parseInt(xuhao);
				intList.add(xuhaoNumber);
				// intList is re-sorted after each add, and indexOf returns the first slot holding
				// xuhaoNumber. Inserting at that index keeps list ordered by xuhao. For example, 302, 101,
				// 205 arrive and list ends up as 101, 205, 302. On a duplicate xuhao, the newer
				// item goes in front of the older one.
				Collections.sort(intList);
				int i = intList.indexOf(xuhaoNumber);
				list.add(i, downloadInfo);
				String coursetitle = downloadInfo.getCoursetitle();
				// courseTitles and urlImages are parallel lists, where index i of one matches index i
				// of the other. They are added and removed together. They are not cleared here, so
				// titles build up across calls and contains() keeps each title once.
				if (!courseTitles.contains(coursetitle) && coursetitle != null) {
					courseTitles.add(coursetitle);
					urlImages.add(downloadInfo.getImageurl());
				}
			}
		}
		// The adapter is made and registered as a download observer once per view, since
		// onDestroyView unregisters it and sets it to null.
		if (downloadedAdapter == null) {
			downloadedAdapter = new MyDownloadedAdapter();
			downloadedAdapter.registerObserver();
			downloadedListView.setAdapter(downloadedAdapter);
		} else {
			 
			downloadedAdapter.notifyDataSetChanged();
			downloadedListView.setAdapter(downloadedAdapter);
		}
	}
	/**
	 * Every message leads to a full initData whatever its what value, so receivers only need to
	 * send an empty message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initData();
		}
	};

	class MyDownloadedAdapter extends BaseAdapter implements NativeDownloadManager.DownloadObserver {

		public MyDownloadedAdapter() {
			// The adapter sets the fragment's shared imageLoader and options fields, which getView
			// then uses for each row's image.
			imageLoader = MyApplication.getInstance().imageLoader;

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.list_image_default)
					.showImageForEmptyUri(R.drawable.list_image_default)
					.showImageOnFail(R.drawable.list_image_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.resetViewBeforeLoading(true).build();
		}

		@Override
		public int getCount() {
			// Rows come from courseTitles, not from list, so a title added earlier stays as a row
			// with a count of 0 until ClearAllReceiver removes it.
			return courseTitles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0l;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			RelativeLayout view = (RelativeLayout) View.inflate(
					getActivity(), R.layout.fragment_downloadedcourse,
					null);
			ImageView seriesIV = (ImageView) view.findViewById(R.id.seriesIV);
			TextView downloadednameTV = (TextView) view.findViewById(R.id.downloadednameTV);
			TextView downoadedCountTV = (TextView) view.findViewById(R.id.downoadedCountTV);
			final ArrayList<DownloadInfo> itemList = new ArrayList<DownloadInfo>();

			String coursetitle = courseTitles.get(position);
			// Scans the whole sorted list on each call, so itemList keeps xuhao order within the
			// course.
			for (DownloadInfo downloadInfo : list) {
				if (downloadInfo.getCoursetitle()!=null&&downloadInfo.getCoursetitle().equals(coursetitle)) {
					itemList.add(downloadInfo);
				}
			}

			downloadednameTV.setText(courseTitles.get(position));
			downoadedCountTV.setText(itemList.size()+"个文件");
			imageLoader.displayImage(urlImages.get(position), seriesIV, options, null);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the first file's vid is checked for expiry. The check applies when
					// BaseActivity.vidExpire has a time for it and Constants.isExpire returns
					// true. An empty itemList skips the check and opens the details screen with no
					// files.
					if(itemList.size() > 0) {
						DownloadInfo downloadInfo = itemList.get(0);
						String vid = downloadInfo.getVid();
						String my_expire_time = BaseActivity.vidExpire.get(vid);
						if (my_expire_time != null && Constants.isExpire(my_expire_time)) {
							showExpireDialog(vid);
							return;
						}
					}
					Intent intent = new Intent(getActivity(),
							DownloadedCourseDetialsActivity.class);
					// The ArrayList goes through putExtra(String, Serializable), so DownloadInfo
					// has to be serializable for the intent to be written.
					intent.putExtra("data", itemList);
					intent.putExtra("tabel", courseTitles.get(position));
					startActivity(intent);
				}
			});
			
			return view;
		}
		
		public void registerObserver() {
			NativeDownloadManager.getInstance().registerObserver(this);
		}
		
		public void unRegisterObserver() {
			NativeDownloadManager.getInstance().unRegisterObserver(this);
		}

		@Override
		public void onDownloadStateChange(DownloadInfo downloadInfo) {
			// Only a change to status 400 leads to a refresh, and progress callbacks do nothing.
			if(downloadInfo.getStatus() == 400 ) {
				myHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onDownloadProgressChange(DownloadInfo downloadInfo) {
			
		}
	}

	/**
	 * The positive button opens the course page for vid so it can be bought again, and the
	 * negative button only closes the dialog.
	 */
	private void showExpireDialog(final String vid) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        RelativeLayout view = (RelativeLayout) View
                .inflate(getActivity(), R.layout.dialog_custom, null);
        TextView dialogTextView = (TextView) view.findViewById(R.id.dialogTextView);
        dialogTextView.setText("课程已过期，是否重新购买？");
        builder.setView(view);
        builder.setPositiveButton("去购买", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Intent courseInfo = new Intent(getActivity(), CourseVideoCourseDetailActivity.class);
        		courseInfo.putExtra("vid", vid);
        		startActivity(courseInfo);
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        builder.show();
    }
	/**
	 * 退出时解除注册
	 */
	@Override
	public void onDestroyView() {
		Log.d(TAG, "ondestroty...");
		// Both receivers must be unregistered on the same activity that registered them in
		// onCreateView.
		activity.unregisterReceiver(receiver);
		activity.unregisterReceiver(clearAllReceiver);
		// initData of the next view registers a new adapter.
		downloadedAdapter.unRegisterObserver();
		downloadedAdapter = null;
		super.onDestroyView();
	}

	// 广播
	private class ClearAllReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "clear" extra is matched against course titles. Removing by one index from
			// courseTitles and urlImages keeps the two parallel lists aligned, and a refresh is
			// sent even when the title is not found.
			String clearTabel = intent.getStringExtra("clear");
			if(courseTitles.contains(clearTabel)) {
				int i = courseTitles.indexOf(clearTabel);
				courseTitles.remove(i);
				urlImages.remove(i);
			}
			handler.sendEmptyMessage(0);
		}

	}
	private class DownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "handle" extra also reads as 0, so it causes a refresh, while any other
			// value is ignored.
			int handle = intent.getIntExtra("handle", 0);
			if (handle == 0) {
				handler.sendEmptyMessage(handle);
			}
		}
	}

    public Handler myHandler = new Handler(){
    	// count holds its value across messages and resets only when a refresh fires.
    	int count = 0; //message handled counts
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1: 
    			count++;
    			Log.d(TAG, "message handled");
    			// The download folder is scanned again for each message. With three .mp4 files,
    			// the third message 1 makes count 3, which matches, so initData runs and count
    			// goes back to 0.
    			if(count == addOldVideo().size()) {
					initData();
					count = 0;
				}
    			break;
    		case 2:
    			Log.d(TAG, "downloadFinished");
    			initData();
    			break;
    		}
    		super.handleMessage(msg);
    	}
    };

	public void getVideoData(VolleyHelper volleyHelper) {
		String url_getVideoData;
		// Each videoId is a .mp4 file name without its extension, and the same list size is what
		// myHandler compares against.
		List<String> videoIds = addOldVideo();
		for (final String videoId : videoIds) {
			// Only files with no stored record are fetched. Each file sends message 1 to myHandler
			// once: at once when it has a record, else when its request ends.
			if (!DataSet.hasDownloadInfo(videoId)) {
				// videoId is appended to the query string as it is, without URL encoding.
				url_getVideoData = "http://m.videoapp.example/port/video/get_video_data?video_id=" + videoId;
				JsonObjectRequest jsonRequest = new JsonObjectRequest(url_getVideoData, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The response must hold data.jie with every field read below.
							// getString throws JSONException for a missing key, and that case
							// still counts toward the tally in the catch block.
							JSONObject dataObject = response.getJSONObject("data");
							JSONObject jieObject = dataObject.getJSONObject("jie");
							String course_id = jieObject.getString("vid");
							String course_title = jieObject.getString("course_title");
							String imageUrl = jieObject.getString("imageUrl");
							String video_id = jieObject.getString("video_id");
							String jie_data = jieObject.getString("jie_data");
							String xuhao = jieToXuhao(jie_data);
							String video_title = jieObject.getString("video_title");
							String duration = jieObject.getString("duration");
							// For example, jie_data "3.2" and title "Intro" give "3.2 Intro", so
							// the chapter and section number lead the shown title.
							video_title = jie_data + " " + video_title;
							
							if(course_id!=null && course_title!=null && video_id!=null && jie_data!=null && xuhao!=null && video_title!=null && duration!=null) {
								// The record is stored with status 400, so the next initData
								// treats it as a finished download and lists it under
								// course_title.
								DownloadInfo downloadInfoTemp = new DownloadInfo(jie_data, xuhao, null, null, null, imageUrl, course_title, video_id, null, video_title, -1, course_id, null, duration, 400, 0, null, 0);
								DataSet.addDownloadInfo(downloadInfoTemp);
								Log.d(TAG, "videoId:" + video_id + "  " + video_title);
								Log.d(TAG, "建立索引");
								myHandler.sendEmptyMessage(1);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						myHandler.sendEmptyMessage(1);
					}
				});
				volleyHelper.executeRequest(jsonRequest);
			} else {
				myHandler.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * 返回下载目录中已下载的 .mp4 视频的 videoId 列表
	 */
	public List<String> addOldVideo() {
		String dirPath = Constants.VIDEO_DOWNLOAD;
		File fileDir = new File(dirPath);
        List<String> fileDownloaded = new ArrayList<String>();
		// A folder that is missing or not a directory gives an empty list, so no requests are sent
		// and no message 1 is posted.
		if (fileDir.exists() && fileDir.isDirectory()) {
            File[] videoFiles = fileDir.listFiles();
            for (File videoFile : videoFiles) {
				String fileName = videoFile.getName();
                if(fileName.endsWith(".mp4")) {
                    // Drops the last four characters, ".mp4", so "abc123.mp4" gives the videoId
                    // "abc123".
                    String videoId = videoFile.getName().substring(0, fileName.length() - 4);
					fileDownloaded.add(videoId);
					
				}
			}
		}
		
		return fileDownloaded;
	}
	
	// "章.节" 转为序号：章号乘 10 后接上节号
	public String jieToXuhao(String jie_data) {
		// jie_data must contain a dot with an integer before it, since numbers[0] is parsed and
		// numbers[1] is read. For example, "3.2" becomes 3 × 10 = 30, then "30" + "2" = "302".
		String[] numbers = jie_data.split("\\.");
		int chapter = Integer.parseInt(numbers[0]);
		String xuhao = (chapter * 10) + numbers[1];

		return xuhao;
	}

}
