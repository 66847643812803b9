// Stand-in for the CC video SDK's DWMediaPlayer (not served by any registry): a MediaPlayer that
// plays a video by its id from the backend stand-in at
// http://dl.videoserver.example/video/<videoId>, or a downloaded file by its path. The stand-in
// serves each video as one plain, unencrypted stream, so there is a single definition and no DRM
// proxy in between.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DWMediaPlayer extends MediaPlayer {

    public static final int NORMAL_DEFINITION = 10;

    private static final String VIDEO_URL = "http://dl.videoserver.example/video/";
    // "Standard definition", the name the app shows in its definition menu.
    private static final String NORMAL_DEFINITION_NAME = "\u6807\u6e05";

    // Kept across reset(), so setDefinition can reload the same video after a reset.
    private String videoId;

    /**
     * Sets the data source to the video's stream. The player must be idle, as for setDataSource.
     * The stand-in server needs no credentials, so userId and apiKey are not sent.
     */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        this.videoId = videoId;
        try {
            setDataSource(VIDEO_URL + videoId);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot play video " + videoId, e);
        }
    }

    /** Plays a downloaded video file. Throws IOException when the file cannot be opened. */
    public void setDRMVideoPath(String path, Context context) throws IOException {
        setDataSource(path);
    }

    /** Nothing goes through a DRM proxy here, so the port is not needed. */
    public void setDRMServerPort(int port) {
    }

    /** The definitions the video is offered in, by display name. The stand-in serves one. */
    public Map<String, Integer> getDefinitions() {
        Map<String, Integer> definitions = new LinkedHashMap<String, Integer>();
        definitions.put(NORMAL_DEFINITION_NAME, NORMAL_DEFINITION);
        return Collections.unmodifiableMap(definitions);
    }

    /**
     * Reloads the current video in the given definition and starts preparing it; the player must
     * have been reset. With a single definition served, every choice loads the same stream.
     */
    public void setDefinition(Context context, int definition) throws IOException {
        if (videoId == null) {
            throw new IOException("No video has been set with setVideoPlayInfo");
        }
        setDataSource(VIDEO_URL + videoId);
        prepareAsync();
    }

    /** The definition to load first. With a single definition served, it is always that one. */
    public void setDefaultDefinition(int definition) {
    }
}
