/*
 * Builds a checkable chapter-and-lesson list from the launching intent and returns the chosen
 * video ids. onCreate fills the parallel lists chapterTitles and lessons first, then initView
 * builds the adapter over them. Each Lesson gets a disabledReason from purchase or download rules
 * and from the local download record, and only lessons whose reason is null can be checked. Each
 * tap or select-all flips checked flags and calls refresh. refresh redraws the list and recomputes
 * the button labels from the flags. Confirm gathers the checked ids into the result.
 */
package com.ixneren.dxkt.modules.download.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.doxue.R;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.renraro.version.bean.SectionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择要下载的课节：按章列出各节，勾选后把所选节的视频id放进结果 extra "intent"（ArrayList&lt;String&gt;）返回，
 * 由调用方开始下载。
 * 两种调用：已购课程页给 "chapterList"（章的Map：group、order）和 "childs"（节的Map：video_id、child、
 * allow_download、duration、jie_data），只有 allow_download 为 "1" 的节可选；课程详情页只给 "chapterList"
 * （SectionBean 的章，含节），只有已购买且未过期的节可选。已下载完成的节不可再选。
 */
public class DownloadChoiceActivity extends BaseActivity {
    /** 下载状态，与 DownloadInfo 相同：100等待、200下载中、300暂停、400完成 */
    private static final int STATUS_WAIT = 100;
    private static final int STATUS_DOWNLOADING = 200;
    private static final int STATUS_PAUSE = 300;
    private static final int STATUS_FINISH = 400;

    /**
     * Entry i of chapterTitles and entry i of lessons describe the same chapter; every reader,
     * including the adapter, relies on both lists having equal length.
     */
    private List<String> chapterTitles = new ArrayList<>();
    private List<List<Lesson>> lessons = new ArrayList<>();
    private ExpandableListView elvChoice;
    private TextView tvSelectAll;
    private Button btnConfirm;
    private ChoiceAdapter adapter;
    /** 秒，判断节是否过期 */
    private long currenttime = System.currentTimeMillis() / 1000;

    /**
     * 一节课
     */
    static class Lesson {
        /**
         * Null when the chapter data has no id; applyDownloadState then disables the lesson, so a
         * null id never reaches the result list.
         */
        String videoId;
        String title;
        String duration;
        /** 可选时为 null，否则为不可选的原因，如"已下载" */
        String disabledReason;
        /** 正在下载或暂停中的状态文字 */
        String stateText;
        /**
         * Changed only for lessons with no disabledReason, by a row tap or select-all.
         */
        boolean checked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_choice);
        initToolbar("选择下载");
        // The lists must be filled before initView, which expands groups by chapterTitles.size()
        // and builds the adapter over both lists.
        readExtras();
        initView();
    }

    @SuppressWarnings("unchecked")
    private void readExtras() {
        Serializable chapterExtra = getIntent().getSerializableExtra("chapterList");
        Serializable childsExtra = getIntent().getSerializableExtra("childs");
        // Without a chapter list both lists stay empty, the adapter has no groups and the empty
        // view shows.
        if (!(chapterExtra instanceof List)) {
            return;
        }
        List<?> chapters = (List<?>) chapterExtra;
        // The presence of a "childs" list alone picks the map format; the casts are unchecked, so
        // elements of another type fail with ClassCastException when first read.
        if (childsExtra instanceof List) {
            readMaps((List<Map<String, String>>) chapters, (List<List<Map<String, String>>>) childsExtra);
        } else {
            readSections((List<SectionBean.DataBean.DirBean>) chapters);
        }
    }

    /**
     * 已购课程页的章节Map，章与节按下标对应
     */
    private void readMaps(List<Map<String, String>> groups, List<List<Map<String, String>>> childs) {
        // Stops at the shorter list, so surplus groups or child lists are dropped; for example, 3
        // groups with 2 child lists gives 2 chapters.
        for (int i = 0; i < groups.size() && i < childs.size(); i++) {
            Map<String, String> group = groups.get(i);
            // A missing key is concatenated as the text "null", so the title still builds.
            chapterTitles.add(group.get("order") + ". " + group.get("group"));
            List<Lesson> list = new ArrayList<>();
            for (Map<String, String> child : childs.get(i)) {
                Lesson lesson = new Lesson();
                lesson.videoId = child.get("video_id");
                lesson.title = child.get("jie_data") + " " + child.get("child");
                lesson.duration = child.get("duration");
                // Any value other than exactly "1", including a missing key, disables the lesson.
                if (!"1".equals(child.get("allow_download"))) {
                    lesson.disabledReason = "不可下载";
                }
                // -1 matches no status case, so in this format only a local download record can
                // set the lesson's state.
                applyDownloadState(lesson, -1);
                list.add(lesson);
            }
            lessons.add(list);
        }
    }

    /**
     * 课程详情页的章节：只有已购买且未过期的节可下载
     */
    private void readSections(List<SectionBean.DataBean.DirBean> chapters) {
        for (SectionBean.DataBean.DirBean chapter : chapters) {
            chapterTitles.add(chapter.getOrder() + ". " + chapter.getVideo_title());
            List<Lesson> list = new ArrayList<>();
            List<SectionBean.DataBean.DirBean.JielistBean> sections = chapter.getJielist();
            // A chapter without sections still gets an empty list, which keeps lessons aligned
            // with chapterTitles.
            if (sections != null) {
                for (SectionBean.DataBean.DirBean.JielistBean section : sections) {
                    Lesson lesson = new Lesson();
                    lesson.videoId = section.getVideo_id();
                    lesson.title = chapter.getOrder() + "." + section.getOrder() + " " + section.getVideo_title();
                    lesson.duration = section.getDuration();
                    // Enabled only when bought and the expiry lies after now; otherwise it shows
                    // "未购买" even for a bought but expired lesson. For example, expiry "500" with
                    // currenttime 1000 gives 500 > 1000, which is false, so the lesson is
                    // disabled.
                    if (!(section.getIsBuy() == 1 && parseSeconds(section.getExpire_time()) > currenttime)) {
                        lesson.disabledReason = "未购买";
                    }
                    applyDownloadState(lesson, section.getStatus());
                    list.add(lesson);
                }
            }
            lessons.add(list);
        }
    }

    /**
     * Long.parseLong throws NumberFormatException on null, empty or non-numeric text, and each of
     * these maps to 0, which is never after the current time.
     */
    private long parseSeconds(String seconds) {
        try {
            return Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 下载状态以本地下载记录为准，没有记录时用章节数据里的状态
     */
    private void applyDownloadState(Lesson lesson, int sectionStatus) {
        int status = sectionStatus;
        // A local record's status overrides the one from the chapter data; without a record the
        // chapter status is used.
        DownloadInfo info = lesson.videoId == null ? null : DataSet.getDownloadInfo(lesson.videoId);
        if (info != null) {
            status = info.getStatus();
        }
        switch (status) {
            case STATUS_FINISH:
                // An earlier reason such as "不可下载" or "未购买" is kept rather than replaced by "已下载".
                if (lesson.disabledReason == null) {
                    lesson.disabledReason = "已下载";
                }
                break;
            // Waiting, downloading and paused only set display text; those lessons stay selectable
            // unless already disabled.
            case STATUS_WAIT:
                lesson.stateText = "等待下载";
                break;
            case STATUS_DOWNLOADING:
                lesson.stateText = "下载中";
                break;
            case STATUS_PAUSE:
                lesson.stateText = "已暂停";
                break;
            default:
                break;
        }
        // Runs after the switch, so a lesson with no id is disabled even when no status applied.
        if (lesson.videoId == null && lesson.disabledReason == null) {
            lesson.disabledReason = "不可下载";
        }
    }

    private void initView() {
        elvChoice = (ExpandableListView) findViewById(R.id.elv_download_choice);
        tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        btnConfirm = (Button) findViewById(R.id.btn_download_confirm);
        // Shown by the list view when the adapter has no groups, for example when no chapter extra
        // was passed.
        elvChoice.setEmptyView(findViewById(R.id.tv_choice_empty));
        adapter = new ChoiceAdapter(this);
        elvChoice.setAdapter(adapter);
        // Expands every chapter at start so all lessons are visible without tapping a group.
        for (int i = 0; i < chapterTitles.size(); i++) {
            elvChoice.expandGroup(i);
        }
        elvChoice.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                Lesson lesson = lessons.get(groupPosition).get(childPosition);
                // Disabled rows still reach this listener and show their reason in a toast instead
                // of toggling.
                if (lesson.disabledReason == null) {
                    lesson.checked = !lesson.checked;
                    refresh();
                } else {
                    Toast.makeText(DownloadChoiceActivity.this, lesson.disabledReason, Toast.LENGTH_SHORT).show();
                }
                // Returning true marks the click handled.
                return true;
            }
        });
        // 全选 / 取消全选可选的节
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every selectable lesson is checked this unchecks them, otherwise it checks
                // them all; with no selectable lessons, nothing changes.
                boolean check = !isAllChecked();
                for (List<Lesson> list : lessons) {
                    for (Lesson lesson : list) {
                        if (lesson.disabledReason == null) {
                            lesson.checked = check;
                        }
                    }
                }
                refresh();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> videoIds = getCheckedVideoIds();
                // With nothing checked a toast is shown and no result is set, so the screen stays
                // open.
                if (videoIds.isEmpty()) {
                    Toast.makeText(DownloadChoiceActivity.this, "请选择要下载的课程", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                // The ids travel as an ArrayList under the key "intent", in chapter order and then
                // lesson order.
                data.putExtra("intent", videoIds);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        refresh();
    }

    /**
     * True only if at least one selectable lesson exists and all selectable ones are checked; 3
     * selectable with 2 checked gives false, and none selectable gives false.
     */
    private boolean isAllChecked() {
        boolean any = false;
        for (List<Lesson> list : lessons) {
            for (Lesson lesson : list) {
                if (lesson.disabledReason == null) {
                    any = true;
                    if (!lesson.checked) {
                        return false;
                    }
                }
            }
        }
        return any;
    }

    private ArrayList<String> getCheckedVideoIds() {
        ArrayList<String> videoIds = new ArrayList<>();
        for (List<Lesson> list : lessons) {
            for (Lesson lesson : list) {
                // The disabledReason check keeps a checked flag on a disabled lesson out of the
                // result.
                if (lesson.checked && lesson.disabledReason == null) {
                    videoIds.add(lesson.videoId);
                }
            }
        }
        return videoIds;
    }

    /**
     * Called after every change to checked flags; with 2 lessons checked the button reads
     * "开始下载(2)", and with none it reads "开始下载".
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        int count = getCheckedVideoIds().size();
        btnConfirm.setText(count > 0 ? "开始下载(" + count + ")" : "开始下载");
        tvSelectAll.setText(isAllChecked() ? "取消全选" : "全选");
    }

    class ChoiceAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;

        ChoiceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return chapterTitles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Uses the same group index into lessons as chapterTitles, relying on the two lists
            // being aligned.
            return lessons.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return chapterTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return lessons.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids repeat across groups and hasStableIds is false, so the list view does not treat
            // them as unique keys.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_download_choice_group, parent, false);
            }
            TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_choice_group);
            tvGroup.setText(chapterTitles.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // Views are recycled, so every widget below is set on each bind; skipping one would
            // show the previous lesson's value.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_download_choice_child, parent, false);
            }
            Lesson lesson = lessons.get(groupPosition).get(childPosition);
            CheckBox cbChoice = (CheckBox) convertView.findViewById(R.id.cb_download_choice);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_choice_title);
            TextView tvDuration = (TextView) convertView.findViewById(R.id.tv_choice_duration);
            TextView tvState = (TextView) convertView.findViewById(R.id.tv_choice_state);
            tvTitle.setText(lesson.title);
            tvDuration.setText(lesson.duration);
            cbChoice.setChecked(lesson.checked);
            // A disabled checkbox only changes its look; row taps still go to the child click
            // listener.
            cbChoice.setEnabled(lesson.disabledReason == null);
            // The disabled reason wins over the download state, and an empty string clears text
            // left in a recycled view.
            tvState.setText(lesson.disabledReason != null ? lesson.disabledReason
                    : (lesson.stateText != null ? lesson.stateText : ""));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must stay true so taps on any row, disabled ones included, reach the child click
            // listener.
            return true;
        }
    }
}
