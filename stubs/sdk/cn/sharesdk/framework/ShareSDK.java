// Stand-in for ShareSDK's entry point (not served by any registry): hands out the platforms that
// can be signed in with. Only WeChat is known; each name gets one Platform for the process.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    /** Returns the platform with that name, or null when there is no such platform. */
    public static synchronized Platform getPlatform(String name) {
        if (!Wechat.NAME.equals(name)) {
            return null;
        }
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
