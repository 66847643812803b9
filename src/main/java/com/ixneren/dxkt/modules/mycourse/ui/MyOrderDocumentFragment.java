/*
 * Stores course details from the host and shows them in text views, two image views and a WebView.
 * setData and onCreateView both call showData, which returns early while no views are bound.
 * Whichever of the two runs last therefore fills the screen. onDestroyView unbinds the views, so a
 * later setData only stores the values until a new view is created.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.main.ui.MyApplication;

/**
 * 已购课程页的"详情"页签：课程图片和名称、主讲老师（头像、姓名、介绍）和课程简介。
 * 数据由宿主在课程信息解析后通过 setData 给出，可能早于界面创建，所以先保存，界面建好后再显示
 */
public class MyOrderDocumentFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private String vid;
    private String teacherName;
    private String teacherImage;
    private String teacherIntro;
    private String videoTxt;
    private String imageurl;
    private String videoTitle;

    private ImageView ivCourse;
    private TextView tvCourseTitle;
    private ImageView ivTeacherHead;
    private TextView tvTeacherName;
    private TextView tvTeacherIntro;
    private WebView wvCourseTxt;

    public MyOrderDocumentFragment() {
        // Required empty public constructor
    }

    /**
     * 课程id、主讲老师姓名/头像/介绍、课程简介（HTML）、课程图片、课程名称
     */
    public void setData(String vid, String zhujiang_name, String zhujiang_image, String zhujiang_inro,
                        String video_txt, String imageurl, String video_title) {
        // May run before onCreateView or after onDestroyView; the values stay in fields and
        // showData draws them only when views exist.
        this.vid = vid;
        this.teacherName = zhujiang_name;
        this.teacherImage = zhujiang_image;
        this.teacherIntro = zhujiang_inro;
        this.videoTxt = video_txt;
        this.imageurl = imageurl;
        this.videoTitle = video_title;
        showData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order_document, container, false);
        ivCourse = (ImageView) view.findViewById(R.id.iv_document_course);
        tvCourseTitle = (TextView) view.findViewById(R.id.tv_document_title);
        ivTeacherHead = (ImageView) view.findViewById(R.id.iv_teacher_head);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
        tvTeacherIntro = (TextView) view.findViewById(R.id.tv_teacher_intro);
        wvCourseTxt = (WebView) view.findViewById(R.id.wv_document_txt);
        // Draws values that an earlier setData stored.
        showData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views makes showData skip drawing after the view is gone and drops
        // references to the destroyed layout.
        ivCourse = null;
        tvCourseTitle = null;
        ivTeacherHead = null;
        tvTeacherName = null;
        tvTeacherIntro = null;
        wvCourseTxt = null;
    }

    private void showData() {
        // All views are bound together in onCreateView and cleared together in onDestroyView, so
        // checking one of them is enough.
        if (tvCourseTitle == null) {
            return;
        }
        // Null text fields show as empty strings.
        tvCourseTitle.setText(videoTitle == null ? "" : videoTitle);
        tvTeacherName.setText(teacherName == null ? "" : teacherName);
        tvTeacherIntro.setText(teacherIntro == null ? "" : teacherIntro);
        // An empty URL leaves the image view as it was, either the layout default or an earlier
        // image.
        if (!TextUtils.isEmpty(imageurl)) {
            MyApplication.getInstance().imageLoader.displayImage(imageurl, ivCourse);
        }
        if (!TextUtils.isEmpty(teacherImage)) {
            MyApplication.getInstance().imageLoader.displayImage(teacherImage, ivTeacherHead);
        }
        // The course text is treated as HTML; with a null base URL, relative paths inside it have
        // nothing to resolve against.
        String html = TextUtils.isEmpty(videoTxt) ? "暂无课程简介" : videoTxt;
        wvCourseTxt.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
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
