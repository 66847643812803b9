/*
 * Holds the purchased-course detail reply as Gson fills it in, matching JSON keys to field names.
 * A missing key leaves null for objects and strings, 0 for ints and false for booleans. So a reply
 * without "flag" reads as failure, the same as the empty object that XpathJson returns when
 * parsing fails. Nearly all values are kept as text, so numeric ones such as expire_time or order
 * must be parsed by the caller. The nested lists and the teacher can be null and need checking
 * before use.
 */
package com.renraro.cuplmba.utils;

import java.util.List;

/**
 * 已购课程详情：{flag, msg, data:{video:{...,teacher:{...}}, dir:[{...,jielist:[...]}]}}，
 * 由XpathJson用Gson解析；flag为1表示成功
 */
public class CourseDetailData {
    /**
     * 1 means success; 0 is also what an unparsed or empty reply gives.
     */
    private int flag;
    private String msg;
    private DataBean data;

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no "video" object.
         */
        private VideoBean video;
        /** 章列表 */
        private List<DirBean> dir;

        public VideoBean getVideo() {
            return video;
        }

        public List<DirBean> getDir() {
            return dir;
        }

        /**
         * 课程本身
         */
        public static class VideoBean {
            /**
             * Kept as text even where the server sends numbers, so comparing ids is string
             * equality.
             */
            private String id;
            /** 是否允许下载：0不允许，1允许 */
            private String allow_download;
            /** 到期时间，unix 秒 */
            private String expire_time;
            private String video_title;
            /**
             * Stored as text, in whatever format the server sends; no unit is fixed here.
             */
            private String duration;
            private String video_txt;
            private String imgurl;
            /** 主讲老师，可能没有 */
            private TeacherBean teacher;

            public String getId() {
                return id;
            }

            public String getAllow_download() {
                return allow_download;
            }

            public String getExpire_time() {
                return expire_time;
            }

            public String getVideo_title() {
                return video_title;
            }

            public String getDuration() {
                return duration;
            }

            public String getVideo_txt() {
                return video_txt;
            }

            public String getImgurl() {
                return imgurl;
            }

            public TeacherBean getTeacher() {
                return teacher;
            }

            public static class TeacherBean {
                private String name;
                private String head_img;
                /** 简介 */
                private String inro;

                public String getName() {
                    return name;
                }

                public String getHead_img() {
                    return head_img;
                }

                public String getInro() {
                    return inro;
                }
            }
        }

        /**
         * 一章
         */
        public static class DirBean {
            private String id;
            private String order;
            private String video_title;
            /**
             * Can be null for a chapter with no sections, so iterate only after a null check.
             */
            private List<JielistBean> jielist;

            public String getId() {
                return id;
            }

            public String getOrder() {
                return order;
            }

            public String getVideo_title() {
                return video_title;
            }

            public List<JielistBean> getJielist() {
                return jielist;
            }

            /**
             * 一个小节（课时）
             */
            public static class JielistBean {
                private String id;
                private String order;
                /**
                 * The id used to look a section up for playback; it differs from the section's own
                 * id.
                 */
                private String video_id;
                private String video_title;
                /**
                 * Stored as text, in whatever format the server sends; no unit is fixed here.
                 */
                private String duration;
                /** 是否允许下载：0不允许，1允许 */
                private String allow_download;
                /** 1可以免费看，0不能 */
                private String isfree;
                /** 0未学，1已学 */
                private int isStudy;
                /** 观看量 */
                private int watched_count;
                /** 是否有随堂练习 */
                private boolean has_inclass_exercises;
                /** 是否有课后练习 */
                private boolean has_topics;

                public String getId() {
                    return id;
                }

                public String getOrder() {
                    return order;
                }

                public String getVideo_id() {
                    return video_id;
                }

                public String getVideo_title() {
                    return video_title;
                }

                public String getDuration() {
                    return duration;
                }

                public String getAllow_download() {
                    return allow_download;
                }

                public String getIsfree() {
                    return isfree;
                }

                public int getIsStudy() {
                    return isStudy;
                }

                public int getWatched_count() {
                    return watched_count;
                }

                public boolean isHas_inclass_exercises() {
                    return has_inclass_exercises;
                }

                public boolean isHas_topics() {
                    return has_topics;
                }
            }
        }
    }
}
