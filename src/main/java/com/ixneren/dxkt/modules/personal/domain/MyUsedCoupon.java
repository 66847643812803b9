package com.ixneren.dxkt.modules.personal.domain;

import java.util.List;

/**
 * 已使用和已过期的优惠券（port/Ucenter/get_discount，status=2），由Gson解析
 */
public class MyUsedCoupon {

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
        /** "2" 已使用，其它为已过期 */
        private String is_use;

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

        public String getIs_use() {
            return is_use;
        }

        public void setIs_use(String is_use) {
            this.is_use = is_use;
        }
    }
}
