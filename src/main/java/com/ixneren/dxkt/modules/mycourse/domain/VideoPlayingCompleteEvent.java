/*
 * Immutable event carrying one video id, fixed at construction and returned unchanged by
 * getLastVideoId.
 */
package com.ixneren.dxkt.modules.mycourse.domain;

/**
 * RxBus事件：一个视频播放完毕，lastVideoId 为播完的视频id
 */
public class VideoPlayingCompleteEvent {
    private String lastVideoId;

    public VideoPlayingCompleteEvent(String lastVideoId) {
        this.lastVideoId = lastVideoId;
    }

    public String getLastVideoId() {
        return lastVideoId;
    }
}
