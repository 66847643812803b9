/*
 * Plays one section at a time through DWMediaPlayer on a SurfaceView, with a cover image, buffer
 * spinner, seek bar and time labels. play releases any current player and then chooses a finished
 * local file, which it decrypts first, or online playback. It prepares asynchronously, and
 * onPrepared starts playback. A repeating tick then updates the time and seek bar once a second
 * and enforces the trial limit. releasePlayer is the shared teardown: it stops ticks, saves the
 * position, releases the player and re-encrypts a decrypted file. Surface callbacks attach or
 * detach the display whenever the surface changes, whether or not a player exists yet.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.example.doxue.R;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.Utils;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.ParamsUtil;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.ixneren.dxkt.modules.main.ui.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * 课节播放器：播放一节课的视频，已下载的（CCDownload 下的 .pcm 文件）在本地播放，否则在线播放。
 * 有播放/暂停、进度条和当前时间（playDuration）。
 * 已购课程页用 (vid, imageurl, handler) 创建：开始时播放下载列表里选中的节（课程偏好文件 vid 的 "video_id"），
 * 之后由章节页调用 play；每开始播放一节，记为该课程上次播放的节并向宿主发送 420 刷新列表。
 * 试看页用 newTrialInstance 创建：trialSeconds 大于 0 时播放到该秒数即停止。
 * 课程已过期（下载记录 courseTime 为 "1"）的节不播放。
 */
public class PlayerFragment extends Fragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "PlayerFragment";
    /** 发给宿主的消息：开始播放另一节，需刷新章节列表 */
    public static final int MSG_PLAY_CHANGED = 420;
    /**
     * Interval in milliseconds between progress updates.
     */
    private static final int TICK_MILLIS = 1000;

    /** 当前播放位置，如 "00:05:12"，宿主写笔记时读取 */
    public TextView playDuration;
    private TextView tvTotal;
    private TextView tvTitle;
    private TextView tvTip;
    private ImageView ivPlay;
    private ImageView ivCover;
    private ProgressBar pbBuffer;
    private SeekBar sbProgress;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Lets play attach the display only when the surface exists; otherwise surfaceCreated attaches
     * it later.
     */
    private boolean surfaceReady = false;

    private OnFragmentInteractionListener mListener;
    /**
     * Set only by the three-argument constructor and not stored in the arguments, so a recreated
     * or trial instance has none and rememberPlaying does nothing.
     */
    private Handler hostHandler;
    private String vid;
    private String imageurl;
    private String videoId;
    private String videoTitle;
    /**
     * 0 means no limit.
     */
    private int trialSeconds = 0;

    private DWMediaPlayer player;
    /**
     * True from onPrepared until releasePlayer; getDuration and getCurrentPosition are only called
     * while it is set.
     */
    private boolean isPrepared = false;
    /**
     * Blocks any restart until play switches to another section.
     */
    private boolean trialEnded = false;
    private boolean playOnResume = false;
    /**
     * Milliseconds; kept after release so getPlayPosition can still answer.
     */
    private int lastPosition = 0;
    /** 正在本地播放的已解密文件，停止播放时重新加密 */
    private String decodedPath;
    /**
     * Created with the fragment, so the ticks run on the thread that created it.
     */
    private Handler tickHandler = new Handler();
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reschedules itself until removeCallbacks stops it.
            tickHandler.postDelayed(this, TICK_MILLIS);
        }
    };

    public PlayerFragment() {
        // Required empty public constructor
    }

    /**
     * 已购课程页：vid 课程id，imageurl 课程图片，handler 接收 420
     */
    public PlayerFragment(String vid, String imageurl, Handler handler) {
        this.hostHandler = handler;
        Bundle args = new Bundle();
        args.putString("vid", vid);
        args.putString("imageurl", imageurl);
        setArguments(args);
    }

    /**
     * 试看：播放课程 vid 的一节，trialSeconds 大于 0 时只能看这么多秒
     */
    public static PlayerFragment newTrialInstance(String vid, String videoId, String videoTitle, int trialSeconds) {
        // Has no handler or cover image, so no last-played section is recorded and no cover is
        // loaded.
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putString("vid", vid);
        args.putString("videoId", videoId);
        args.putString("videoTitle", videoTitle);
        args.putInt("trialSeconds", trialSeconds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            vid = args.getString("vid");
            imageurl = args.getString("imageurl");
            videoId = args.getString("videoId");
            videoTitle = args.getString("videoTitle");
            trialSeconds = args.getInt("trialSeconds", 0);
        }
        // 已购课程页：从下载列表进入时已记下要播放的节
        if (videoId == null && vid != null) {
            // Reads the key that rememberPlaying writes, in the preference file named by the
            // course id.
            videoId = getActivity().getSharedPreferences(vid, Context.MODE_PRIVATE).getString("video_id", null);
            // If there is no download record the title stays null and shows as blank.
            DownloadInfo info = videoId == null ? null : DataSet.getDownloadInfo(videoId);
            if (info != null) {
                videoTitle = info.getVideo_title();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // 16:9
        int width = Utils.getScreenWidth(getActivity());
        // For example, a width of 1080 gives 1080*9/16 = 607 by integer division.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width * 9 / 16));
        surfaceView = (SurfaceView) view.findViewById(R.id.player_surface);
        ivCover = (ImageView) view.findViewById(R.id.iv_player_cover);
        pbBuffer = (ProgressBar) view.findViewById(R.id.pb_player_buffer);
        tvTip = (TextView) view.findViewById(R.id.tv_player_tip);
        tvTitle = (TextView) view.findViewById(R.id.tv_player_title);
        ivPlay = (ImageView) view.findViewById(R.id.iv_player_play);
        playDuration = (TextView) view.findViewById(R.id.tv_play_duration);
        sbProgress = (SeekBar) view.findViewById(R.id.sb_player_progress);
        tvTotal = (TextView) view.findViewById(R.id.tv_player_total);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        tvTotal.setText(ParamsUtil.millsecondsToStr(0));
        tvTitle.setText(videoTitle == null ? "" : videoTitle);
        if (!TextUtils.isEmpty(imageurl)) {
            MyApplication.getInstance().imageLoader.displayImage(imageurl, ivCover);
        }
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger is lifted, not while dragging.
                seekTo(seekBar.getProgress());
            }
        });
        if (videoId != null) {
            // Runs after every view is bound because play uses them; at this point player is still
            // null, so the same-section shortcut in play is skipped.
            play(videoId, videoTitle);
        }
        return view;
    }

    /**
     * 播放一节课；已在播放这一节时只继续播放
     */
    public void play(String videoId, String title) {
        // Calls made before onCreateView or after onDestroyView are ignored.
        if (TextUtils.isEmpty(videoId) || playDuration == null) {
            return;
        }
        // For the section already loaded, this only resumes when prepared, paused and not
        // trial-ended; a tap while it is still preparing does nothing.
        if (videoId.equals(this.videoId) && player != null) {
            if (isPrepared && !trialEnded && !player.isPlaying()) {
                startPlayer();
            }
            return;
        }
        DownloadInfo info = DataSet.getDownloadInfo(videoId);
        // Repeats the expiry check for callers other than the chapter list, such as onCreateView.
        if (info != null && "1".equals(info.getCourseTime())) {
            Toast.makeText(getActivity(), "课程已过期，请重新购买", Toast.LENGTH_SHORT).show();
            return;
        }
        // Must run before videoId changes, because encodeLocalFile looks up the old section's flag
        // in "jiami" by videoId.
        releasePlayer();
        this.videoId = videoId;
        this.videoTitle = title;
        tvTitle.setText(title == null ? "" : title);
        tvTip.setVisibility(View.GONE);
        trialEnded = false;
        lastPosition = 0;
        sbProgress.setProgress(0);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));

        player = new DWMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setScreenOnWhilePlaying(true);
        if (surfaceReady) {
            player.setDisplay(surfaceHolder);
        }
        try {
            // 下载完成的才在本地播放，下载中的文件还不完整
            File local = new File(Constants.VIDEO_DOWNLOAD, videoId + ".pcm");
            // A file with no download record is also played locally; a record must show 400 for
            // its file to be used.
            if (local.exists() && (info == null || info.getStatus() == 400)) {
                // Decrypts before the path goes to the player.
                decodeLocalFile(local.getAbsolutePath());
                player.setDRMVideoPath(local.getAbsolutePath(), getActivity());
            } else if (canPlayOnline()) {
                player.setVideoPlayInfo(videoId, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", getActivity());
            } else {
                // The new player is released again, but videoId already names this section, so a
                // later tap in togglePlay retries it.
                releasePlayer();
                return;
            }
            pbBuffer.setVisibility(View.VISIBLE);
            // onPrepared or onError is called later.
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "[play] " + e.getMessage());
            releasePlayer();
            pbBuffer.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "视频播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after prepareAsync has been called.
        rememberPlaying(videoId);
    }

    /**
     * 与 MediaPlayFragment 相同：无网络不播放；非wifi时按设置 "wifi_play_yes"（默认 "2" 不允许）决定
     */
    private boolean canPlayOnline() {
        int type = Constants.getNetworkType(getActivity());
        // Network type 0 is treated as no connection.
        if (type == 0) {
            Toast.makeText(getActivity(), "没有网络连接！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (type != Constants.NETTYPE_WIFI
                && "2".equals(SharedPreferenceUtil.getInstance().getString("wifi_play_yes", "2"))) {
            Toast.makeText(getActivity(), "当前设置不允许运营商网络播放，请在设置中修改", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 已购课程页：把这一节记为该课程上次播放的节（之前的记为 2），并通知宿主刷新列表
     */
    private void rememberPlaying(String videoId) {
        // Only instances built by the three-argument constructor have a handler; they also need a
        // course id.
        if (hostHandler == null || vid == null) {
            return;
        }
        SharedPreferences vidPreferences = getActivity().getSharedPreferences(vid, Context.MODE_PRIVATE);
        String lastVideoId = vidPreferences.getString("video_id", null);
        // The previous section is set to 2 so only one section has is_play 1, which the chapter
        // list draws as the play icon.
        if (lastVideoId != null && !lastVideoId.equals(videoId) && DataSet.getDownloadInfo(lastVideoId) != null) {
            DataSet.getDownloadInfo(lastVideoId).setIs_play(2);
        }
        if (DataSet.getDownloadInfo(videoId) != null) {
            DataSet.getDownloadInfo(videoId).setIs_play(1);
        }
        // commit writes synchronously, so the next onCreate finds this section.
        vidPreferences.edit().putString("video_id", videoId).commit();
        hostHandler.sendEmptyMessage(MSG_PLAY_CHANGED);
    }

    /**
     * 下载的文件是加密保存的（"jiami" 里该视频为 "1"），播放前解密，停止播放时再加密。
     * 密钥与下载服务加密时相同：设备号，取不到时为文件路径
     */
    private void decodeLocalFile(String path) {
        SharedPreferences jiami = getActivity().getSharedPreferences("jiami", Context.MODE_PRIVATE);
        // "1" marks the file as encrypted; after decoding it is set to "0" so it is not decoded
        // twice. EnDecodeVideo is used both to decrypt and to encrypt.
        if ("1".equals(jiami.getString(videoId, ""))) {
            BaseActivity.EnDecodeVideo(path, getKey(path));
            jiami.edit().putString(videoId, "0").commit();
        }
        // Set even when no decoding was needed; encodeLocalFile then relies on the flag to decide
        // whether to encode.
        decodedPath = path;
    }

    private void encodeLocalFile() {
        // Needs the activity to open the preference file.
        if (decodedPath == null || getActivity() == null) {
            return;
        }
        SharedPreferences jiami = getActivity().getSharedPreferences("jiami", Context.MODE_PRIVATE);
        // Only a file marked "0", that is decoded, is encoded again, after which it is marked "1".
        if ("0".equals(jiami.getString(videoId, ""))) {
            BaseActivity.EnDecodeVideo(decodedPath, getKey(decodedPath));
            jiami.edit().putString(videoId, "1").commit();
        }
        decodedPath = null;
    }

    private String getKey(String path) {
        String key = null;
        try {
            // Any exception while reading the device id falls back to the path below.
            key = Constants.getDeviceId(getActivity());
        } catch (Exception e) {
            Log.d(TAG, "[getKey] " + e.getMessage());
        }
        // An empty device id also falls back to the path, so both directions use the same key.
        return TextUtils.isEmpty(key) ? path : key;
    }

    private void togglePlay() {
        if (player == null || !isPrepared) {
            // 还没有播放器时（如无网络未能播放）重新播放这一节
            if (player == null && videoId != null) {
                play(videoId, videoTitle);
            }
            return;
        }
        if (player.isPlaying()) {
            pausePlayer();
        } else if (!trialEnded) {
            startPlayer();
        }
    }

    private void startPlayer() {
        player.start();
        ivCover.setVisibility(View.GONE);
        ivPlay.setImageResource(R.drawable.btn_pause);
        // Removing before posting keeps exactly one tick loop running.
        tickHandler.removeCallbacks(tickRunnable);
        tickHandler.post(tickRunnable);
        if (mListener != null) {
            mListener.onFragmentInteraction(true, videoId);
        }
    }

    private void pausePlayer() {
        // Only a playing, prepared player is paused, but the icon and ticks are reset in every
        // case.
        if (player != null && isPrepared && player.isPlaying()) {
            player.pause();
        }
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.btn_play);
        }
        tickHandler.removeCallbacks(tickRunnable);
    }

    /**
     * progress 为进度条位置（0-1000）；试看时不能拖过试看时长
     */
    private void seekTo(int progress) {
        if (player == null || !isPrepared) {
            return;
        }
        int duration = player.getDuration();
        if (duration <= 0) {
            return;
        }
        // Uses long to avoid overflow: 3,600,000 ms * 1000 exceeds the int range. For example,
        // progress 500 of a max of 1000 on a 600000 ms video seeks to 300000.
        int position = (int) ((long) duration * progress / sbProgress.getMax());
        if (trialSeconds > 0 && position >= trialSeconds * 1000) {
            // With a 60-second trial the seek stops at 60000 ms, and the update below then ends
            // the trial once the reported position reaches the limit.
            position = trialSeconds * 1000;
        }
        player.seekTo(position);
        updateProgress();
    }

    private void updateProgress() {
        if (player == null || !isPrepared || playDuration == null) {
            return;
        }
        lastPosition = player.getCurrentPosition();
        int duration = player.getDuration();
        playDuration.setText(ParamsUtil.millsecondsToStr(lastPosition));
        if (duration > 0) {
            // For example, 150000 ms into a 600000 ms video with a max of 1000 gives 250.
            sbProgress.setProgress((int) ((long) sbProgress.getMax() * lastPosition / duration));
        }
        // 试看到时即停
        if (trialSeconds > 0 && lastPosition >= trialSeconds * 1000) {
            trialEnded = true;
            pausePlayer();
            tvTip.setText("试看结束，购买后可观看完整课程");
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前播放位置（毫秒）
     */
    public int getPlayPosition() {
        if (player != null && isPrepared) {
            // Refreshed here because ticks stop while the player is paused.
            lastPosition = player.getCurrentPosition();
        }
        return lastPosition;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set even when the view is gone; without the view it does not start playing.
        isPrepared = true;
        if (pbBuffer == null) {
            return;
        }
        pbBuffer.setVisibility(View.GONE);
        tvTotal.setText(ParamsUtil.millsecondsToStr(mp.getDuration()));
        startPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the ticks and sets the final position and progress.
        pausePlayer();
        updateProgress();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "[onError] what=" + what + " extra=" + extra);
        if (pbBuffer != null) {
            pbBuffer.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "视频播放失败", Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    public void onPause() {
        // Must be read before pausePlayer changes the playing state.
        playOnResume = player != null && isPrepared && player.isPlaying();
        pausePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playOnResume && player != null && isPrepared && !trialEnded) {
            startPlayer();
        }
        // Reset so a later resume does not restart playback that the user paused.
        playOnResume = false;
    }

    private void releasePlayer() {
        tickHandler.removeCallbacks(tickRunnable);
        if (player != null) {
            if (isPrepared) {
                // Saved before release so getPlayPosition still returns the last position
                // afterwards.
                lastPosition = player.getCurrentPosition();
            }
            player.release();
            player = null;
        }
        isPrepared = false;
        // Runs after release while videoId still names the section whose file was decoded.
        encodeLocalFile();
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.btn_play);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases before the views are dropped; with playDuration null, later play calls do
        // nothing.
        releasePlayer();
        playDuration = null;
        pbBuffer = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * 宿主页面实现：开始播放某节时通知
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(boolean isContinuous, String video_id);
    }
}
