/*
 * Gson data model for a course detail response: a top-level envelope with an integer flag, a
 * message and a data object, which in turn holds the current video and a last-info record. Gson
 * fills these classes by matching JSON keys to field names, so the snake_case field names are the
 * wire format, and renaming one means that key is ignored and the field stays empty.
 * OtherMessageBean.shortX is the only field bound through @SerializedName instead. Getters and
 * setters only read and write fields, with no validation or conversion. Almost every value is kept
 * as a String, even numeric ones, so callers do any parsing; the few int fields stay 0 when their
 * key is absent.
 */
package com.ixneren.dxkt.modules.coursecenter.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level response envelope; flag and msg sit beside data, so a caller can read them even when
 * data is null because the key was missing.
 */
public class CourseDetailDataBean {

    /**
     * Int rather than String, so Gson must find a JSON number or numeric string here; an absent
     * key leaves 0.
     */
    private int flag;
    private String msg;
    /**
     * Null whenever the response has no "data" object, so getData() results need a null check
     * before getVideo() or getLast_info().
     */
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
     * Static so Gson can create it without an instance of the enclosing class; the same holds for
     * every nested bean below.
     */
    public static class DataBean {

        private VideoBean video;
        /**
         * Named with an underscore because the JSON key is "last_info"; the getter and setter keep
         * the same spelling.
         */
        private LastInfoBean last_info;

        public LastInfoBean getLast_info() {
            return last_info;
        }

        public void setLast_info(LastInfoBean last_info) {
            this.last_info = last_info;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        /**
         * Record sharing several keys with VideoBean (id, pid, video_id, isfree, expire_time); in
         * the sample above, its pid matches the video's id, which ties the two records together.
         */
        public static class LastInfoBean {
            /**
             * id : 9475
             * video_title : 【速学】MBA一周提分菁英微专业课程 课程07
             * pid : 7861
             * video_id : teststudy-day7
             * isfree : y
             * order : 7
             * expire_time : 1491993600
             * porder : 180
             * format_duration : 3:00
             */

            private String id;
            /**
             * The sample title and ids in the comment above show the shape of a response, not
             * fixed values.
             */
            private String video_title;
            private String pid;
            private String video_id;
            private String isfree;
            /**
             * Kept as a String although the sample is numeric, so sorting by it needs
             * Integer.parseInt first, or "10" sorts before "7".
             */
            private String order;
            private String expire_time;
            private String porder;
            /**
             * Already formatted text such as "3:00", unlike VideoBean.duration, which the sample
             * shows as a plain count (180).
             */
            private String format_duration;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getVideo_title() {
                return video_title;
            }

            public void setVideo_title(String video_title) {
                this.video_title = video_title;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getVideo_id() {
                return video_id;
            }

            public void setVideo_id(String video_id) {
                this.video_id = video_id;
            }

            public String getIsfree() {
                return isfree;
            }

            public void setIsfree(String isfree) {
                this.isfree = isfree;
            }

            public String getOrder() {
                return order;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public String getExpire_time() {
                return expire_time;
            }

            public void setExpire_time(String expire_time) {
                this.expire_time = expire_time;
            }

            public String getPorder() {
                return porder;
            }

            public void setPorder(String porder) {
                this.porder = porder;
            }

            public String getFormat_duration() {
                return format_duration;
            }

            public void setFormat_duration(String format_duration) {
                this.format_duration = format_duration;
            }
        }

        /**
         * Full description of one course video; the comment above is a sample response, and pid
         * and count_buy are read from keys that sample lacks, so they stay null and 0 when those
         * keys are absent.
         */
        public static class VideoBean {
            /**
             * id : 7861
             * video_title : 【速学】MBA一周提分菁英微专业课程 课程06
             * video_id : teststudy-day6
             * duration : 180
             * isfree : y
             * starlevel : 4
             * video_tag_names :
             * video_str_tag :
             * video_intro :
             * video_introduction :
             * big_ids : 1,28,233,234
             * small_ids : 1,
             * small_img_url : /data/images/cover/big_course1.jpg
             * imgurl : /data/images/cover/big_course1.jpg
             * page_views : 566
             * kctype : 6
             * category : 1
             * subject : 1
             * v_price : 0.01
             * t_price : 0
             * expire_time : 1491993600
             * isbuy : 1
             * jieNum : 2
             * class_course_tag : []
             * other_message : [{"short":"VIP可免费学习！","normal":"点击购买VIP课程！"}]
             */

            private String id;
            private String video_title;
            /**
             * Absent from the sample response, so this is null unless the server sends a "pid"
             * key.
             */
            private String pid;
            /**
             * Raw numeric text; for the sample, "180" lines up with the "3:00" format_duration in
             * LastInfoBean.
             */
            private String duration;
            private String video_id;
            private String isfree;
            private String starlevel;
            private String video_tag_names;
            private String video_str_tag;
            private String video_intro;
            private String video_introduction;
            /**
             * One comma-separated String, not a list; splitting the sample "1,28,233,234" on ","
             * gives four ids.
             */
            private String big_ids;
            /**
             * May end with a comma, as in the sample "1,"; String.split(",") drops the trailing
             * empty piece and yields just ["1"].
             */
            private String small_ids;
            private String small_img_url;
            private String imgurl;
            private String page_views;
            private String kctype;
            private String category;
            private String subject;
            /**
             * Decimal price kept as text; the sample "0.01" should be parsed as a BigDecimal or
             * compared as a String if exact cents matter, since double arithmetic can round it.
             */
            private String v_price;
            private String t_price;
            private String expire_time;
            /**
             * One of three int fields in this bean; Gson accepts a JSON number or a numeric string
             * here, and an absent key leaves 0, so 0 is not proof that the server sent a value.
             */
            private int isbuy;
            private int jieNum;
            /**
             * Not in the sample response, so it reads 0 whenever the key is absent.
             */
            private int count_buy;
            /**
             * Wildcard element type: Gson fills it with its generic representations (maps for
             * objects, strings, numbers as Double), so callers must cast each element; the sample
             * shows an empty array.
             */
            private List<?> class_course_tag;
            /**
             * Typed list: each JSON object in the "other_message" array becomes an
             * OtherMessageBean; null if the key is absent, empty for [].
             */
            private List<OtherMessageBean> other_message;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getVideo_title() {
                return video_title;
            }

            public void setVideo_title(String video_title) {
                this.video_title = video_title;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getVideo_id() {
                return video_id;
            }

            public void setVideo_id(String video_id) {
                this.video_id = video_id;
            }

            public String getIsfree() {
                return isfree;
            }

            public void setIsfree(String isfree) {
                this.isfree = isfree;
            }

            public String getStarlevel() {
                return starlevel;
            }

            public void setStarlevel(String starlevel) {
                this.starlevel = starlevel;
            }

            public String getVideo_tag_names() {
                return video_tag_names;
            }

            public void setVideo_tag_names(String video_tag_names) {
                this.video_tag_names = video_tag_names;
            }

            public String getVideo_str_tag() {
                return video_str_tag;
            }

            public void setVideo_str_tag(String video_str_tag) {
                this.video_str_tag = video_str_tag;
            }

            public String getVideo_intro() {
                return video_intro;
            }

            public void setVideo_intro(String video_intro) {
                this.video_intro = video_intro;
            }

            public String getVideo_introduction() {
                return video_introduction;
            }

            public void setVideo_introduction(String video_introduction) {
                this.video_introduction = video_introduction;
            }

            public String getBig_ids() {
                return big_ids;
            }

            public void setBig_ids(String big_ids) {
                this.big_ids = big_ids;
            }

            public String getSmall_ids() {
                return small_ids;
            }

            public void setSmall_ids(String small_ids) {
                this.small_ids = small_ids;
            }

            public String getPage_views() {
                return page_views;
            }

            public void setPage_views(String page_views) {
                this.page_views = page_views;
            }

            public String getKctype() {
                return kctype;
            }

            public void setKctype(String kctype) {
                this.kctype = kctype;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getV_price() {
                return v_price;
            }

            public void setV_price(String v_price) {
                this.v_price = v_price;
            }

            public String getT_price() {
                return t_price;
            }

            public void setT_price(String t_price) {
                this.t_price = t_price;
            }

            public String getExpire_time() {
                return expire_time;
            }

            public void setExpire_time(String expire_time) {
                this.expire_time = expire_time;
            }

            public String getSmall_img_url() {
                return small_img_url;
            }

            public void setSmall_img_url(String small_img_url) {
                this.small_img_url = small_img_url;
            }

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            public int getIsbuy() {
                return isbuy;
            }

            public void setIsbuy(int isbuy) {
                this.isbuy = isbuy;
            }

            public int getJieNum() {
                return jieNum;
            }

            public void setJieNum(int jieNum) {
                this.jieNum = jieNum;
            }

            public int getCount_buy() {
                return count_buy;
            }

            public void setCount_buy(int count_buy) {
                this.count_buy = count_buy;
            }

            /**
             * Returns the stored list itself, so changes made through it are seen by every holder
             * of this bean.
             */
            public List<?> getClass_course_tag() {
                return class_course_tag;
            }

            public void setClass_course_tag(List<?> class_course_tag) {
                this.class_course_tag = class_course_tag;
            }

            public List<OtherMessageBean> getOther_message() {
                return other_message;
            }

            public void setOther_message(List<OtherMessageBean> other_message) {
                this.other_message = other_message;
            }

            /**
             * Pair of display texts taken from one element of the other_message array.
             */
            public static class OtherMessageBean {
                /**
                 * short : VIP可免费学习！
                 * normal : 点击购买VIP课程！
                 */
                @SerializedName("short")
                private String shortX;
                /**
                 * Bound by its field name, unlike shortX, which needs the annotation because short
                 * is a Java keyword and cannot be a field name.
                 */
                private String normal;

                /**
                 * Called getShortX to match the field name; Gson uses only the annotation, so
                 * renaming this getter does not affect parsing.
                 */
                public String getShortX() {
                    return shortX;
                }

                public void setShortX(String shortX) {
                    this.shortX = shortX;
                }

                public String getNormal() {
                    return normal;
                }

                public void setNormal(String normal) {
                    this.normal = normal;
                }
            }
        }
    }
}
