/*
 * Holds one learning stage parsed by Gson: a title, a start-date string and the stage's courses.
 * Only getters exist, so values come from parsing alone, and from has no getter at all.
 */
package com.renraro.version.bean;

import java.util.List;

/**
 * 课程中心的学习阶段（port/video/get_learning_period_info 的 data.peroid 一项），由Gson解析：
 * 阶段名、开始日期和该阶段的课程
 */
public class PeroidBean {

    /** 阶段名，如 "导学阶段"、"系统学习"、"强化阶段" */
    private String title;
    /** 开始日期 "yyyy-MM-dd" */
    private String from;
    private List<Course> courses;

    public String getTitle() {
        return title;
    }

    public List<Course> getCourses() {
        return courses;
    }

    /**
     * 阶段里的一门课程
     */
    public static class Course {
        /**
         * Gson accepts a numeric string such as "12" for this int, but a non-numeric value makes
         * the whole parse throw.
         */
        private int id;
        private String title;
        private String image_url;
        /** 价格，如 "199.00"，"0.00" 为免费 */
        private String t_price;
        /** 课程类型："1" 视频课，其他为面授/直播课 */
        private String kctype;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getT_price() {
            return t_price;
        }

        public String getKctype() {
            return kctype;
        }
    }
}
