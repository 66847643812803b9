/*
 * Holds one leaderboard row parsed by Gson: user id, name, avatar, study time as text and an int
 * rank. It has only getters, and a ranking missing from the reply parses to 0.
 */
package com.renraro.version.bean;

/**
 * 学习排行榜的一行，由 user_study_ranking 接口 data.user_top_ten[] 经 Gson 解析而来
 */
public class RankBean {
    private String uid;
    private String uname;
    private String headimg;
    private String study_time;
    private int ranking;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getStudy_time() {
        return study_time;
    }

    public int getRanking() {
        return ranking;
    }
}
