/*
 * Holds one recommended course parsed by Gson: id, type, image, description and title. Only
 * getters exist. The title getter is named getvideo_title, with a lowercase v, so callers must use
 * that exact name.
 */
package com.renraro.version.bean;

/**
 * 推荐课程（get_recommand_courses 的 data[]，用 Gson 解析）
 */
public class RecommandCourseBean {

    private String id;
    /** 课程类型："1" 视频课，"3" 面试课 */
    private String kctype;
    /** 课程图片 */
    private String middleImg;
    private String middleIds;
    private String video_title;
    /** 课程简介 */
    private String desc;

    public String getId() {
        return id;
    }

    public String getKctype() {
        return kctype;
    }

    public String getMiddleImg() {
        return middleImg;
    }

    public String getMiddleIds() {
        return middleIds;
    }

    public String getvideo_title() {
        return video_title;
    }

    public String getDesc() {
        return desc;
    }
}
