/*
 * Read-only header package model filled by Gson. Callers check getKctype to know whether getId
 * names a bundle or a course.
 */
package com.renraro.version.bean;

/**
 * 课程中心头部的课程包（port/video/best_recommand_courses 的 data.package），由Gson解析；
 * kctype 10000 为大礼包，id 即礼包id，否则为课程id
 */
public class CoursePackage {

    private String id;
    private String middle_img;
    private String album_title;
    private String video_title;
    /**
     * An int, so a missing kctype reads as 0, which means a plain course.
     */
    private int kctype;

    public String getId() {
        return id;
    }

    public String getMiddle_img() {
        return middle_img;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getVideo_title() {
        return video_title;
    }

    public int getKctype() {
        return kctype;
    }
}
