/*
 * Loads a ranking list from a JSON response into a list supplied by the caller, then tells the
 * caller's Handler with message 0. Only a response whose flag is 1 is read. When the user's own
 * ranking is above 10, the last array entry is split off and kept as the user's own rank.
 * isMeTopTen and getMySelfRank are meaningful only after that message arrives.
 */
package com.ixneren.dxkt.component.callback;

import android.os.Handler;

import com.ixneren.dxkt.component.base.MyBaseCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renraro.version.bean.RankBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class RankListCallback extends MyBaseCallBack<JsonObject> {

    private  String Tag = "RankListCallback";
    //页面数据集合
    private ArrayList<RankBean> mList;

    /**
     * Stays false until a flag-1 response is handled.
     */
    private boolean isMeTopTen;

    /**
     * Stays null when the ranking is 10 or less, or before any successful response.
     */
    private RankBean mySelfRank;

    private Handler mHandler;
    /**
     * 构造方法
     */
    public RankListCallback(ArrayList<RankBean> mList, Handler mHandler) {
        // The list is kept by reference and only appended to, never cleared, so the caller's list
        // fills up in place.
        this.mList = mList;
        this.mHandler =mHandler;
    }

    public RankBean getMySelfRank() {
        return mySelfRank;
    }

    public boolean isMeTopTen() {
        return isMeTopTen;
    }

    @Override
    public void onSuccess(Response<JsonObject> response) {
        JsonObject jsonObject = response.body();
        Logger.e(new Gson().toJson(jsonObject));
        int flag = jsonObject.get("flag").getAsInt();
        // For any other flag nothing is added and no message is sent, so the Handler is never
        // told.
        if (flag == 1) {

            String user_top_ten = jsonObject.getAsJsonObject("data").getAsJsonArray("user_top_ten").toString();
            // The array is re-serialised to a string and decoded with the gson instance from the
            // base class.
            ArrayList<RankBean> temp = gson.fromJson(user_top_ten, new TypeToken<List<RankBean>>() {}.getType());

            int ranking = jsonObject.getAsJsonObject("data").get("ranking").getAsInt();
            // 不在前十名时，列表最后一项是自己的排名
            if(ranking > 10){
                isMeTopTen = false;
                mySelfRank =temp.remove(temp.size() -1);
                mList.addAll(temp);
                // Sent only after the fields are set, so the receiver can read them.
                mHandler.sendEmptyMessage(0);//提醒Activity
            }else{
                isMeTopTen = true;
                mList.addAll(temp);
                mHandler.sendEmptyMessage(0);//提醒Activity
            }
        }

    }
}
