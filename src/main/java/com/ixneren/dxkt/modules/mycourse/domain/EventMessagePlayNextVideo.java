/*
 * Wraps one immutable string, set once by the constructor and returned unchanged by getMsg.
 */
package com.ixneren.dxkt.modules.mycourse.domain;

/**
 * EventBus事件：课后评价提交后，通知播放下一节（msg为"PlayNextVideo"）
 */
public class EventMessagePlayNextVideo {
    private String msg;

    public EventMessagePlayNextVideo(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
