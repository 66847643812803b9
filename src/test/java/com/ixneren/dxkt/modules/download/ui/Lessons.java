package com.ixneren.dxkt.modules.download.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.MediaUtil;
import com.ixneren.dxkt.component.download.DownloadService;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.ixneren.dxkt.modules.mycourse.ui.CourseBuiedInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Catalogue;
import backend.Json;
import backend.Orders;
import backend.routes.MediaRoutes;
import testing.Wait;

/** Course state the download jobs start from, and the served bytes they end with. */
final class Lessons {
    private Lessons() {
    }

    /**
     * The user buys the course (the order paid by test code) and has opened it before, so the
     * bought-course page kept the course as the server answered it ("buied_course" + id): each
     * lesson downloadable as far as the backend has the course bought and until expireTime.
     */
    static void boughtAndOpened(String uid, String courseId, long expireTime) {
        Backend backend = Backend.start();
        List<String> ids = new ArrayList<>();
        ids.add(courseId);
        Orders.pay(backend.store(), Orders.create(backend.store(), uid, ids, new ArrayList<String>(), 1).get("rechargeid").getAsString());
        String allow = Orders.courseBought(backend.store(), uid, courseId) && expireTime > System.currentTimeMillis() / 1000 ? "1" : "0";
        JsonObject video = Catalogue.course(courseId).deepCopy();
        JsonArray dir = video.remove("dir").getAsJsonArray();
        video.addProperty("allow_download", allow);
        video.addProperty("expire_time", String.valueOf(expireTime));
        for (JsonElement chapter : dir) {
            for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("jielist")) {
                section.getAsJsonObject().addProperty("allow_download", allow);
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE).edit()
                .putString("buied_course" + courseId, Json.obj("flag", 1, "msg", "", "data",
                        Json.obj("video", video, "dir", dir)).toString()).commit();
    }

    static byte[] served(String videoId) throws Exception {
        return MediaRoutes.videoBytes(videoId, (int) MediaRoutes.videoSize(videoId));
    }

    static byte[] onDisk(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** As after a fresh start of the app: no downloaders alive, an empty download folder. */
    static void freshStart() {
        DownloadService.downloadermap.clear();
        File[] files = new File(Constants.VIDEO_DOWNLOAD).listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    /** Opens the bought course's page, which keeps a download record for each of its lessons. */
    static CourseBuiedInfo open(String courseId) {
        return Robolectric.buildActivity(CourseBuiedInfo.class, new Intent().putExtra("vid", courseId)).setup().get();
    }

    /** Runs DownloadService for the lesson, as the download screens start it, until its toast. */
    static void downloadWithService(String videoId) throws Exception {
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("videoId", videoId)).create().startCommand(0, 1);
        DownloadInfo info = DataSet.getDownloadInfo(videoId);
        Wait.until(() -> (info.getJie_data() + "  " + info.getTitle() + " 下载成功").equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A download the app was closed during: the first 1/parts of the file and the saved state. */
    static void interrupted(String videoId, int status, int parts) throws Exception {
        byte[] part = Arrays.copyOf(served(videoId), served(videoId).length / parts);
        Files.write(MediaUtil.createFile(videoId, ".pcm").toPath(), part);
        DownloadInfo info = DataSet.getDownloadInfo(videoId);
        info.setStatus(status);
        info.setProgress(100 / parts);
        info.setProgressText(part.length + " / " + served(videoId).length);
        DataSet.saveData();
    }

    /** The row the list's adapter shows at the position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The ListView inside a download fragment's view. */
    static ListView listOf(View fragmentView) {
        return (ListView) ((ViewGroup) fragmentView).getChildAt(0);
    }

    static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
