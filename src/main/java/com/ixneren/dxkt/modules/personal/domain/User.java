/*
 * Logged-in user record holding identity, contact details, avatar, study statistics and session
 * credentials. Unlike UserInfo, uid and study_time are ints here, so they default to 0 when
 * absent. getUidString turns the id into the string that AddressActivity sends as its uid request
 * parameter.
 */
package com.ixneren.dxkt.modules.personal.domain;

/**
 * 登录用户，由登录接口返回的data.user解析而来
 */
public class User {
    private int uid;
    private String uname;
    private String email;
    private String phone;
    private String headimg;
    private String rank;
    private int study_time;
    private String defeat_percent;
    private String token;
    private String sess_id;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * 未登录时为空字符串
     */
    public String getUidString() {
        // Any uid of 0 or below, including the default 0 of an unset field, yields "" rather than
        // "0"; for example, 1234 gives "1234".
        return uid > 0 ? String.valueOf(uid) : "";
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getStudy_time() {
        return study_time;
    }

    public void setStudy_time(int study_time) {
        this.study_time = study_time;
    }

    public String getDefeat_percent() {
        return defeat_percent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSess_id(String sess_id) {
        this.sess_id = sess_id;
    }
}
