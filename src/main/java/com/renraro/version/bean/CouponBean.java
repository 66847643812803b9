/*
 * Coupons offered at checkout, grouped by state. Gson maps data to a DataBean whose three lists
 * hold unused, used and expired coupons. Only unused coupons carry fields here, so used and
 * expired entries are parsed as empty objects and only their counts are kept.
 */
package com.renraro.version.bean;

import java.util.List;

/**
 * 下单时可选的优惠券（port/coupon/get_coupon），由Gson解析：未使用、已使用、已过期三组
 */
public class CouponBean {

    /**
     * An object rather than a list; it is null if the reply has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Any of the three lists is null when its key is missing from the reply.
     */
    public static class DataBean {
        private List<UnusedBean> unused;
        private List<UsedBean> used;
        private List<ExpireBean> expire;

        public List<UnusedBean> getUnused() {
            return unused;
        }

        public void setUnused(List<UnusedBean> unused) {
            this.unused = unused;
        }

        public List<UsedBean> getUsed() {
            return used;
        }

        public void setUsed(List<UsedBean> used) {
            this.used = used;
        }

        public List<ExpireBean> getExpire() {
            return expire;
        }

        public void setExpire(List<ExpireBean> expire) {
            this.expire = expire;
        }

        /**
         * 未使用的优惠券
         */
        public static class UnusedBean {
            private String id;
            /** 面值，如 "20.00" */
            private String discount;
            /**
             * Kept as the raw string from the reply; it is not parsed into a date.
             */
            private String expire_time;
            /** "1" 抵扣券，其它为满减券 */
            private String type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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
        }

        /**
         * 已使用的优惠券（只作为列表传递，不读字段）
         */
        public static class UsedBean {
        }

        /**
         * 已过期的优惠券（只作为列表传递，不读字段）
         */
        public static class ExpireBean {
        }
    }
}
