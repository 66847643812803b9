/*
 * Keeps two parallel lists filled from the host: titles, bound to the ArrayAdapter, and sections,
 * the matching raw maps, so one row position indexes both. loadSections runs on resume and
 * whenever the page becomes visible. It rebuilds both lists and the section label, and re-shows
 * the chosen part when the selected section has changed. Every way into content goes through
 * canStudy, which checks login and then calls isBought. The selected section, the chapter list and
 * the whole-course purchase flag are read from statics on CourseDetailFragment and
 * CourseVideoCourseDetailActivity.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.renraro.ixneren.video.player.ClassAnswerFragment;
import com.renraro.ixneren.video.player.QuizExercisesFragment;
import com.renraro.ixneren.video.player.SynchronizationProfileFragment;
import com.renraro.version.bean.SectionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程详情页的"课后"页签：目录页当前所选小节的问答（ClassAnswerFragment）、随堂测验（QuizExercisesFragment）
 * 和同步资料（SynchronizationProfileFragment），点页签切换，换了小节再显示时跟着换；
 * 下面列出有同步资料的节（宿主解析的已购课程章节 mSections 的 has_topics），点击全屏查看（SyncDataActivity）。
 * 节在宿主解析完成前为空，所以每次显示时重新读取。
 * 都要求已登录，并且整门课已购买或该节已购买且未过期
 */
public class AfterSchoolExerciseFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private ListView lvExercise;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter holds titles by reference, so both lists are cleared and refilled but never
     * replaced.
     */
    private List<String> titles = new ArrayList<>();
    private List<Map<String, String>> sections = new ArrayList<>();
    private TextView tvSection;
    /** 显示中的部分：0 问答，1 随堂测验，2 同步资料，-1 未选 */
    private int part = -1;
    /** 显示中的部分所属小节的id */
    private String partJid;

    public AfterSchoolExerciseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_after_school_exercise, container, false);
        lvExercise = (ListView) view.findViewById(R.id.lv_after_school_exercise);
        // The empty view shows when no section has topics, and also before the host has parsed its
        // chapters.
        lvExercise.setEmptyView(view.findViewById(R.id.tv_exercise_empty));
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles);
        lvExercise.setAdapter(adapter);
        lvExercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position maps directly into sections because both lists are filled in the same
                // loop.
                openMaterial(sections.get(position));
            }
        });
        tvSection = (TextView) view.findViewById(R.id.tv_after_school_section);
        // Tab index i matches the part codes 0, 1 and 2; the final copy lets each listener capture
        // its own index.
        int[] tabs = {R.id.tv_after_school_answer, R.id.tv_after_school_quiz, R.id.tv_after_school_material};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            view.findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPart(tab);
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSections();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView; a null adapter means the views do not exist
        // yet, and onResume does the load later.
        if (isVisibleToUser && adapter != null) {
            loadSections();
        }
    }

    /**
     * 从宿主的已购课程章节中取出有课后练习的节
     */
    private void loadSections() {
        // mSections exists only on CourseVideoCourseDetailActivity; under any other host the lists
        // keep their previous contents.
        if (!(getActivity() instanceof CourseVideoCourseDetailActivity) || adapter == null) {
            return;
        }
        CourseVideoCourseDetailActivity host = (CourseVideoCourseDetailActivity) getActivity();
        titles.clear();
        sections.clear();
        for (List<Map<String, String>> chapter : host.mSections) {
            for (Map<String, String> section : chapter) {
                // A section qualifies only when has_topics is exactly the string "true". Its title
                // is jie_data, a space, then child, so A and B give "A B".
                if ("true".equals(section.get("has_topics"))) {
                    sections.add(section);
                    titles.add(section.get("jie_data") + " " + section.get("child"));
                }
            }
        }
        adapter.notifyDataSetChanged();
        // 当前小节
        SectionBean.DataBean.DirBean.JielistBean selected = CourseDetailFragment.getSelectedSection();
        if (selected != null) {
            // groupPosition must be a valid index into chapterList whenever a section is selected,
            // or get throws.
            SectionBean.DataBean.DirBean chapter = CourseDetailFragment.chapterList.get(CourseDetailFragment.groupPosition);
            // Chapter order 2, section order 3 and a title give "2.3 title".
            tvSection.setText(chapter.getOrder() + "." + selected.getOrder() + " " + selected.getVideo_title());
            // Re-shows only when a part was chosen earlier and the selected section differs from
            // partJid, so the child fragment follows the new section.
            if (part >= 0 && !selected.getId().equals(partJid)) {
                showPart(part);
            }
        }
    }

    /**
     * 显示当前小节的问答、随堂测验或同步资料
     */
    private void showPart(int part) {
        SectionBean.DataBean.DirBean.JielistBean section = CourseDetailFragment.getSelectedSection();
        // On failure, part and partJid stay unchanged and the previous child fragment remains
        // shown.
        if (section == null || !canStudy(section.getVideo_id())) {
            return;
        }
        this.part = part;
        partJid = section.getId();
        Fragment fragment;
        // Any value other than 0 or 1 falls through to the sync material fragment.
        if (part == 0) {
            fragment = ClassAnswerFragment.newInstance(partJid);
        } else if (part == 1) {
            fragment = QuizExercisesFragment.newInstance(partJid);
        } else {
            fragment = SynchronizationProfileFragment.newInstance(partJid);
        }
        // replace removes whatever child is in the container; commit schedules the change rather
        // than applying it immediately.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_after_school_part, fragment).commit();
    }

    private void openMaterial(Map<String, String> section) {
        // Reads the host map keys video_id and jieid; jieid is passed on under the name jid.
        String videoId = section.get("video_id");
        if (!canStudy(videoId)) {
            return;
        }
        Intent intent = new Intent(getActivity(), SyncDataActivity.class);
        intent.putExtra("video_id", videoId);
        intent.putExtra("jid", section.get("jieid"));
        startActivity(intent);
    }

    /**
     * 未登录时打开登录页，未购买时提示，都返回false
     */
    private boolean canStudy(String videoId) {
        // A uid of zero or below counts as logged out: the login page opens and the caller stops.
        if (SharedPreferenceUtil.getInstance().getUser().getUid() <= 0) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return false;
        }
        if (!isBought(videoId)) {
            Toast.makeText(getActivity(), "请先购买课程！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 与目录页相同：整门课已购买，或该节已购买且未过期
     */
    private boolean isBought(String videoId) {
        // isbuy equal to 1 means the whole course is bought; otherwise the matching section
        // decides.
        if (CourseVideoCourseDetailActivity.isbuy == 1) {
            return true;
        }
        // Compared in epoch seconds: a section with expire_time "1000" counts as bought only while
        // the current seconds are below 1000.
        long currenttime = System.currentTimeMillis() / 1000;
        for (SectionBean.DataBean.DirBean chapter : CourseDetailFragment.chapterList) {
            for (SectionBean.DataBean.DirBean.JielistBean jie : chapter.getJielist()) {
                // The first section with this video id decides, and any later duplicates are never
                // checked. A null videoId or no match returns false.
                if (jie.getVideo_id() != null && jie.getVideo_id().equals(videoId)) {
                    try {
                        // Long.parseLong throws NumberFormatException for both null and
                        // non-numeric text, and that case counts as not bought.
                        return jie.getIsBuy() == 1 && Long.parseLong(jie.getExpire_time()) > currenttime;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only when the host implements the interface; otherwise it stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference once the fragment is detached.
        mListener = null;
    }

    /**
     * 宿主页面实现
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
