/*
 * Holds one row of the class Q&A list. It is set once by the constructor and has no setters.
 * Because a type "2" row answers the row before it, the order of the list carries the pairing and
 * must be kept.
 */
package com.renraro.version.bean;

/**
 * 课堂答疑的一行：type 为"1"是提问，"2"是对上一条提问的回答
 */
public class QAClassBean {
    private String type;
    private String qst_description;
    private String ctime;
    private String user_name;

    public QAClassBean(String type, String qst_description, String ctime, String user_name) {
        this.type = type;
        this.qst_description = qst_description;
        this.ctime = ctime;
        this.user_name = user_name;
    }

    public String getType() {
        return type;
    }

    public String getQst_description() {
        return qst_description;
    }

    public String getCtime() {
        return ctime;
    }

    public String getUser_name() {
        return user_name;
    }
}
