/*
 * Lists a purchased course's chapters and sections in an expandable list and starts playback or
 * downloads from it. The host fills the list through setData, and a tap goes through onChildClick.
 * onChildClick checks the host's player and the course's expiry, closes the previous study record
 * and opens a new one, then plays the section and notifies the listener. The host starts downloads
 * through setChoice, which finds each section and calls itemDownload. itemDownload asks the server
 * where the video is stored, then branches on the download status it read before sending the
 * request. groups and childs are parallel lists indexed by group position, and study records are
 * exposed through getters.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.component.download.DownloadService;
import com.ixneren.dxkt.component.download.NativeDownloadManager;
import com.ixneren.dxkt.component.download.VolleyHelper;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.renraro.version.bean.StudyTimeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已购课程页的"章节"页签：按章列出各节（标题、时长、上次播放/下载状态），点击一节交给播放器播放，
 * 并记下学习记录（宿主退出时提交）。宿主选好要下载的节后调用 setChoice 开始下载，下载方式与课程详情页
 * 的目录页相同：先问服务器该视频在哪里（flag 0 CC、1 自己的服务器），再按下载状态开始、暂停或继续。
 * 章节数据（章的Map：group、zhangid、order；节的Map：video_id、child、duration、jie_data、jieid、
 * allow_download）由宿主解析后通过 setData 给出
 */
public class MyOrderCourseFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    private static final String TAG = "MyOrderCourseFragment";
    /**
     * Course id from the arguments; it is sent as course_id in download requests and must parse as
     * an int for recordStudy to create records.
     */
    private String vid;
    /**
     * childs.get(i) holds the sections of groups.get(i); the adapter, onChildClick and findSection
     * all rely on this pairing.
     */
    private List<Map<String, String>> groups = new ArrayList<>();
    private List<List<Map<String, String>>> childs = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private ExpandableListView elvCourse;
    private CourseAdapter adapter;
    /**
     * Read once in onCreate, so a settings change made while this fragment is alive is not seen
     * until it is created again.
     */
    private String wifi_download_yes;
    /** 当前学习的节id，-1 为还没有 */
    private int currentStudyItem = -1;
    /** 学习记录，键为节id */
    private HashMap<Integer, StudyTimeBean> studyMap = new HashMap<>();

    public MyOrderCourseFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps vid in the arguments rather than a field, so it is restored when the framework
     * recreates the fragment through the empty constructor.
     */
    public MyOrderCourseFragment(String vid) {
        Bundle args = new Bundle();
        args.putString("vid", vid);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vid = getArguments().getString("vid");
        }
        wifi_download_yes = SharedPreferenceUtil.getInstance().getString("wifi_download_yes", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order_course, container, false);
        elvCourse = (ExpandableListView) view.findViewById(R.id.elv_my_order_course);
        // Shown while the adapter reports no groups, for example before setData has run.
        elvCourse.setEmptyView(view.findViewById(R.id.tv_course_empty));
        // Passing null removes the default expand arrow; every group is expanded by refresh
        // anyway.
        elvCourse.setGroupIndicator(null);
        adapter = new CourseAdapter(getActivity());
        elvCourse.setAdapter(adapter);
        elvCourse.setOnChildClickListener(this);
        // setData may have run before the view existed, when refresh returned early because the
        // adapter was null; this call shows that data.
        refresh();
        return view;
    }

    /**
     * 宿主解析课程信息后给出章节；每次都整体替换并刷新
     */
    public void setData(List<Map<String, String>> groups, List<List<Map<String, String>>> childs) {
        // Null input becomes an empty list, so the adapter counts and findSection never meet a
        // null list.
        this.groups = groups == null ? new ArrayList<Map<String, String>>() : groups;
        this.childs = childs == null ? new ArrayList<List<Map<String, String>>>() : childs;
        refresh();
    }

    /**
     * Does nothing until onCreateView has made the adapter; otherwise redraws and expands every
     * group, using the group count after the change.
     */
    private void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            elvCourse.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Positions come from the adapter, which reads these same lists, so the indexes are valid
        // for the data on screen.
        Map<String, String> section = childs.get(groupPosition).get(childPosition);
        String videoId = section.get("video_id");
        // The player exists only when the host is CourseBuiedInfo and has built it; otherwise the
        // tap is treated as too early.
        PlayerFragment player = getActivity() instanceof CourseBuiedInfo
                ? ((CourseBuiedInfo) getActivity()).getPlayerFragment() : null;
        if (player == null) {
            Toast.makeText(getActivity(), "课程信息加载中，请稍候", Toast.LENGTH_SHORT).show();
            // Every path returns true, so the list treats each child click as handled.
            return true;
        }
        // Checked here as well as in play, so an expired section opens no study record.
        DownloadInfo info = DataSet.getDownloadInfo(videoId);
        if (info != null && "1".equals(info.getCourseTime())) {
            Toast.makeText(getActivity(), "课程已过期，请重新购买", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Must run before play: play resets the player's last position to 0, and the previous
        // record's end position is read from it here.
        recordStudy(groupPosition, section, player);
        // Same text as the list row, "jie_data child".
        player.play(videoId, section.get("jie_data") + " " + section.get("child"));
        if (mListener != null) {
            mListener.onFragmentInteraction(videoId);
        }
        return true;
    }

    /**
     * 结束上一节的学习记录（结束时间、播放到的秒数），再为这一节开一条记录。
     * 课程、章、节id须为数字
     */
    private void recordStudy(int groupPosition, Map<String, String> section, PlayerFragment player) {
        // Seconds since the epoch, as a string.
        String now = System.currentTimeMillis() / 1000 + "";
        if (currentStudyItem != -1 && studyMap.get(currentStudyItem) != null) {
            studyMap.get(currentStudyItem).setEndtime(now);
            // Milliseconds to whole seconds, e.g. 312500 ms becomes "312".
            studyMap.get(currentStudyItem).setVideoTo(player.getPlayPosition() / 1000 + "");
        }
        // If an id fails to parse, the previous record is already closed but currentStudyItem
        // still points to it and no new record is opened.
        try {
            int jid = Integer.parseInt(section.get("jieid"));
            int zid = Integer.parseInt(groups.get(groupPosition).get("zhangid"));
            int kid = Integer.parseInt(vid);
            StudyTimeBean studyTimeBean = new StudyTimeBean();
            studyTimeBean.setJid(jid);
            studyTimeBean.setZid(zid);
            studyTimeBean.setKid(kid);
            studyTimeBean.setStudytime(now);
            studyTimeBean.setVideoFrom("0");
            // Tapping the same section twice closes its record and then replaces it with a fresh
            // one under the same key.
            studyMap.put(jid, studyTimeBean);
            currentStudyItem = jid;
        } catch (NumberFormatException | NullPointerException e) {
            Log.d(TAG, "[recordStudy] " + e.getMessage());
        }
    }

    /**
     * -1 until the first record opens successfully.
     */
    public int getCurrentStudyItem() {
        return currentStudyItem;
    }

    /**
     * Returns the live map, so callers see and change the same entries this fragment updates.
     */
    public HashMap<Integer, StudyTimeBean> getStudyMap() {
        return studyMap;
    }

    /**
     * 下载选中的节（视频id），只下载允许下载的节
     */
    public void setChoice(ArrayList<String> choiceList) {
        // Ids that match no section, or sections whose allow_download is not "1", are skipped with
        // no message; each remaining id sends its own request.
        if (choiceList == null) {
            return;
        }
        for (String videoId : choiceList) {
            Map<String, String> section = findSection(videoId);
            if (section != null && "1".equals(section.get("allow_download"))) {
                itemDownload(videoId);
            }
        }
    }

    /**
     * Linear search across all chapters, where the first match wins; a null id never matches.
     */
    private Map<String, String> findSection(String videoId) {
        for (List<Map<String, String>> chapter : childs) {
            for (Map<String, String> section : chapter) {
                if (videoId != null && videoId.equals(section.get("video_id"))) {
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * 与课程详情页目录相同：设置为仅wifi下载（"2"）且不在wifi时不下载
     */
    private void itemDownload(final String videoId) {
        // The wifi-only check runs before any request, so off wifi with the setting "2" no server
        // call is made.
        if (Constants.getNetworkType(getActivity()) != Constants.NETTYPE_WIFI && "2".equals(wifi_download_yes)) {
            Toast.makeText(getActivity(), "非wifi状态下不能下载，请先设置", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadInfo info = DataSet.getDownloadInfo(videoId);
        // The status is captured now and used when the response arrives, even if it has changed
        // meanwhile; with no record it is 0 and the default branch starts a download.
        final int status = info == null ? 0 : info.getStatus();
        String url = Constants.DOWNLOAD_FROM_IXNEREN + "?video_id=" + videoId + "&course_id=" + vid;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fragment may have been detached while the request was in flight; the toasts
                // and the service start below need an activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    int flag = response.getInt("flag");
                    if (flag == 0) {
                        downloadFromCCserver(status, videoId);
                    } else if (flag == 1) {
                        downloadFromOurServer(status, videoId);
                    } else {
                        Toast.makeText(getActivity(), "课程error" + flag, Toast.LENGTH_SHORT).show();
                    }
                    // Redraws the icons after any flag, including an unknown one, but not when
                    // reading the flag throws.
                    refresh();
                } catch (JSONException e) {
                    // A response without an int "flag" ends here with no message to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        VolleyHelper.getmInstance(getActivity()).executeRequest(request);
    }

    /**
     * CC下载：200 暂停，300 继续（没有下载器时重新开始），400 已完成，其他开始下载
     */
    private void downloadFromCCserver(int status, String videoId) {
        // For example, with no record the status is 0, which falls to default and starts the
        // service.
        switch (status) {
            case 200:
                // downloadermap is keyed by video id; if a downloading entry has no downloader,
                // nothing is paused.
                if (DownloadService.downloadermap.get(videoId) != null) {
                    DownloadService.downloadermap.get(videoId).pause();
                }
                break;
            case 300:
                if (DownloadService.downloadermap.get(videoId) != null) {
                    DownloadService.downloadermap.get(videoId).resume();
                } else {
                    startDownloadService(videoId);
                }
                break;
            case 400:
                Toast.makeText(getActivity(), "该节已下载完成", Toast.LENGTH_SHORT).show();
                break;
            default:
                startDownloadService(videoId);
                break;
        }
    }

    /**
     * Passes the id to DownloadService as the "videoId" extra; callers reach this only after
     * onResponse has confirmed that the activity is present.
     */
    private void startDownloadService(String videoId) {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("videoId", videoId);
        getActivity().startService(intent);
    }

    /**
     * 自己的服务器下载：200 暂停，400 已完成，其他开始或继续下载
     */
    private void downloadFromOurServer(int status, String videoId) {
        switch (status) {
            case 200:
                NativeDownloadManager.getInstance().pause(videoId);
                break;
            case 400:
                Toast.makeText(getActivity(), "该节已下载完成", Toast.LENGTH_SHORT).show();
                break;
            default:
                NativeDownloadManager.getInstance().download(videoId);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface just gets no click notifications.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a host that is gone.
        mListener = null;
    }

    /**
     * 宿主页面实现：点击某节时通知其视频id
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String video_id);
    }

    /**
     * 章为组，节为子项；节显示"几章.几节 标题"、时长和状态图标（正在播放/下载状态）
     */
    class CourseAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;

        CourseAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            // Guards against lists of different length; e.g. 3 chapters with 2 child lists show 2
            // groups.
            return Math.min(groups.size(), childs.size());
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // groupPosition is below getGroupCount, so childs has an entry at that index.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which change whenever setData replaces the lists, so they are not
            // stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.version_buied_coursegroup, parent, false);
            }
            Map<String, String> group = groups.get(groupPosition);
            TextView tvGroup = (TextView) convertView.findViewById(R.id.group_textView);
            // Shows "order. group", e.g. "2. title".
            tvGroup.setText(group.get("order") + ". " + group.get("group"));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.version_unbuied_coursechild, parent, false);
            }
            Map<String, String> section = childs.get(groupPosition).get(childPosition);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.childTo);
            TextView tvDuration = (TextView) convertView.findViewById(R.id.child_course_time);
            ImageView ivState = (ImageView) convertView.findViewById(R.id.showPlayImageView);
            tvTitle.setText(section.get("jie_data") + " " + section.get("child"));
            tvDuration.setText(section.get("duration"));
            // Set on every bind because rows are recycled; a 0 resource clears any icon left from
            // another row.
            ivState.setImageResource(getStateIcon(section.get("video_id")));
            return convertView;
        }

        /**
         * 正在播放的节显示播放图标，其余按下载状态显示
         */
        private int getStateIcon(String videoId) {
            // is_play 1 is set by PlayerFragment for the section played last, and it takes
            // priority over the download icon.
            DownloadInfo info = videoId == null ? null : DataSet.getDownloadInfo(videoId);
            if (info == null) {
                return 0;
            }
            if (info.getIs_play() == 1) {
                return R.drawable.version_bofang_ico;
            }
            switch (info.getStatus()) {
                // 100 and 200 share the downloading icon.
                case 100:
                case 200:
                    return R.drawable.icon_downloading;
                case 300:
                    return R.drawable.icon_downloadpause;
                case 400:
                    return R.drawable.icon_downloadfinish;
                default:
                    return 0;
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must be true for onChildClick to receive taps.
            return true;
        }
    }
}
