/*
 * One page of course comments. fastjson fills data through the setters, one DataBean per comment,
 * and CommentAdapter binds each to a row.
 */
package com.renraro.version.bean;

import java.util.List;

/**
 * 课程评论的一页（port/video/get_review_list），由fastjson解析
 */
public class CommentBean {

    /**
     * Null when the reply has no data. CommentAdapter.setList takes this list as it is.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条评论：评论人、头像、评论时间和内容
     */
    public static class DataBean {
        private String uname;
        /**
         * May be an empty string for users without an avatar; CommentAdapter turns that into null
         * before loading.
         */
        private String headimg;
        /** 评论时间，如 "2017-05-12" */
        private String ctime;
        /**
         * Shown as plain text; it is not parsed as HTML.
         */
        private String content;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
