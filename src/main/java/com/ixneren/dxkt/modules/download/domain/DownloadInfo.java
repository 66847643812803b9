/*
 * Holds one lesson video's download record: course, chapter and section ids and titles, display
 * strings, download progress and status, creation time, and play and favourite marks. Instances
 * are Serializable, so the Date and every string travel with them. The full constructor rebuilds a
 * record with all values as given, and the shorter one starts a new record stamped with the
 * current time. After construction only progress, progress text, status, the expiry flag, and the
 * play and favourite marks can change.
 */
package com.ixneren.dxkt.modules.download.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 一节课视频的下载记录，由 DataSet 按 videoId 保存
 */
public class DownloadInfo implements Serializable {
    /** 是否试听 */
    private String isfree;
    /** 展示的几章几节，如"2.3" */
    private String jie_data;
    /**
     * Only the full constructor sets this, and there is no setter, so records built with the
     * shorter constructor keep it null.
     */
    private String user;
    /** 下载序号，章序号*100+节序号 */
    private String xuhao;
    /** 是否有随堂练习 */
    private String hasExercises;
    /** 章id */
    private String zhangid;
    /** 节id */
    private String jieid;
    /** 课程图片 */
    private String imageurl;
    /** 课程名称 */
    private String coursetitle;
    /** CC视频id，记录的唯一值 */
    private String videoId;
    /** 节标题 */
    private String title;
    /** 下载进度（百分比） */
    private int progress;
    /** 下载进度文字，如"5.00M / 20.00M" */
    private String progressText;
    /** 下载状态：100等待、200下载中、300暂停、400完成 */
    private int status;
    /** 记录创建时间 */
    private Date createTime;
    /** 带章节号的节标题，如"2.3 标题" */
    private String video_title;
    /** 清晰度 */
    private int definition;
    /** 课程是否过期："1"过期，"0"未过期 */
    private String courseTime;
    /** 课程id */
    private String vid;
    /** 课程时长 */
    private String courseduration;
    /** 本节视频时长 */
    private String duration;
    /** 播放标记：1本课程上次播放的节，2之前播放过的节 */
    private int is_play;
    /** 是否收藏：1已收藏 */
    private int is_favor;

    /**
     * Takes every field, including isfree, user, progressText and is_play that the other
     * constructor leaves unset, and keeps createTime exactly as passed, so a record can be rebuilt
     * with its original creation time.
     */
    public DownloadInfo(String isfree,
                        String jie_data,
                        String user,
                        String xuhao,
                        String hasExercises,
                        String zhangid,
                        String jieid,
                        String imageurl,
                        String coursetitle,
                        String videoId,
                        String title,
                        int progress,
                        String progressText,
                        int status,
                        Date createTime,
                        String video_title,
                        int definition,
                        String courseTime,
                        String vid,
                        String courseduration,
                        String duration,
                        int is_play,
                        int is_favor) {
        // Arguments are stored as given with no checks, and the Date is the caller's own object
        // rather than a copy, so changing it later changes this record's time.
        this.isfree = isfree;
        this.jie_data = jie_data;
        this.user = user;
        this.xuhao = xuhao;
        this.hasExercises = hasExercises;
        this.zhangid = zhangid;
        this.jieid = jieid;
        this.imageurl = imageurl;
        this.coursetitle = coursetitle;
        this.videoId = videoId;
        this.title = title;
        this.progress = progress;
        this.progressText = progressText;
        // status is stored unchecked; DownloadChoiceActivity treats 400 as finished, reacts to
        // 100, 200 and 300, and ignores any other value.
        this.status = status;
        this.createTime = createTime;
        this.video_title = video_title;
        this.definition = definition;
        this.courseTime = courseTime;
        this.vid = vid;
        this.courseduration = courseduration;
        this.duration = duration;
        this.is_play = is_play;
        this.is_favor = is_favor;
    }

    /**
     * 新建的下载记录，创建时间为当前时间
     */
    public DownloadInfo(String jie_data,
                        String xuhao,
                        String hasExercises,
                        String zhangid,
                        String jieid,
                        String imageurl,
                        String coursetitle,
                        String videoId,
                        String title,
                        String video_title,
                        int definition,
                        String vid,
                        String courseduration,
                        String duration,
                        int status,
                        int progress,
                        String courseTime,
                        int is_favor) {
        // Unlike the full constructor, this one takes no isfree, user, progressText or is_play, so
        // those stay null or 0.
        this.jie_data = jie_data;
        this.xuhao = xuhao;
        this.hasExercises = hasExercises;
        this.zhangid = zhangid;
        this.jieid = jieid;
        this.imageurl = imageurl;
        this.coursetitle = coursetitle;
        this.videoId = videoId;
        this.title = title;
        this.video_title = video_title;
        this.definition = definition;
        this.vid = vid;
        this.courseduration = courseduration;
        this.duration = duration;
        // status and progress are both int and come in the opposite order to the full constructor,
        // so swapping them still compiles and stores the wrong values.
        this.status = status;
        this.progress = progress;
        this.courseTime = courseTime;
        this.is_favor = is_favor;
        // The creation time is taken here, at construction, not when the record is later stored or
        // read.
        this.createTime = new Date();
    }

    public String getIsfree() {
        return isfree;
    }

    public String getJie_data() {
        return jie_data;
    }

    public String getUser() {
        return user;
    }

    public String getXuhao() {
        return xuhao;
    }

    public String getHasExercises() {
        return hasExercises;
    }

    public String getZhangid() {
        return zhangid;
    }

    public String getJieid() {
        return jieid;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getCoursetitle() {
        return coursetitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * progress, progressText, status, courseTime, is_play and is_favor are the only fields with
     * setters; every other field keeps its constructor value for the record's life.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int, and nothing ties status to progress, so a record can read 400 while its
     * progress is still below 100.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideo_title() {
        return video_title;
    }

    public int getDefinition() {
        return definition;
    }

    public String getCourseTime() {
        return courseTime;
    }

    /**
     * Replaces only the expiry flag string; the rest of the course data stays as constructed.
     */
    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getVid() {
        return vid;
    }

    public String getCourseduration() {
        return courseduration;
    }

    public String getDuration() {
        return duration;
    }

    public int getIs_play() {
        return is_play;
    }

    /**
     * Only the stored mark changes; nothing here clears the same mark on other records of the
     * course.
     */
    public void setIs_play(int is_play) {
        this.is_play = is_play;
    }

    public int getIs_favor() {
        return is_favor;
    }

    public void setIs_favor(int is_favor) {
        this.is_favor = is_favor;
    }
}
