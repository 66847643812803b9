/*
 * Holds a course's chapter tree: a reply flag and message, then chapters, each with its ordered
 * sections. Both Gson and fastjson parse it, so every level keeps a no-argument form and setters.
 * Every level implements Serializable because the chapter list travels inside an Intent. Sections
 * also carry purchase, expiry and download state, which callers can change through the setters.
 */
package com.renraro.version.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程的章节目录（port/video2/get_video_zhanglist），Gson和fastjson都用它解析；
 * 章节列表作为Intent的Serializable参数传给购买和下载页面
 */
public class SectionBean implements Serializable {

    private int flag;
    private String msg;
    private DataBean data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every nested level must stay Serializable. Java serialization walks each referenced object
     * and throws NotSerializableException at the first type that does not implement it.
     */
    public static class DataBean implements Serializable {

        /** 章列表 */
        private List<DirBean> dir;

        public List<DirBean> getDir() {
            return dir;
        }

        public void setDir(List<DirBean> dir) {
            this.dir = dir;
        }

        /**
         * 一章：章id、序号、标题和其下的小节
         */
        public static class DirBean implements Serializable {
            /**
             * Chapter id and order stay strings as they arrive. Convert order to a number before
             * sorting, because as text "10" sorts before "2".
             */
            private String id;
            private String order;
            private String video_title;
            /**
             * Null when the reply has no section list for the chapter, and getSection then throws
             * NullPointerException.
             */
            private List<JielistBean> jielist;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrder() {
                return order;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public String getVideo_title() {
                return video_title;
            }

            public void setVideo_title(String video_title) {
                this.video_title = video_title;
            }

            public List<JielistBean> getJielist() {
                return jielist;
            }

            public void setJielist(List<JielistBean> jielist) {
                this.jielist = jielist;
            }

            /**
             * 本章第 position 个小节
             */
            public JielistBean getSection(int position) {
                // Reads the list with no bounds check, so position must be 0 to jielist.size()-1
                // or List.get throws IndexOutOfBoundsException. A chapter with three sections
                // accepts 0, 1 and 2.
                return jielist.get(position);
            }

            /**
             * 一个小节
             */
            public static class JielistBean implements Serializable {
                private String id;
                private String order;
                private String video_id;
                private String video_title;
                /** 时长，如 "12:30" */
                private String duration;
                /** 1 已购买 */
                private int isBuy;
                /** 到期时间，unix 秒 */
                private String expire_time;
                /** 下载状态：100 未下载，200 下载中，300 暂停，400 完成 */
                private int status;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getOrder() {
                    return order;
                }

                public void setOrder(String order) {
                    this.order = order;
                }

                public String getVideo_id() {
                    return video_id;
                }

                public void setVideo_id(String video_id) {
                    this.video_id = video_id;
                }

                public String getVideo_title() {
                    return video_title;
                }

                public void setVideo_title(String video_title) {
                    this.video_title = video_title;
                }

                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                /**
                 * A reply without isBuy leaves the default 0, so any value other than 1 counts as
                 * not bought.
                 */
                public int getIsBuy() {
                    return isBuy;
                }

                public void setIsBuy(int isBuy) {
                    this.isBuy = isBuy;
                }

                /**
                 * The expiry is a string of unix seconds. Parse it and multiply by 1000 before
                 * comparing it with System.currentTimeMillis().
                 */
                public String getExpire_time() {
                    return expire_time;
                }

                public void setExpire_time(String expire_time) {
                    this.expire_time = expire_time;
                }

                /**
                 * Status stays 0 after parsing unless the reply sends it, and 0 is none of the
                 * four download codes. Callers therefore set it before relying on it.
                 */
                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }
        }
    }
}
