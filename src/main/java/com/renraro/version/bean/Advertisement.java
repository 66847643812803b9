/*
 * Read-only model with getters only; Gson sets the private fields by reflection. data stays null
 * when the response has no data field.
 */
package com.renraro.version.bean;

import java.util.List;

/**
 * 首页轮播广告（get_ad2 的回复，用 Gson 解析）
 */
public class Advertisement {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested, so Gson can create it without an enclosing Advertisement instance.
     */
    public static class DataBean {
        /** 图片地址 */
        private String banner;
        /** 标题 */
        private String bannertitle;
        /** 点击后打开的网页 */
        private String bannerurl;

        public String getBanner() {
            return banner;
        }

        public String getBannertitle() {
            return bannertitle;
        }

        public String getBannerurl() {
            return bannerurl;
        }
    }
}
