/*
 * Gson model for used and expired coupons: a data list whose entries inherit every unused-coupon
 * field and add an is_use state code.
 */
package com.ixneren.dxkt.modules.personal.domain;

import java.util.List;

/**
 * 已使用和已过期的优惠券（port/Ucenter/get_discount，status=2），由Gson解析
 */
public class MyUsedCoupon {

    /**
     * Stays null when the parsed JSON lacks a data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 比未使用的优惠券多一个使用状态
     */
    public static class DataBean extends MyUnuseCoupon.DataBean {
        /** "2" 已使用，其它为已过期 */
        private String is_use;

        public String getIs_use() {
            return is_use;
        }

        public void setIs_use(String is_use) {
            this.is_use = is_use;
        }
    }
}
