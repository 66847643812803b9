/*
 * Shows a purchased course: it loads the course's detail JSON and turns it into chapter and lesson
 * lists for the tab fragments, while hosting the player fragment. The JSON comes from the shared
 * preferences file "DOUXUE" (key "buied_course" plus the course vid) or, on a cache miss, from
 * CourseBuiedInfoTask. jsonExpand fills groups and childs, registers each lesson in DataSet and
 * calls initData, whose first run creates the player. Task results and player events return
 * through one Handler, which dispatches on msg.what for course data, favorite toggling and
 * checking, and the learn-together count. On destroy the activity posts the collected study
 * records as Base64 JSON, saves DataSet and unregisters its connectivity receiver.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.tasks.CommitWatchRecordsTask;
import com.ixneren.dxkt.common.tasks.CourseBuiedInfoTask;
import com.ixneren.dxkt.common.tasks.FavorStateCheckTask;
import com.ixneren.dxkt.common.tasks.FavorStateTask;
import com.ixneren.dxkt.common.tasks.LearnTogetherCountTask;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.component.OkHttpRequest;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.ixneren.dxkt.modules.download.ui.DownloadChoiceActivity;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.renraro.cuplmba.utils.CourseDetailData;
import com.renraro.questionbank.json.XpathJson;
import com.renraro.version.bean.StudyTimeBean;
import com.renraro.version.ixneren.receiver.ConnectionChangeReceiver;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for all four fragments, but its three onFragmentInteraction overloads have
 * empty bodies; the real traffic from the player arrives through the handler passed to
 * PlayerFragment.
 */
public class CourseBuiedInfo extends FragmentActivity implements MyOrderCourseFragment.OnFragmentInteractionListener, MyOrderDocumentFragment.OnFragmentInteractionListener, MyOrderPracticeFragment.OnFragmentInteractionListener, PlayerFragment.OnFragmentInteractionListener, View.OnClickListener {
    /**
     * One map per chapter, with keys group, zhangid and order. childs runs parallel to it, so
     * childs.get(i) holds the lesson maps of groups.get(i). jsonExpand only appends to both lists.
     */
    public List<Map<String,String>> groups = new ArrayList<Map<String,String>>();
    public List<List<Map<String,String>>> childs = new ArrayList<List<Map<String,String>>>();
    public LinearLayout courseInfoiconLinearLayout;
    /**
     * Stays null until initContainer runs on the first initData call; onClick and postStudyData
     * read it without a null check.
     */
    public PlayerFragment playerFragment;
    private RelativeLayout learnTogetherRelativeLayout;
    private ImageView shareImageView, courseInfoReturnImageView, downloadImageView, noteImageView;
    public ImageView favorImageView;
    public String imageurl;
    /**
     * vid arrives as an intent extra and is then overwritten with the video id parsed in
     * jsonExpand.
     */
    private String vid, uid, kid, video_title;
    public String chapterId;
    public String watchrecords;
    private PowerManager pManager;
    private  android.os.PowerManager.WakeLock mWakeLock;
    private String expire_time;
    private String course_duration;
    public String course_title;
//    个人数据保存
    private SharedPreferences preferences;
    /**
     * These are loaded from preferences in onCreate or, for the zhujiang_* and video_txt values,
     * from the course JSON. They are then passed to the document fragment.
     */
    private String wifi_download_yes,download_clear,wifi_play_yes,video_txt,zhujiang_name,zhujiang_image,zhujiang_inro,have_cache_data;
    /**
     * Holds only the allow_download of the last lesson parsed, because jsonExpand overwrites it
     * once per lesson.
     */
    public String allow_download;
    private SharedPreferences.Editor editor;
    public MyOrderCourseFragment myOrderCourseFragment;
    private MyOrderDocumentFragment myOrderDocumentFragment;
    private OkHttpRequest okHttpRequest;
    private SharedPreferences vidPreferences;
    /**
     * Read from the per-course preferences file named by vid. It is re-read before notes and
     * favorites are used, and then serves as the DataSet key in the favorite branches of the
     * handler.
     */
    private String video_id;
    private TabLayout mycourse_tab;
    private ViewPager myorderViewpager;
    private MyOrderPagerAdapter adapter;
    private SharedPreferences.Editor vidEditor;
    private String token;
    private ConnectionChangeReceiver myReceiver;
    /**
     * Set to true when the course JSON was loaded from preferences. The course-data branch of the
     * handler then clears groups and childs before expanding a new response, because jsonExpand
     * would otherwise append duplicate chapters.
     */
    private boolean cache = false;
    private String studyRecordJson;
    private String TAG = "CourseBuiedInfo";
    private final int STUDY_END = 100;
    public  List<StudyTimeBean> studyTimes = new ArrayList<>();
    private TextView learnTogetherCountTextView;
    /**
     * Counts initContainer runs, so initData creates and attaches the player fragment only once.
     */
    private int times = 0;
    public PlayerFragment getPlayerFragment(){
        return  playerFragment;
    }
    //自定义吐司
    private void customToast(String title, String result){
        //获得视图
        View view = View.inflate(getBaseContext(), R.layout.layout_customtoast, null);
        //获得控件
        TextView toastTitleTextView = (TextView) view.findViewById(R.id.toastTitleTextView);
        TextView toastResultTextView = (TextView) view.findViewById(R.id.toastResultTextView);
//        给控件赋值
        toastTitleTextView.setText(title);
        toastResultTextView.setText(result);
//        创建toast
        Toast toast = new Toast(getBaseContext());
//        设置出现的位置
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
//        设置显示的时间
        toast.setDuration(Toast.LENGTH_SHORT);
//        把要显示的视图放入到toast中
        toast.setView(view);
//        显示
        toast.show();
    }
    /**
     * Created during field initialization on the main thread, so it binds to the main looper and
     * its branches may touch views directly.
     */
    private android.os.Handler handler = new android.os.Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on msg.what: the bought-course data constant, 2 (favorite toggle result),
            // the player's play-changed code, 4 (favorite state check) and 3 (learn-together
            // count). Any other code is ignored.
            switch (msg.what){
    /*课程详细信息*/
                case Constants.TASK_BOUGHT_COURSE_DATA_RECEIVED:
        /*接收数据*/
                    String result = (String) msg.obj;
                    XpathJson xpathJson = XpathJson.getInstance();
                    Log.d(TAG,result);
                    // The response is parsed here only to read its flag; jsonExpand parses the
                    // same string again to build the lists.
                    CourseDetailData courseDetailData = xpathJson.getCourseDetail(result);
        /*根据flag判断是否请求成功*/
                    int flag = courseDetailData.getFlag();
                    // Only flag 1 responses are stored and expanded; any other flag leaves the
                    // lists and the cache untouched.
                    if(flag==1){
//                        意味着如果解析成功，就要清空groups和childs
                        if(cache){
                            groups.clear();
                            childs.clear();
                        }
                        // Writes the raw response under "buied_course" plus the current vid, so
                        // the next onCreate takes the cached path in initView and sends no course
                        // request.
                        editor.putString("buied_course"+vid, result);
                        editor.commit();
                        jsonExpand(result);
                        // Setting the adapter again makes the ViewPager rebuild its pages with the
                        // newly expanded data.
                        if(myorderViewpager!=null){
                            myorderViewpager.setAdapter(adapter);
                        }
                    }
                    break;
                case 2:
        /*接收数据*/
                    String result1 = (String) msg.obj;
                    Log.d(TAG,result1);
                    try {
                        // For a flag of 1, the local favorite state flips: is_favor 0 becomes 1
                        // with the checked icon and a "收藏成功" toast, and any other value becomes 0
                        // with the unchecked icon and a "取消收藏" toast. Other flags and unparsable
                        // JSON change nothing.
                        JSONObject favorResultJsonObject = new JSONObject(result1);
                        int favorFlag = favorResultJsonObject.getInt("flag");
                        if(favorFlag == 1){
                            if(DataSet.getDownloadInfo(video_id).getIs_favor() == 0){
                                DataSet.getDownloadInfo(video_id).setIs_favor(1);
                                String video_title = DataSet.getDownloadInfo(video_id).getVideo_title();
                                favorImageView.setImageResource(R.drawable.icon_infofavor_checked);
                                customToast(video_title,"收藏成功");
                            }else{
                                DataSet.getDownloadInfo(video_id).setIs_favor(0);
                                String video_title = DataSet.getDownloadInfo(video_id).getVideo_title();
                                favorImageView.setImageResource(R.drawable.icon_infofavor_uncheck);
                                customToast(video_title,"取消收藏");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Re-pushes the lesson lists and course details to the two fragments. A player
                // exists whenever this code arrives, so times is already nonzero and no second
                // player is created.
                case PlayerFragment.MSG_PLAY_CHANGED:
                    initData();
                    break;
                // Compares the server's data.is_favorite with the local is_favor. Server true with
                // local 0 sets local to 1, and server false with local 1 sets it to 0, with no
                // request either way. When they agree (for example server true, local 1),
                // FavorStateTask is sent the lesson's jieid, uid, kid and the local is_favor.
                case 4:
                    String result2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result2);
                        int flag1 = jsonObject.getInt("flag");
                        if(flag1==1){
                            int is_favor = DataSet.getDownloadInfo(video_id).getIs_favor();
                            JSONObject data = jsonObject.getJSONObject("data");
                            boolean is_favorite = data.getBoolean("is_favorite");
                            if(is_favorite && is_favor == 0){
                                DataSet.getDownloadInfo(video_id).setIs_favor(1);
                                String video_title = DataSet.getDownloadInfo(video_id).getVideo_title();
                                favorImageView.setImageResource(R.drawable.icon_infofavor_checked);
                                customToast(video_title,"收藏成功");
                            }else if(!is_favorite && is_favor == 1){
                                DataSet.getDownloadInfo(video_id).setIs_favor(0);
                                String video_title = DataSet.getDownloadInfo(video_id).getVideo_title();
                                favorImageView.setImageResource(R.drawable.icon_infofavor_uncheck);
                                customToast(video_title,"取消收藏");
                            }else{
                                String jieid = DataSet.getDownloadInfo(video_id).getJieid();
                                MbaParameters mbaParameters = new MbaParameters();
                                mbaParameters.add("uid",uid);
                                mbaParameters.add("kid",kid);
                                mbaParameters.add("item_id", jieid);
                                mbaParameters.add("item_type", "2");
                                mbaParameters.add("software_code", "DXKT");
                                FavorStateTask task = new FavorStateTask(CourseBuiedInfo.this,handler,is_favor);
                                task.execute(mbaParameters);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // A flag of 1 puts data.count into the learn-together label exactly as the
                // server's string; any other flag leaves the label unchanged.
                case 3:
                    //                    共同学习数据
                    String countStr = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(countStr);
                        int countFlag = jsonObject.getInt("flag");
                        if(countFlag==1){
                            JSONObject data = jsonObject.getJSONObject("data");
                            String count = data.getString("count");
                            learnTogetherCountTextView.setText(count);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // registerReceiver runs first so that onDestroy always has a registered receiver to
        // remove.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_course_buied_details_page);
        registerReceiver();
        //        课程信息详情页(播放界面)
        preferences = getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        editor = preferences.edit();
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        watchrecords = preferences.getString("watchrecords", null);
        Bundle b = this.getIntent().getExtras();
        // The extras bundle must be present; vid also names the per-course preferences file opened
        // below.
        vid = b.getString("vid");
        imageurl = b.getString("imageurl");
        video_title = b.getString("video_title");
        kid = b.getString("kid");
        // Falls back to "default" when the caller passes no chapterId.
        chapterId = b.getString("chapterId","default");
        vidPreferences = getSharedPreferences(vid, Context.MODE_PRIVATE);
        video_id = vidPreferences.getString("video_id", null);
//        取出wifi提醒的设置
        wifi_download_yes = preferences.getString("wifi_download_yes","");
        download_clear = preferences.getString("download_clear","");
        wifi_play_yes = preferences.getString("wifi_play_yes","");
        token = preferences.getString("token","");
//        此课程的缓存数据
        have_cache_data = preferences.getString("buied_course"+vid,"");
//       findviewbyid
        initView();
        initListener();
        // The value is in whole megabytes, so any figure below 100 triggers the low-storage toast.
        if(getSDFreeSize()<100){
            Toast.makeText(getBaseContext(), "手机sd卡存储空间不足100M", Toast.LENGTH_SHORT).show();;
        }
        //判断当前网络状态
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no connection, and then no toast appears. Network
        // types other than mobile and Wi-Fi also stay silent.
        if(activeNetInfo!=null){
            int type = activeNetInfo.getType();
            if(type==connectivityManager.TYPE_MOBILE){
                Toast.makeText(getBaseContext(), "您正在使用移动网络", Toast.LENGTH_LONG).show();
            }else if(type==connectivityManager.TYPE_WIFI){
                Toast.makeText(getBaseContext(), "您正在使用WIFI网络", Toast.LENGTH_LONG).show();
            }
        }
    }
   //得到手机可用的sd卡空间 以M为单位
   public long getSDFreeSize(){
       //取得sd卡文件路径
       File path = Environment.getExternalStorageDirectory();
       StatFs sf = new StatFs(path.getPath());
       //获取单个数据块的大小(Byte)
       long blockSize = sf.getBlockSize();
//获取可用数据块的数量
       long freeBlocks = sf.getAvailableBlocks();
       return (freeBlocks * blockSize)/1024 /1024;  // 单位兆

   }
    /**
     * Builds the three pages in the order course, document and practice. The tab titles are taken
     * by index from the adapter's tabTitle array, so the order of the list decides which title
     * each page gets.
     */
    private void initView(){
        courseInfoiconLinearLayout = (LinearLayout) findViewById(R.id.courseInfoiconLinearLayout);
        courseInfoReturnImageView = (ImageView) findViewById(R.id.courseInfoReturnImageView);
        downloadImageView= (ImageView) findViewById(R.id.downloadImageView);
        noteImageView = (ImageView) findViewById(R.id.noteImageView);
        learnTogetherRelativeLayout = (RelativeLayout) findViewById(R.id.learnTogetherRelativeLayout);
        learnTogetherCountTextView = (TextView) findViewById(R.id.learnTogetherCountTextView);
        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        favorImageView = (ImageView) findViewById(R.id.favorImageView);
        mycourse_tab = (TabLayout) findViewById(R.id.mycourse_tab);
        myorderViewpager = (ViewPager) findViewById(R.id.myorderViewpager);
        myOrderCourseFragment = new MyOrderCourseFragment(vid);
        myOrderDocumentFragment = new MyOrderDocumentFragment();
        MyOrderPracticeFragment myOrderPracticeFragment = new MyOrderPracticeFragment(vid);
        List<Fragment> list = new ArrayList<>();
        list.add(myOrderCourseFragment);
        list.add(myOrderDocumentFragment);
        list.add(myOrderPracticeFragment);
        adapter = new MyOrderPagerAdapter(getSupportFragmentManager());
        adapter.setData(list);
        myorderViewpager.setAdapter(adapter);
        // setupWithViewPager creates one tab per page and labels each with getPageTitle.
        mycourse_tab.setupWithViewPager(myorderViewpager);
        // A non-empty cached JSON is expanded immediately without contacting the server. Otherwise
        // CourseBuiedInfoTask is sent vid, uid and token, and its result comes back through the
        // handler.
        String json = preferences.getString("buied_course"+vid, "");
        if(!TextUtils.isEmpty(json)){
            cache = true;
            jsonExpand(json);
        }else {
            MbaParameters mbaParameters = new MbaParameters();
            mbaParameters.add("vid",vid);
            mbaParameters.add("uid",uid);
            mbaParameters.add("token",token);
            CourseBuiedInfoTask courseBuiedInfoTask = new CourseBuiedInfoTask(this,handler);
            courseBuiedInfoTask.execute(mbaParameters);
        }
//        共同学习
        MbaParameters countMbaParameters = new MbaParameters();
        countMbaParameters.add("kid", vid);
        LearnTogetherCountTask countTask = new LearnTogetherCountTask(this,handler);
        countTask.execute(countMbaParameters);
    }

    private void initListener() {
        courseInfoReturnImageView.setOnClickListener(this);
        downloadImageView.setOnClickListener(this);
        noteImageView.setOnClickListener(this);
        learnTogetherRelativeLayout.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        favorImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.courseInfoReturnImageView:
                finish();
                break;
            case R.id.learnTogetherRelativeLayout:
                Intent learnIntent = new Intent(this,LearnTogetherActivity.class);
                learnIntent.putExtra("course_title",course_title);
                learnIntent.putExtra("vid",vid);
                startActivity(learnIntent);
                break;
            case R.id.noteImageView:
                // Re-reads video_id so the check matches what is stored now; null means no lesson
                // id has been recorded, so the note screen is not opened.
                video_id = vidPreferences.getString("video_id", null);
                if(video_id != null){
                    Intent noteIntent = new Intent(this,NoteActivity.class);
                    noteIntent.putExtra("vid",vid);
                    // Passes the player's displayed duration text as video_time_sec, so this
                    // branch relies on playerFragment having been created.
                    noteIntent.putExtra("video_time_sec", playerFragment.playDuration.getText().toString());
                    startActivity(noteIntent);
                }else{
                    Toast.makeText(getBaseContext(), "没有课程播放,笔记不可用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.favorImageView:
                showfavor();
                break;
            case R.id.downloadImageView:
                Intent downloadIntent = new Intent(this,DownloadChoiceActivity.class);
                // Both lists are ArrayLists, which makes the Serializable casts valid. The chosen
                // items come back in onActivityResult under request code 5.
                downloadIntent.putExtra("chapterList", (Serializable) groups);
                downloadIntent.putExtra("childs",(Serializable)childs);
                startActivityForResult(downloadIntent, 5);
                break;
            case R.id.shareImageView:
                showShare();
                break;
            default:
                break;
        }
    }

    /**
     * 将控件保存成bitmap对象
     * @param view
     * @return
     */
    public static Bitmap convertViewToBitmap(View view){
        // Returns the view's drawing cache bitmap, which the view itself keeps and may rebuild
        // later.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

//    注册网络监听广播
    private void registerReceiver() {
        // Listens for CONNECTIVITY_ACTION broadcasts; onDestroy pairs this with the unregister
        // wrapper below.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver(this);
        registerReceiver(myReceiver, filter);
    }

//    取消注册网络监听广播
    private void unregisterReceiver() {
        // Calls the framework's one-argument unregisterReceiver, not this wrapper, so there is no
        // recursion.
        unregisterReceiver(myReceiver);
    }

    //       下载界面返回接收数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 5 from the download chooser. A null result, such as when the
        // chooser is closed without a result, is ignored; otherwise the "intent" extra list goes
        // to the course fragment.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                if(data != null){
                    ArrayList<String> list = (ArrayList<String>)data.getSerializableExtra("intent");
                    //    这里回调
                    myOrderCourseFragment.setChoice(list);
                }
                break;
        }
    }

    /**
     * Appends chapters and lessons to groups and childs and syncs each lesson into DataSet. It
     * always ends with initData, even for flags other than 1, so the fragments and player are set
     * up either way.
     */
    private void jsonExpand(String result) {
        XpathJson xpathJson = XpathJson.getInstance();
        CourseDetailData courseDetailData = xpathJson.getCourseDetail(result);
        /*根据flag判断是否请求成功*/
        int flag = courseDetailData.getFlag();
        if(flag==1){
            String msg = courseDetailData.getMsg();
            CourseDetailData.DataBean data = courseDetailData.getData();
//                                video
            CourseDetailData.DataBean.VideoBean video = data.getVideo();
            // From here on vid is the server's video id, and later requests and DownloadInfo
            // entries use that value.
            vid = video.getId();
//             最外层对象的是否允许下载
            String all_download = video.getAllow_download();
            expire_time = video.getExpire_time();
            // Records the course expiry in BaseActivity's static vidExpire map, keyed by vid.
            BaseActivity.vidExpire.put(vid, expire_time);
            course_title = video.getVideo_title();
            course_duration = video.getDuration();
            video_txt = video.getVideo_txt();
            imageurl = video.getImgurl();
//                                    teacher
            CourseDetailData.DataBean.VideoBean.TeacherBean teacher = video.getTeacher();
            if(teacher != null){
                zhujiang_name = teacher.getName();
                zhujiang_image = teacher.getHead_img();
                zhujiang_inro = teacher.getInro();
            }
//                                dir
            List<CourseDetailData.DataBean.DirBean> dir = data.getDir();
            // Video ids that already have an .mp4 file in the download folder, used below to mark
            // newly created entries as present.
            List<String> downloadedFiles = addOldVideo();
            for(int i = 0; i < dir.size(); i++){
                CourseDetailData.DataBean.DirBean dirBean = dir.get(i);
                String group_video_title = dirBean.getVideo_title();
                String zhangid = dirBean.getId();
                String order = dirBean.getOrder();
                Map<String, String> group1 = new HashMap<String, String>();
                group1.put("group", group_video_title);
                group1.put("zhangid", zhangid);
                group1.put("order", order);
                groups.add(group1);
//                                        jielist
                List<CourseDetailData.DataBean.DirBean.JielistBean> jielist = dirBean.getJielist();
                List<Map<String, String>> child1 = new ArrayList<>();
                for(int j = 0; j < jielist.size(); j++){
                    CourseDetailData.DataBean.DirBean.JielistBean jieListBean = jielist.get(j);
                    String video_title = jieListBean.getVideo_title();
                    String video_id = jieListBean.getVideo_id();
                    String duration = jieListBean.getDuration().trim();
                    allow_download = jieListBean.getAllow_download();
                    String isfree = jieListBean.getIsfree();
                    String isStudy = jieListBean.getIsStudy()+"";
                    String order_child = jieListBean.getOrder();
                    String jieid = jieListBean.getId();
                    int watched_count = jieListBean.getWatched_count();
                    String has_inclass_exercises = jieListBean.isHas_inclass_exercises()+"";
                    boolean has_topics = jieListBean.isHas_topics();
                    // xuhao is a numeric sort key and jie_data a display label. For chapter index
                    // 1 and lesson index 2 (0-based), xuhao is 2*100+3 = 203 and jie_data is
                    // "2.3".
                    String xuhao = "" + ((i + 1) * 100 + (j + 1));
                    String jie_data = (i + 1) + "." + (j + 1);
                    String video_title2 = jie_data + " " + video_title;
                    // "1" when Constants.isExpire reports the course expiry as passed, "0"
                    // otherwise; it is stored with new entries.
                    String courseOverdue = Constants.isExpire(expire_time) ? "1" : "0";
                    // An existing entry with neither an exercises flag nor a chapter id is
                    // deleted, so the code below recreates it with full fields.
                    if (DataSet.hasDownloadInfo(video_id) && DataSet.getDownloadInfo(video_id).getHasExercises() == null && DataSet.getDownloadInfo(video_id).getZhangid() == null) {
                        DataSet.removeDownloadInfo(video_id);
                    }
                    // New entries take the course's expiry at creation; entries that already
                    // exist get the expiry check below.
                    if (!DataSet.hasDownloadInfo(video_id)) {
                        DownloadInfo downloadInfo = new DownloadInfo(jie_data, xuhao, has_inclass_exercises, zhangid, jieid, imageurl, course_title, video_id, video_title, video_title2, -1, vid, course_duration, duration, 0, 0, courseOverdue, 0);
                        DataSet.addDownloadInfo(downloadInfo);
                        Log.d(TAG, "videoId: " + downloadInfo.getVideoId() + " duration: " + downloadInfo.getDuration() + " video_title :" + downloadInfo.getVideo_title() + " vid :" + downloadInfo.getVid() + " Course_title :" + downloadInfo.getCoursetitle() + "jie_data " + downloadInfo.getJie_data());
                        Log.d(TAG,"downloadInfo added:..."+ downloadInfo.getVideoId());
                        // When the lesson's mp4 is already on disk, the new entry gets status 400
                        // and the video id is stored as "1" in the "jiami" preferences.
                        if(downloadedFiles.contains(downloadInfo.getVideoId())) {
                            Log.d(TAG,"找到旧文件");
                            downloadInfo.setStatus(400);
                            DataSet.updateDownloadInfo(downloadInfo);
                            SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("jiami", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(downloadInfo.getVideoId(), "1");
                            editor.commit();
                            Log.d(TAG,"已更新MAP.");
                        }
                    } else {
                        // Existing entries only get their overdue flag refreshed; all their other
                        // fields stay as stored.
                        if (Constants.isExpire(expire_time)) {
                            courseOverdue = "1";
                        } else {
                            courseOverdue = "0";
                        }
                        DataSet.getDownloadInfo(video_id).setCourseTime(courseOverdue);
                    }
                    // Every value is a String, and these keys are what the course fragment and
                    // download chooser receive in childs.
                    Map<String, String> child1Data1 = new HashMap<String, String>();
                    child1Data1.put("video_id", video_id);
                    child1Data1.put("child", video_title);
                    child1Data1.put("allow_download", allow_download);
                    child1Data1.put("isfree", isfree);
                    child1Data1.put("isStudy", isStudy);
                    child1Data1.put("duration", duration);
                    child1Data1.put("order", order_child);
                    child1Data1.put("watched_count", "" + watched_count);
                    child1Data1.put("has_topics", "" + has_topics);
                    child1Data1.put("xuhao", xuhao);
                    child1Data1.put("jie_data", jie_data);
                    child1Data1.put("jieid",jieid);
                    child1.add(child1Data1);
                }
                childs.add(child1);
            }
        }
        // Runs even when the flag is not 1, so the fragments still receive whatever the lists
        // currently hold.
        initData();
    }

    private void initData() {
        // Ensures the player fragment is created and attached only on the first call.
        if(times==0){
            initContainer();
            times++;
        }
        // Hands over the same list objects, not copies, so later clears and appends show up in the
        // fragment.
        myOrderCourseFragment.setData(groups,childs);
        myOrderDocumentFragment.setData(vid, zhujiang_name, zhujiang_image, zhujiang_inro, video_txt, imageurl, course_title);
    }

    public void initContainer() {
        // The player receives this activity's handler, which is how the play-changed messages
        // reach handleMessage.
        playerFragment = new PlayerFragment(vid,imageurl,handler);
//        管理碎片
        FragmentManager manager = getSupportFragmentManager();
//        开始这个事物
        FragmentTransaction transaction = manager.beginTransaction();
//        replace(容器id, 碎片)
        transaction.replace(R.id.playerContainer,playerFragment);
//        提交事物置入
        transaction.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        
    }

    /**
     * Configures the one-key share dialog with a title, text, links, comment and site name, then
     * shows it over this activity.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();


        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我是分享文本");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(com.chad.library.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(this);
}

    private void showfavor() {
        // Requires a stored video_id whose DataSet entry holds the jieid. FavorStateCheckTask is
        // sent uid, the jieid as item_id, item type 2 and the software code, and the reply is
        // compared in the handler.
        video_id = vidPreferences.getString("video_id", null);
        if(video_id != null){
            String jieid = DataSet.getDownloadInfo(video_id).getJieid();
            MbaParameters mbaParameters = new MbaParameters();
            mbaParameters.add("uid",uid);
            mbaParameters.add("item_id", jieid);
            mbaParameters.add("item_type", "2");
            mbaParameters.add("software_code", "DXKT");
            Log.d(TAG, "uid:"+uid+"item_id"+jieid+"item_type2");
            FavorStateCheckTask favorStateCheckTask = new FavorStateCheckTask(this,handler);
            favorStateCheckTask.execute(mbaParameters);
        }else{
            Toast.makeText(getBaseContext(), "没有课程播放,收藏不可用", Toast.LENGTH_SHORT).show();
        }
    }
    //唤醒屏幕相关
    @Override
    public void onResume() {
        // A new screen-bright wake lock is acquired on every resume and released in onPause,
        // keeping the screen lit only while the activity is in the foreground.
        pManager =  ((PowerManager)getSystemService(POWER_SERVICE));
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, TAG);
        mWakeLock.acquire();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Guards against a pause before any lock was created.
        if(mWakeLock != null){
            mWakeLock.release();
        }
        super.onPause();
    }

    @Override
    public void onFragmentInteraction(String video_id) {

    }

    @Override
    public void onDestroy() {
        // Study data is posted first, while the fragments and player still exist; DataSet is then
        // saved, and the receiver registered in onCreate is removed last.
        Log.d(TAG,"CourseBuiedInfoActivity.....onDestroy");
       postStudyData();
        DataSet.saveData();
        unregisterReceiver();
        super.onDestroy();
    }

    /*改写点击左上角，图标相应*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//在按下那个按钮被调用
        // Only the home item is handled here, by closing the activity; all other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onFragmentInteraction(boolean isContinuous, String video_id) {

    }
/**
 * Lists the video ids of .mp4 files in Constants.VIDEO_DOWNLOAD by dropping the four-character
 * extension, so "abc.mp4" gives "abc". A missing folder or a plain file gives an empty list.
 */
public List<String> addOldVideo(){
    String dirPath = Constants.VIDEO_DOWNLOAD;
    File fileDir = new File(dirPath);
    List<String> fileDownloaded = new ArrayList<>();
    if(fileDir.exists() && fileDir.isDirectory()){
        File videos[] = fileDir.listFiles();
        for(File v : videos){
            String fileName = v.getName();
            if(fileName.endsWith(".mp4")){
                String videoid = v.getName().substring(0,fileName.length()-4);
                fileDownloaded.add(videoid);
            }
        }
    }
    return fileDownloaded;
}
    public void postStudyData(){
        // Records end times in seconds, because the epoch milliseconds are divided by 1000.
        long endTime = System.currentTimeMillis()/1000;
        // Only the bean for the course fragment's current study item is closed. Nothing is sent
        // when the map is empty or that item has no bean.
        int currentTag = myOrderCourseFragment.getCurrentStudyItem();
        HashMap<Integer, StudyTimeBean> studyTimeHashMap = myOrderCourseFragment.getStudyMap();
        if(studyTimeHashMap.size()>0){
            StudyTimeBean bean = myOrderCourseFragment.getStudyMap().get(currentTag);
            if(bean != null){
                // A study item exists only once a lesson was played, so the player is there.
                long playPosition = playerFragment.getPlayPosition();
                bean.setEndtime(endTime+"");
                // Stores the playback position in whole seconds; for example, a 125500 ms position
                // becomes "125".
                bean.setVideoTo((playPosition/1000)+"");
                for(StudyTimeBean studyTimeBean : studyTimeHashMap.values()){
                    Log.d(TAG, "click.... StudyTimeBean:kid:  "+studyTimeBean.getKid()+"zid :" +studyTimeBean.getZid()+"jid: "+studyTimeBean.getJid()+"stundytime: "+studyTimeBean.getStudytime()+"endTime:"+studyTimeBean.getEndtime()+"videoFrom:"+studyTimeBean.getVideoFrom()+"videoTo:"+studyTimeBean.getVideoTo());
                }
                // Every bean in the map is serialized, including ones closed earlier, and the JSON
                // array is kept in studyRecordJson for commitWatchRecords.
                List<StudyTimeBean> studies = new ArrayList<>();
                for(StudyTimeBean b:studyTimeHashMap.values()){
                    studies.add(b);
                }
                Gson gson = new Gson();
                studyRecordJson = gson.toJson(studies);
                Logger.e(studyRecordJson);
                commitWatchRecords();
            // After the records are committed, broadcasts the CHANGE_PERCENT action so that
            // receivers can update progress.
            Intent intent=new Intent("android.intent.action.CHANGE_PERCENT");
            sendBroadcast(intent);
            }
        }
    }

    /**
     * Must run after postStudyData has set studyRecordJson. Base64.DEFAULT inserts line breaks
     * into the encoded records, and the task runs with the application context, so it does not
     * depend on this activity.
     */
    private void commitWatchRecords() {
        String enToStr = Base64.encodeToString(studyRecordJson.getBytes(), Base64.DEFAULT);
        Log.d(TAG,enToStr);
        MbaParameters lookMbaParameters = new MbaParameters();
        lookMbaParameters.add("uid", uid);
        Log.d(TAG, uid);
        lookMbaParameters.add("app_platform","android");
        lookMbaParameters.add("records", enToStr);
        CommitWatchRecordsTask watchRecordsTask = new CommitWatchRecordsTask(getApplication());
        watchRecordsTask.execute(lookMbaParameters);
    }
    /**
     * Serves the fragment list given through setData, which must be called before the adapter is
     * attached. Tab titles are looked up by position in a three-entry array, so the list may hold
     * no more than three fragments.
     */
    class MyOrderPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> list;
        private String [] tabTitle = {"章节","详情","笔记"};
        public MyOrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> list) {
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
        //显示在tablayout上的文本
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }
    }
}
