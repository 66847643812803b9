/*
 * Holds one message-center entry that comes from either the local push store or the server. It is
 * built through the constructor, and is_check is set afterwards. compareTo orders entries newest
 * first by comparing their time strings, so a merged list from both sources can be sorted with
 * Collections.sort.
 */
package com.renraro.version.bean;

/**
 * 消息中心的一条消息。isFrom 为"fromJpush"的来自本地推送库（state "1"未读、"2"已读），
 * 其他来自服务器（is_check "0"未读、"1"已读）。按时间从新到旧排序
 */
public class UserJpushBean implements Comparable<UserJpushBean> {
    private String isFrom;
    private int id;
    private String uid;
    private String title;
    private String content;
    /** 时间，"yyyy-MM-dd HH:mm:ss" 格式 */
    private String time;
    private String url;
    private String state;
    private String type;
    private String img;
    private String is_check;

    /**
     * The constructor leaves is_check null, so server entries need setIs_check before their read
     * state means anything.
     */
    public UserJpushBean(String isFrom, int id, String uid, String title, String content,
                         String time, String url, String state, String type, String img) {
        this.isFrom = isFrom;
        this.id = id;
        this.uid = uid;
        this.title = title;
        this.content = content;
        this.time = time;
        this.url = url;
        this.state = state;
        this.type = type;
        this.img = img;
    }

    public String getIsFrom() {
        return isFrom;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getState() {
        return state;
    }

    public String getImg() {
        return img;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    /**
     * 时间新的排在前面，没有时间的排在最后
     */
    @Override
    public int compareTo(UserJpushBean another) {
        // Null times become empty strings, so the comparison never calls a method on null.
        String mine = time == null ? "" : time;
        String other = another.time == null ? "" : another.time;
        // The arguments are swapped to reverse the order, and the fixed-width time format makes
        // text order match time order. Example: an entry with a non-empty time against one with a
        // null time gives "".compareTo(time), which is negative. The entry with a time therefore
        // sorts first.
        return other.compareTo(mine);
    }
}
