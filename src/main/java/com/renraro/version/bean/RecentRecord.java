/*
 * Holds one recently studied course for the home study center: the course title, the title of the
 * last opened section, the section count, the watched duration and the progress. Every field has a
 * setter and the class keeps the implicit no-argument constructor, so code can fill it field by
 * field.
 */
package com.renraro.version.bean;

/**
 * 首页学习中心：最近学习的课程
 */
public class RecentRecord {

    private String id;
    private String imgUrl;
    /** 课程标题 */
    private String video_title;
    /** 最后打开的小节标题 */
    private String jie_title;
    /** 小节数 */
    private int jie_num;
    /** 观看时长 */
    private String duration;
    /** 学习进度，0-100 */
    private float progress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getJie_title() {
        return jie_title;
    }

    public void setJie_title(String jie_title) {
        this.jie_title = jie_title;
    }

    public int getJie_num() {
        return jie_num;
    }

    public void setJie_num(int jie_num) {
        this.jie_num = jie_num;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Progress is a float on a 0 to 100 scale, so 37.5 means 37.5 percent. Nothing here clamps the
     * value, so 120 or -1 is stored as given.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
