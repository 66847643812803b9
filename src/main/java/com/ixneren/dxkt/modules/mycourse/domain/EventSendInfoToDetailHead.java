/*
 * Immutable event built by one constructor from six values. Getters cover the section label,
 * title, duration and watch-button state; number and videoId are stored but have no getters.
 * watchButtonState is a plain int whose values are chosen by whoever posts the event.
 */
package com.ixneren.dxkt.modules.mycourse.domain;

/**
 * EventBus事件：把目录里点中的小节（序号如 "2.3"、标题、时长、是否已购）发给详情页头部
 */
public class EventSendInfoToDetailHead {
    private String group_child;
    private String title;
    private String duration;
    private int watchButtonState;
    private String number;
    private String videoId;

    public EventSendInfoToDetailHead(String group_child, String title, String duration, int watchButtonState,
                                     String number, String videoId) {
        this.group_child = group_child;
        this.title = title;
        this.duration = duration;
        this.watchButtonState = watchButtonState;
        this.number = number;
        this.videoId = videoId;
    }

    public String getGroup_child() {
        return group_child;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public int getWatchButtonState() {
        return watchButtonState;
    }
}
