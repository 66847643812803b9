/*
 * Loads the course-center header, a course package plus the recommended course list, and applies
 * both on the handler thread. The package is replaced by reassigning this callback's field, so the
 * caller's original CoursePackage object stays unchanged and the new one is reached through
 * getmCoursePackage(). The course list, by contrast, is the caller's own list, filled in place.
 */
package com.ixneren.dxkt.component.callback;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixneren.dxkt.component.base.MyBaseCallBack;
import com.renraro.version.bean.CoursePackage;
import com.renraro.version.bean.RecommandCourseBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 课程中心头部：应答 {flag, data:{package:{...}, courses:[...]}}。flag 为 1 且推荐课程至少两门时，
 * 换上新的课程包、把课程放进调用方的列表并发送 1；否则（请求失败时也是）发送 6
 */
public class RecommandCallback extends MyBaseCallBack<JsonObject> {
    /** 与 NewCourseCenterFragment 的 HEADER_CALLBACK_OK、CALLBACK_FAIL 相同 */
    private static final int HEADER_CALLBACK_OK = 1;
    private static final int CALLBACK_FAIL = 6;

    private CoursePackage mCoursePackage;
    private ArrayList<RecommandCourseBean> mList;
    private Handler mHandler;

    public RecommandCallback(CoursePackage mCoursePackage, ArrayList<RecommandCourseBean> mList, Handler mHandler) {
        this.mCoursePackage = mCoursePackage;
        this.mList = mList;
        this.mHandler = mHandler;
    }

    /**
     * Returns the package from the latest successful reply, or the constructor's one until then.
     */
    public CoursePackage getmCoursePackage() {
        return mCoursePackage;
    }

    public ArrayList<RecommandCourseBean> getmList() {
        return mList;
    }

    @Override
    public void onSuccess(Response<JsonObject> response) {
        JsonObject jsonObject = response.body();
        int flag = jsonObject.get("flag").getAsInt();
        // A flag other than 1 sends 6 straight from the callback thread, before anything is
        // parsed.
        if (flag != 1) {
            mHandler.sendEmptyMessage(CALLBACK_FAIL);
            return;
        }
        JsonObject data = jsonObject.getAsJsonObject("data");
        final CoursePackage coursePackage = gson.fromJson(data.get("package"), CoursePackage.class);
        final List<RecommandCourseBean> courses = gson.fromJson(data.get("courses"),
                new TypeToken<List<RecommandCourseBean>>() {}.getType());
        // 列表由界面线程读取，所以在Handler所在线程上替换内容再通知
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example, one recommended course, or none, sends 6 and leaves both the
                // package and the list as they were.
                if (courses == null || courses.size() < 2) {
                    mHandler.sendEmptyMessage(CALLBACK_FAIL);
                    return;
                }
                // A reply without a package keeps the previous one.
                if (coursePackage != null) {
                    mCoursePackage = coursePackage;
                }
                mList.clear();
                mList.addAll(courses);
                mHandler.sendEmptyMessage(HEADER_CALLBACK_OK);
            }
        });
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        super.onFailure(call, t);
        mHandler.sendEmptyMessage(CALLBACK_FAIL);
    }
}
