/*
 * Holds a live course's purchase flag, its broadcast start and end times as unix-second strings,
 * and a URL, all set once by the constructor; the fields stay public and writable, so anything
 * holding the event can change them.
 */
package com.ixneren.dxkt.modules.coursecenter.domain;

/**
 * 直播课购买状态与直播时间的 EventBus 事件，由 AsySearch 发出
 */
public class SendLiveMessageEventBus {
    /** 1：已购买 */
    public int is_buy;
    /** 直播结束时间，unix秒 */
    public String broadcast_endtime;
    /** 直播开始时间，unix秒 */
    public String broadcast_time;
    public String live_url;

    public SendLiveMessageEventBus(int is_buy, String broadcast_endtime, String broadcast_time, String live_url) {
        this.is_buy = is_buy;
        this.broadcast_endtime = broadcast_endtime;
        this.broadcast_time = broadcast_time;
        this.live_url = live_url;
    }

    public String getBroadcast_endtime() {
        return broadcast_endtime;
    }
}
