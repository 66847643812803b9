/*
 * Shows a course's chapters and their sections in an expandable list, loads that list from the
 * server, and turns a tap on a section into playback, a purchase prompt or the login screen. The
 * list arrives either from the Retrofit call made in onCreate or from CourseSectionListTask
 * through the Handler, and both paths end in processSectionBean. processSectionBean refills the
 * static chapterList and the bought and unbought lists, then hands the chapters to the host
 * activity and to EventBus subscribers. Taps, the play-next event and download requests all read
 * the same static chapterList and static group and child positions, so every instance shares them.
 * The host activity must implement both CallBackValues and OnFragmentInteractionListener, and
 * onDestroy ends the EventBus registration and both RxBus subscriptions made in onCreate.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixneren.dxkt.common.tasks.CourseSectionListTask;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.http.ToastUtil;
import com.ixneren.dxkt.component.RetrofitSingleton;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.component.download.DownloadService;
import com.ixneren.dxkt.component.download.NativeDownloadManager;
import com.ixneren.dxkt.component.download.VolleyHelper;
import com.ixneren.dxkt.modules.coursecenter.adapter.CourseDetailExpandableListAdapter;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.mycourse.domain.EventBusPopBuy;
import com.ixneren.dxkt.modules.mycourse.domain.EventBusSendGroupsChilds;
import com.ixneren.dxkt.modules.mycourse.domain.EventMessagePlayNextVideo;
import com.ixneren.dxkt.modules.mycourse.domain.EventRefreshBuyCourse;
import com.ixneren.dxkt.modules.mycourse.domain.EventSendInfoToDetailHead;
import com.ixneren.dxkt.modules.mycourse.domain.PlayVideoEvent;
import com.ixneren.dxkt.modules.mycourse.domain.VideoPlayingCompleteEvent;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renraro.version.bean.SectionBean;
import com.renraro.version.bean.SelectCourseBean;
import com.renraro.version.bean.StudyTimeBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    /**
     * Log tag, also used by the static getSelectedSection.
     */
    private static final String TAG = CourseDetailFragment.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and by the static readers below; processSectionBean
     * clears and refills it in place, keeping the same list object that the adapter was built
     * with.
     */
    public static ArrayList<SectionBean.DataBean.DirBean> chapterList = new ArrayList<>();
    /**
     * Sections that are bought and whose expire_time is later than currenttime, rebuilt on each
     * load; its size (0, 1 or more) picks the prompt shown when a locked section is tapped.
     */
    public static List<SectionBean.DataBean.DirBean.JielistBean> hasbuychilds = new ArrayList<>();
    /**
     * Index of the selected section inside the selected chapter; set by a tap or, after a load, to
     * the first unbought section. Static, so assignments written as this.childPosition still
     * change the shared value.
     */
    public static int childPosition = 0;
    /**
     * Index into chapterList of the selected chapter; read together with childPosition by
     * getSelectedSection, the current-video getters and the one-section buy dialog.
     */
    public static int groupPosition = 0;
    /**
     * Total number of sections across all chapters, counted again from zero on each load.
     */
    public static int childsAmount = 0;
    /**
     * Ids of sections already bought and unexpired, collected when the buy-all dialog is confirmed
     * so they can be dropped from the order.
     */
    public static List<String> childids = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    /**
     * Host activity cast in onCreate; it receives the loaded chapters and each tapped position.
     */
    public CallBackValues callBackValues;
    /**
     * Course id taken from the arguments; it is parsed as an int for study records, so it must be
     * numeric on that path.
     */
    public String vid;
    public Bundle data;
    private ExpandableListView elv;
    private CourseDetailExpandableListAdapter viewAdapter;
    private SectionBean sectionBean;
    private ArrayList<String> choiceList;
    /**
     * Preference read once in onCreate; only the value "2" blocks downloads when the network is
     * not Wi-Fi.
     */
    private String wifi_download_yes;
    private int free_count = 1;
    private String free_text_paly = "", free_videoTitle = "";
    /**
     * Main-thread handler given to CourseSectionListTask; a section-data message carries the raw
     * JSON string in obj, which is parsed with fastjson.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case Constants.TASK_COURSE_SECTION_DATA_RECEIVED:
                    String sectionJson = (String) msg.obj;
                    sectionJsonExpand(sectionJson);
                    break;

            }
        }
    };
    /**
     * Epoch seconds fixed when the fragment is created; every expiry check compares against this
     * value rather than the current time. For example, expire_time "1000" with currenttime 999
     * counts as still bought.
     */
    public long currenttime = System.currentTimeMillis() / 1000;
    /**
     * Sections not bought, or bought with expire_time earlier than currenttime. A section whose
     * expire_time equals currenttime falls into neither this list nor hasbuychilds.
     */
    public List<SectionBean.DataBean.DirBean.JielistBean> hasnotbuychilds = new ArrayList<>();
    private View contentView;
    /**
     * Section id whose study record is open, or -1 before any section of a bought course has been
     * tapped; it is the studyMap key used to close that record.
     */
    private int currentStudyItem = -1;
    /**
     * Position of the section after the one whose video last finished, set by the video-complete
     * subscription; -1 until then, which makes the play-next event do nothing.
     */
    private int nextGroupPosition = -1, nextChildPosition = -1;
    private Disposable videoCompleteSubscription;
    private Disposable loginSubscription;
    /**
     * Study records keyed by section id, exposed through getStudyMap.
     */
    private HashMap<Integer, StudyTimeBean> studyMap = new HashMap<>();

    public CourseDetailFragment() {
        // Required empty public constructor

    }

    /**
     * Returns the section at the static group and child positions, or null when the list is empty
     * or either index is out of range, because any exception from the lookup is logged and
     * swallowed.
     */
    public static SectionBean.DataBean.DirBean.JielistBean getSelectedSection() {
        SectionBean.DataBean.DirBean.JielistBean section;

        try {
            SectionBean.DataBean.DirBean chapter = chapterList.get(groupPosition);
            section = chapter.getSection(childPosition);
        } catch (Exception e) {
            Log.d(TAG, "[getSelectedSection] " + e.getLocalizedMessage());
            section = null;
        }

        return section;
    }

    /**
     * Stores the chosen video ids and starts one download request per id, in list order; a null
     * list only replaces the stored choice.
     */
    public void setChoice(ArrayList<String> choiceList) {
        this.choiceList = choiceList;
        if (choiceList != null) {
            for (int i = 0; i < choiceList.size(); i++) {
                String videoId = choiceList.get(i);
                itemDownload(videoId);
            }
        }
    }

    /**
     * Each id triggers a network request; the reply's flag picks which downloader handles it, and
     * the section's status picks what that downloader does.
     */
    private void itemDownload(final String videoId) {
        // Blocking needs both a non-Wi-Fi network and the stored value "2"; any other stored
        // value, including the default empty string, lets the download go on.
        if ((Constants.getNetworkType(getActivity()) != Constants.NETTYPE_WIFI) && (wifi_download_yes.equals("2"))) {
            Toast.makeText(getActivity(), "非wifi状态下不能下载，请先设置", Toast.LENGTH_SHORT).show();
        } else {
            //根据video_id获取status品决定下载方式下载
            SectionBean.DataBean.DirBean.JielistBean jielistBean = new SectionBean.DataBean.DirBean.JielistBean();
            // Scans every section of every chapter; if the id appears more than once the last
            // match wins, and if it never appears the empty bean created above is used.
            for (int i = 0; i < chapterList.size(); i++) {
                for (int x = 0; x < chapterList.get(i).getJielist().size(); x++) {
                    SectionBean.DataBean.DirBean.JielistBean section = chapterList.get(i).getJielist().get(x);
                    if (section.getVideo_id().equals(videoId)) {
                        jielistBean = section;
                    }
                }
            }

            // Status is captured before the request, so the action is decided by the section's
            // state when the choice was made, not when the reply arrives.
            final int status = jielistBean.getStatus();
            final String video_title = jielistBean.getVideo_title();
            // The course id comes from a static field of the detail activity, not from this
            // fragment's vid.
            final String course_id = CourseVideoCourseDetailActivity.vid;

            // The query string is built by plain concatenation of the video id and course id.
            final String url_download_ixneren = Constants.DOWNLOAD_FROM_IXNEREN + "?video_id=" + videoId + "&course_id=" + course_id;
            VolleyHelper volleyHelper = VolleyHelper.getmInstance(getContext());
            //通过视频id没去确定是从哪里下载的
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url_download_ixneren, null,
                    new Response.Listener<JSONObject>() {
                        // Kept on the listener object, so each reply on this listener overwrites
                        // it.
                        int flag_download = -1;

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                flag_download = response.getInt("flag");
                                // Flag 0 routes to downloadFromCCserver and flag 1 to
                                // downloadFromOurServer; any other value only shows a toast with
                                // the number, and a reply without "flag" lands in the catch.
                                if (flag_download == 0) {
                                    downloadFromCCserver(status, videoId);
                                } else if (flag_download == 1) {
                                    //视频下载到我们的服务器上
                                    downloadFromOurServer(status, videoId);
                                } else {
                                    Toast.makeText(getActivity(), "课程error" + flag_download, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network errors are dropped here; no message is shown and no download starts.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Volley runs the request asynchronously, so the downloaders are called later from
            // onResponse.
            volleyHelper.executeRequest(jsonObjectRequest);
        }
    }

    /**
     * Drives DownloadService by status: 100 and any unlisted status start the service with the
     * video id, 200 pauses an existing downloader, 300 resumes one or starts the service when none
     * is in DownloadService.downloadermap, and 400 only logs.
     */
    public void downloadFromCCserver(int status, String videoId) {
        switch (status) {
            case 100:
                Intent intent = new Intent(getActivity(), DownloadService.class);
                intent.putExtra("videoId", videoId);
                getActivity().startService(intent);
                break;
            case 200:
                Log.d(TAG, "暂停下载");
                // The null check keeps a pause for an id with no downloader in the map from
                // throwing.
                if (DownloadService.downloadermap.get(videoId) != null) {
                    DownloadService.downloadermap.get(videoId).pause();
                }
                break;
            case 300:
                Log.d(TAG, "继续下载");
                if (DownloadService.downloadermap.get(videoId) != null) {
                    DownloadService.downloadermap.get(videoId).resume();
                }else{
                    Intent intent1=new Intent(getActivity(), DownloadService.class);
                    intent1.putExtra("videoId", videoId);
                    getActivity().startService(intent1);
                }
                break;
            case 400:
                Log.d(TAG, "文件下载完成");
                break;
            default:
                Intent intent1 = new Intent(getActivity(), DownloadService.class);
                intent1.putExtra("videoId", videoId);
                getActivity().startService(intent1);
                break;
        }
    }

    /**
     * Same status mapping for NativeDownloadManager: 200 pauses, 400 only logs, and 100, 300 and
     * any other status call download for the id.
     */
    public void downloadFromOurServer(int status, String videoId) {
        switch (status) {
            case 100:
                Log.d(TAG, "开始下载");
                NativeDownloadManager.getInstance().download(videoId);
                break;
            case 200:
                Log.d(TAG, "本地：暂停下载");
                NativeDownloadManager.getInstance().pause(videoId);
                break;
            case 300:
                Log.d(TAG, "本地：继续下载");
                NativeDownloadManager.getInstance().download(videoId);
                break;
            case 400:
                Log.d(TAG, "本地：文件下载完成");
                break;
            default:
                Log.d(TAG, "0.0 = = = = =");
                NativeDownloadManager.getInstance().download(videoId);
                break;
        }
    }

    /**
     * Always returns true, so the list does no click handling of its own. A user with uid 0 or
     * less is sent to login; otherwise a tap on a valid chapter stores the position and reports
     * it, then follows per-section purchase rules when can_buy_section is non-zero and
     * whole-course rules otherwise.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (SharedPreferenceUtil.getInstance().getUser().getUid() <= 0) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // A group index past the end of chapterList is ignored entirely.
            if (groupPosition < chapterList.size()) {
                // Both fields are static, so this updates the selection seen by every instance and
                // by the static getters.
                this.groupPosition = groupPosition;
                this.childPosition = childPosition;
                // The host is told the position before any purchase check, so it hears about
                // sections that will not play as well.
                callBackValues.SendPosition(childPosition, groupPosition);
                SectionBean.DataBean.DirBean chapter = chapterList.get(groupPosition);
                SectionBean.DataBean.DirBean.JielistBean section = chapter.getJielist().get(childPosition);

                String video_title = section.getVideo_title();
                int iswatch = section.getIsBuy();
                String videoId = section.getVideo_id();
                String time = section.getDuration();
                //显示课程信息的结构
                String group_child = (groupPosition + 1) + "." + (childPosition + 1);

                if (CourseVideoCourseDetailActivity.can_buy_section != 0) {
                    String uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
                    // An empty uid string posts playback with the restricted flag set; a non-empty
                    // one goes on to the purchase check below.
                    if (TextUtils.isEmpty(uid)) {
                        RxBus.getDefault().post(new PlayVideoEvent(
                                videoId, video_title, true, false));

                        sendMesToDetail(group_child, video_title, time, iswatch, "10", videoId);
                    } else { //已登录
                        // A section plays only when bought and its expire_time, parsed as epoch
                        // seconds, is later than currenttime; a non-numeric expire_time throws
                        // NumberFormatException.
                        if (iswatch == 1 && Long.parseLong(section.getExpire_time()) > currenttime) { //已购买未过期
                            RxBus.getDefault().post(new PlayVideoEvent(
                                    videoId, video_title, false, false));


                            sendMesToDetail(group_child, video_title, time, iswatch, "10", videoId);

                        } else { //其他视频不可以播放
                            Toast.makeText(getActivity(), "请先购买课程！", Toast.LENGTH_SHORT)
                                    .show();
                            // The number of bought sections picks the prompt: none posts a
                            // restricted playback event, exactly one offers a one-section
                            // purchase, and more than one posts EventBusPopBuy over EventBus.
                            if (hasbuychilds.size() == 0) {
                                RxBus.getDefault().post(new PlayVideoEvent(
                                        videoId, video_title, true, false));
                            } else if (hasbuychilds.size() == 1) {
                                new AlertDialog.Builder(getContext())
                                        .setTitle("1元购买本节")
                                        .setMessage("只用1元就可以观看本节视频，要继续吗？")
                                        .setPositiveButton("确定", (dialog, which) -> {
                                            // Reads the static positions when the button is
                                            // pressed, so a tap on another section before
                                            // confirming changes which section is ordered.
                                            SectionBean.DataBean.DirBean chapter1 = chapterList.get(this.groupPosition);
                                            SectionBean.DataBean.DirBean.JielistBean section1 = chapter1.getJielist().get(this.childPosition);
                                            SelectCourseBean selectCourseBean = new SelectCourseBean();

                                            // This label uses the server order fields, while the
                                            // tap label above uses list positions.
                                            String group_child1 = chapter1.getOrder() + "." + section1.getOrder();
                                            selectCourseBean.setGroup_child(group_child1);
                                            selectCourseBean.setChildName(section1.getVideo_title());
                                            selectCourseBean.setChildDuration(section1.getDuration());
                                            selectCourseBean.setIsBuy(section1.getIsBuy());
                                            selectCourseBean.setChildId(section1.getId());
                                            selectCourseBean.setGroup_order(this.groupPosition);
                                            selectCourseBean.setChild_order(this.childPosition);

                                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                                            intent.putExtra("onebuy", "yes");
                                            // The selection is appended to the static list before
                                            // the order screen starts, with the "onebuy" extra
                                            // set; the list is not cleared here, so earlier
                                            // entries stay in it.
                                            MultiCourseBuyActivity.selectedJieIds.add(selectCourseBean);
                                            startActivity(intent);
                                        })
                                        .setNegativeButton("取消", null).create().show();
                            } else {
                                EventBus.getDefault().post(new EventBusPopBuy("popBuy"));
                            }
                        }
                        sendMesToDetail(group_child, video_title, time, iswatch, "10", videoId);
                    }
                } else {
                    // Whole-course path: when the course is bought, the tap closes the previous
                    // study record and opens a new one before playback starts.
                    if (CourseVideoCourseDetailActivity.isbuy == 1) {
                        long current = System.currentTimeMillis() / 1000;
                        String currentSe = current + "";
                        // Closing the previous record sets its end time to now and its video
                        // position to the player's position in whole seconds; a position of 95000
                        // ms gives "95".
                        if (currentStudyItem != -1) {
                            // 结束上一个小节的学习记录
                            studyMap.get(currentStudyItem).setEndtime(currentSe);
                            studyMap.get(currentStudyItem).setVideoTo(
                                    ((CourseVideoCourseDetailActivity) getActivity()).playerFragment.getPlayPosition() / 1000 + "");
                        }

                        // The new record is keyed by the section id (jid), which is also stored in
                        // currentStudyItem, so the next tap finds it to close. A section id,
                        // chapter id or vid that is not numeric throws NumberFormatException.
                        StudyTimeBean studyTimeBean = new StudyTimeBean();
                        int jid = Integer.parseInt(chapter.getJielist().get(this.childPosition).getId());
                        int zid = Integer.parseInt(this.chapterList.get(this.groupPosition).getId());
                        int kid = Integer.parseInt(vid);
                        currentStudyItem = Integer.parseInt(section.getId());
                        studyTimeBean.setJid(jid);
                        studyTimeBean.setZid(zid);
                        studyTimeBean.setKid(kid);
                        studyTimeBean.setStudytime(currentSe);
                        // Each record starts at video position 0, with the tap time as its study
                        // time.
                        studyTimeBean.setVideoFrom("0");
                        studyMap.put(jid, studyTimeBean);

                        RxBus.getDefault().post(new PlayVideoEvent(
                                videoId, video_title, false, false));

                        sendMesToDetail(group_child, video_title, time, iswatch, "10", videoId);
                    } else {
                        //全部购买
                        new AlertDialog.Builder(getContext())
                                .setTitle("全部购买")
                                .setMessage("是否要全部购买")
                                .setPositiveButton("确定", (dialog, which) -> {
                                    // Confirming builds the order from every section of every
                                    // chapter, then removes those already bought and unexpired.
                                    childids.clear();
                                    for (int i = 0; i < chapterList.size(); i++) {
                                        SectionBean.DataBean.DirBean chapter2 = chapterList.get(i);
                                        for (int y = 0; y < chapter2.getJielist().size(); y++) {
                                            SectionBean.DataBean.DirBean.JielistBean section2 = chapter2.getSection(y);
                                            SelectCourseBean selectCourseBean = new SelectCourseBean();

                                            String group_child2 = chapter2.getOrder() + "." + section2.getOrder();
                                            selectCourseBean.setGroup_child(group_child2);
                                            selectCourseBean.setChildName(section2.getVideo_title());
                                            selectCourseBean.setChildDuration(section2.getDuration());
                                            selectCourseBean.setIsBuy(section2.getIsBuy());
                                            selectCourseBean.setChildId(section2.getId());

                                            // childids is static; it is emptied each time the
                                            // dialog is confirmed.
                                            if (section2.getIsBuy() == 1 && currenttime < Long.parseLong(section2.getExpire_time())) {
                                                //当有这节课向全部购买的时候，将这个id存到一个数组里面去，然后再来做剔除！
                                                childids.add(section2.getId());
                                            }
                                            selectCourseBean.setChildId(section2.getId());
                                            MultiCourseBuyActivity.selectedJieIds.add(selectCourseBean);
                                        }
                                    }

                                    // Removes each selection whose child id is in childids; i--
                                    // steps back after a removal so the element shifted into slot
                                    // i is checked next. With selections a, b, c and childids {b},
                                    // b is removed at i=1, and c, now at index 1, is checked on
                                    // the next pass.
                                    for (int i = 0; i < MultiCourseBuyActivity.selectedJieIds.size(); i++) {
                                        for (String item : childids) {
                                            if (MultiCourseBuyActivity.selectedJieIds.get(i).getChildId().equals(item)) {
                                                MultiCourseBuyActivity.selectedJieIds.remove(i--);
                                                break;
                                            }
                                        }
                                    }


                                    // The order screen starts without the "onebuy" extra used by
                                    // the one-section path.
                                    Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                                    startActivity(intent);
                                })
                                .setNegativeButton("取消", null).show();
                    }
                }
            }

        }
        return true;
    }

    //向详情页头部发送当前小节信息
    public void sendMesToDetail(String class_id, String courseName, String time, int isWatch, String number, String videoId) {
        // Posts the label, title, duration, bought flag, a count string and the video id; every
        // caller in this class passes "10" as the count.
        EventBus.getDefault().post(new EventSendInfoToDetailHead(class_id, courseName, time, isWatch, number, videoId));
    }

    /**
     * Applies a loaded section list by replacing the shared chapters in place, resetting the
     * adapter and collapsing every open group, rebuilding the bought and unbought lists and the
     * section count, and moving the selection to the first unbought section. It then notifies the
     * host and EventBus subscribers.
     */
    private void processSectionBean(SectionBean sectionBean) {
        this.sectionBean = sectionBean;
        chapterList.clear();
        chapterList.addAll(sectionBean.getData().getDir());
        // The adapter exists only after onCreateView, so a load that finishes earlier just fills
        // the list, and the adapter is later created on that same list.
        if (viewAdapter != null) {
            viewAdapter.setData(chapterList);
            for (int i = 0; i < chapterList.size(); i++) {
                if (elv.isGroupExpanded(i)) {
                    elv.collapseGroup(i);
                }
            }

        }

        hasbuychilds.clear();
        hasnotbuychilds.clear();
        childsAmount = 0;
        // Two passes: this one counts every section and collects the bought ones; the next one
        // collects unbought or expired ones.
        for (int i = 0; i < chapterList.size(); i++) {
            SectionBean.DataBean.DirBean chapter = chapterList.get(i);
            for (int y = 0; y < chapter.getJielist().size(); y++) {
                SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(y);
                childsAmount++;
                //已购买且未过期的小节
                if (section.getIsBuy() == 1 && Long.parseLong(section.getExpire_time()) > currenttime) {
                    hasbuychilds.add(section);
                }
            }
        }

        for (int i = 0; i < chapterList.size(); i++) {
            SectionBean.DataBean.DirBean chapter = chapterList.get(i);
            for (int y = 0; y < chapter.getJielist().size(); y++) {
                SectionBean.DataBean.DirBean.JielistBean section = chapter.getSection(y);
                //未购买或已过期的小节
                if (section.getIsBuy() == 0 || Long.parseLong(section.getExpire_time()) < currenttime) {
                    hasnotbuychilds.add(section);
                    // When every section is bought and unexpired this branch never runs, and the
                    // previous selection stays.
                    if (hasnotbuychilds.size() == 1) {
                        //记录第一个未购买小节的位置
                        this.groupPosition = i;
                        this.childPosition = y;
                    }
                }
            }
        }
        // The host gets the chapters, with null in place of per-chapter child lists.
        callBackValues.SendMessage(chapterList, null);
        //向多选课程页面发送解析后的课章节list，化为一个广播，让其他的activity/fragment订阅这个广播，来获取相应的值。此处是将解析的下列表发送给多选页面
        EventBus.getDefault().post(new EventBusSendGroupsChilds(chapterList, null));
    }

    /**
     * Gson path, used by the Retrofit load in getCourseDetailData.
     */
    private void getSectionsFromJson(JsonObject sectionJson) {
        Gson gson = new Gson();
        SectionBean sectionBean = gson.fromJson(sectionJson, SectionBean.class);
        processSectionBean(sectionBean);
    }

    /**
     * fastjson path, used by the handler for the task's string result; both parsers feed the same
     * processSectionBean.
     */
    private void sectionJsonExpand(String sectionJsonStr) {
        SectionBean sectionBean = JSON.parseObject(sectionJsonStr, SectionBean.class);
        processSectionBean(sectionBean);
    }

    /**
     * "Play next" from the after-lesson notes screen: the section it was opened for is tapped, so
     * the login and purchase rules of a tap apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hellEventBus(EventMessagePlayNextVideo cl) {
        // A value of -1 means no video has finished yet, so there is nothing to play next. A null
        // view and id 0 are passed because onChildClick reads neither.
        if (nextGroupPosition >= 0) {
            onChildClick(elv, null, nextGroupPosition, nextChildPosition, 0);
        }
    }

    //购买课程后刷新章节列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hellEventBus(EventRefreshBuyCourse cl) {
        // Only the message "refreshCourse" reloads, and the reload goes through
        // CourseSectionListTask and returns to the handler, unlike the first load in onCreate.
        if (cl.getMsg().equals("refreshCourse")) {
            //此处再次刷新列表
            MbaParameters parameters2 = new MbaParameters();
            parameters2.add("vid", vid);
            parameters2.add("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
            //获取章节目录接口
            CourseSectionListTask task2 = new CourseSectionListTask(getActivity(), handler);
            task2.execute(parameters2);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast without a check; one that does not implement CallBackValues throws
        // ClassCastException here.
        callBackValues = (CallBackValues) getActivity();

        data = getArguments();
        // Arguments must be set; without them getArguments returns null and this line throws.
        vid = data.getString("vid"); //这里需要重新获取一下
        wifi_download_yes = SharedPreferenceUtil.getInstance().getString("wifi_download_yes", "");
        // Loading starts before the view exists, which is why processSectionBean checks for the
        // adapter.
        getCourseDetailData();
        EventBus.getDefault().register(this);
        initRxBusEvent();
    }

    /**
     * Replies with flag 1 pass through, and any other flag becomes an error whose text is the
     * reply's msg. Work runs on the io scheduler, while the error toast and the parsing run on the
     * main thread in doOnError and doOnNext. The empty error consumer in subscribe keeps RxJava
     * from rethrowing that error.
     */
    private void getCourseDetailData() {
        RetrofitSingleton.getInstance()
                .getsApiService()
                .getVideoChapterAndSections(vid, SharedPreferenceUtil.getInstance().getUser().getUid())
                .flatMap(sectionJson -> {
                    Observable<JsonObject> ob;
                    // A reply without "flag", or without "msg" when the flag is not 1, throws
                    // inside flatMap and reaches the same error path.
                    int flag = sectionJson.get("flag").getAsInt();
                    if (flag == 1) {
                        ob = Observable.just(sectionJson);
                    } else {
                        String msg = sectionJson.get("msg").getAsString();
                        ob = Observable.error(new RuntimeException(msg));
                    }

                    return ob;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> {
                    ToastUtil.showLongToast(getContext(), error.getLocalizedMessage());
                })
                .doOnNext(sectionJson -> {
                    getSectionsFromJson(sectionJson);
                })
                .subscribe(sectionJson -> {
                }, error -> {
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the list and its adapter are set up before
        // the view is returned.
        contentView = inflater.inflate(R.layout.fragment_coursedetail, container, false);
        initView();
        initData();
        return contentView;
    }


    private void initView() {
        // The fragment itself handles child clicks.
        elv = (ExpandableListView) contentView.findViewById(R.id.expandableListView);
        elv.setOnChildClickListener(this);
    }


    public void initData() {
        elv.setDivider(null);
        // The adapter is built on the static chapterList, the same object that processSectionBean
        // refills and passes to setData.
        viewAdapter = new CourseDetailExpandableListAdapter(getActivity(), chapterList);
        elv.setAdapter(viewAdapter);
    }

    private void initRxBusEvent() {

        // When a video finishes, this finds the section right after it, crossing chapter
        // boundaries, and opens the notes screen for that section. If the finished video is last
        // or not found, nothing starts. There is no observeOn, so this runs on the posting thread.
        // The subscription ends with the fragment (onDestroy).
        videoCompleteSubscription = RxBus.getDefault().toObservable(VideoPlayingCompleteEvent.class)
                .doOnNext(videoPlayingCompleteEvent -> {
                    // Enter Article
                    Intent intent = new Intent(getActivity(), AfterSchoolNotesActivity.class);
                    // foundStartIndex turns true at the finished video, and the next section
                    // visited, even in a later chapter, is the target. With chapters [a, b] and
                    // [c], finishing b picks c, with group 1 and child 0.
                    boolean foundStartIndex = false, found = false;

                    for (SectionBean.DataBean.DirBean chapter : chapterList) {
                        for (SectionBean.DataBean.DirBean.JielistBean section : chapter.getJielist()) {
                            if (!foundStartIndex) {
                                if (section.getVideo_id().equals(videoPlayingCompleteEvent.getLastVideoId())) {
                                    foundStartIndex = true;
                                }
                            } else {
                                intent.putExtra("jieid", section.getId());
                                intent.putExtra("zhangid", chapter.getId());
                                intent.putExtra("nextvideo", section.getVideo_id());
                                // indexOf returns the first equal element; these are the positions
                                // the play-next event later taps.
                                nextGroupPosition = chapterList.indexOf(chapter);
                                nextChildPosition = chapter.getJielist().indexOf(section);
                                startActivity(intent);
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            break;
                        }
                    }
                })
                .subscribe();

        // After login the section list is fetched again, and the result arrives at the handler as
        // message 5. This subscription also ends with the fragment.
        loginSubscription = RxBus.getDefault().toObservable(LoginStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Only events with isLogin true reload the list; logout events are ignored.
                    if (event.isLogin()) {
                        MbaParameters parameters2 = new MbaParameters();
                        parameters2.add("vid", vid);
                        parameters2.add("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
                        //获取章节目录接口
                        CourseSectionListTask task2 = new CourseSectionListTask(getActivity(), handler);
                        task2.execute(parameters2);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks the interface fails at once with a RuntimeException.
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

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
        EventBus.getDefault().unregister(this);
        // Both Disposables are created in onCreate, so they are set by the time onDestroy runs.
        videoCompleteSubscription.dispose();
        loginSubscription.dispose();
    }

    /**
     * Unlike getSelectedSection, this and the next getter throw IndexOutOfBoundsException when the
     * static positions do not point into chapterList, as when no list has been loaded.
     */
    public String getCurrentSelectedVideoId() {
        SectionBean.DataBean.DirBean chapter = chapterList.get(groupPosition);
        String videoId = chapter.getSection(childPosition).getVideo_id();

        return videoId;
    }

    public String getCurrentSelectedVideoTitle() {
        SectionBean.DataBean.DirBean chapter = chapterList.get(groupPosition);
        String videoTitle = chapter.getSection(childPosition).getVideo_title();

        return videoTitle;
    }

    /**
     * Stays -1 until a section of a bought course has been tapped.
     */
    public int getCurrentStudyItem() {
        return currentStudyItem;
    }

    /**
     * Returns the map field itself, so callers see and can change the live records.
     */
    public HashMap<Integer, StudyTimeBean> getStudyMap() {
        return studyMap;
    }


    /**
     * onAttach requires the host to implement this.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //添加一个回调接口
    public interface CallBackValues {
        /**
         * SendMessage receives the loaded chapters with null child lists; SendPosition receives
         * each tapped position, child index first.
         */
        void SendMessage(List<SectionBean.DataBean.DirBean> chapterList, List<List<SectionBean.DataBean.DirBean.JielistBean>> childs);

        void SendPosition(int childPosition, int groupPosition);
    }

    /**
     * Adapter that reads straight from the static chapterList; every row and group call inflates a
     * new view and ignores convertView.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {

        private Context context;

        public ExpandableAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return chapterList.get(groupPosition).getJielist().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @SuppressLint("NewApi")
        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            SectionBean.DataBean.DirBean.JielistBean section =
                    chapterList.get(groupPosition).getJielist().get(childPosition);
            int isBuy = section.getIsBuy();
            SectionBean.DataBean.DirBean chapter = chapterList.get(groupPosition);

            // Label from the server order fields: chapter order "2" and section order "3" give
            // "2.3".
            String groupChild = chapter.getOrder() + "." + chapter.getSection(childPosition).getOrder();
            String childName = section.getVideo_title();
            String childDuration = section.getDuration();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout linearLayoutChild = (LinearLayout) inflater.inflate(
                    R.layout.version_unbuied_coursechild, null);
            TextView tv = (TextView) linearLayoutChild.findViewById(R.id.childTo);
            ImageView playImageView = (ImageView) linearLayoutChild.findViewById(R.id.showPlayImageView);

            int groupNumber = groupPosition + 1;
            int childNumber = childPosition + 1;
            tv.setText(groupChild + " " + childName);
            TextView child_course_time = (TextView) linearLayoutChild.findViewById(R.id.child_course_time);
            child_course_time.setText(childDuration);

            // The icon depends only on whether the whole course is bought, not on the section's
            // own isBuy.
            if (CourseVideoCourseDetailActivity.isbuy == 1) {
                playImageView.setBackground(getResources().getDrawable(R.drawable.version_bofang_ico));
            } else {
                playImageView.setBackground(getResources().getDrawable(R.drawable.version_lock_ico));
            }

            return linearLayoutChild;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return chapterList.get(groupPosition).getJielist().size();
        }

        @SuppressLint("NewApi")
        @Override
        public Object getGroup(int groupPosition) {
            return chapterList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return chapterList.size();
        }

        /**
         * Ids are plain positions and hasStableIds is false, so ids follow positions when the list
         * changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @SuppressLint("NewApi")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            SectionBean.DataBean.DirBean chapter =
                    chapterList.get(groupPosition);
            String name = chapter.getVideo_title();
            String order = chapter.getOrder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
                    R.layout.version_buied_coursegroup, null);
            TextView textView = (TextView) relativeLayout
                    .findViewById(R.id.group_textView);

            textView.setText(order + ". " + name);
            ImageView groupImageView = (ImageView) relativeLayout.findViewById(R.id.groupIcon);

            return relativeLayout;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

}
