/*
 * Holds the learn-together list reply as Gson fills it in: a flag plus one entry per learner.
 */
package com.renraro.cuplmba.utils;

import java.util.List;

/**
 * 共同学习列表：{flag, data:[{uname, headimg, learned_count, total_count, note, comment}]}
 */
public class LearnTogetherData {
    private int flag;
    private List<DataBean> data;

    public int getFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uname;
        private String headimg;
        /**
         * Text, while total_count is an int, so a progress ratio needs this parsed first. For
         * example "3" of 10 gives 0.3.
         */
        private String learned_count;
        /**
         * 0 when the key is missing; guard against it before dividing.
         */
        private int    total_count;
        private String note;
        private String comment;

        public String getUname() {
            return uname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getLearned_count() {
            return learned_count;
        }

        public int getTotal_count() {
            return total_count;
        }

        public String getNote() {
            return note;
        }

        public String getComment() {
            return comment;
        }
    }
}
