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
import android.widget.Toast;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.renraro.version.bean.SectionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程详情页的"课后"页签：列出有课后练习的节，点击打开该节的练习（ExerciseActivity）。
 * 节取自宿主解析的已购课程章节（mSections 的 has_topics），宿主解析完成前为空，所以每次显示时重新读取。
 * 打开练习要求已登录，并且整门课已购买或该节已购买且未过期
 */
public class AfterSchoolExerciseFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private ListView lvExercise;
    private ArrayAdapter<String> adapter;
    private List<String> titles = new ArrayList<>();
    private List<Map<String, String>> sections = new ArrayList<>();

    public AfterSchoolExerciseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_after_school_exercise, container, false);
        lvExercise = (ListView) view.findViewById(R.id.lv_after_school_exercise);
        lvExercise.setEmptyView(view.findViewById(R.id.tv_exercise_empty));
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles);
        lvExercise.setAdapter(adapter);
        lvExercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openExercise(sections.get(position));
            }
        });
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
        if (isVisibleToUser && adapter != null) {
            loadSections();
        }
    }

    /**
     * 从宿主的已购课程章节中取出有课后练习的节
     */
    private void loadSections() {
        if (!(getActivity() instanceof CourseVideoCourseDetailActivity) || adapter == null) {
            return;
        }
        CourseVideoCourseDetailActivity host = (CourseVideoCourseDetailActivity) getActivity();
        titles.clear();
        sections.clear();
        for (List<Map<String, String>> chapter : host.mSections) {
            for (Map<String, String> section : chapter) {
                if ("true".equals(section.get("has_topics"))) {
                    sections.add(section);
                    titles.add(section.get("jie_data") + " " + section.get("child"));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openExercise(Map<String, String> section) {
        if (SharedPreferenceUtil.getInstance().getUser().getUid() <= 0) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        String videoId = section.get("video_id");
        if (!isBought(videoId)) {
            Toast.makeText(getActivity(), "请先购买课程！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), ExerciseActivity.class);
        intent.putExtra("video_id", videoId);
        intent.putExtra("jid", section.get("jieid"));
        startActivity(intent);
    }

    /**
     * 与目录页相同：整门课已购买，或该节已购买且未过期
     */
    private boolean isBought(String videoId) {
        if (CourseVideoCourseDetailActivity.isbuy == 1) {
            return true;
        }
        long currenttime = System.currentTimeMillis() / 1000;
        for (SectionBean.DataBean.DirBean chapter : CourseDetailFragment.chapterList) {
            for (SectionBean.DataBean.DirBean.JielistBean jie : chapter.getJielist()) {
                if (jie.getVideo_id() != null && jie.getVideo_id().equals(videoId)) {
                    try {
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
     * 宿主页面实现
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
