/*
 * Holds a lesson's note list reply as Gson fills it in: a flag plus one entry per note.
 */
package com.renraro.cuplmba.utils;

import java.util.List;

/**
 * 一节课的笔记列表：{flag, data:[{uname, headimg, ctime(秒), note_description}]}
 */
public class NoteObtainData {
    private int flag;
    /**
     * Null when the reply has no "data" key, so callers check it before iterating.
     */
    private List<DataBean> data;

    public int getFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uname;
        private String headimg;
        /**
         * Seconds in text form; converting to a readable time is left to the caller.
         */
        private String ctime;
        private String note_description;

        public String getUname() {
            return uname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getCtime() {
            return ctime;
        }

        public String getNote_description() {
            return note_description;
        }
    }
}
