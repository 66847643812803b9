/*
 * Plays course videos in a 16:9 frame: a DWMediaPlayer draws on a SurfaceView, with overlay bars,
 * a seek bar, a volume bar, swipe seeking and swipe volume, a definition menu, and a play-or-buy
 * overlay built from a CourseDetailDataBean. Playback starts in itemClickPlay, reached from
 * on-screen buttons or from a PlayVideoEvent on RxBus. That method resets the player and then
 * opens a downloaded file or streams after a network check. onPrepared then seeks, starts, sizes
 * the surface and shows the controls. A shared Timer posts to playerHandler once a second to move
 * the seek bar and, when the zero-buy check is on, to pause at 90 seconds. The fields isPrepared,
 * isPlaying, isFreeze and currentPosition carry the play state across pause, resume, surface loss
 * and definition changes.
 */
package com.ixneren.dxkt.modules.player.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.google.gson.Gson;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.Utils;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.MediaUtil;
import com.ixneren.dxkt.common.utils.download.ParamsUtil;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.coursecenter.domain.CourseDetailDataBean;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.ixneren.dxkt.modules.mycourse.domain.EventRefreshBuyCourse;
import com.ixneren.dxkt.modules.mycourse.domain.PlayAfterSecondsEvent;
import com.ixneren.dxkt.modules.mycourse.domain.PlayVideoEvent;
import com.ixneren.dxkt.modules.mycourse.domain.VideoPlayingCompleteEvent;
import com.ixneren.dxkt.modules.mycourse.ui.ConfirmOrderActivity;
import com.ixneren.dxkt.modules.mycourse.ui.CourseDetailFragment;
import com.ixneren.dxkt.modules.mycourse.ui.ExerciseActivity;
import com.ixneren.dxkt.modules.mycourse.ui.MultiCourseBuyActivity;
import com.ixneren.dxkt.modules.personal.ui.AppSetActivity;
import com.example.doxue.R;
import com.renraro.version.bean.SectionBean;
import com.renraro.version.bean.SelectCourseBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放视频的fragment
 */

public class MediaPlayFragment extends Fragment implements SurfaceHolder.Callback,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener,
        MediaPlayer.OnCompletionListener {
    String mArgument;
    /**
     * Acquired in onCreate through acquireWakeLock and released in onDetach, so the CPU lock spans
     * the whole time the fragment is attached.
     */
    PowerManager.WakeLock mWakeLock;
    /**
     * Written by parseNetworkInfo. While it is false, drags on the seek bar neither compute a
     * target nor seek, unless the video is played from a local file.
     */
    private boolean networkConnected = true;
    public String path;
    ConnectivityManager cm;
    private static final int NETWORK_ERRO = 600;
    private static final int STATUS_CHANGED = 420;
    private static final int NETPLAY_ERRO = -202;
    private static final String TAG = "CoursePlayerFragment";
    private RelativeLayout view;
    private SeekBar skbProgress;
    /**
     * Indexed by currentScreenSizeFlag in getScreenSizeParams. Only entries that contain a percent
     * sign are scaled; the first entry keeps the whole frame.
     */
    private final String screenSizeArray[] = {"满屏", "100%", "75%", "50%"};
    private float windowWidth;

    @BindView(R.id.tv_video_title)
    TextView tvVideoTitle;
    public static String idVideo;
    public static String jieid;
    private WindowManager wm;
    public TextView tvCurrentPosition;
    private TextView tv_durtion;
    @BindView(R.id.tv_video_duration)
    TextView tvVideoDuration;
    /**
     * Position in milliseconds, saved when the definition changes or the surface goes away.
     * onPrepared seeks back to it for network play when it is above 0, and itemClickPlay sets it
     * to 0 for a fresh video.
     */
    int currentPosition;
    private ImageView startImageView;

    private int playProgress;
    /**
     * Three states: null means no pause has been recorded, so a prepared video starts by itself;
     * true or false holds whether the video was playing when it was interrupted.
     */
    private Boolean isPlaying;
    private ProgressBar bufferProgressBar;
    private DWMediaPlayer dwMediaPlayer;
    private TextView btnOverlayAction;
    private int requestedOrientation;
    public RelativeLayout playerTopLayout;
    private RelativeLayout playerBottomLayout;
    private RelativeLayout chapterStartLinearLayout;
    private TextView chapterTextView, continueTextView, continuePlayTextView, playNextTextView;
    private RelativeLayout startRelativeLayout;
    private LinearLayout continuePlayLinearLayout;
    private LinearLayout mRefreshLayout, mLayoutTips;
    private TextView exerciseTextView;
    private VerticalSeekBar volumeSeekBar;
    private AudioManager audioManager;
    private int maxVolume, currentVolume;
    private String video_id, video_title;
    private String chapterId;
    private int duration;
    /**
     * Start point for the next prepare, in seek-bar units rather than milliseconds. itemClickPlay
     * sets it to 0 before every prepare.
     */
    private int progress = 0;
    private RelativeLayout playFinishRL;
    private ImageView firstStartImageview;
    /**
     * Public lists for the course catalogue; callers outside the class fill them.
     */
    public List<SectionBean.DataBean.DirBean> groups = new ArrayList<>();
    public List<List<SectionBean.DataBean.DirBean.JielistBean>> childs = new ArrayList<>();
    public String first_group_child;
    List<String> videoidList = new ArrayList<>();
    List<String> chaptervideoidList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance. The purchase branch of onClick drops from the
     * order list any entry whose id appears here.
     */
    public static List<String> childids = new ArrayList<>();
    private SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    /**
     * Refreshed from the player each time getPlayPosition is called.
     */
    private int playPosition = 0;
    private int lastPlayPosition;
    /**
     * Sum of the scroll distances in the current gesture. MyGesture.onDown resets it, and both
     * swipe seeking and swipe volume read it.
     */
    private float scrollTotalDistance;
    /**
     * Cleared by the third button of the cellular-data dialog. From then on, cellular playback
     * prepares without asking again for as long as this fragment lives.
     */
    private boolean allowAlert = true;
    private TextView mRefreshTextView;
    /**
     * Set by itemClickPlay from checkIfLocalPlay. It switches netWorkPlay between the file branch
     * and the streaming branch, and onPrepared builds the definition menu only when it is false.
     */
    private boolean isLocalPlay = false;
    private ImageButton screenChangeBtn;
    /**
     * True only between onPrepared and the next reset, completion, definition change or surface
     * loss. Timer ticks and touch gestures touch the player only while it is set.
     */
    private boolean isPrepared = false;
    /**
     * Shared by the progress task and the network task. A cancelled Timer cannot schedule again,
     * so every place that cancels it also sets it to null, and the init methods create a new one
     * when it is null.
     */
    private Timer progressTimer = new Timer();
    private TimerTask timerTask, networkInfoTimerTask;
    /**
     * Created in onCreate by initPlayHander before any timer can post to it. It runs the progress
     * updates and the delayed hide runnables on the main thread.
     */
    private Handler playerHandler;
    private int currentPlayPosition;
    /**
     * Defaults to 1, which selects the second entry of screenSizeArray, the 100% fit.
     */
    private int currentScreenSizeFlag = 1;
    private int currrentSubtitleSwitchFlag = 0;
    private int currentDefinitionIndex = 0;
    /**
     * Definition sent to the player by itemClickPlay before each new video. A choice in the
     * definition menu replaces it, so later videos open at the chosen quality.
     */
    private int defaultDefinition = DWMediaPlayer.NORMAL_DEFINITION;
    /**
     * Set by onPause when the player was not yet prepared. onPrepared then skips starting, and
     * onResume clears the flag and starts the player.
     */
    private boolean isFreeze = false;
    /**
     * Set by surfaceDestroyed only when the player was prepared, so surfaceCreated knows to
     * restart playback on the new surface.
     */
    private boolean isSurfaceDestroy = false;
    private PopMenu definitionMenu;
    private boolean firstInitDefinition = true;
    private boolean islandscape = true;
    public List<SectionBean.DataBean.DirBean.JielistBean> hasbuychilds = new ArrayList<>();
    public List<SectionBean.DataBean.DirBean.JielistBean> hasnotbuychilds = new ArrayList<>();
    /**
     * Definition names mapped to player definition values, read from the player in every
     * onPrepared.
     */
    private Map<String, Integer> definitionMap;
    /**
     * Hides both control bars. It is posted 5000 ms after the controls are shown or touched, and
     * any new touch cancels it and posts it again.
     */
    private Runnable hidePlayRunnable = new Runnable() {

        @Override
        public void run() {
            setLayoutVisibility(View.GONE, false);
        }
    };
    /**
     * Hides the seek-time label 1000 ms after the last horizontal swipe step.
     */
    private Runnable fastForwardAndRewindRunnable = new Runnable() {

        @Override
        public void run() {
            tvPlayerFastForwardAndRewind.setVisibility(View.GONE);
        }
    };
    private String[] definitionArray;
    private OnFragmentInteractionListener mListener;
    private RelativeLayout mRelativeLayout;
    /**
     * Last network state seen by parseNetworkInfo; that method acts only when the state changes.
     */
    private NetworkStatus currentNetworkStatus;
    private GestureDetector detector;
    public String zhangid;
    /**
     * When true, checkIfAfterSeconds runs on every timer tick and after every seek-bar release,
     * and stops playback at 90 seconds.
     */
    private boolean isNeedCheckZeroBuy = false;

    public void setNeedCheckZeroBuy(boolean needCheckZeroBuy) {
        isNeedCheckZeroBuy = needCheckZeroBuy;
    }

    private String mUserId;

    private MbaParameters mbaParameters = new MbaParameters();
    /**
     * Seconds since the epoch, taken once when the fragment is built. The purchase flow compares
     * it with each section's expire_time.
     */
    public long currenttime = System.currentTimeMillis() / 1000;
    public int hasbuyamount = 0;
    public int allcourse = 0;
    private SharedPreferences.Editor editor;
    private String watchrecords;
    private String vid;
    /**
     * onError forwards player error codes here; handleMessage only calls super.
     */
    private Handler alertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Mirrors whether the control bars are shown. A single tap toggles them from this flag, and
     * swipes and double taps show them when it is false.
     */
    private boolean isDisplay = false;
    private TextView mTv_playmillis;
    /**
     * Carried between the iterations of getNextVideoId: it is set on the current video and
     * consumed by the entry that follows it.
     */
    private int isNext = 0;
    private int progresssign;
    /**
     * Opened by initView. In local play, netWorkPlay points it at another preferences file, and
     * the per-video "0"/"1" flags read in the lifecycle methods come from whichever file it points
     * at.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor vidEditor;
    private SharedPreferences.Editor keyEditor;
    /**
     * File named after the host activity's vid. It holds the last played video_id, the kept
     * seek-bar progress and progresssign.
     */
    private SharedPreferences vidPreferences;
    private ImageView iv_actions;
    private String imageurl;
    private MyApplication myApplication;
    /**
     * Key for BaseActivity.EnDecodeVideo. Every caller fills it with the file path when it is
     * empty.
     */
    private String imei;
    @BindView(R.id.player_Fast_forward_and_rewind)
    TextView tvPlayerFastForwardAndRewind;
    private ImageView playOp;

    @BindView(R.id.btn_back_to_parent)
    ImageButton btnBackToParent;

    @BindView(R.id.btn_back_to_parent1)
    ImageButton btnBackToParent1;

    private Unbinder unbinder;

    private CourseDetailDataBean courseDetailDataBean;

    /**
     * The framework uses this constructor when it recreates the fragment; onCreate then rebuilds
     * courseDetailDataBean from the saved state.
     */
    public MediaPlayFragment() {
    }

    /**
     * Keeps the course data and takes the video id of the last watched section as vid. The
     * framework does not call this constructor on recreation, which is why onSaveInstanceState
     * stores the bean.
     */
    public MediaPlayFragment(CourseDetailDataBean courseDetailDataBean) {
        super();
        vid = courseDetailDataBean.getData().getLast_info().getVideo_id();
        this.courseDetailDataBean = courseDetailDataBean;
    }

    /**
     * Reads the live player position into playPosition and returns it. The player must not have
     * been released yet.
     */
    public int getPlayPosition() {
        playPosition = dwMediaPlayer.getCurrentPosition();
        return playPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (courseDetailDataBean == null) {
            // Reached only after the no-argument constructor, when the framework restores the
            // fragment from the JSON that onSaveInstanceState wrote under "course".
            courseDetailDataBean = new Gson().fromJson(savedInstanceState.getString("course"), CourseDetailDataBean.class);
            vid = courseDetailDataBean.getData().getLast_info().getVideo_id();
        }
        myApplication = MyApplication.getInstance();
        myApplication.getDRMServer().reset();
        acquireWakeLock();
        SharedPreferences pfs = getActivity()
                .getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        mUserId = SharedPreferenceUtil.getInstance().getUser().getUidString();
        keyEditor = pfs.edit();
        watchrecords = pfs.getString("watchrecords", null);
        vidPreferences = getActivity().getSharedPreferences(CourseVideoCourseDetailActivity.vid,
                Context.MODE_PRIVATE);
        vidEditor = vidPreferences.edit();
        progresssign = vidPreferences.getInt("progresssign", 0);
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        cm = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Screen width in pixels, taken once at creation.
        windowWidth = wm.getDefaultDisplay().getWidth();
        initRxBusEvent();
        initPlayHander();
        initPlayInfo();
    }

    /**
     * 初始化RxBus所有的事件
     */

    private void initRxBusEvent() {
        RxBus.getDefault().toObservable(PlayVideoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<PlayVideoEvent>() {
                    @Override
                    public boolean test(PlayVideoEvent playVideoEvent) throws Exception {
                        return isVisible();
                    }
                }).doOnNext(new Consumer<PlayVideoEvent>() {
            @Override
            public void accept(PlayVideoEvent playVideoEvent) throws Exception {
                String videoId = playVideoEvent.getVideoId();
                String videoTitle = playVideoEvent.getVideoTitle();
                if(videoId.equals(video_id) && isPrepared && !dwMediaPlayer.isPlaying()) {
                    dwMediaPlayer.start();
                }else {
                    isNeedCheckZeroBuy = playVideoEvent.isNeedCheckZeroBuy();
                    if(playVideoEvent.isContinue() && video_id.equals(videoId)) {
                        initTimerTask();
                        dwMediaPlayer.start();
                    }else {
                        itemClickPlay(videoId,videoTitle);
                    }
                }
            }
        }).subscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The frame is the screen width by 9/16 of it with integer division. For example, a width
        // of 1080 gives 1080*9/16 = 607 pixels of height.
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_media_play, container, false);
        unbinder = ButterKnife.bind(this, view);
        int videoWidth = Utils.getScreenWidth(getActivity());
        int videoHeight = videoWidth * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        view.setLayoutParams(lp);
        detector = new GestureDetector(getContext(), new MyGesture());
        initView();
        initListener();
        // Gestures reach the detector only after prepare, and every touch first restarts the
        // 5-second hide delay. The listener returns true, so the surface consumes each touch
        // whether or not the player is prepared.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isPrepared) {
                    resetHideDelayed();
                    detector.onTouchEvent(motionEvent);
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Binds the views that ButterKnife does not bind and fills the start overlay. Overlay text is
     * the play label when the course is bought, otherwise the price followed by the buy label. The
     * chapter line joins porder, a dot, order and the title with no space: porder 2, order 3 and
     * title T give "2.3T".
     */
    private void initView() {
        preferences = getActivity().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        playerTopLayout = (RelativeLayout) view.findViewById(R.id.topRL);
        playerBottomLayout = (RelativeLayout) view.findViewById(R.id.bottomRL);
        playOp = (ImageView) view.findViewById(R.id.btnPlay);
        bufferProgressBar = (ProgressBar) view.findViewById(R.id.bufferProgressBar);
        initVolumeSeekBar();
        initProgressSeekBar();
        surfaceView = (SurfaceView) view.findViewById(R.id.playerSurfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        tvCurrentPosition = (TextView) view.findViewById(R.id.tv_current_position);
        screenChangeBtn = (ImageButton) view.findViewById(R.id.screenChangeBtn);
        playFinishRL = (RelativeLayout) view.findViewById(R.id.playFinishRL);
        exerciseTextView = (TextView) view.findViewById(R.id.exerciseTextView);
        playNextTextView = (TextView) view.findViewById(R.id.playNextTextView);
        firstStartImageview = (ImageView) view.findViewById(R.id.firstStartImageview);
        startRelativeLayout = (RelativeLayout) view.findViewById(R.id.startRelativeLayout);
        startImageView = (ImageView) view.findViewById(R.id.startImageView);
        continuePlayLinearLayout = (LinearLayout) view.findViewById(R.id.continuePlayLinearLayout);
        continueTextView = (TextView) view.findViewById(R.id.continueTextView);
        continuePlayTextView = (TextView) view.findViewById(R.id.continuePlayTextView);
        chapterStartLinearLayout = (RelativeLayout) view.findViewById(R.id.chapterStartLinearLayout);
        btnOverlayAction = (TextView) view.findViewById(R.id.btn_overlay_action);
        if (courseDetailDataBean.getData().getVideo().getIsbuy() == 1) {
            btnOverlayAction.setText("开始播放");
        } else {
            btnOverlayAction.setText("¥ " + courseDetailDataBean.getData().getVideo().getT_price() + " 购买");
        }
        chapterTextView = (TextView) view.findViewById(R.id.chapterTextView);
        chapterTextView.setText(courseDetailDataBean.getData().getLast_info().getPorder() + "." +
                courseDetailDataBean.getData().getLast_info().getOrder()
                + courseDetailDataBean.getData().getLast_info().getVideo_title());
        tv_durtion = (TextView) view.findViewById(R.id.tv_durtion);
        mRefreshTextView = (TextView) view.findViewById(R.id.refreshPlayTextView);
        mRefreshLayout = (LinearLayout) view.findViewById(R.id.refreshPlayLinearLayout);
        mTv_playmillis = (TextView) view.findViewById(R.id.tv_playmillis);
        iv_actions = (ImageView) view.findViewById(R.id.iv_action);
        mLayoutTips = (LinearLayout) view.findViewById(R.id.ll_actionTips);
        firstStartImageview.setImageResource(R.drawable.course_detail_head_bg);
        chapterStartLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null title leaves the current chapter text in place; the button text is always
     * replaced.
     */
    public void setBtnPlayAndVideoTitle(String btnPlayText, String videoTitle) {
        btnOverlayAction.setText(btnPlayText);
        if (!TextUtils.isEmpty(videoTitle)) {
            chapterTextView.setText(videoTitle);
        }
    }

    /**
     * The bar runs from 0 to the music stream's maximum volume and starts at the current volume.
     * Each change writes the stream volume with no flags, so the system volume panel does not
     * appear. Touching the bar cancels the auto-hide, and releasing it re-arms the hide after 5
     * seconds.
     */
    private void initVolumeSeekBar() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar = (VerticalSeekBar) view.findViewById(R.id.volumeSeekBar);
        volumeSeekBar.setThumbOffset(2);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                playerHandler.postDelayed(hidePlayRunnable, 5000);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                playerHandler.removeCallbacks(hidePlayRunnable);
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress,
                                          boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                currentVolume = progress;
                volumeSeekBar.setProgress(progress);
            }
        });
    }

    /**
     * The listener keeps its own progress field, in milliseconds, separate from the fragment's
     * progress. Each drag step converts bar units to time: with a max of 1000, a bar value of 250
     * on a 600000 ms video gives 150000. The seek happens only on release, and only when the
     * network is up or the file is local.
     */
    private void initProgressSeekBar() {
        skbProgress = (SeekBar) view.findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (networkConnected || isLocalPlay) {
                    dwMediaPlayer.seekTo(progress);
                    playerHandler.postDelayed(hidePlayRunnable, 5000);
                    tvCurrentPosition.setText(ParamsUtil.millsecondsToStr(progress));

                    // A seek past the 90-second limit pauses the video at once instead of waiting
                    // for the next timer tick.
                    if(isNeedCheckZeroBuy) {
                        checkIfAfterSeconds();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playerHandler.removeCallbacks(hidePlayRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (networkConnected || isLocalPlay) {
                    this.progress = (int) (dwMediaPlayer.getDuration() * progress / seekBar
                            .getMax());
                }
            }
        });
    }

    /**
     * Each message, sent once a second by the tick task, moves the position label and the bar. The
     * bar value is max*position/duration: with a max of 100, 30000 ms into 120000 ms gives 25.
     * Before the duration is known (0 or below) only the zero-buy check runs.
     */
    private void initPlayHander() {
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (dwMediaPlayer != null) {
                    currentPlayPosition = dwMediaPlayer.getCurrentPosition();
                    int duration = dwMediaPlayer.getDuration();
                    if (duration > 0) {
                        long pos = skbProgress.getMax() * currentPlayPosition / duration;
                        tvCurrentPosition.setText(ParamsUtil.millsecondsToStr(currentPlayPosition));
                        skbProgress.setProgress((int) pos);
                    }

                    if(isNeedCheckZeroBuy) {
                        checkIfAfterSeconds();
                    }
                }
            }
        };
    }

    /**
     * The menu index is matched by position in values() against defaultDefinition. Iterating
     * keySet() and values() of the same map gives the same order, so index i names the same entry
     * in both arrays. With more than one definition and no match, the index stays 1; with one or
     * none, it keeps its previous value.
     */
    private void initDefinitionPopMenu() {
        if (definitionMap.size() > 1) {
            currentDefinitionIndex = 1;
            Integer[] definitions = {};
            Integer[] definitionValues = definitionMap.values().toArray(definitions);
            for (int i = 0; i < definitionValues.length; i++) {
                if (definitionValues[i] == defaultDefinition) {
                    currentDefinitionIndex = i;
                }

            }
        }

        definitionMenu = new PopMenu(getContext(), R.drawable.popdown,
                currentDefinitionIndex, getResources().getDimensionPixelSize(
                R.dimen.popmenu_height));

        definitionArray = new String[]{};
        definitionArray = definitionMap.keySet().toArray(definitionArray);

        definitionMenu.addItems(definitionArray);
        definitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

            // Saves the position and the play state when prepared, then marks the player
            // unprepared, hides the controls, shows the spinner, drops the stream and resets the
            // player before setting the new definition. onPrepared later seeks back to
            // currentPosition and uses isPlaying.
            @Override
            public void onItemClick(int position) {
                try {
                    currentDefinitionIndex = position;
                    defaultDefinition = definitionMap.get(definitionArray[position]);
                    if (isPrepared) {
                        currentPosition = dwMediaPlayer.getCurrentPosition();
                        if (dwMediaPlayer.isPlaying()) {
                            isPlaying = true;
                        } else {
                            isPlaying = false;
                        }
                    }
                    isPrepared = false;
                    setLayoutVisibility(View.GONE, false);
                    bufferProgressBar.setVisibility(View.VISIBLE);

                    myApplication.getDRMServer().disconnectCurrentStream();
                    dwMediaPlayer.reset();
                    myApplication.getDRMServer().reset();
                    dwMediaPlayer.setDefinition(getActivity(), defaultDefinition);
                } catch (IOException e) {
                    Log.e("player error", e.getMessage());
                }
            }
        });
    }

    /**
     * Works in whole seconds: 91500 ms becomes 91, which is at least 90. The first time the limit
     * is hit, it cancels the Timer and posts PlayAfterSecondsEvent with the video id and 90.
     * Because the Timer is then set to null, later calls only pause.
     */
    private void checkIfAfterSeconds() {
        int currentTime = dwMediaPlayer.getCurrentPosition() / 1000;
        if (currentTime >= 90) {
            //关闭计时器
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
                RxBus.getDefault().post(new PlayAfterSecondsEvent(video_id, 90));
            }
            dwMediaPlayer.pause();
        }
    }

    /**
     * Every view here reports to onClick. onClick acts only on the ids listed in its switch; the
     * other views reach no case.
     */
    private void initListener() {
        playOp.setOnClickListener(this);
        startRelativeLayout.setOnClickListener(this);
        startImageView.setOnClickListener(this);
        continuePlayLinearLayout.setOnClickListener(this);
        continuePlayTextView.setOnClickListener(this);
        btnOverlayAction.setOnClickListener(this);
        playFinishRL.setOnClickListener(this);
        playerTopLayout.setOnClickListener(this);
        playerBottomLayout.setOnClickListener(this);
        screenChangeBtn.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        exerciseTextView.setOnClickListener(this);
        playNextTextView.setOnClickListener(this);
        mRefreshLayout.setOnClickListener(this);
        mRefreshTextView.setOnClickListener(this);
    }

    @OnClick({R.id.btn_back_to_parent1, R.id.btn_back_to_parent})
    public void backToParentTapped(View view) {
        requestedOrientation = getActivity().getRequestedOrientation();
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            screenChangeBtn.setImageResource(R.drawable.icon_pingbig);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Builds the single player instance for the fragment's life and registers this fragment for
     * buffering, prepared, completion, error and video size callbacks. The player gets the DRM
     * port from the application.
     */
    private void initPlayInfo() {
        isPrepared = false;
        dwMediaPlayer = new DWMediaPlayer();
        dwMediaPlayer.reset();
        dwMediaPlayer.setOnBufferingUpdateListener(this);
        dwMediaPlayer.setOnPreparedListener(this);
        dwMediaPlayer.setOnCompletionListener(this);
        dwMediaPlayer.setOnErrorListener(this);
        dwMediaPlayer.setOnVideoSizeChangedListener(this);
        dwMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        dwMediaPlayer.setDRMServerPort(myApplication.getDrmServerPort());
    }

    /**
     * Records the chosen index. The box is the full display in landscape and the display width by
     * 2/5 of its height in portrait. For entries with a percent sign, the video is fitted into the
     * box with its aspect ratio kept and then scaled. Example: a 1280x720 video in a 1080x768 box
     * gives a ratio of about 1.185, so 1080x608, and 75% gives 810x456. An unknown size (0) counts
     * as 600x400.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams(int arrayIndex) {
        currentScreenSizeFlag = arrayIndex;
        int width;
        int height;
        if (!isPortrait()) {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        } else {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight() * 2 / 5;
        }
        String screenSizeStr = screenSizeArray[arrayIndex];
        if (screenSizeStr.indexOf("%") > 0) {
            int vWidth = dwMediaPlayer.getVideoWidth();
            if (vWidth == 0) {
                vWidth = 600;
            }
            int vHeight = dwMediaPlayer.getVideoHeight();
            if (vHeight == 0) {
                vHeight = 400;
            }
            if (vWidth > width || vHeight > height) {
                float wRatio = (float) vWidth / (float) width;
                float hRatio = (float) vHeight / (float) height;
                float ratio = Math.max(wRatio, hRatio);
                width = (int) Math.ceil((float) vWidth / ratio);
                height = (int) Math.ceil((float) vHeight / ratio);
            } else {
                float wRatio = (float) width / (float) vWidth;
                float hRatio = (float) height / (float) vHeight;
                float ratio = Math.min(wRatio, hRatio);
                width = (int) Math.ceil((float) vWidth * ratio);
                height = (int) Math.ceil((float) vHeight * ratio);
            }
            int screenSize = ParamsUtil.getInt(screenSizeStr.substring(0, screenSizeStr.indexOf("%")));
            width = width * screenSize / 100;
            height = height * screenSize / 100;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        return params;
    }

    /**
     * For streams, network type 0 only shows a toast, and type 1 prepares at once and records the
     * watch. Other types read the "wifi_play_yes" setting, with "2" as the default. A value of 2
     * offers a shortcut to the settings screen. A value of 1 asks before each play until the
     * neutral button clears allowAlert, and after that prepares directly. Other values start
     * nothing.
     */
    public void netWorkPlay() {
        if (!isLocalPlay) {
            int type = Constants.getNetworkType(getActivity());
            switch (type) {
                case 0:
                    Toast.makeText(getContext(), "没有网络连接！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    dwMediaPlayer.setVideoPlayInfo(video_id, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", getActivity());
                    dwMediaPlayer.prepareAsync();
                    saveWatchRecords(video_id);
                    break;
                default:
                    int isAllowCellularPlayback = Integer.parseInt(SharedPreferenceUtil.getInstance().getString("wifi_play_yes", "2"));
                    if (isAllowCellularPlayback == 2) {

                        new AlertDialog.Builder(getContext()).setTitle("使用2/3/4G数据流量").setMessage("为保护您的流量，当前系统设置为“不允许运营商网络播放”。如您需要继续播放网络视频，请前往个人中心设置——“允许运营商网络播放”。").setNegativeButton("去设置", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), AppSetActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                bufferProgressBar.setVisibility(View.GONE);
                            }
                        }).create().show();

                    } else if (isAllowCellularPlayback == 1) {
                        if (allowAlert) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                    .setTitle("使用2/3/4G数据流量")
                                    .setMessage("使用运营商数据流量可能产生流量费用，您仍要继续播放吗？")
                                    .setNegativeButton("继续播放", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dwMediaPlayer.setVideoPlayInfo(video_id, "YOUR_CC_USER_ID",
                                                    "YOUR_CC_API_KEY", getActivity());
                                            dwMediaPlayer.setDisplay(surfaceHolder);
                                            myApplication.getDRMServer().reset();
                                            dwMediaPlayer.prepareAsync();
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNeutralButton("不再提示", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            allowAlert = false;
                                            dialog.dismiss();
                                            bufferProgressBar.setVisibility(View.GONE);
                                        }
                                    });

                            builder.create().show();
                        } else {
                            dwMediaPlayer.setVideoPlayInfo(video_id, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", getActivity());
                            dwMediaPlayer.setDisplay(surfaceHolder);
                            myApplication.getDRMServer().reset();
                            dwMediaPlayer.prepareAsync();
                            saveWatchRecords(video_id);
                        }
                    }
                    break;
            }
        } else {
            // Local play builds the same file path as checkIfLocalPlay. If the video's flag in the
            // second preferences file is "1", EnDecodeVideo runs on the file before it is opened.
            // The player is reset and its listeners set again, and the file goes through the DRM
            // path. On an IOException, EnDecodeVideo runs again and the plain data-source call is
            // tried. prepareAsync follows whenever the file exists.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                // CC下载视频SD卡目录路径
                path = Environment.getExternalStorageDirectory() + File.separator.concat("CCDownload").concat(File.separator).concat(video_id).concat(".pcm");
                File pathFile = new File(path);
                if (pathFile.exists()) {
                    preferences = getActivity().getSharedPreferences("jiami", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    if (preferences.getString(video_id, "").equals("1")) {
                        if (TextUtils.isEmpty(imei)) {
                            imei = path;
                        }
                        BaseActivity.EnDecodeVideo(path, imei);
                    }
                    try {
                        dwMediaPlayer.reset();
                        dwMediaPlayer.setDisplay(surfaceHolder);
                        dwMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        dwMediaPlayer.setOnBufferingUpdateListener(this);
                        dwMediaPlayer.setOnPreparedListener(this);
                        dwMediaPlayer.setScreenOnWhilePlaying(true);
                        myApplication.getDRMServer().reset();
                        dwMediaPlayer.setDRMVideoPath(path, getContext());
                        myApplication.getDRMServer().reset();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (TextUtils.isEmpty(imei)) {
                            imei = path;
                        }
                        BaseActivity.EnDecodeVideo(path, imei);
                        Log.e("player error", e.getMessage());
                        try {
                            dwMediaPlayer.setDataSource(path);
                        } catch (IllegalArgumentException e1) {
                            e1.printStackTrace();
                        } catch (SecurityException e1) {
                            e1.printStackTrace();
                        } catch (IllegalStateException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    dwMediaPlayer.prepareAsync();
                } else {
                    Log.d(TAG, "[surfaceCreated]    文件不存在");
                }
            }
        }
    }

    /**
     * The parameter hides the field of the same name. The key joins "watchrecords" with the course
     * vid, so vid "abc" gives "watchrecordsabc". commit writes synchronously.
     */
    private void saveWatchRecords(String video_id) {
        watchrecords = video_id;
        keyEditor.putString("watchrecords" + vid, watchrecords);
        // 提交修改
        keyEditor.commit();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        initTimerTask();
        isPrepared = true;
        if (!isFreeze) {
            if (isPlaying == null || isPlaying) {
                dwMediaPlayer.start();
            }
        }

        if (!isLocalPlay) {
            if (currentPosition > 0) {
                dwMediaPlayer.seekTo(currentPosition);
            } else {
                lastPlayPosition =0;
                if (lastPlayPosition > 0) {
                    dwMediaPlayer.seekTo(lastPlayPosition);
                }
            }
        }
        // Read on every prepare, local files included, so the field never holds the map of an
        // earlier video.
        definitionMap = dwMediaPlayer.getDefinitions();
        if (!isLocalPlay) {
            initDefinitionPopMenu();
        }
        bufferProgressBar.setVisibility(View.GONE);
        setSurfaceViewLayout();
        tvVideoDuration.setText(ParamsUtil.millsecondsToStr(dwMediaPlayer.getDuration()));
        setLayoutVisibility(View.VISIBLE, true);
        playOp.setVisibility(View.VISIBLE);
        playOp.setImageResource(R.drawable.btn_pause);

        // progress is in seek-bar units and is converted to milliseconds here. Example: progress
        // 250 with a max of 1000 on a 600000 ms video seeks to 150000 ms. itemClickPlay sets
        // progress to 0, which starts the video from the beginning. A definition change keeps
        // the position and the play state it saved, and a frozen player waits for onResume.
        if (currentPosition == 0) {
            skbProgress.setProgress(progress);
            dwMediaPlayer.seekTo(progress * dwMediaPlayer.getDuration() / skbProgress.getMax());
        }
        if (!isFreeze && (isPlaying == null || isPlaying)) {
            dwMediaPlayer.start();
        }
    }

    /**
     * Sizes the surface with the current screen-size entry and centres it in the frame.
     */
    private void setSurfaceViewLayout() {
        RelativeLayout.LayoutParams params = getScreenSizeParams(currentScreenSizeFlag);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPrepared) {
            setLayoutVisibility(View.GONE, false);
            setLayoutVisibility(View.VISIBLE, true);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            view.setLayoutParams(params);
            surfaceView.setLayoutParams(params);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            int videoWidth = Utils.getScreenWidth(getActivity());
            int videoHeight = videoWidth * 9 / 16;
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            view.setLayoutParams(param);
            surfaceView.setLayoutParams(param);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reattach the player to the new surface. If it was prepared when the old surface went,
        // it is prepared again, and plays unless it was paused when the screen was left.
        dwMediaPlayer.setDisplay(surfaceHolder);
        if (isSurfaceDestroy) {
            if (isPlaying == null || isPlaying) {
                dwMediaPlayer.start();
            }
            isPrepared = true;
            isSurfaceDestroy = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (dwMediaPlayer != null) {
            if (isPrepared) {
                currentPosition = dwMediaPlayer.getCurrentPosition();
                dwMediaPlayer.pause();
                isSurfaceDestroy = true;
            }
            isPrepared = false;
        }
    }

    /**
     * Cancelling the previous task keeps a single progress task on the Timer. The Timer is rebuilt
     * if an earlier cancel set it to null. The task runs immediately and then every 1000 ms on the
     * Timer thread, and it posts to playerHandler so that view updates happen on the main thread.
     */
    private void initTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPrepared) {
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        progressTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancelling the Timer also stops the network task, if one was scheduled on it.
     */
    private void stopTimerTask() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Polls parseNetworkInfo every 600 ms on the shared Timer, so cancelling that Timer stops the
     * polling as well.
     */
    private void initNetworkTimerTask() {
        networkInfoTimerTask = new TimerTask() {
            @Override
            public void run() {
                parseNetworkInfo();
            }
        };
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        progressTimer.schedule(networkInfoTimerTask, 0, 600);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Runs on the Timer thread and acts only on a state change. Wi-Fi seen while the state is
     * already WIFI returns at once. A change to Wi-Fi or mobile restarts the progress task and
     * sets networkConnected. A loss of network cancels that task once and clears the flag.
     */
    private void parseNetworkInfo() {
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                if (currentNetworkStatus != null
                        && currentNetworkStatus == NetworkStatus.WIFI) {
                    return;
                }
                currentNetworkStatus = NetworkStatus.WIFI;
            } else {
                if (currentNetworkStatus != null
                        && currentNetworkStatus == NetworkStatus.MOBILEWEB) {
                    return;
                }
                currentNetworkStatus = NetworkStatus.MOBILEWEB;
            }
            initTimerTask();
            networkConnected = true;
        } else {
            if (currentNetworkStatus == null || currentNetworkStatus != NetworkStatus.NETLESS) {
                currentNetworkStatus = NetworkStatus.NETLESS;
                if (timerTask != null) {
                    timerTask.cancel();
                }
                networkConnected = false;
            }
        }
        return;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (what != -38) {
            Message msg = new Message();
            msg.what = what;
            if (alertHandler != null) {
                alertHandler.sendMessage(msg);
            }
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d("onVideoSizeChanged++++", "");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        skbProgress.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "[onCompletion] 视频播放完毕!");
        if (isLocalPlay) {
        }
        if (isPrepared) {
        }
        Log.d(TAG, "[onCompletion] 播放器播放完成了");
        isPrepared = false;
        exerciseTextView.setVisibility(View.GONE);
        tvCurrentPosition.setText(ParamsUtil.millsecondsToStr(0));
        // The catalogue opens the after-lesson review of the next section.
        RxBus.getDefault().post(new VideoPlayingCompleteEvent(video_id));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hellEventBus(EventRefreshBuyCourse cl) {
        if (cl.getMsg().equals("refreshCourse")) {
            btnOverlayAction.setText("开始播放");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:
                if (!dwMediaPlayer.isPlaying() && progressTimer == null) {
                    initTimerTask();
                }
                changePlayStatus();
                break;
            // Toggles the requested orientation and, with it, the host activity's quick-buy and
            // study-tool bars. The host must be a CourseVideoCourseDetailActivity, or the cast
            // fails.
            case R.id.screenChangeBtn:
                requestedOrientation = getActivity().getRequestedOrientation();
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    screenChangeBtn.setImageResource(R.drawable.icon_pingbig);
                    ((CourseVideoCourseDetailActivity) getActivity()).ll_quick_buy.setVisibility(View.VISIBLE);
                    ((CourseVideoCourseDetailActivity) getActivity()).ll_study_tools.setVisibility(View.VISIBLE);

                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    screenChangeBtn.setImageResource(R.drawable.icon_pingsmall);
                    ((CourseVideoCourseDetailActivity) getActivity()).ll_quick_buy.setVisibility(View.GONE);
                    ((CourseVideoCourseDetailActivity) getActivity()).ll_study_tools.setVisibility(View.GONE);
                }
                break;
            case R.id.startImageView:
                itemClickPlay(video_id,"");
                break;
            case R.id.continuePlayTextView:
                progress = vidPreferences.getInt("keepprogress", 0);
                itemClickPlay(video_id,"");
                continuePlayLinearLayout.setVisibility(View.GONE);
                break;
            case R.id.refreshPlayTextView:
                progress = vidPreferences.getInt("keepprogress", 0);
                mRefreshLayout.setVisibility(View.GONE);
                itemClickPlay(video_id,"");
                break;
            // A user id of 0 or below sends the user to the login screen. A play label hides the
            // overlay and posts a PlayVideoEvent for vid with the chapter title and isContinue set
            // to false; this fragment's own RxBus subscriber then opens it if the fragment is
            // visible. The one-yuan label queues the first unbought section for a single-section
            // order.
            case R.id.btn_overlay_action:
                int uid = SharedPreferenceUtil.getInstance().getUser().getUid();
                if (uid <= 0) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);
                } else {
                    String label = btnOverlayAction.getText().toString();
                    if ("免费试看".equals(label) || "继续观看".equals(label) || "开始播放".equals(label)) {
                        chapterStartLinearLayout.setVisibility(View.GONE);
                        RxBus.getDefault().post(new PlayVideoEvent(vid,courseDetailDataBean.getData().getLast_info()
                                .getPorder() + "." + courseDetailDataBean.getData()
                                .getLast_info().getOrder()
                                + courseDetailDataBean.getData()
                                .getLast_info().getVideo_title(),isNeedCheckZeroBuy,false));
                    } else if ("￥1购买本节".equals(label)) {
                        new AlertDialog.Builder(getActivity()).setTitle("一元购买").setMessage("是否要一元购买").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SelectCourseBean s = new SelectCourseBean();
                                s.setGroup_child(first_group_child);
                                s.setChildName(hasnotbuychilds.get(0).getVideo_title());
                                s.setChildDuration(hasnotbuychilds.get(0).getDuration());
                                s.setIsBuy(hasnotbuychilds.get(0).getIsBuy());
                                s.setChildId(hasnotbuychilds.get(0).getId());
                                s.setGroup_order(CourseDetailFragment.groupPosition);
                                s.setChild_order(CourseDetailFragment.childPosition);
                                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                                intent.putExtra("onebuy", "yes");
                                MultiCourseBuyActivity.selectedJieIds.add(s);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", null).show();
                    } else {
                        // Only when the course allows no per-section buying: every section of
                        // every group is queued in MultiCourseBuyActivity.selectedJieIds. Sections
                        // bought with an expire_time later than currenttime go into the activity's
                        // childids. The queue is then filtered by this class's childids before the
                        // order screen opens.
                        if (CourseVideoCourseDetailActivity.can_buy_section == 0) {
                            for (int t = 0; t < CourseVideoCourseDetailActivity.groups.size(); t++) {
                                SectionBean.DataBean.DirBean group = CourseVideoCourseDetailActivity.groups.get(t);
                                for (int y = 0; y < group.getJielist().size(); y++) {
                                    SectionBean.DataBean.DirBean.JielistBean child = group.getSection(y);
                                    SelectCourseBean s = new SelectCourseBean();
                                    s.setGroup_child(group.getOrder() + "." + child.getOrder());
                                    s.setChildName(child.getVideo_title());
                                    s.setChildDuration(child.getDuration());
                                    s.setIsBuy(child.getIsBuy());
                                    s.setChildId(child.getId());
                                    if (child.getIsBuy() == 1 && currenttime < (Long.parseLong(child.getExpire_time()))) {
                                        CourseVideoCourseDetailActivity.childids.add(child.getId());
                                    }
                                    s.setChildId(child.getId());
                                    MultiCourseBuyActivity.selectedJieIds.add(s);
                                }
                            }
                            for (int j = 0; j < MultiCourseBuyActivity.selectedJieIds.size(); j++) {
                                for (String id : childids) {
                                    if (MultiCourseBuyActivity.selectedJieIds.get(j).getChildId().equals(id)) {
                                        MultiCourseBuyActivity.selectedJieIds.remove(j);
                                    }
                                }
                            }
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            startActivity(intent);
                        }

                    }
                }
                break;
            // The section id comes from the download record of the current video; the local jieid
            // hides the static field of the same name.
            case R.id.exerciseTextView:
                String jieid = DataSet.getDownloadInfo(video_id).getJieid();
                Intent intent = new Intent(getActivity(), ExerciseActivity.class);
                intent.putExtra("video_id", video_id);
                intent.putExtra("jid", jieid);
                startActivity(intent);
                break;
            // getNextVideoId returns null for the last video or an unknown one; the finish overlay
            // is hidden either way.
            case R.id.playNextTextView:
                String nextVideoId = getNextVideoId();
                playFinishRL.setVisibility(View.GONE);
                if (nextVideoId != null) {
                    video_id = nextVideoId;
                    itemClickPlay(video_id, "");
                }
                break;
        }
    }

    /**
     * Restarts the 5-second countdown that hides the control bars.
     */
    private void resetHideDelayed() {
        playerHandler.removeCallbacks(hidePlayRunnable);
        playerHandler.postDelayed(hidePlayRunnable, 5000);
    }

    /**
     * The button shows the pause image while playing and the play image while paused.
     */
    private void changePlayStatus() {
        if (dwMediaPlayer.isPlaying()) {
            dwMediaPlayer.pause();
            playOp.setImageResource(R.drawable.btn_play);
        } else {
            dwMediaPlayer.start();
            playOp.setImageResource(R.drawable.btn_pause);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                /**SDK已经开始缓冲数据，可能会暂停播放*/
                if (dwMediaPlayer.isPlaying()) {
                    bufferProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            /**SDK已经缓冲足够的数据，将继续播放*/
                bufferProgressBar.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * onAttach requires the host to implement this interface and throws otherwise.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(boolean isPlaying, String childId);
    }

    /**
     * Every orientation except landscape counts as portrait, including an undefined one.
     */
    private boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_LANDSCAPE;
    }

    private void updataCourseList(String video_id) {
    }

    /**
     * Walks the host activity's groups in order and crosses group boundaries. With groups
     * [[a,b],[c]] and the current video b, the flag is set at b and c is returned. isNext is a
     * field, not a local variable.
     */
    private String getNextVideoId() {
        String nextVideoId = null;
        for (int i = 0; i < CourseVideoCourseDetailActivity.groups.size(); i++) {
            for (int j = 0; j < CourseVideoCourseDetailActivity.groups.get(i).getJielist().size(); j++) {
                if (isNext == 1) {
                    nextVideoId = CourseVideoCourseDetailActivity.groups.get(i).getJielist().get(j).getVideo_id();
                    isNext = 0;
                } else if (TextUtils.equals(video_id, CourseVideoCourseDetailActivity.groups.get(i).
                        getJielist().get(j).getVideo_id())) {
                    isNext = 1;
                }
            }
        }
        return nextVideoId;
    }

    /**
     * Does nothing until the duration is known. A positive distanceX means the finger moved left,
     * so the rewind image is shown; otherwise the forward image is shown. The label's hide is
     * pushed back by 1000 ms on every step.
     */
    private void setPlayerFastForwardAndRewindVisibility(float distanceX) {
        if (dwMediaPlayer != null && dwMediaPlayer.getDuration() > 0) {
            playerHandler.removeCallbacks(fastForwardAndRewindRunnable);
            if (tvPlayerFastForwardAndRewind.getVisibility() == View.VISIBLE) {
                if (distanceX > 0) {
                    final Drawable leftPic = getResources().getDrawable(R.mipmap.leftaction);
                    tvPlayerFastForwardAndRewind.setCompoundDrawablesWithIntrinsicBounds(null, leftPic, null, null);
                } else {
                    final Drawable rightPic = getResources().getDrawable(R.mipmap.rightaction);
                    tvPlayerFastForwardAndRewind.setCompoundDrawablesWithIntrinsicBounds(null, rightPic, null, null);
                }
                playerHandler.postDelayed(fastForwardAndRewindRunnable, 1000);
            }
        }
    }

    /**
     * Nothing changes until the player reports a duration above 0, so the controls stay as they
     * are before a video is prepared. Hiding also closes the definition menu. Showing re-arms the
     * 5-second hide, and isDisplay follows the requested state.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        if (dwMediaPlayer != null && dwMediaPlayer.getDuration() > 0) {
            playerHandler.removeCallbacks(hidePlayRunnable);
            MediaPlayFragment.this.isDisplay = isDisplay;
            if (definitionMenu != null && visibility == View.GONE) {
                definitionMenu.dismiss();
            }
            if (isDisplay) {
                playerHandler.postDelayed(hidePlayRunnable, 5000);
            }
            playerTopLayout.setVisibility(visibility);
            playerBottomLayout.setVisibility(visibility);
        }
    }

    /**
     * Runs before netWorkPlay sets path for the new video, so path still names the previous file
     * here. The previous video's download record gets is_play 2. If its flag is "0", EnDecodeVideo
     * runs and the flag becomes "1". Then the new id is stored as the last played video.
     */
    private void setIsPlayStatus(String video_id) {
        int curren = dwMediaPlayer.getCurrentPosition();
        String oldplayvideo_id = vidPreferences.getString("video_id", "");
        if (!oldplayvideo_id.equals("")) {
            DownloadInfo jieInfo = DataSet.getDownloadInfo(oldplayvideo_id);
            if (jieInfo != null) jieInfo.setIs_play(2);
            if (preferences != null && preferences.getString(oldplayvideo_id, "").equals("0")) {
                if (TextUtils.isEmpty(imei)) {
                    imei = path;
                }
                BaseActivity.EnDecodeVideo(path, imei);
                editor.putString(oldplayvideo_id, "1");
                editor.commit();
            }
        }
        vidEditor.putString("video_id", video_id);
        vidEditor.commit();
    }

    /**
     * The player is paused, stopped and reset before anything else, so nothing from the previous
     * video keeps playing. progress, currentPosition and isPlaying are cleared, so onPrepared
     * starts the new video from zero and plays it. setIsPlayStatus must run before netWorkPlay
     * changes path.
     */
    public void itemClickPlay(String video_id, String videoTitle) {
        dwMediaPlayer.pause();
        dwMediaPlayer.stop();
        dwMediaPlayer.reset();
        dwMediaPlayer.setDefaultDefinition(defaultDefinition);
        this.video_id = video_id;
        setIsPlayStatus(video_id);
        video_title = videoTitle;
        isLocalPlay = checkIfLocalPlay(video_id);
        tvVideoTitle.setText(videoTitle);
        playFinishRL.setVisibility(View.GONE);
        startRelativeLayout.setVisibility(View.GONE);
        continuePlayLinearLayout.setVisibility(View.GONE);
        chapterStartLinearLayout.setVisibility(View.GONE);
        progress = 0;
        currentPosition = 0;
        isPlaying = null;
        firstStartImageview.setVisibility(View.INVISIBLE);

        bufferProgressBar.setVisibility(View.VISIBLE);
        netWorkPlay();
    }

    /**
     * Looks in external storage for the video id with a ".pcm" suffix in the same folder as
     * netWorkPlay. It returns false when storage is not mounted.
     */
    private boolean checkIfLocalPlay(String video_id){
        boolean result = false;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            // CC下载视频SD卡目录路径
            String path = Environment.getExternalStorageDirectory() + File.separator.concat("CCDownload").concat(File.separator).concat(video_id).concat(".pcm");
            File pathFile = new File(path);
            result = pathFile.exists();
            if(result){
                Log.i(TAG,"[checkIfLocalPlay] 在目录中找到视频文件：" + path);
            }else {
                Log.i(TAG,"[checkIfLocalPlay] 没有找到视频文件：" + path);
            }
        }

        return result;
    }

    @Override
    public void onPause() {
        if (isPrepared) {
            if (dwMediaPlayer.isPlaying()) {
                isPlaying = true;
            } else {
                isPlaying = false;
            }
            dwMediaPlayer.pause();
            playOp.setImageResource(R.drawable.btn_play);
        } else {
            isFreeze = true;
        }
        if (preferences != null && preferences.getString(video_id, "").equals("0")) {
            if (TextUtils.isEmpty(imei)) {
                imei = path;
            }
            BaseActivity.EnDecodeVideo(path, imei);
            editor.putString(video_id, "1");
            editor.commit();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (isFreeze) {
            isFreeze = false;
            if (isPrepared) {
                dwMediaPlayer.start();
            }
        } else {
            if (isPlaying != null && isPlaying && isPrepared) {
                dwMediaPlayer.start();
            }
        }
        super.onResume();
        if (preferences != null && preferences.getString(video_id, "").equals("1")) {
            if (TextUtils.isEmpty(imei)) {
                imei = path;
            }
            BaseActivity.EnDecodeVideo(path, imei);
            editor.putString(video_id, "0");
            editor.commit();
        }
        if (CourseVideoCourseDetailActivity.isbuy == 1) {
            btnOverlayAction.setText("开始播放");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        releaseWakeLock();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (preferences != null && preferences.getString(video_id, "").equals("0")) {
            if (TextUtils.isEmpty(imei)) {
                imei = path;
            }
            BaseActivity.EnDecodeVideo(path, imei);
            editor.putString(video_id, "1");
            editor.commit();
        }
        mListener = null;
        // onDestroy has usually released the player by now; the progress is kept all the same.
        if (video_id != null && !video_id.equals("")) {
            int progress = skbProgress.getProgress();
            vidEditor.putInt("keepprogress", progress);
            vidEditor.commit();
        }
        if (dwMediaPlayer != null) {
            dwMediaPlayer.release();
            dwMediaPlayer = null;
        }
    }

    private void acquireWakeLock() {
        // A partial wake lock keeps the CPU running while the screen may turn off. It is taken
        // only once, because of the null check.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (timerTask != null)
            timerTask.cancel();
        playerHandler.removeCallbacksAndMessages(null);
        playerHandler = null;
        alertHandler.removeCallbacksAndMessages(null);
        alertHandler = null;
        if (dwMediaPlayer != null) {
            ((CourseVideoCourseDetailActivity)getActivity()).playPosition = dwMediaPlayer.getCurrentPosition();
            dwMediaPlayer.reset();
            dwMediaPlayer.release();
            dwMediaPlayer = null;
        }
        myApplication.getDRMServer().disconnectCurrentStream();
        super.onDestroy();
    }

    /**
     * A horizontal swipe seeks and a vertical swipe sets the volume. The direction is fixed by the
     * first scroll of each gesture, and onDown resets it.
     */
    private class MyGesture extends GestureDetector.SimpleOnGestureListener {
        private float scrollCurrentPosition;
        private Boolean isVideo;
        private float scrollCurrentVolume;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e0, MotionEvent e1, float distanceX, float distanceY) {
            if (isVideo == null) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    isVideo = true;
                } else {
                    isVideo = false;
                }
            }
            if (isVideo) {
                parseVideoScroll(distanceX);
            } else {
                parseAudioScroll(distanceY);
            }
            return super.onScroll(e0, e1, distanceX, distanceY);
        }

        /**
         * Three quarters of the screen width covers the whole duration. With a width of 1080 (810
         * px) on a 600000 ms video, a finger moving 81 px right adds 60000 ms to the start
         * position. The result is clamped to 0..duration, and the player seeks on every step.
         */
        private void parseVideoScroll(float distanceX) {
            scrollTotalDistance += distanceX;
            float totalTime = dwMediaPlayer.getDuration();
            float percent = 0.75f * (float) wm.getDefaultDisplay().getWidth();
            float newCurrentPosition = scrollCurrentPosition - (scrollTotalDistance * totalTime / percent);
            if (newCurrentPosition < 0) {
                newCurrentPosition = 0;
            } else if (newCurrentPosition > totalTime) {
                newCurrentPosition = totalTime;
            }
            dwMediaPlayer.seekTo((int) newCurrentPosition);
            tvCurrentPosition.setText(ParamsUtil.millsecondsToStr((int) newCurrentPosition));
            skbProgress.setProgress((int) (skbProgress.getMax() * newCurrentPosition / totalTime));

            if (tvPlayerFastForwardAndRewind.getVisibility() == View.GONE) {
                tvPlayerFastForwardAndRewind.setVisibility(View.VISIBLE);
            }
            setPlayerFastForwardAndRewindVisibility(distanceX);
            tvPlayerFastForwardAndRewind.setText(ParamsUtil.millsecondsToStr((int) newCurrentPosition) + "/" + ParamsUtil.millsecondsToStr(dwMediaPlayer.getDuration()));
        }

        /**
         * Three quarters of the screen height covers the full volume range. With a height of 1920
         * (1440 px) and a maximum of 15, an upward swipe of 96 px adds 1 step. The value is
         * clamped to 0..maxVolume and passed to the volume bar.
         */
        private void parseAudioScroll(float distanceY) {
            if (!isDisplay) {
                setLayoutVisibility(View.VISIBLE, true);
            }
            scrollTotalDistance += distanceY;
            float percent = 0.75f * (float) wm.getDefaultDisplay().getHeight();
            currentVolume = (int) (scrollCurrentVolume + maxVolume * scrollTotalDistance / percent);
            if (currentVolume < 0) {
                currentVolume = 0;
            } else if (currentVolume > maxVolume) {
                currentVolume = maxVolume;
            }
            volumeSeekBar.setProgress(currentVolume);
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX,
                    velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            scrollTotalDistance = 0;
            isVideo = null;
            scrollCurrentPosition = dwMediaPlayer.getCurrentPosition();
            scrollCurrentVolume = currentVolume;
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isDisplay) {
                setLayoutVisibility(View.VISIBLE, true);
            }
            changePlayStatus();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isDisplay) {
                setLayoutVisibility(View.GONE, false);
            } else {
                setLayoutVisibility(View.VISIBLE, true);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Saves the same flag and kept progress as onDetach without releasing anything, and it also
     * drops the listener. The progress is stored only while the player still exists.
     */
    public void postContinuePlay() {
        if (preferences != null && preferences.getString(video_id, "").equals("0")) {
            if (TextUtils.isEmpty(imei)) {
                imei = path;
            }
            BaseActivity.EnDecodeVideo(path, imei);
            editor.putString(video_id, "1");
            editor.commit();
        }
        mListener = null;
        if (dwMediaPlayer != null) {
            if (video_id != null && !video_id.equals("")) {
                int progress = skbProgress.getProgress();
                Log.d(TAG, "[onDetach] 保存的进度: " + progress);
                vidEditor.putInt("keepprogress", progress);
                vidEditor.commit();
            }
        }

    }

    public void showDialog(String url, String text) {

    }

    /**
     * Sets a fixed speed of 2.0. PlaybackParams needs API level 23 or higher.
     */
    public void speedUp() {
        PlaybackParams params= dwMediaPlayer.getPlaybackParams();
        params.setSpeed(2.0f);
        dwMediaPlayer.setPlaybackParams(params);
    }

    /**
     * Confirming resets the download record to progress 0 and status 0, saves DataSet, and deletes
     * the file that MediaUtil.createFile names for the current video and suffix. netWorkPlay then
     * runs. The file parameter is hidden inside the click handler.
     */
    public void deleteErroFile(final File file, final String suffix) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示：离线课程播放失败[-102]！");
        builder.setMessage("视频文件损坏，是否切换在线播放？");
        builder.setNegativeButton("删除文件并在线播放", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadInfo downloadInfo = DataSet.getDownloadInfo(video_id);
                downloadInfo.setProgress(0);
                downloadInfo.setProgressText("0M/OM");
                downloadInfo.setStatus(0);
                DataSet.updateDownloadInfo(downloadInfo);
                DataSet.saveData();
                File file = MediaUtil.createFile(video_id, suffix);
                if (file.exists()) {
                    file.delete();
                }
                netWorkPlay();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * The three states parseNetworkInfo moves between; it acts only on a change of state.
     */
    enum NetworkStatus {
        WIFI, MOBILEWEB, NETLESS
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("course", new Gson().toJson(courseDetailDataBean));
    }

}
