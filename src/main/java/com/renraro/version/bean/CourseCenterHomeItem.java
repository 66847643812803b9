/*
 * One row of the course center home list. The constructor used decides which payload is set, and
 * getType tells a list adapter which getter to read.
 */
package com.renraro.version.bean;

import java.util.List;

/**
 * 课程中心首页列表的一行：类型 0 为学习阶段列表，1 为热卖课，2 为一组课程
 */
public class CourseCenterHomeItem {

    private int type;
    private List<PeroidBean> peroidBeanList;
    private MultipleBean multipleBean;

    /**
     * 学习阶段行
     */
    public CourseCenterHomeItem(int type, List<PeroidBean> peroidBeanList) {
        // multipleBean stays null for this kind of row.
        this.type = type;
        this.peroidBeanList = peroidBeanList;
    }

    /**
     * 热卖课或一组课程的行
     */
    public CourseCenterHomeItem(int type, MultipleBean multipleBean) {
        // peroidBeanList stays null for this kind of row.
        this.type = type;
        this.multipleBean = multipleBean;
    }

    public int getType() {
        return type;
    }

    public List<PeroidBean> getPeroidBeanList() {
        return peroidBeanList;
    }

    public MultipleBean getMultipleBean() {
        return multipleBean;
    }
}
