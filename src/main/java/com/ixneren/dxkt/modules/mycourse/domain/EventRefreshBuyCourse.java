/*
 * Immutable holder for one message string; the constructor is the only way to set it.
 */
package com.ixneren.dxkt.modules.mycourse.domain;

/**
 * EventBus事件：购买成功后刷新课程，msg 为 "refreshCourse"
 */
public class EventRefreshBuyCourse {
    private String msg;

    public EventRefreshBuyCourse(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
