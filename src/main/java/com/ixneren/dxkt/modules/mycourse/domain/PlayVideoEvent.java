/*
 * Holds a video's id and title with two flags, isNeedCheckZeroBuy and isContinue, all set together
 * in the constructor. Only the id can change afterwards, through setVideoId.
 */
package com.ixneren.dxkt.modules.mycourse.domain;

public class PlayVideoEvent {
    private String videoId = "";
    private String videoTitle = "";
    private boolean isNeedCheckZeroBuy = false;
    private boolean isContinue = false;

    /**
     * Assigns every argument as given, so passing null replaces the empty-string defaults.
     */
    public PlayVideoEvent(final String videoId, final String videoTitle, final boolean isNeedCheckZeroBuy, final boolean isContinue) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.isNeedCheckZeroBuy = isNeedCheckZeroBuy;
        this.isContinue = isContinue;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoId(String id) {
        videoId = id;
    }

    public boolean isNeedCheckZeroBuy() {
        return isNeedCheckZeroBuy;
    }

    public boolean isContinue() {
        return isContinue;
    }
}
