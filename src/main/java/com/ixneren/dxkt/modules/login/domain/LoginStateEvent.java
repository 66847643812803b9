/*
 * AccountRelatingActivity.login posts true on RxBus after storing the newly bound user.
 */
package com.ixneren.dxkt.modules.login.domain;

/**
 * 登录状态改变的 RxBus 事件：true 为登录，false 为退出登录
 */
public class LoginStateEvent {
    private final boolean login;

    public LoginStateEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
