/*
 * Carries one status string, set once at construction and read only through getMsg.
 */
package com.ixneren.dxkt.modules.login.domain;

/**
 * EventBus事件：快捷登录的结果，msg "500" 为登录成功
 */
public class EventBusInstantLoginState {
    private String msg;

    public EventBusInstantLoginState(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
