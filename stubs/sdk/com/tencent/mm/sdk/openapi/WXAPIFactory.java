// Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry): billing is not rebuilt,
// so no payment can have been made. The IWXAPI it makes answers every intent it is handed with a
// pay response (type 5) whose errCode says the user did not pay, delivered on the caller's thread;
// only test code in this package may set answerPaid to have it say paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    /** Set only by test code in this package: pay responses then say the user paid. */
    static boolean answerPaid;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new UnpaidWXAPI();
    }

    private static final class UnpaidWXAPI implements IWXAPI {

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            handler.onResp(new UnpaidPayResp());
            return true;
        }
    }

    private static final class UnpaidPayResp extends BaseResp {

        private static final int TYPE_PAY = 5;

        UnpaidPayResp() {
            errCode = answerPaid ? ErrCode.ERR_OK : ErrCode.ERR_USER_CANCEL;
        }

        @Override
        public int getType() {
            return TYPE_PAY;
        }
    }
}
