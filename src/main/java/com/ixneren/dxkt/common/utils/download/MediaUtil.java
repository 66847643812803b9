package com.ixneren.dxkt.common.utils.download;

import com.ixneren.dxkt.common.utils.Constants;

import java.io.File;

/**
 * 下载视频的文件位置：Constants.VIDEO_DOWNLOAD 目录下的 videoId + 后缀
 */
public class MediaUtil {

    /**
     * 返回视频文件（不创建文件本身），下载目录无法创建时返回 null
     *
     * @param videoId 视频id
     * @param suffix  后缀，如".pcm"、".mp4"
     */
    public static File createFile(String videoId, String suffix) {
        File dir = new File(Constants.VIDEO_DOWNLOAD);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, videoId + suffix);
    }

    /**
     * 把下载完成的 .mp4 文件改为播放器读取的 .pcm 后缀，返回 .pcm 文件的路径
     */
    public static String changeSuffix(String videoId) {
        File mp4 = createFile(videoId, ".mp4");
        File pcm = createFile(videoId, ".pcm");
        mp4.renameTo(pcm);
        return pcm.getAbsolutePath();
    }
}
