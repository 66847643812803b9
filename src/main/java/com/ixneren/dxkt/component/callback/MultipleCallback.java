/*
 * Parses course groups on the callback thread, then, on the handler thread, replaces the caller's
 * group list and appends one home row per group in the server's order. The group objects are
 * shared between the two lists, not copied. A flag other than 1 sends no message.
 */
package com.ixneren.dxkt.component.callback;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixneren.dxkt.component.base.MyBaseCallBack;
import com.renraro.version.bean.CourseCenterHomeItem;
import com.renraro.version.bean.MultipleBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 课程中心的各组课程（面试、直播、会计等）：应答 {flag, data:[{name, data:[课程...]}]}。flag 为 1 时
 * 把各组放进调用方的列表，每组加一行类型 2 的首页条目并发送 0；请求失败时发送 6
 */
public class MultipleCallback extends MyBaseCallBack<JsonObject> {
    /** 与 NewCourseCenterFragment 的 TYPE_MULTIPLE、PEROID_CALLBACK_OK、CALLBACK_FAIL 相同 */
    private static final int TYPE_MULTIPLE = 2;
    private static final int PEROID_CALLBACK_OK = 0;
    private static final int CALLBACK_FAIL = 6;

    private ArrayList<MultipleBean> mMultipleList;
    private ArrayList<CourseCenterHomeItem> mHomeItemList;
    private Handler mHandler;

    public MultipleCallback(ArrayList<MultipleBean> mMultipleList, ArrayList<CourseCenterHomeItem> mHomeItemList,
                            Handler mHandler) {
        this.mMultipleList = mMultipleList;
        this.mHomeItemList = mHomeItemList;
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(Response<JsonObject> response) {
        JsonObject jsonObject = response.body();
        int flag = jsonObject.get("flag").getAsInt();
        if (flag == 1) {
            // Parsing happens on the callback thread; only the list changes are posted.
            final List<MultipleBean> groups = gson.fromJson(jsonObject.get("data"),
                    new TypeToken<List<MultipleBean>>() {}.getType());
            // 首页列表由界面线程排序和显示，所以在Handler所在线程上加入再通知
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps repeated replies from duplicating groups here, while
                    // the home list is only appended to.
                    mMultipleList.clear();
                    mMultipleList.addAll(groups);
                    // For example, three groups in data give three type-2 rows and then a single
                    // message 0.
                    for (MultipleBean group : groups) {
                        mHomeItemList.add(new CourseCenterHomeItem(TYPE_MULTIPLE, group));
                    }
                    // Sent once, after all rows are in place.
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
