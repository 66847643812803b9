/*
 * Runs once per process before any activity, setting up shared services in a fixed order: it
 * stores itself in a static field, points Constants at a cache directory, then initializes
 * DataSet, xUtils and the image loader. It also owns one DRMServer, created together with the
 * instance. The static accessors return null until onCreate has run.
 */
package com.ixneren.dxkt.modules.main.ui;

import android.app.Application;
import android.content.Context;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * 应用入口：初始化缓存路径、下载记录、xUtils和图片加载器
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public ImageLoader imageLoader;
    private DRMServer drmServer = new DRMServer();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // getExternalCacheDir can return null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        Constants.init(getExternalCacheDir() != null ? getExternalCacheDir().getPath() : getCacheDir().getPath());
        DataSet.init(this);
        x.Ext.init(this);
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public DRMServer getDRMServer() {
        return drmServer;
    }

    public int getDrmServerPort() {
        return drmServer.getPort();
    }

    /**
     * 登录用户的uid，未登录时为空字符串
     */
    public static String getUid() {
        return SharedPreferenceUtil.getInstance().getUser().getUidString();
    }
}
