// Stand-in for the CC video SDK's DownloadListener (not served by any registry): the callbacks a
// Downloader makes. Progress, finishing and failures arrive on the download thread; what start(),
// pause(), resume() and cancel() change is reported on the thread that called them.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {

    void handleProcess(long downloadedBytes, long totalBytes, String videoId);

    void handleException(DreamwinException e, int status);

    void handleStatus(String videoId, int status);

    void handleCancel(String videoId);
}
