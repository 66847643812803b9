/*
 * Reads the period array nested under data.peroid on the callback thread, then, on the handler
 * thread, replaces the caller's period list and appends a home row. A flag other than 1 sends no
 * message.
 */
package com.ixneren.dxkt.component.callback;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixneren.dxkt.component.base.MyBaseCallBack;
import com.renraro.version.bean.CourseCenterHomeItem;
import com.renraro.version.bean.PeroidBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 课程中心的学习阶段：应答 {flag, data:{peroid:[{title, from, courses:[...]}]}}。flag 为 1 时
 * 把各阶段放进调用方的阶段列表，再加一行类型 0 的首页条目并发送 0；请求失败时发送 6
 */
public class PeroidCallback extends MyBaseCallBack<JsonObject> {
    /** 与 NewCourseCenterFragment 的 TYPE_PEROID、PEROID_CALLBACK_OK、CALLBACK_FAIL 相同 */
    private static final int TYPE_PEROID = 0;
    private static final int PEROID_CALLBACK_OK = 0;
    private static final int CALLBACK_FAIL = 6;

    private ArrayList<PeroidBean> mPeroidList;
    private ArrayList<CourseCenterHomeItem> mHomeItemList;
    private Handler mHandler;

    public PeroidCallback(ArrayList<PeroidBean> mPeroidList, ArrayList<CourseCenterHomeItem> mHomeItemList,
                          Handler mHandler) {
        this.mPeroidList = mPeroidList;
        this.mHomeItemList = mHomeItemList;
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(Response<JsonObject> response) {
        JsonObject jsonObject = response.body();
        int flag = jsonObject.get("flag").getAsInt();
        if (flag == 1) {
            // Expects data to be a JSON object holding the peroid array.
            final List<PeroidBean> peroids = gson.fromJson(
                    jsonObject.getAsJsonObject("data").get("peroid"),
                    new TypeToken<List<PeroidBean>>() {}.getType());
            // 首页列表由界面线程排序和显示，所以在Handler所在线程上加入再通知
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps the period list from growing across replies; the home
                    // list is only appended to.
                    mPeroidList.clear();
                    mPeroidList.addAll(peroids);
                    // Unlike the course groups, all periods share one row that holds the whole
                    // mPeroidList, not a copy, so four periods still give one type-0 row.
                    mHomeItemList.add(new CourseCenterHomeItem(TYPE_PEROID, mPeroidList));
                    // Sent after the row is added, so the receiver sees it.
                    mHandler.sendEmptyMessage(PEROID_CALLBACK_OK);
                }
            });
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        super.onFailure(call, t);
        mHandler.sendEmptyMessage(CALLBACK_FAIL);
    }
}
