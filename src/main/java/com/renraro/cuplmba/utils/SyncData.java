/*
 * Holds a lesson's synced material reply as Gson fills it in: a flag plus a list of topics.
 */
package com.renraro.cuplmba.utils;

import java.util.List;

/**
 * 一节课的同步资料：{flag, data:[{topicorder, topicname, topiccontent(HTML)}]}
 */
public class SyncData {
    private int flag;
    private List<DataBean> data;

    public int getFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text, so sorting on it directly puts "10" before "2".
         */
        private String topicorder;
        private String topicname;
        /**
         * HTML markup, meant to be rendered rather than shown as plain text.
         */
        private String topiccontent;

        public String getTopicorder() {
            return topicorder;
        }

        public String getTopicname() {
            return topicname;
        }

        public String getTopiccontent() {
            return topiccontent;
        }
    }
}
