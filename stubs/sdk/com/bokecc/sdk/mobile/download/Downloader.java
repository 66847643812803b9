// Stand-in for the CC video SDK's Downloader (not served by any registry): downloads one video
// over HTTP from the backend stand-in at http://dl.videoserver.example/video/<videoId> into a file,
// on a background thread. start() downloads from the beginning, pause() stops the transfer,
// resume() continues from the file's current length with a Range request, and cancel() stops it
// and returns to the waiting state. Status ints: 100 wait, 200 downloading, 300 paused,
// 400 finished.
package com.bokecc.sdk.mobile.download;

import android.util.Log;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    private static final String TAG = "Downloader";
    private static final String VIDEO_URL = "http://dl.videoserver.example/video/";

    private static final int WAIT = 100;
    private static final int DOWNLOAD = 200;
    private static final int PAUSE = 300;
    private static final int FINISH = 400;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 8192;

    private final File file;
    private final String videoId;
    private volatile DownloadListener listener;

    // Both guarded by this. transfer is the latest one begun, running or not.
    private int status = WAIT;
    private Transfer transfer;

    /**
     * The backend stand-in serves videos without credentials, so userId and apiKey are not sent.
     */
    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized int getStatus() {
        return status;
    }

    /** Downloads the whole video again, from byte 0. Only acts while waiting (100). */
    public void start() {
        Transfer started;
        synchronized (this) {
            if (status != WAIT) {
                return;
            }
            started = beginTransfer(false);
        }
        reportStatus(DOWNLOAD);
        started.thread.start();
    }

    /** Stops the running transfer and keeps what has been written. Only acts while downloading. */
    public void pause() {
        synchronized (this) {
            if (status != DOWNLOAD) {
                return;
            }
            transfer.stop();
            status = PAUSE;
        }
        reportStatus(PAUSE);
    }

    /** Continues from the file's current length. Only acts while paused (300). */
    public void resume() {
        Transfer started;
        synchronized (this) {
            if (status != PAUSE) {
                return;
            }
            started = beginTransfer(true);
        }
        reportStatus(DOWNLOAD);
        started.thread.start();
    }

    /**
     * Stops any transfer and goes back to waiting (100), reported through handleCancel alone. The
     * partial file is left for the caller to delete. A finished download is not touched.
     */
    public void cancel() {
        synchronized (this) {
            if (status == FINISH) {
                return;
            }
            if (transfer != null) {
                transfer.stop();
            }
            status = WAIT;
        }
        DownloadListener l = listener;
        if (l != null) {
            l.handleCancel(videoId);
        }
    }

    // Called with the lock held. The caller starts the returned transfer's thread after reporting.
    private Transfer beginTransfer(boolean fromCurrentLength) {
        Transfer previous = transfer;
        if (previous != null) {
            previous.stop();
        }
        transfer = new Transfer(fromCurrentLength, previous);
        status = DOWNLOAD;
        return transfer;
    }

    private void finish(Transfer t) {
        synchronized (this) {
            if (t.stopped || transfer != t) {
                return;
            }
            status = FINISH;
        }
        reportStatus(FINISH);
    }

    // A failed transfer leaves the download paused, so resume() can pick it up again.
    private void fail(Transfer t, DreamwinException e) {
        synchronized (this) {
            if (t.stopped || transfer != t) {
                return;
            }
            status = PAUSE;
        }
        Log.w(TAG, "Download of " + videoId + " failed: " + e.getMessage());
        reportStatus(PAUSE);
        DownloadListener l = listener;
        if (l != null) {
            l.handleException(e, PAUSE);
        }
    }

    private void reportStatus(int newStatus) {
        DownloadListener l = listener;
        if (l != null) {
            l.handleStatus(videoId, newStatus);
        }
    }

    private void reportProgress(long downloaded, long total) {
        DownloadListener l = listener;
        if (l != null) {
            l.handleProcess(downloaded, total, videoId);
        }
    }

    /** One HTTP transfer on its own thread. A later transfer waits for the one before it. */
    private final class Transfer implements Runnable {

        private final boolean fromCurrentLength;
        private final Transfer previous;
        private final Thread thread;
        private volatile boolean stopped;
        private volatile HttpURLConnection connection;

        Transfer(boolean fromCurrentLength, Transfer previous) {
            this.fromCurrentLength = fromCurrentLength;
            this.previous = previous;
            this.thread = new Thread(this, "Downloader-" + videoId);
            this.thread.setDaemon(true);
        }

        // Disconnecting makes a blocked read fail at once; the failure is then ignored.
        void stop() {
            stopped = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            if (previous != null) {
                waitFor(previous.thread);
            }
            if (stopped) {
                return;
            }
            try {
                download();
            } catch (DreamwinException e) {
                fail(this, e);
            }
        }

        private void download() throws DreamwinException {
            long offset = fromCurrentLength && file.exists() ? file.length() : 0;
            String url = VIDEO_URL + videoId;
            HttpURLConnection conn;
            int code;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                connection = conn;
                if (stopped) {
                    conn.disconnect();
                    return;
                }
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(READ_TIMEOUT_MS);
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                logDetail("GET " + url + (offset > 0 ? " Range: bytes=" + offset + "-" : ""));
                code = conn.getResponseCode();
                logDetail(code + " Content-Length: " + conn.getHeaderField("Content-Length")
                        + " Content-Range: " + conn.getHeaderField("Content-Range"));
            } catch (IOException e) {
                throw new DreamwinException(ErrorCode.NETWORK_ERROR,
                        "Could not reach the video server for " + videoId, e);
            }
            try {
                handleResponse(conn, code, offset);
            } finally {
                conn.disconnect();
            }
        }

        private void handleResponse(HttpURLConnection conn, int code, long offset)
                throws DreamwinException {
            long contentLength = parseLong(conn.getHeaderField("Content-Length"));
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                long[] range = parseContentRange(conn.getHeaderField("Content-Range"));
                if (range == null || range[0] != offset) {
                    throw new DreamwinException(ErrorCode.NETWORK_ERROR, "The video server sent "
                            + videoId + " from another offset than " + offset, null);
                }
                long total = range[1] >= 0 ? range[1]
                        : (contentLength >= 0 ? offset + contentLength : -1);
                receive(conn, offset, total);
            } else if (code == HttpURLConnection.HTTP_OK) {
                // The server ignored the Range header or none was sent: the whole video follows.
                receive(conn, 0, contentLength);
            } else if (code == 416 && offset > 0) {
                long[] range = parseContentRange(conn.getHeaderField("Content-Range"));
                if (range != null && range[1] == offset) {
                    // The file already holds the whole video.
                    reportProgress(offset, offset);
                    finish(this);
                    return;
                }
                throw new DreamwinException(ErrorCode.INVALID_REQUEST, "The local file of "
                        + videoId + " is longer than the video on the server", null);
            } else if (code >= 400 && code < 500) {
                throw new DreamwinException(ErrorCode.INVALID_REQUEST,
                        "The video server answered " + code + " for " + videoId, null);
            } else {
                throw new DreamwinException(ErrorCode.NETWORK_ERROR,
                        "The video server answered " + code + " for " + videoId, null);
            }
        }

        // Streams the body into the file, starting at offset; total is -1 when unknown.
        private void receive(HttpURLConnection conn, long offset, long total)
                throws DreamwinException {
            OutputStream out = openFile(offset > 0);
            long downloaded = offset;
            try {
                InputStream in;
                try {
                    in = conn.getInputStream();
                } catch (IOException e) {
                    throw new DreamwinException(ErrorCode.NETWORK_ERROR,
                            "Could not read " + videoId + " from the video server", e);
                }
                byte[] buffer = new byte[BUFFER_SIZE];
                while (!stopped) {
                    int n;
                    try {
                        n = in.read(buffer);
                    } catch (IOException e) {
                        throw new DreamwinException(ErrorCode.NETWORK_ERROR, "The connection"
                                + " broke off after " + downloaded + " bytes of " + videoId, e);
                    }
                    if (n < 0) {
                        break;
                    }
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        throw new DreamwinException(ErrorCode.PROCESS_FAIL,
                                "Could not write to " + file, e);
                    }
                    downloaded += n;
                    if (total > 0) {
                        reportProgress(downloaded, total);
                    }
                }
            } finally {
                closeQuietly(out);
            }
            if (stopped) {
                return;
            }
            if (total >= 0 && downloaded < total) {
                throw new DreamwinException(ErrorCode.NETWORK_ERROR, "The connection closed after "
                        + downloaded + " of " + total + " bytes of " + videoId, null);
            }
            if (total <= 0) {
                reportProgress(downloaded, downloaded);
            }
            finish(this);
        }

        private OutputStream openFile(boolean append) throws DreamwinException {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            try {
                return new FileOutputStream(file, append);
            } catch (IOException e) {
                throw new DreamwinException(ErrorCode.PROCESS_FAIL, "Could not open " + file, e);
            }
        }
    }

    private static void waitFor(Thread thread) {
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private static void logDetail(String message) {
        if (HttpUtil.LOG_LEVEL == HttpUtil.HttpLogLevel.DETAIL) {
            Log.d(TAG, message);
        }
    }

    private static long parseLong(String text) {
        if (text == null) {
            return -1;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Reads "bytes first-last/total" or "bytes * /total" (without the space). Returns {first,
     * total}, first being -1 for "*" and total -1 for "*", or null when the header is unusable.
     */
    private static long[] parseContentRange(String header) {
        if (header == null || !header.trim().startsWith("bytes")) {
            return null;
        }
        String spec = header.trim().substring("bytes".length()).trim();
        int slash = spec.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String range = spec.substring(0, slash).trim();
        long total = parseLong(spec.substring(slash + 1));
        long first = -1;
        if (!range.equals("*")) {
            int dash = range.indexOf('-');
            if (dash < 0) {
                return null;
            }
            first = parseLong(range.substring(0, dash));
            if (first < 0) {
                return null;
            }
        }
        return new long[] {first, total};
    }

    private static void closeQuietly(OutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            Log.w(TAG, "Could not close the video file", e);
        }
    }
}
