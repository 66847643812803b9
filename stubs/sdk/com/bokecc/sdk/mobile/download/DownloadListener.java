// Stand-in for the CC video SDK's DownloadListener (not served by any registry): the callbacks a
// Downloader makes. handleProcess and the transfer's own status changes arrive on the download
// thread; changes made by pause() arrive on the caller's thread.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {

    void handleProcess(long downloadedBytes, long totalBytes, String videoId);

    void handleException(DreamwinException e, int status);

    void handleStatus(String videoId, int status);

    void handleCancel(String videoId);
}
