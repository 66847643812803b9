/*
 * Holds one course recommended for the current learning stage, with its id and type kept as
 * strings. Its fields are filled only by parsing and have getters but no setters.
 */
package com.renraro.version.bean;

/**
 * 当前学习阶段推荐的课程（get_learning_period_info 的 data.peroid[i].courses[]，用 Gson 解析）
 */
public class PeroidCourses {

    private String id;
    /** 课程类型，"1" 为视频课 */
    private String kctype;
    private String title;
    private String image_url;

    public String getId() {
        return id;
    }

    public String getKctype() {
        return kctype;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }
}
