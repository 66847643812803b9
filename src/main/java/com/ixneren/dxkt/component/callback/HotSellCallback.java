/*
 * Parses the hot-selling course list on the callback thread, then, on the handler thread, fills
 * the caller's course list and appends one home row that points at that same list. The caller owns
 * both lists. This callback clears only the course list and only appends to the home list, so each
 * successful reply adds one more row. A flag other than 1 sends no message.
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
 * 课程中心的热卖课：应答 {flag, data:[课程...]}。flag 为 1 时把课程放进调用方的列表，
 * 以 "畅销课程" 为组名加一行类型 1 的首页条目并发送 0；请求失败时发送 6
 */
public class HotSellCallback extends MyBaseCallBack<JsonObject> {
    /** 与 NewCourseCenterFragment 的 TYPE_HOTSELL、PEROID_CALLBACK_OK、CALLBACK_FAIL 相同 */
    private static final int TYPE_HOTSELL = 1;
    private static final int PEROID_CALLBACK_OK = 0;
    private static final int CALLBACK_FAIL = 6;
    /** 组名，CourseCenterMainAdapter 据此把"更多"指向视频课程 */
    private static final String HOT_SELL_NAME = "畅销课程";

    private ArrayList<MultipleBean.Course> mHotSellList;
    private ArrayList<CourseCenterHomeItem> mHomeItemList;
    private Handler mHandler;

    public HotSellCallback(ArrayList<MultipleBean.Course> mHotSellList, ArrayList<CourseCenterHomeItem> mHomeItemList,
                           Handler mHandler) {
        this.mHotSellList = mHotSellList;
        this.mHomeItemList = mHomeItemList;
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(Response<JsonObject> response) {
        JsonObject jsonObject = response.body();
        int flag = jsonObject.get("flag").getAsInt();
        if (flag == 1) {
            // Parsing happens on the callback thread; only the list changes are posted.
            final List<MultipleBean.Course> courses = gson.fromJson(jsonObject.get("data"),
                    new TypeToken<List<MultipleBean.Course>>() {}.getType());
            // 首页列表由界面线程排序和显示，所以在Handler所在线程上加入再通知
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHotSellList.clear();
                    mHotSellList.addAll(courses);
                    MultipleBean hotSell = new MultipleBean();
                    hotSell.setName(HOT_SELL_NAME);
                    // The row holds mHotSellList itself, not a copy, so later changes to that list
                    // show in the row.
                    hotSell.setData(mHotSellList);
                    mHomeItemList.add(new CourseCenterHomeItem(TYPE_HOTSELL, hotSell));
                    // Sent after the row is added, so the receiver already sees it.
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
