/*
 * Downloads videos to .pcm files in the background and reports progress through
 * "demo.service.downloading" broadcasts and toasts. Each start command builds a Downloader for one
 * videoId, stores it in the static map and makes it the current one. The binder's controls act
 * only on that current downloader. The listener writes status and progress into DataSet entries,
 * saves them, and on completion encrypts the file. A partial wake lock is held from onCreate until
 * onDestroy.
 */
package com.ixneren.dxkt.component.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.MediaUtil;
import com.ixneren.dxkt.common.utils.http.ToastUtil;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.ixneren.dxkt.common.utils.download.ParamsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service { 

	private static final String TAG = "DownloadService";

	private final int NOTIFY_ID = 10; 
	
	/**
	 * Last whole percent computed by handleProcess, whatever video reported it.
	 */
	private int mDownloadProgress;
	
	/**
	 * Message codes handled by myHandler; DOWNLOAD_FINISH carries the text to show under
	 * "videoInfo".
	 */
	public static final int DOWNLOAD_BREAK = 100 ;

	/**
	 * Replaced on every start command; earlier downloaders stay reachable only through
	 * downloadermap.
	 */
	private Downloader mDownloader;

	private boolean mIsStop = true;
	public static final int DOWNLOAD_FINISH = 101;


	private String videoId;
	private NotificationManager mNotificationManager;  	

	private String mDownloadProgressText;
	
	private String title;
	
	private Notification notification;
	
	private PendingIntent pendingIntent;

	private SharedPreferences preferences;

	/**
	 * Static and keyed by videoId. Starting the same id again replaces its entry, and
	 * handleException walks every entry.
	 */
	public static Map<String, Downloader> downloadermap = new HashMap<String, Downloader>();

	private String isfreetype;

	private DownloadBinder mBinder = new DownloadBinder();
	
	private List<Downloader> mDownloaders = new ArrayList<Downloader>();

	public String getVideoId(){
		return videoId;
	}

	PowerManager.WakeLock mWakeLock;
	
	/**
	 * Toasts from listener callbacks are posted through this handler rather than shown directly.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_BREAK:
				ToastUtil.showLongToast(getApplicationContext(),"下载任务中断");
				break;
			case DOWNLOAD_FINISH:
				String videoInfo = msg.getData().getString("videoInfo");
				Toast.makeText(getApplicationContext(), videoInfo+" 下载成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
		
		public String getTitle() {
			return title;
		}

		public int getProgress() {
			return mDownloadProgress;
		}

		public List<Downloader> getDownloaderArray() {
			return mDownloaders;
		}
		
		public String getProgressText() {
			return mDownloadProgressText;
		}

		public boolean isStop() {
			return mIsStop;
		}

		public void pause() {
			if (mDownloader != null) {
				mDownloader.pause();
			}
		}

		/**
		 * Status 100 calls start and status 300 calls resume; any other status does nothing.
		 */
		public void download() {
			
			if (mDownloader != null) {
				if (mDownloader.getStatus() == 100) {
					mDownloader.start();
				}
				if (300 == mDownloader.getStatus()) {
					mDownloader.resume();
				}
			}
		}

		public void cancel() {
			if (mDownloader != null) {
				mDownloader.cancel();
			}
		}
		
		public int getDownloadStatus() {
			// With no downloader it reports 100, the same status for which download() would call
			// start.
			return mDownloader == null ? 100 : mDownloader.getStatus();
		}
		
	}

	/** * 监听下载进度 **/
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void handleCancel(String videoId) {
			Log.d(TAG, "cancel.....");
			// Only the in-memory entry is reset; it is written out by the next saveData call.
			DataSet.getDownloadInfo(videoId).setStatus(0);
		}
		@Override
		public void handleException(DreamwinException e, int status) {
			// Every download not yet at 400 takes the error status and is paused. saveData runs
			// once for each id in the map.
			Set<String> videoIds= downloadermap.keySet();
			for (String id : videoIds) {
				if (DataSet.getDownloadInfo(id).getStatus() != 400) {
					DataSet.getDownloadInfo(id).setStatus(status);
					downloadermap.get(id).pause();
				}
				DataSet.saveData();
			}
			Intent intentbroad = new Intent("demo.service.downloading");
			intentbroad.putExtra("handle", 0);
			intentbroad.putExtra("errorCode", e.getErrorCode().Value());
			// The toast and the broadcast (handle 0 plus the error code) go out once per
			// exception, not once per video.
			myHandler.sendEmptyMessage(DOWNLOAD_BREAK);
			sendBroadcast(intentbroad);
		}

		@Override
		public void handleProcess(long downloadSize, long totalSize, String videoId) {
			
			// Example: 5,242,880 of 20,971,520 bytes gives 0.25 × 100 = 25.
			mDownloadProgress = (int) ((((double) downloadSize) / totalSize) * 100);
			// Throttling: with 25 stored, a new 25 is skipped and a 26 updates the entry and
			// broadcasts handle 1. Progress is not saved here.
			if(mDownloadProgress - DataSet.getDownloadInfo(videoId).getProgress() >= 1){
				DataSet.getDownloadInfo(videoId).setProgress(mDownloadProgress);
				String currentSize = ParamsUtil.byteToM(downloadSize);
				currentSize = currentSize.concat("M");
				String totalSizeM = ParamsUtil.byteToM(totalSize);
				totalSizeM = totalSizeM.concat("M");
				// The text reads as current size, "M / ", total size, "M".
				currentSize = currentSize.concat(" / ").concat(totalSizeM);
				DataSet.getDownloadInfo(videoId).setProgressText(currentSize);
				Intent intentbroad = new Intent("demo.service.downloading");
				intentbroad.putExtra("handle", 1);
				sendBroadcast(intentbroad);
				
			}
			
		}

		@Override
		public void handleStatus(String videoId, int status) {
			DownloadInfo downloadInfo = DataSet.getDownloadInfo(videoId);
			downloadInfo.setStatus(status);
			String videoInfo = downloadInfo.getJie_data() +"  "+downloadInfo.getTitle();
			// Saved before the switch, so status 400 is on disk even if encryption fails.
			DataSet.saveData();
			switch (status) {
				// 下载完成
				case 400:
					// Encryption runs only when the downloaded .pcm exists. Exceptions are swallowed,
					// and the success toast is posted either way.
					File file = MediaUtil.createFile(videoId, ".pcm");
					if (file.exists()) {
						try {
							encrypt(videoId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Message msgs = myHandler.obtainMessage(DOWNLOAD_FINISH);
					Bundle bundle = new Bundle();
					bundle.putString("videoInfo", videoInfo);
					msgs.setData(bundle);
					myHandler.sendMessage(msgs);
					break;
			}
			// Every status change, including completion, sends a refresh broadcast with handle 0.
			Intent intentbroad = new Intent("demo.service.downloading");
			intentbroad.putExtra("handle", 0);
			sendBroadcast(intentbroad);
		}
	};
	@Override
	public void onCreate() {
		super.onCreate();
		acquireWakeLock();
	}

	public void cancel() {
		if (mDownloader != null) {
			mDownloader.cancel();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent == null) {
			// A null intent carries no videoId, so the service does nothing and asks not to be
			// restarted.
			return Service.START_NOT_STICKY;
		}
		videoId = intent.getStringExtra("videoId");
		File file = MediaUtil.createFile(videoId, ".pcm");
		if (file == null) {
			Log.i(TAG, "File is null");
			return Service.START_FLAG_REDELIVERY;
		}
		// 启动下载
		mDownloader = new Downloader(file, videoId, "YOUR_USER_ID", "YOUR_API_KEY");
		downloadermap.put(videoId, mDownloader);
		mDownloader.setDownloadListener(downloadListener);
		mDownloader.start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Records videoId as "1" in the "jiami" preferences, then encodes the file at the
	 * changed-suffix path. The key is the device id, or the path itself when the device id is
	 * empty. commit writes the flag before encoding starts.
	 */
	public void encrypt(String videoId) {
		String oldPath = MediaUtil.changeSuffix(videoId);
		SharedPreferences preferences = getSharedPreferences("jiami",MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(videoId, "1");
		editor.commit();
		String imei = Constants.getDeviceId(getBaseContext());
		if(TextUtils.isEmpty(imei)) {
			imei =oldPath;
		}
		BaseActivity.EnDecodeVideo(oldPath, imei);
	}

	@Override
	public void onDestroy() {
		//Service结束时将下载数据集保存在本地
		super.onDestroy();
		// Persists every DataSet change made during the service's life.
		DataSet.saveData();
		releaseWakeLock();
	}

	private void acquireWakeLock() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "");
			if (null != mWakeLock) {
				// Acquired without a timeout, so the CPU stays awake until releaseWakeLock runs in
				// onDestroy.
				mWakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			// Cleared so a later acquireWakeLock creates a new lock.
			mWakeLock = null;
		}
	}
	
}
