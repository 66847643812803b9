/*
 * Holds a learning-progress response as plain nested beans: a top-level flag and message wrap a
 * DataBean, which carries summary values as strings, one UserBean and a list of StudyHistoryBean
 * entries, each of which can point to two lesson records of identical shape. There is no logic
 * beyond getters and setters, so nothing is parsed, validated or defaulted, and whatever fills an
 * instance decides what each field holds. Callers walk the tree top-down (getData, then getUser or
 * getStudy_history, then getLast_studied_jie or getPre_last_studied_jie) and must null-check each
 * step, since any reference left unset stays null.
 */
package com.ixneren.dxkt.modules.personal.domain;

import java.util.List;

public class LearningProcessInfo {

    /**
     * getData returns this same object rather than a copy, so changes made through it are seen by
     * every holder of this LearningProcessInfo.
     */
    private DataBean data;
    /**
     * Primitive int, so an instance that never had setFlag called reports 0 rather than an absent
     * value; nothing in this class says which values mean success.
     */
    private int flag;
    /**
     * Returned exactly as stored; null when never set.
     */
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    /**
     * Static nested so it can be created and filled without an outer LearningProcessInfo; setData
     * is the only link between the two.
     */
    public static class DataBean {

        /**
         * The three summary values below are kept as strings, not numbers, so any arithmetic or
         * comparison on them needs the caller to parse them and handle null or non-numeric text.
         */
        private String remain_stime;
        private String study_number;
        private String sum_stime;
        private UserBean user;
        /**
         * The list is stored and returned as the same reference, so adding or removing entries
         * through getStudy_history changes this bean; it can be null as well as empty, so callers
         * that iterate must check for null, not only for an empty list.
         */
        private List<StudyHistoryBean> study_history;

        public String getRemain_stime() {
            return remain_stime;
        }

        public void setRemain_stime(String remain_stime) {
            this.remain_stime = remain_stime;
        }

        public String getStudy_number() {
            return study_number;
        }

        public void setStudy_number(String study_number) {
            this.study_number = study_number;
        }

        public String getSum_stime() {
            return sum_stime;
        }

        public void setSum_stime(String sum_stime) {
            this.sum_stime = sum_stime;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<StudyHistoryBean> getStudy_history() {
            return study_history;
        }

        public void setStudy_history(List<StudyHistoryBean> study_history) {
            this.study_history = study_history;
        }

        /**
         * Per-user summary; its uid is held apart from the uid in each StudyHistoryBean, and no
         * code here checks that the two match.
         */
        public static class UserBean {

            /**
             * A string like the other summary values, so this class bounds it to no numeric range.
             */
            private String defeat_percent;
            private String headimg;
            private String phone;
            /**
             * The only primitive in this bean, so an unset rank reads as 0 while every other unset
             * field reads as null; code that shows a rank cannot tell 0 from missing.
             */
            private int rank;
            private String study_time;
            private String uid;
            private String uname;

            public String getDefeat_percent() {
                return defeat_percent;
            }

            public void setDefeat_percent(String defeat_percent) {
                this.defeat_percent = defeat_percent;
            }

            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public String getStudy_time() {
                return study_time;
            }

            public void setStudy_time(String study_time) {
                this.study_time = study_time;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }
        }

        /**
         * One history entry; it repeats the identifier and video fields of the nested lesson
         * records, adds finish and the two record links, and lacks the order, p_order and
         * time_tran fields those records have.
         */
        public static class StudyHistoryBean {

            private String app_platform;
            /**
             * endtime and studytime are plain strings with no format enforced here, so ordering
             * history entries by time needs them parsed first.
             */
            private String endtime;
            /**
             * An int that defaults to 0 when unset; this class gives it no meaning beyond being a
             * number.
             */
            private int finish;
            private String id;
            private String jid;
            private String kid;
            /**
             * The two links hold different types even though their fields are identical, so one
             * cannot be assigned to the other; copying between them means calling each setter by
             * hand.
             */
            private LastStudiedJieBean last_studied_jie;
            private PreLastStudiedJieBean pre_last_studied_jie;
            private String studytime;
            private String uid;
            private String video_from;
            private String video_title;
            private String video_to;
            private String zid;

            public String getApp_platform() {
                return app_platform;
            }

            public void setApp_platform(String app_platform) {
                this.app_platform = app_platform;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public int getFinish() {
                return finish;
            }

            public void setFinish(int finish) {
                this.finish = finish;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getJid() {
                return jid;
            }

            public void setJid(String jid) {
                this.jid = jid;
            }

            public String getKid() {
                return kid;
            }

            public void setKid(String kid) {
                this.kid = kid;
            }

            /**
             * Returns the stored record or null; there is no fallback to pre_last_studied_jie when
             * this one is missing.
             */
            public LastStudiedJieBean getLast_studied_jie() {
                return last_studied_jie;
            }

            public void setLast_studied_jie(LastStudiedJieBean last_studied_jie) {
                this.last_studied_jie = last_studied_jie;
            }

            public PreLastStudiedJieBean getPre_last_studied_jie() {
                return pre_last_studied_jie;
            }

            public void setPre_last_studied_jie(PreLastStudiedJieBean pre_last_studied_jie) {
                this.pre_last_studied_jie = pre_last_studied_jie;
            }

            public String getStudytime() {
                return studytime;
            }

            public void setStudytime(String studytime) {
                this.studytime = studytime;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getVideo_from() {
                return video_from;
            }

            public void setVideo_from(String video_from) {
                this.video_from = video_from;
            }

            public String getVideo_title() {
                return video_title;
            }

            public void setVideo_title(String video_title) {
                this.video_title = video_title;
            }

            public String getVideo_to() {
                return video_to;
            }

            public void setVideo_to(String video_to) {
                this.video_to = video_to;
            }

            public String getZid() {
                return zid;
            }

            public void setZid(String zid) {
                this.zid = zid;
            }

            /**
             * Created on its own, like every bean here, and attached through setLast_studied_jie.
             */
            public static class LastStudiedJieBean {

                private String app_platform;
                private String endtime;
                private String id;
                private String jid;
                private String kid;
                /**
                 * order and p_order are strings, so sorting on them compares text: "10" sorts
                 * before "9" unless callers parse them to numbers first.
                 */
                private String order;
                private String p_order;
                private String studytime;
                /**
                 * Stored as given; this class does no conversion between it and studytime or
                 * endtime.
                 */
                private String time_tran;
                private String uid;
                private String video_from;
                private String video_title;
                private String video_to;
                private String zid;

                public String getApp_platform() {
                    return app_platform;
                }

                public void setApp_platform(String app_platform) {
                    this.app_platform = app_platform;
                }

                public String getEndtime() {
                    return endtime;
                }

                public void setEndtime(String endtime) {
                    this.endtime = endtime;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getJid() {
                    return jid;
                }

                public void setJid(String jid) {
                    this.jid = jid;
                }

                public String getKid() {
                    return kid;
                }

                public void setKid(String kid) {
                    this.kid = kid;
                }

                public String getOrder() {
                    return order;
                }

                public void setOrder(String order) {
                    this.order = order;
                }

                public String getP_order() {
                    return p_order;
                }

                public void setP_order(String p_order) {
                    this.p_order = p_order;
                }

                public String getStudytime() {
                    return studytime;
                }

                public void setStudytime(String studytime) {
                    this.studytime = studytime;
                }

                public String getTime_tran() {
                    return time_tran;
                }

                public void setTime_tran(String time_tran) {
                    this.time_tran = time_tran;
                }

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public String getVideo_from() {
                    return video_from;
                }

                public void setVideo_from(String video_from) {
                    this.video_from = video_from;
                }

                public String getVideo_title() {
                    return video_title;
                }

                public void setVideo_title(String video_title) {
                    this.video_title = video_title;
                }

                public String getVideo_to() {
                    return video_to;
                }

                public void setVideo_to(String video_to) {
                    this.video_to = video_to;
                }

                public String getZid() {
                    return zid;
                }

                public void setZid(String zid) {
                    this.zid = zid;
                }
            }

            /**
             * Same field set and accessors as LastStudiedJieBean but a separate type; a field
             * added to one is not mirrored in the other, so both must be edited together to stay
             * in step.
             */
            public static class PreLastStudiedJieBean {

                private String app_platform;
                private String endtime;
                private String id;
                private String jid;
                private String kid;
                /**
                 * Same text-ordering rule as in LastStudiedJieBean: "10" sorts before "9" until
                 * these are parsed as numbers.
                 */
                private String order;
                private String p_order;
                private String studytime;
                private String time_tran;
                private String uid;
                private String video_from;
                private String video_title;
                private String video_to;
                private String zid;

                public String getApp_platform() {
                    return app_platform;
                }

                public void setApp_platform(String app_platform) {
                    this.app_platform = app_platform;
                }

                public String getEndtime() {
                    return endtime;
                }

                public void setEndtime(String endtime) {
                    this.endtime = endtime;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getJid() {
                    return jid;
                }

                public void setJid(String jid) {
                    this.jid = jid;
                }

                public String getKid() {
                    return kid;
                }

                public void setKid(String kid) {
                    this.kid = kid;
                }

                public String getOrder() {
                    return order;
                }

                public void setOrder(String order) {
                    this.order = order;
                }

                public String getP_order() {
                    return p_order;
                }

                public void setP_order(String p_order) {
                    this.p_order = p_order;
                }

                public String getStudytime() {
                    return studytime;
                }

                public void setStudytime(String studytime) {
                    this.studytime = studytime;
                }

                public String getTime_tran() {
                    return time_tran;
                }

                public void setTime_tran(String time_tran) {
                    this.time_tran = time_tran;
                }

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public String getVideo_from() {
                    return video_from;
                }

                public void setVideo_from(String video_from) {
                    this.video_from = video_from;
                }

                public String getVideo_title() {
                    return video_title;
                }

                public void setVideo_title(String video_title) {
                    this.video_title = video_title;
                }

                public String getVideo_to() {
                    return video_to;
                }

                public void setVideo_to(String video_to) {
                    this.video_to = video_to;
                }

                public String getZid() {
                    return zid;
                }

                /**
                 * Like every setter in this tree, it overwrites the field with whatever it gets,
                 * null included, without checks.
                 */
                public void setZid(String zid) {
                    this.zid = zid;
                }
            }
        }
    }
}
