// Stand-in for ShareSDK's PlatformDb (not served by any registry): the account a Platform is
// signed in with, filled in by a successful Platform.showUser and emptied by removeAccount.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String token;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    void set(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
