/*
 * Downloads videos over HttpURLConnection on a two-thread pool and keeps each video's DownloadInfo
 * in DataSet in step with the transfer. download() and pause() change the record under the manager
 * lock and register or remove a DownloadTask. Each task asks the server for the file URL, streams
 * the file to disk, and ends through endTask, which changes state only while the task is still the
 * registered one. A paused task waits in stopping, so a restart of the same video blocks on its
 * latch before touching the file.
 */
package com.ixneren.dxkt.component.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.MediaUtil;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 从自己的服务器下载视频（不走 CC 的 DownloadService），单例。
 * <p>
 * 下载记录是 DataSet 里该 videoId 的 DownloadInfo，状态码与 CC 下载相同：100 等待，200 下载中，300 暂停，
 * 400 完成。每个视频先向 {@link Constants#DOWNLOAD_FROM_IXNEREN}?video_id=..&course_id=.. 要文件地址
 * （回复 {"flag":1,"url":"文件地址"}），再把文件写进 MediaUtil.createFile(videoId, ".pcm")，
 * 也就是 CC 下载和本地播放用的同一个文件；暂停后再下载时用 Range 从文件现有长度处续传。
 * 最多同时下载 {@link #MAX_TASKS} 个，其余排队等待。观察者的回调都在主线程上。
 */
public class NativeDownloadManager {

    private static final String TAG = "NativeDownloadManager";

    private static final int WAIT = 100;
    private static final int DOWNLOADING = 200;
    private static final int PAUSE = 300;
    private static final int FINISH = 400;

    /** 同时下载的个数 */
    private static final int MAX_TASKS = 2;
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 8192;

    private static NativeDownloadManager instance;

    /** 等待中和下载中的任务，按 videoId；由 this 保护 */
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    /** 已暂停、但可能还在收尾的任务，同一视频再下载时要等它结束；由 this 保护 */
    private final Map<String, DownloadTask> stopping = new HashMap<String, DownloadTask>();
    /**
     * Copy-on-write lets observers register or unregister inside a callback while the main thread
     * iterates a snapshot.
     */
    private final List<DownloadObserver> observers = new CopyOnWriteArrayList<DownloadObserver>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pool has as many threads as MAX_TASKS, so further submitted tasks wait in the executor's
     * queue with status 100; daemon threads do not hold the process open.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_TASKS, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NativeDownload");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 下载状态和进度的观察者，回调在主线程上。
     */
    public interface DownloadObserver {
        /** 状态（100/200/300/400）改变了 */
        void onDownloadStateChange(DownloadInfo downloadInfo);

        /** 进度（百分比）增加了 */
        void onDownloadProgressChange(DownloadInfo downloadInfo);
    }

    private NativeDownloadManager() {
    }

    public static synchronized NativeDownloadManager getInstance() {
        if (instance == null) {
            instance = new NativeDownloadManager();
        }
        return instance;
    }

    public void registerObserver(DownloadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegisterObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    /**
     * 开始或继续下载。视频须已有 DataSet 记录；已完成（400）或已在队列中的视频不再处理。
     * 暂停过（300）或上次未下完（100/200）的从文件现有长度续传，其余（如 0）从头下载。
     */
    public void download(String videoId) {
        DownloadInfo info;
        // Checking and registering under one lock keeps two calls for the same video from both
        // creating tasks.
        synchronized (this) {
            info = DataSet.getDownloadInfo(videoId);
            if (info == null) {
                Log.w(TAG, "[download] 没有下载记录：" + videoId);
                return;
            }
            int status = info.getStatus();
            if (status == FINISH || tasks.containsKey(videoId)) {
                return;
            }
            // For example, a record at 300 resumes from the file's current length, while one at 0
            // makes transfer delete any old file first.
            boolean resume = status == WAIT || status == DOWNLOADING || status == PAUSE;
            // Hands the last paused task of this video to the new one as its predecessor, or null
            // if there is none.
            DownloadTask task = new DownloadTask(videoId, info.getVid(), resume, stopping.remove(videoId));
            tasks.put(videoId, task);
            // The record shows 100 until a pool thread picks the task up and sets 200.
            info.setStatus(WAIT);
            // future is set while the lock is held, and stop() runs under the same lock, so stop()
            // always sees it.
            task.future = executor.submit(task);
        }
        publishState(info);
    }

    /**
     * 暂停：停止传输（或移出队列），已下载的部分保留在文件里。只对等待中和下载中的视频起作用。
     */
    public void pause(String videoId) {
        DownloadInfo info;
        synchronized (this) {
            // Once the task leaves tasks, endTask ignores it, so its late finish or error cannot
            // overwrite the 300 set here.
            DownloadTask task = tasks.remove(videoId);
            if (task != null) {
                task.stop();
                // Kept so the next download of this video waits for this task's latch before
                // touching the file.
                stopping.put(videoId, task);
            }
            info = DataSet.getDownloadInfo(videoId);
            if (info == null || (info.getStatus() != WAIT && info.getStatus() != DOWNLOADING)) {
                return;
            }
            info.setStatus(PAUSE);
        }
        publishState(info);
    }

    /**
     * 保存记录并在主线程上通知状态改变。
     */
    private void publishState(final DownloadInfo info) {
        // The record is saved on the calling thread, which may be a pool thread, before observers
        // hear of it.
        DataSet.saveData();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : observers) {
                    observer.onDownloadStateChange(info);
                }
            }
        });
    }

    /**
     * Progress is only posted, not saved; it is persisted with the next state change.
     */
    private void publishProgress(final DownloadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : observers) {
                    observer.onDownloadProgressChange(info);
                }
            }
        });
    }

    /**
     * 任务结束（完成 400 或出错后暂停 300）。已被 pause 停掉的任务不再改状态。
     */
    private void endTask(DownloadTask task, int status) {
        DownloadInfo info;
        synchronized (this) {
            // The second test also covers a newer task registered for the same video after a pause
            // and restart.
            if (task.stopped || tasks.get(task.videoId) != task) {
                return;
            }
            tasks.remove(task.videoId);
            info = DataSet.getDownloadInfo(task.videoId);
            if (info == null) {
                return;
            }
            info.setStatus(status);
            if (status == FINISH) {
                // Ensures a finished record reads 100 whatever the last progress update was.
                info.setProgress(100);
            }
        }
        publishState(info);
    }

    private static String toM(long bytes) {
        return String.format(Locale.US, "%.2fM", bytes / 1024f / 1024f);
    }

    /** 解析 "bytes 起-止/总长"，返回 {起, 总长}（"*" 为 -1），格式不对时返回 null */
    private static long[] parseContentRange(String header) {
        if (header == null || !header.trim().startsWith("bytes")) {
            return null;
        }
        String spec = header.trim().substring("bytes".length()).trim();
        int slash = spec.indexOf('/');
        if (slash < 0) {
            return null;
        }
        try {
            String range = spec.substring(0, slash).trim();
            String totalText = spec.substring(slash + 1).trim();
            long total = totalText.equals("*") ? -1 : Long.parseLong(totalText);
            long first = range.equals("*") ? -1 : Long.parseLong(range.substring(0, range.indexOf('-')));
            return new long[]{first, total};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 一个视频的下载，在线程池里运行。
     */
    private class DownloadTask implements Runnable {
        final String videoId;
        final String courseId;
        final boolean resume;
        /** 同一视频上一个被暂停的任务，开始前要等它写完文件 */
        final DownloadTask previous;
        /**
         * Counted down once per task: by run's finally, or by stop() when the task was cancelled
         * before it ever ran.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written by stop() on the caller's thread and read by the pool thread, hence volatile.
         */
        volatile boolean stopped;
        volatile HttpURLConnection connection;
        Future<?> future;

        DownloadTask(String videoId, String courseId, boolean resume, DownloadTask previous) {
            this.videoId = videoId;
            this.courseId = courseId;
            this.resume = resume;
            this.previous = previous;
        }

        /** 调用时持有管理器的锁 */
        void stop() {
            stopped = true;
            // cancel(false) never interrupts a running thread; a running transfer is ended by
            // disconnecting instead.
            if (future != null && future.cancel(false)) {
                // 还没开始运行，以后也不会运行
                done.countDown();
            }
            HttpURLConnection c = connection;
            if (c != null) {
                // Disconnecting makes a blocked connect or read throw IOException, which is
                // swallowed because stopped is already true.
                c.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    // Waiting here keeps two tasks of the same video from writing the file at
                    // once; if interrupted, the download is skipped.
                    previous.done.await();
                }
                download();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                done.countDown();
            }
        }

        private void download() {
            DownloadInfo info;
            synchronized (NativeDownloadManager.this) {
                // Checked under the lock, since pause may have run while this task waited in the
                // queue or on the latch.
                if (stopped) {
                    return;
                }
                info = DataSet.getDownloadInfo(videoId);
                if (info == null) {
                    tasks.remove(videoId);
                    return;
                }
                info.setStatus(DOWNLOADING);
                if (!resume) {
                    info.setProgress(0);
                }
            }
            publishState(info);
            try {
                transfer(requestFileUrl());
                // transfer also returns normally after a pause, but endTask then ignores the task
                // because stopped is set.
                endTask(this, FINISH);
            } catch (IOException e) {
                if (!stopped) {
                    Log.w(TAG, "[download] " + videoId + " 下载失败：" + e.getMessage());
                    // An error leaves the record at 300, so the user can resume from what is
                    // already on disk.
                    endTask(this, PAUSE);
                }
            }
        }

        /** 向自己的服务器要视频文件的地址 */
        private String requestFileUrl() throws IOException {
            String url = Constants.DOWNLOAD_FROM_IXNEREN + "?video_id=" + URLEncoder.encode(videoId, "UTF-8")
                    + "&course_id=" + URLEncoder.encode(courseId == null ? "" : courseId, "UTF-8");
            HttpURLConnection conn = open(url);
            try {
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("服务器返回 " + code + "：" + url);
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                // optInt yields 0 when flag is missing, so that case also fails.
                if (json.optInt("flag") != 1) {
                    throw new IOException("视频不在自己的服务器上，flag=" + json.opt("flag"));
                }
                return json.getString("url");
            } catch (JSONException e) {
                throw new IOException("无法解析 " + url + " 的回复", e);
            } finally {
                conn.disconnect();
            }
        }

        /** 把文件下载到 .pcm 里，续传时从文件现有长度开始 */
        private void transfer(String fileUrl) throws IOException {
            File file = MediaUtil.createFile(videoId, ".pcm");
            // A fresh download discards any leftover file, so the offset below becomes 0.
            if (!resume && file.exists()) {
                file.delete();
            }
            long offset = file.exists() ? file.length() : 0;
            HttpURLConnection conn = open(fileUrl);
            try {
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = conn.getResponseCode();
                long length = conn.getContentLength();
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    long[] range = parseContentRange(conn.getHeaderField("Content-Range"));
                    // Appending data that does not start exactly at the file's end would corrupt
                    // the video, so any other start is an error.
                    if (range == null || range[0] != offset) {
                        throw new IOException("服务器没有从 " + offset + " 处续传");
                    }
                    // For example, "bytes 1000-4999/5000" gives 5000; with "*" as the total and a
                    // 4000-byte body it gives 1000 + 4000 = 5000; with neither known it is -1.
                    long total = range[1] >= 0 ? range[1] : (length >= 0 ? offset + length : -1);
                    receive(conn, file, offset, total);
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // 服务器不支持续传，整个文件重新下载
                    receive(conn, file, 0, length);
                } else if (code == 416 && offset > 0) {
                    long[] range = parseContentRange(conn.getHeaderField("Content-Range"));
                    if (range == null || range[1] != offset) {
                        throw new IOException("本地文件比服务器上的视频长：" + videoId);
                    }
                    // 文件已经下完
                    updateProgress(offset, offset);
                } else {
                    throw new IOException("服务器返回 " + code + "：" + fileUrl);
                }
            } finally {
                conn.disconnect();
            }
        }

        private void receive(HttpURLConnection conn, File file, long offset, long total) throws IOException {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, offset > 0);
            long downloaded = offset;
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                // stopped is checked before every read, so a pause takes effect within one buffer.
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    // With an unknown or zero size, no per-chunk progress is reported.
                    if (total > 0) {
                        updateProgress(downloaded, total);
                    }
                }
            } catch (IOException e) {
                if (stopped) {
                    return;
                }
                throw e;
            } finally {
                out.close();
                in.close();
            }
            if (stopped) {
                return;
            }
            // For example, total 5000 with 4200 bytes received throws, the record goes to 300, and
            // a later resume asks for bytes=4200-.
            if (total >= 0 && downloaded < total) {
                throw new IOException("连接在 " + downloaded + "/" + total + " 字节处断开");
            }
            if (total <= 0) {
                // When the size was unknown, one final update reports 100 with the received size
                // on both sides.
                updateProgress(downloaded, downloaded);
            }
        }

        /** 百分比每涨 1（以及下完时）才更新记录并通知，和 DownloadService 一样 */
        private void updateProgress(long downloaded, long total) {
            DownloadInfo info = DataSet.getDownloadInfo(videoId);
            if (info == null) {
                return;
            }
            // For example, 2500 of 10000 bytes gives 25; the product is computed in long, so large
            // files do not overflow.
            int progress = total > 0 ? (int) (downloaded * 100 / total) : 100;
            // For example, going from 25 to 25 posts nothing, while reaching the total always
            // posts, which limits main-thread traffic to about one post per percent.
            if (progress - info.getProgress() >= 1 || downloaded == total) {
                info.setProgress(progress);
                info.setProgressText(toM(downloaded) + " / " + toM(total));
                publishProgress(info);
            }
        }

        private HttpURLConnection open(String url) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Stored before the stopped check: a stop() after this line disconnects it, and one
            // before it is caught by the check below.
            connection = conn;
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            if (stopped) {
                conn.disconnect();
                throw new IOException("已暂停");
            }
            return conn;
        }
    }
}
