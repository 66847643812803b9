// Stand-in for ShareSDK's Platform (not served by any registry): the WeChat sign-in is not
// rebuilt. showUser signs in as the account in a properties file (the path in the system property
// "wechat.account", else stubs/sdk/wechat-account.properties) and reports it to the listener's
// onComplete, on the caller's thread; a missing or incomplete file ends in onError instead.
package cn.sharesdk.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

public class Platform {

    private static final int ACTION_USER_INFO = 8;
    private static final String ACCOUNT_FILE = "stubs/sdk/wechat-account.properties";

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Whether a sign-in has succeeded and has not been removed since. */
    public boolean isAuthValid() {
        String token = db.getToken();
        return token != null && !token.isEmpty();
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null);
    }

    /** There is no WeChat app to hand the sign-in to, so SSO or not makes no difference. */
    public void SSOSetting(boolean disableSso) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in and reports the user: null (or the signed-in account's openid) means the account in
     * the properties file. Its entries, all as strings, make up the result map.
     */
    public void showUser(String account) {
        PlatformActionListener l = listener;
        Properties user;
        try {
            user = loadAccount();
        } catch (IOException e) {
            db.set(null, null);
            if (l != null) {
                l.onError(this, ACTION_USER_INFO, e);
            }
            return;
        }
        String openId = user.getProperty("openid");
        if (account != null && !account.equals(openId)) {
            if (l != null) {
                l.onError(this, ACTION_USER_INFO,
                        new IllegalArgumentException("No " + name + " user " + account));
            }
            return;
        }
        db.set(openId, user.getProperty("access_token"));
        HashMap<String, Object> result = new HashMap<String, Object>();
        for (String key : user.stringPropertyNames()) {
            result.put(key, user.getProperty(key));
        }
        if (l != null) {
            l.onComplete(this, ACTION_USER_INFO, result);
        }
    }

    private Properties loadAccount() throws IOException {
        File file = new File(System.getProperty("wechat.account", ACCOUNT_FILE));
        Properties user = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            user.load(reader);
        } finally {
            in.close();
        }
        if (isBlank(user.getProperty("openid")) || isBlank(user.getProperty("access_token"))) {
            throw new IOException(file + " names no " + name + " account: openid and access_token"
                    + " are required");
        }
        return user;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
