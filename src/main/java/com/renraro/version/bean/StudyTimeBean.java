/*
 * Holds one study-session record that code fills through setters and Gson turns into JSON for
 * upload. Gson uses the field names as JSON keys, so renaming a field such as videoFrom changes
 * the key the server receives.
 */
package com.renraro.version.bean;

/**
 * 一个小节的学习记录，以Gson转成JSON后提交：课程id kid、章id zid、节id jid，
 * 开始与结束时间（unix 秒），视频起止位置（秒）
 */
public class StudyTimeBean {

    /**
     * The three ids are ints, so Gson writes them as JSON numbers. The times and video positions
     * are strings and go out quoted, for example "kid":12 next to "videoFrom":"30".
     */
    private int kid;
    private int zid;
    private int jid;
    private String studytime;
    private String endtime;
    private String videoFrom;
    private String videoTo;

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public int getZid() {
        return zid;
    }

    public void setZid(int zid) {
        this.zid = zid;
    }

    public int getJid() {
        return jid;
    }

    public void setJid(int jid) {
        this.jid = jid;
    }

    public String getStudytime() {
        return studytime;
    }

    public void setStudytime(String studytime) {
        this.studytime = studytime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getVideoFrom() {
        return videoFrom;
    }

    public void setVideoFrom(String videoFrom) {
        this.videoFrom = videoFrom;
    }

    public String getVideoTo() {
        return videoTo;
    }

    public void setVideoTo(String videoTo) {
        this.videoTo = videoTo;
    }
}
