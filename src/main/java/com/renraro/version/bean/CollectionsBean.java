/*
 * Read-only model of one favourited lesson; compareTo orders by ctime parsed as a number,
 * descending.
 */
package com.renraro.version.bean;

/**
 * 我的收藏（port/video/favorite）的一项：收藏的一节课。
 * item_id是节id，kid是所属课程id，ctime是收藏时间（秒）。按收藏时间排序，新的在前。
 */
public class CollectionsBean implements Comparable<CollectionsBean> {
    private String id;
    private String kid;
    private String item_id;
    private String video_title;
    private String course_title;
    private String imgurl;
    private String ctime;

    public String getId() {
        return id;
    }

    public String getKid() {
        return kid;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getCourse_title() {
        return course_title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getCtime() {
        return ctime;
    }

    @Override
    public int compareTo(CollectionsBean another) {
        // The arguments are swapped to sort in descending order. With this "100" and another
        // "200", Long.compare(200, 100) returns 1, so the older item sorts after.
        return Long.compare(time(another.ctime), time(ctime));
    }

    private static long time(String ctime) {
        // A null or empty ctime counts as 0 and sorts last; non-numeric text throws
        // NumberFormatException during sorting.
        return ctime == null || ctime.length() == 0 ? 0 : Long.parseLong(ctime);
    }
}
