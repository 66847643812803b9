/*
 * Holds one string set at construction. MainActivity.loadMoreInfo posts it after moving the pager
 * to page 1.
 */
package com.ixneren.dxkt.modules.home.domain;

/**
 * EventBus 事件：让课程中心切换到某一类课程（"tm"、"en" 或 "zh"）。
 */
public class EventBusRefushCourseCenter {

    private String msg;

    public EventBusRefushCourseCenter(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
