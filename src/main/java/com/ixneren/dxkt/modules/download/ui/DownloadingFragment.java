/*
 * Shows the downloads that are neither finished nor cleared as a list, and lets the user pause,
 * resume, start or delete each one. The list is filled from DataSet, keeping entries whose status
 * is not 400 or 0. A main-thread handler rebuilds the list on message 0 and refreshes it on
 * message 1; those messages come from a broadcast receiver and from the adapter, which observes
 * NativeDownloadManager. Tapping an item's button asks a server which downloader handles the
 * video, then drives either NativeDownloadManager or DownloadService. Only paused items can be
 * deleted, after a confirmation dialog.
 */
package com.ixneren.dxkt.modules.download.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixneren.dxkt.base.BaseFragment;
import com.ixneren.dxkt.common.utils.UIUtils;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.MediaUtil;
import com.ixneren.dxkt.component.download.DownloadService;
import com.ixneren.dxkt.component.download.NativeDownloadManager;
import com.ixneren.dxkt.component.download.VolleyHelper;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.example.doxue.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment {

	/**
	 * Holds the entries shown; initData replaces it with a new list while onDownloadStateChange
	 * refills the current one, and the adapter always reads this field.
	 */
	private List<DownloadInfo> list;
	private ListView downloadingListView;
	private MyDownloadingAdapter downloadingAdapter;
	private DownloadedReceiver receiver;
	private String Tag = "DownloadingFragment";
	
	private static DownloadingFragment downloadingFragment;
	private FragmentActivity activity;
	private Context context;

	final private Context mContext = getContext();
	/**
	 * Time of the last throttled refresh; 0 means none has happened yet, so the first progress
	 * message refreshes at once.
	 */
	private long currentTimeMillis = 0;
	private int count = 0;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; message 0 rebuilds the list
	 * and adapter, message 1 refreshes the rows, and any other code matches no case and does
	 * nothing.
	 */
	private Handler handler = new Handler()
    {
        public void handleMessage(Message msg) 
        {

        	switch(msg.what)
    		{
        		case 0:
        			initData();
        			break;
        		case 1:
        			// Refresh the list at most once per second on progress updates
        			if(currentTimeMillis == 0)
        			{
        				currentTimeMillis = System.currentTimeMillis();
        				downloadingAdapter.notifyDataSetChanged();
        			}
        			else if(System.currentTimeMillis() - currentTimeMillis > 1000)
        			{
        				currentTimeMillis = System.currentTimeMillis();
        				downloadingAdapter.notifyDataSetChanged();
        			}
        			break;
    		}
        	
        	
        	super.handleMessage(msg);
        };
    };

    @Override
    protected void lazyLoad() {

    }

    /**
     * Returns the same instance on every call until it is destroyed.
     */
    public static DownloadingFragment newInstance(){
		if(downloadingFragment == null){
			downloadingFragment = new DownloadingFragment();
		}
		return downloadingFragment;
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(Tag, "onCreate View.............");
        activity = getActivity();
        // The application context is used below to build views and in the adapter to start
        // DownloadService.
        context = activity.getApplicationContext();
        receiver = new DownloadedReceiver();
        // Broadcasts with this action are turned into handler messages by DownloadedReceiver;
        // onDestroyView unregisters it from the same activity.
        activity.registerReceiver(receiver, new IntentFilter("demo.service.downloading"));

        RelativeLayout view = new RelativeLayout(context);
        // initView must run first, since initData sets the adapter on the list view that initView
        // creates.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
    	Log.d(Tag, "Resume.............");
    	super.onResume();
    }

    @Override
    public void onPause() {
    	Log.d(Tag, "Pause......");
        super.onPause();
    }

    private void initView(RelativeLayout view) {
    	view.setBackgroundColor(Color.WHITE);
    	RelativeLayout.LayoutParams downloadingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 
		downloadingListView = new ListView(context);
		downloadingListView.setPadding(10, 10, 10, 10);
		downloadingListView.setDivider(null);
		view.addView(downloadingListView, downloadingLayoutParams);
				
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		textView.setGravity(Gravity.CENTER);
		textView.setText("没有正在下载的视频!");
		textView.setVisibility(View.GONE);		
		
		((ViewGroup) downloadingListView.getParent()).addView(textView);
		
		downloadingListView.setEmptyView(textView);
		
		downloadingListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
		
		downloadingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				showDialog(position);
			}
		});
    }

    /**
     * 获取数据
     */
    private void initData() {

    	// A new list is made on every rebuild; status 0 marks an entry cleared by deleteItem and
    	// 400 a finished one, so both are left out.
    	list = new ArrayList<DownloadInfo>();

		List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			if(downloadInfo.getStatus()!=400 && downloadInfo.getStatus() != 0)
			{
				list.add(downloadInfo);
			}
		}
		// Each rebuild creates a fresh adapter and registers it with NativeDownloadManager in place
		// of the old one, so progress and state callbacks reach this list.
		if(downloadingAdapter != null)
		{
			downloadingAdapter.unRegisterObserver();
		}
		downloadingAdapter = new MyDownloadingAdapter();
		downloadingListView.setAdapter(downloadingAdapter);
		if(downloadingAdapter != null)
		{

			downloadingAdapter.registerObserver();
			downloadingAdapter.notifyDataSetChanged();
		}

    }
    
    private void deleteItem(int position)
    {
    	DownloadInfo downloadInfo = list.get(position);
    	String videoId = list.get(position).getVideoId();
    	// Only a paused entry can be deleted; any other status just shows a toast asking the user
    	// to pause first.
    	if(downloadInfo.getStatus()==300)
    	{
    		downloadInfo.setProgress(0);
    		downloadInfo.setProgressText("0M/OM");
    		// Status 0 keeps the entry in DataSet but makes every list rebuild skip it, so it
    		// disappears once the message below is handled.
    		downloadInfo.setStatus(0);
    		DataSet.updateDownloadInfo(downloadInfo);
        	DataSet.saveData();
    		// If DownloadService still holds a downloader for this video, it is cancelled before
    		// the file created for the video with the .pcm suffix is deleted.
    		if(DownloadService.downloadermap.get(videoId)!=null)
        	{
        		DownloadService.downloadermap.get(videoId).cancel();
        		Log.d("DownloadingFragment", "aftercancel "+DownloadService.downloadermap.get(videoId).getStatus());
        	}
        	
        	File file = MediaUtil.createFile(videoId,".pcm");
        	if (file.exists()) {
				Log.d("DownloadingFragment", "[deleteItem] 准备删除" + file.getAbsolutePath() );				
				file.delete();
			}

    		Toast.makeText(getActivity(), "下载已取消： "+downloadInfo.getJie_data()+"  "+downloadInfo.getTitle(), Toast.LENGTH_SHORT).show();  
    		// Message 0 makes the handler rebuild the list on its thread, dropping this entry.
    		handler.sendEmptyMessage(0);
    	}
    	else 
    		Toast.makeText(getActivity(), "请先暂停下载任务", Toast.LENGTH_SHORT).show();  
    }
    
    /**
     * The item is captured when the dialog opens, and its position in the list as it is when the
     * user confirms is deleted; an item no longer listed is left alone.
     */
    private void showDialog(final int position) {
		final DownloadInfo item = list.get(position);
		new AlertDialog.Builder(getActivity())
                 .setMessage("确定删除吗？")
                 .setTitle("提示")
                 .setPositiveButton("确定", (dialog, which) -> {
                     if (list.contains(item))
                         deleteItem(list.indexOf(item));
                     // Runs even when the item was no longer listed and nothing was deleted.
                     downloadingAdapter.notifyDataSetChanged();
                     downloadingListView.invalidate();
                 })
                 .setNegativeButton("取消", null).show();
	}

    @Override
    public void onDestroyView()
    {
    	// This unregisters the receiver and the adapter that onCreateView registered on the same
    	// activity; the calls must stay paired.
    	activity.unregisterReceiver(receiver);
    	downloadingAdapter.unRegisterObserver();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        Log.d(Tag, "onDestroy..................");
        DataSet.saveData();
        // Clearing the static instance lets the next newInstance call create a new fragment
        // instead of returning this one.
        downloadingFragment = null;
        super.onDestroy();
    }


	View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			
			menu.setHeaderTitle("操作");
			// Group 20000000 with item id 0 is the pair onContextItemSelected checks for.
			menu.add(20000000, 0, 0, "删除");
			
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		

		switch (item.getGroupId()) {
		case 20000000:
			switch (item.getItemId()) {
			case 0:
				// The position comes from the list view's context menu info, so it indexes the
				// same list the adapter shows.
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				int position = info.position;

				showDialog(position);
				break;
		}
		// The dialog has already been shown; the event is reported as handled only while this
		// fragment is visible to the user.
		return getUserVisibleHint();
		}
		return false;
	}



    /**
     * Renders the entries in list and, as a NativeDownloadManager observer, turns progress events
     * into throttled refreshes and state events into a refill of the list.
     */
    class MyDownloadingAdapter extends BaseAdapter implements NativeDownloadManager.DownloadObserver
    {
        private ViewHolder viewHolder;
		private ArrayList<ViewHolder> holderList=new ArrayList<>();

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are reused: a new row is inflated and its widgets cached in a ViewHolder tag
			// only when no recycled view is passed in.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.version_downloadingitem, null);
				viewHolder.child_videoTitle = (TextView) convertView
						.findViewById(R.id.child_videoTitle);
				viewHolder.loadingButton = (ImageButton) convertView
						.findViewById(R.id.loadingButton);
				viewHolder.loadingNumberProgressBar = (ProgressBar) convertView
						.findViewById(R.id.loadingNumberProgressBar);
				viewHolder.loadingNumberProgressTextView = (TextView) convertView
						.findViewById(R.id.loadingNumberProgressTextView);
				viewHolder.loadingProgressTextTextView = (TextView) convertView
						.findViewById(R.id.loadingProgressTextTextView);
				convertView.setTag(viewHolder);

			} else
				viewHolder = (ViewHolder) convertView.getTag();

			if (viewHolder != null)
				holderList.add(viewHolder);

			if (list.size() > 0) {

				// Status codes: 100 waiting, 200 downloading, 300 paused, 400 finished
				if(list.get(position).getStatus()==100)
				{
					viewHolder.loadingNumberProgressTextView.setText("等待");
					viewHolder.child_videoTitle.setText(list.get(position).getVideo_title());
					viewHolder.loadingProgressTextTextView.setText("");
					viewHolder.loadingNumberProgressBar.setProgress(list.get(position).getProgress());
				}
                else if(list.get(position).getStatus()==300)
				{
					viewHolder.loadingNumberProgressTextView.setText("已暂停");
					viewHolder.child_videoTitle.setText(list.get(position).getVideo_title());
					viewHolder.loadingProgressTextTextView.setText("");
					viewHolder.loadingNumberProgressBar.setProgress(list.get(position).getProgress());
				}
				else {
					viewHolder.loadingNumberProgressTextView.setText(list.get(position).getProgress() + "%");
					viewHolder.child_videoTitle.setText(list.get(position).getVideo_title());
					viewHolder.loadingProgressTextTextView.setText(list.get(position).getProgressText());
					viewHolder.loadingNumberProgressBar.setProgress(list.get(position).getProgress());
				}

				final int status = list.get(position).getStatus();
				// A status outside the four cases below keeps this default icon.
				int statusSource = R.drawable.icon_download;
				switch (status) {
					case 100:
						statusSource = R.drawable.icon_download;
						break;
					case 200:
						statusSource = R.drawable.icon_downloading;
						break;
					case 300:
						statusSource = R.drawable.icon_downloadpause;
						break;
					case 400:
						statusSource = R.drawable.icon_downloadfinish;
						break;
				}
				viewHolder.loadingButton.setImageResource(statusSource);
			}

			// The listener reads the entry at click time, so its current status picks the action;
			// for example a downloading entry (200) is paused and a paused one (300) is resumed.
			viewHolder.loadingButton.setOnClickListener(v -> {

				final int status = list.get(position).getStatus();
				final String videoId = list.get(position).getVideoId();
				final String title = list.get(position).getTitle();
				final String course_id = list.get(position).getVid();
				// The server's reply decides which downloader handles the video; the query carries
				// the video id and the value from getVid as the course id.
				final String url_download_ixneren="http://dl.videoserver.example/download/get_video?video_id=" + videoId + "&course_id="+ course_id;

					VolleyHelper volleyHelper = VolleyHelper.getmInstance(getContext());
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url_download_ixneren, 
															null, new Response.Listener<JSONObject>() {
															int flag_download = -1;
						@Override
						public void onResponse(JSONObject response) {

							try {
								flag_download = response.getInt("flag");
								// A flag of 1 sends the action to NativeDownloadManager and any
								// other value to the DownloadService path; a reply without an
								// integer flag raises JSONException, which is only printed, so
								// nothing happens.
								if (flag_download == 1) {
									restartDownloadFromNativeServer(status, videoId);
								} else {
									restartDownloadFromCCServer(status, videoId, title);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						// A failed request is ignored, so the click then has no effect.
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
					});
					volleyHelper.executeRequest(jsonObjectRequest);
			});
			return convertView;
		}
		public void restartDownloadFromNativeServer(int status,String videoId){
			// Waiting and downloading entries are both paused, a paused one is downloaded again,
			// and other statuses are ignored.
			switch (status) {
				case 100:
					NativeDownloadManager.getInstance().pause(videoId);
					break;
				case 200:
					NativeDownloadManager.getInstance().pause(videoId);
					Log.d(Tag, "fromOurServer..Pause...");
					break;
				case 300:
					Log.d(Tag, "fromOurServer..Restart..");
					NativeDownloadManager.getInstance().download(videoId);
					break;
			}
		}
		public void restartDownloadFromCCServer(int status,String videoId,String title){
			switch (status) {
				// A waiting entry is started by passing its title and video id to DownloadService.
				case 100:
					Intent startdownload = new Intent(context, DownloadService.class);
					startdownload.putExtra("title", title);
					startdownload.putExtra("videoId", videoId);
					context.startService(startdownload);
					break;
				case 200:
					Log.d(Tag, "暂停下载");
					if(DownloadService.downloadermap.get(videoId)!=null)
						DownloadService.downloadermap.get(videoId).pause();
					break;
				case 300:
					Log.d(Tag, "继续下载");
					// Resuming needs a downloader still held by DownloadService; without one the
					// service is started again for the video, as for a waiting entry.
					if(DownloadService.downloadermap.get(videoId)!=null)
					{
						DownloadService.downloadermap.get(videoId).resume();
					}
					else {
						Intent intent = new Intent(context, DownloadService.class);
						intent.putExtra("title", title);
						intent.putExtra("videoId", videoId);
						context.startService(intent);
					}
					break;
			}
		}

		/**
		 * initData calls this after attaching the adapter; each registration is matched by
		 * unRegisterObserver, which initData calls on the previous adapter and onDestroyView on
		 * the current one.
		 */
		public void registerObserver(){
			NativeDownloadManager.getInstance().registerObserver(this);
		}
		public void unRegisterObserver(){
			NativeDownloadManager.getInstance().unRegisterObserver(this);
		}

		@Override
		public void onDownloadProgressChange(DownloadInfo downloadInfo) {

			// Progress events only post message 1, so the handler's one-second throttle limits how
			// often rows redraw.
			handler.sendEmptyMessage(1);
		}


		@Override
		public void onDownloadStateChange(DownloadInfo downloadInfo) {
			// The list is refilled in place rather than replaced, because the adapter reads the
			// fragment's list field directly. That happens on the main thread, where the list view
			// reads the list.
			UIUtils.runInMainThread(() -> {
				if(null!=downloadingAdapter){
					list.clear();	
					List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
					for (DownloadInfo info : downloadInfos) {
						if(info.getStatus()!=400 && info.getStatus()!=0){
							list.add(info);
						}
					}
					// The same filter as initData applies, so finished and cleared entries drop
					// out; refreshUI then queues the redraw after the refill.
					refreshUI();
				}
			});
		}

		private void refreshUI(){
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {

					notifyDataSetChanged();
				}
			});
		}
	}

    class ViewHolder {
		private String completeSize;
		private int status;
		private float progress;
		TextView child_videoTitle;
    	ImageButton loadingButton;
    	ProgressBar loadingNumberProgressBar;
    	TextView loadingNumberProgressTextView;
    	TextView loadingProgressTextTextView;
		/**
		 * Sets a row directly from a status, progress and size text; only status 200 updates the
		 * progress bar and texts, and status 100 shows the downloading icon, not the icon getView
		 * uses for waiting.
		 */
		public void refreshMainThreadUI(int status,int progress,String completeSize){
			this.status=status;
			this.progress=progress;
			this.completeSize=completeSize;
			switch (status){
				case 100:
					loadingButton.setImageResource(R.drawable.icon_downloading);
					break;
				case 200:
					loadingButton.setImageResource(R.drawable.icon_downloading);
					loadingNumberProgressBar.setProgress(progress);
					loadingNumberProgressTextView.setText(progress + "%");
					loadingProgressTextTextView.setText(completeSize);
					break;
				case 300:
					loadingButton.setImageResource(R.drawable.icon_downloadpause);
					break;
				case 400:
					loadingButton.setImageResource(R.drawable.icon_downloadfinish);
					break;
			}
		}
	}


	private class DownloadedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
	        
    		// The broadcast's handle extra becomes the message code, defaulting to 0, so a
    		// broadcast without it rebuilds the list.
    		int handle = intent.getIntExtra("handle", 0);
    		handler.sendEmptyMessage(handle);
		}
	}
}
