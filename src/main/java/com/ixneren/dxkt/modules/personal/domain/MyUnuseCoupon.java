/*
 * Holds the Gson-parsed list of unused coupons, a data array whose entries keep every field as a
 * string. MyUnuseCouponAdapter interprets the values: discount becomes a whole number, expire_time
 * becomes a date, and type, application_type and min_expense are compared against fixed codes.
 * DataBean is also the base class for used coupons.
 */
package com.ixneren.dxkt.modules.personal.domain;

import java.util.List;

/**
 * 未使用的优惠券（port/Ucenter/get_discount，status=1），由Gson解析
 */
public class MyUnuseCoupon {

    /**
     * Stays null when the parsed JSON has no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /** 面值，如 "20.00" */
        private String discount;
        /** 到期时间，unix秒 */
        private String expire_time;
        /** "1" 抵扣券，其它为满减券 */
        private String type;
        /** "0" 全场，"1" 课程，"2" 商品，"3" 套餐 */
        private String application_type;
        /** 最低消费，"0" 为不限 */
        private String min_expense;

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getApplication_type() {
            return application_type;
        }

        public void setApplication_type(String application_type) {
            this.application_type = application_type;
        }

        public String getMin_expense() {
            return min_expense;
        }

        public void setMin_expense(String min_expense) {
            this.min_expense = min_expense;
        }
    }
}
