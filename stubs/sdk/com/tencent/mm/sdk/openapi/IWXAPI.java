// Stand-in for the WeChat SDK's IWXAPI (not served by any registry): the app's link to WeChat,
// made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Delivers what the intent carries to the handler; returns whether there was anything. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
