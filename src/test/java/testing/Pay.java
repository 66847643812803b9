package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.doxue.R;
import com.example.doxue.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;

/** Pays on the order payment screen (DoAlipayActivity) as the user does, through WeChat. */
public final class Pay {
    private Pay() {
    }

    /** Taps "确认支付", runs the WeChat callback screen it opens and hands its result back. */
    public static void byWechat(Activity payScreen) {
        payScreen.findViewById(R.id.tv_pay_submit).performClick();
        Intent wechat = shadowOf(payScreen).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).create().get();
        shadowOf(payScreen).receiveResult(wechat, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
    }
}
