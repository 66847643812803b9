// Stand-in for ShareSDK's WeChat platform (not served by any registry): only its name, which
// ShareSDK.getPlatform takes to hand out the WeChat sign-in.
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
