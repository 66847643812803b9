// Stand-in for JiGuang's JAnalytics LoginEvent (not served by any registry): analytics are not
// collected, so the event records nothing.
package cn.jiguang.analytics.android.api;

public class LoginEvent {

    public LoginEvent(String loginMethod, boolean success) {
    }
}
