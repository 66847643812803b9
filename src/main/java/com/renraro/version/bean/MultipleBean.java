/*
 * Holds one named group of courses parsed from the course-center reply. The group has setters, so
 * code can also build a group by hand, as it does for the hot-selling group. Course has only
 * getters and gets its values from parsing.
 */
package com.renraro.version.bean;

import java.util.List;

/**
 * 课程中心的一组课程（port/video/course_data 的 data 一项），由Gson解析：组名和课程；
 * 热卖课也装进这里，组名为 "畅销课程"
 */
public class MultipleBean {

    /** 组名，如 "面试课程"、"直播课程"、"会计课程" */
    private String name;
    private List<Course> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null when the reply has no data array for this group.
     */
    public List<Course> getData() {
        return data;
    }

    public void setData(List<Course> data) {
        this.data = data;
    }

    /**
     * 组里的一门课程
     */
    public static class Course {
        /** 课程id，作为 "vid" 传给详情页 */
        private String id;
        private String title;
        private String image_url;
        /** 价格，如 "199.00"，"0.00" 为免费 */
        private String t_price;
        /** 课程类型："1" 视频课，"3" 面授课，其他为直播等 */
        private String kctype;

        /**
         * The id is a String here, while PeroidBean.Course keeps its id as an int.
         */
        public String getId() {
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
