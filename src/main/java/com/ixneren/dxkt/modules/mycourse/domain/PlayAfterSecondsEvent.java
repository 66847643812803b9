/*
 * Holds a video id and a second count, both fixed at construction; it declares no getters.
 */
package com.ixneren.dxkt.modules.mycourse.domain;

/**
 * RxBus事件：试看视频播到限定秒数（如 90 秒）后暂停
 */
public class PlayAfterSecondsEvent {
    private String videoId;
    private int seconds;

    public PlayAfterSecondsEvent(String videoId, int seconds) {
        this.videoId = videoId;
        this.seconds = seconds;
    }
}
