// Stand-in for the CC video SDK's HttpUtil (not served by any registry): holds the SDK-wide HTTP
// log level. At DETAIL, Downloader logs each request and response it makes.
package com.bokecc.sdk.mobile.util;

public class HttpUtil {

    public enum HttpLogLevel {
        GENERAL,
        DETAIL
    }

    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.GENERAL;

    private HttpUtil() {
    }
}
