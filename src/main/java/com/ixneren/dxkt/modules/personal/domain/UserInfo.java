/*
 * Gson model of the personal-center user response: a data object holding the available coupon
 * count and a nested user record. Every value, numeric ones included, is kept as a string. Callers
 * therefore parse uid, study_time and discount_num themselves and must allow for null when a field
 * is absent. Field names match the JSON keys, which is how Gson maps them without annotations.
 */
package com.ixneren.dxkt.modules.personal.domain;

/**
 * 个人中心的用户信息（port/ucenter/get_user_info2），由Gson解析
 */
public class UserInfo {

    /**
     * Null when the response has no data object, so getData() needs a null check before getUser()
     * is called on it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /** 可用优惠券张数 */
        private String discount_num;
        /**
         * Holds the nested user fields, which differ from User, where uid and study_time are ints.
         */
        private UserBean user;

        public String getDiscount_num() {
            return discount_num;
        }

        public void setDiscount_num(String discount_num) {
            this.discount_num = discount_num;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {
            /** 用户id，数字字符串 */
            private String uid;
            private String uname;
            private String email;
            private String phone;
            /** 头像地址 */
            private String headimg;
            /** 学习时长，秒 */
            private String study_time;
            /** 学习排名 */
            private String rank;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public String getStudy_time() {
                return study_time;
            }

            public void setStudy_time(String study_time) {
                this.study_time = study_time;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }
        }
    }
}
