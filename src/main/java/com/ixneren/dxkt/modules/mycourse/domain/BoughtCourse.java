/*
 * Holds one purchased course as a mutable bean. Every scalar is a String, including counts, ids
 * and epoch times, so callers do their own parsing; for example, MyCoursesAdapter concatenates the
 * counts and hands my_expire_time to Constants. Two non-static inner classes describe the chapters
 * and the last opened section. Because they are inner classes, each of their instances needs an
 * enclosing BoughtCourse. The no-argument constructor leaves every field null for setter-based
 * filling.
 */
package com.ixneren.dxkt.modules.mycourse.domain;

import java.util.List;

/**
 * 功能：封装异步请求的结果
 */
public class BoughtCourse {

   /**
    * video_id and id are separate fields; MyCoursesAdapter reads only id.
    */
   private String imgurl;
   private String jieNum;
   private String video_title;
   private String video_id;
    /**
     * Course id; the course list passes it as vid to both detail screens and also as kid for
     * kctype "1".
     */
    private String id;
    private String duration_hours;
    private String expire_type;
    /**
     * expire_time and my_expire_time are distinct: the course list checks only my_expire_time, as
     * seconds, to show 已过期 or the end date.
     */
    private String expire_time;
    private String my_expire_time;
    //课程类型
    private String kctype;
    /**
     * Neither constructor sets this field; only its setter fills it.
     */
    private String bought_jie_count;
    private List<ChapterInfos> chapters;
    /**
     * Null means no section has been opened yet, and the course list then shows 还没有开始学习.
     */
    private OpenSection last_opened_section;
    /**
     * Progress numbers kept as strings; the list row shows them as learned/total.
     */
    private String learned_count;
    private String total_count;
    public String getBought_jie_count() {
        return bought_jie_count;
    }

    public void setBought_jie_count(String bought_jie_count) {
        this.bought_jie_count = bought_jie_count;
    }


    public OpenSection getLast_opened_section() {
        return last_opened_section;
    }

    public void setLast_opened_section(OpenSection last_opened_section) {
        this.last_opened_section = last_opened_section;
    }

    public String getLearned_count() {
        return learned_count;
    }

    public void setLearned_count(String learned_count) {
        this.learned_count = learned_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public List<ChapterInfos> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterInfos> chapters) {
        this.chapters = chapters;
    }

    public BoughtCourse() {

    }
    /**
     * Argument order differs from field order: duration_hours comes before id here. chapters, the
     * progress counts, bought_jie_count and last_opened_section stay null.
     */
    public BoughtCourse(String imgurl, String jieNum, String video_title, String video_id, String duration_hours, String id,String expire_type,String expire_time,String my_expire_time,String kctype) {
        this.imgurl = imgurl;
        this.jieNum = jieNum;
        this.video_title = video_title;
        this.video_id = video_id;
        this.duration_hours = duration_hours;
        this.id = id;
        this.expire_type=expire_type;
        this.expire_time=expire_time;
        this.my_expire_time=my_expire_time;
        this.kctype=kctype;
    }

    public String getMy_expire_time() {
        return my_expire_time;
    }

    public void setMy_expire_time(String my_expire_time) {
        this.my_expire_time = my_expire_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getExpire_type() {

        return expire_type;
    }

    public void setExpire_type(String expire_type) {
        this.expire_type = expire_type;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }


    public String getJieNum() {
        return jieNum;
    }

    public void setJieNum(String jieNum) {
        this.jieNum = jieNum;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getDuration_hours() {
        return duration_hours;
    }

    public void setDuration_hours(String duration_hours) {
        this.duration_hours = duration_hours;
    }

    public String getKctype() {
        return kctype;
    }

    public void setKctype(String kctype) {
        this.kctype = kctype;
    }

    /**
     * Non-static inner class, so an instance is created through a course, e.g. course.new
     * ChapterInfos().
     */
    public class  ChapterInfos{
        private String id;
        private String video_title;
        /**
         * Chapter position as a string, in the same form as the other numeric fields.
         */
        private String order;
        private String learned_count;
        private String total_count;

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

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getLearned_count() {
            return learned_count;
        }

        public void setLearned_count(String learned_count) {
            this.learned_count = learned_count;
        }

        public String getTotal_count() {
            return total_count;
        }

        public void setTotal_count(String total_count) {
            this.total_count = total_count;
        }
    }

    /**
     * Non-static like ChapterInfos. The course list joins chapter_order and order with a dot, so
     * "2" and "3" become 2.3.
     */
    public class OpenSection{
        private String id;
        private String video_title;
        private String chapter_order;
        private String order;

        public String getChapter_order() {
            return chapter_order;
        }

        public void setChapter_order(String chapter_order) {
            this.chapter_order = chapter_order;
        }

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

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }
}
