/*
 * Holds the parsed live-course detail: the purchase flag, the start and end times kept as strings,
 * and the stream URL. Setters on both levels let fastjson fill the objects, and callers reach the
 * values through getData.
 */
package com.renraro.version.bean;

/**
 * 直播课详情（getLiveVideoDetail），由 fastjson 解析
 */
public class LiveBroadcastBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /** 1：已购买 */
        private int is_buy;
        /** 直播开始时间，unix秒 */
        private String broadcast_time;
        /** 直播结束时间，unix秒 */
        private String broadcast_endtime;
        private String live_url;

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        /**
         * The times stay strings, so a caller must parse them before comparing them with the
         * current time. A time missing from the reply is null, not 0.
         */
        public String getBroadcast_time() {
            return broadcast_time;
        }

        public void setBroadcast_time(String broadcast_time) {
            this.broadcast_time = broadcast_time;
        }

        public String getBroadcast_endtime() {
            return broadcast_endtime;
        }

        public void setBroadcast_endtime(String broadcast_endtime) {
            this.broadcast_endtime = broadcast_endtime;
        }

        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }
    }
}
