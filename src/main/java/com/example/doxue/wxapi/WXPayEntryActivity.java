/*
 * Receives the result of a WeChat payment started elsewhere. On creation it reads the pending
 * recharge id from preferences and the current user id, then passes the launching intent to the
 * WeChat API, which calls back into onResp. Intents that arrive while the activity is running go
 * through onNewIntent the same way. A successful payment sends the recharge id, user id and pay
 * type to the server through NotifyPayTask and sets RESULT_OK. Any payment response, successful or
 * not, finishes the activity.
 */
package com.example.doxue.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixneren.dxkt.common.tasks.NotifyPayTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.example.doxue.R;
import com.renraro.cuplmba.utils.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	SharedPreferences preferences;
	private String rechargeid;
	private String uid;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		preferences = getSharedPreferences(Constants.PREFERENCE_KEY, 0);
		// The id must be saved under this key before the payment starts. If it is absent, it
		// defaults to an empty string and is sent that way.
		rechargeid = preferences.getString("rechargeid", "");
		uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in step with the newest intent, which handleIntent then
		// dispatches to onResp.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付的回调类型
		if(resp.getType()==5){
			if(resp.errCode==BaseResp.ErrCode.ERR_OK){
				MbaParameters mbaParameters=new MbaParameters();
				mbaParameters.add("id", rechargeid);
				mbaParameters.add("uid", uid);
				mbaParameters.add("pay_type", "android_weixin");
				NotifyPayTask notifyPayTask=new NotifyPayTask(getBaseContext());
				notifyPayTask.execute(mbaParameters);
				// 告诉发起支付的界面（DoAlipayActivity）支付成功
				setResult(RESULT_OK);
			}
			finish();
		}
	}
}
