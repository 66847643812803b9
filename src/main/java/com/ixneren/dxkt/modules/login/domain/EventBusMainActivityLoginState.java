/*
 * Carries a status code string and a boolean, and only the string has a getter.
 * AccountRelatingActivity posts it with "500" and true.
 */
package com.ixneren.dxkt.modules.login.domain;

/**
 * EventBus事件：登录页结束时发出，msg "500" 为登录成功，"400" 为关闭登录页
 */
public class EventBusMainActivityLoginState {
    private String msg;
    private boolean state;

    public EventBusMainActivityLoginState(String msg, boolean state) {
        this.msg = msg;
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }
}
