/*
 * Fetches live-broadcast details for a user and a video, then announces them over EventBus.
 * doInBackground only queues an asynchronous xUtils POST of uid and vid to the live-video detail
 * endpoint and returns true at once, so onPostExecute runs before any response has arrived. When
 * the response arrives, onSuccess parses it into LiveBroadcastBean and copies the purchase flag,
 * start time, end time and live URL into the public fields. It then posts a
 * SendLiveMessageEventBus carrying the same four values to subscribers.
 */
package com.renraro.ixneren.asynk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixneren.dxkt.modules.coursecenter.domain.SendLiveMessageEventBus;
import com.renraro.cuplmba.utils.Constants;
import com.renraro.version.bean.LiveBroadcastBean;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AsySearch extends AsyncTask<Void,Integer,Boolean> {
    /**
     * These public fields are written only by onSuccess or the setters. Until a response arrives,
     * the string fields are null and is_buy is 0.
     */
    public String uid;
    public String vid;
    public  Context context;
    public String live_url;
    public String broadcast_time;
    public String broadcast_endtime;
    public int is_buy;

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public String getBroadcast_endtime() {
        return broadcast_endtime;
    }

    public void setBroadcast_endtime(String broadcast_endtime) {
        this.broadcast_endtime = broadcast_endtime;
    }

    public String getBroadcast_time() {
        return broadcast_time;
    }

    public void setBroadcast_time(String broadcast_time) {
        this.broadcast_time = broadcast_time;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public AsySearch(String uid, String vid,Context context){
        this.uid=uid;
        this.vid=vid;
        this.context=context;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        RequestParams mparam = new RequestParams(Constants.baseurl+"/port/video/getLiveVideoDetail");
        mparam.addBodyParameter("uid",uid);
        mparam.addBodyParameter("vid",vid);
        Log.i("qch",mparam.toString());
        x.http().post(mparam, new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                LiveBroadcastBean liveBroadcastBean = JSON.parseObject(result, LiveBroadcastBean.class);

                LiveBroadcastBean.DataBean data = liveBroadcastBean.getData();
                Log.i("qch",result);


                is_buy = data.getIs_buy();
                broadcast_endtime = data.getBroadcast_endtime();
                broadcast_time = data.getBroadcast_time();
                live_url = data.getLive_url();
                Log.i("qch","我要的数据是:"+is_buy+"#"+broadcast_endtime+"#"+broadcast_time+"#"+live_url);
                // Subscribers get the values through this event rather than through onPostExecute,
                // which has already run by this point.
                EventBus.getDefault().post(new SendLiveMessageEventBus(is_buy,broadcast_endtime,broadcast_time,live_url));



            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged. No event is posted, so subscribers hear nothing about
                // a failed request.
                Log.i("qch",ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


        // Always true. The value shows only that the request was queued, not how it turned out.
        return true;
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
       if (aBoolean){
           Log.i("qch","完成");
       }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
