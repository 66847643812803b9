/*
 * Creates a purchase order by POSTing the caller's parameters to an order URL from the other
 * Constants class, and forwards the raw reply to the handler. Nothing is parsed here, so the
 * caller must read flag, msg and data itself.
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.renraro.version.exception.MbaException;

/**
 * 生成购课订单，参数 vids（所购课程的JSON）、uid、pay_type；应答原文（flag、msg、data.rechargeid、data.price）以 msg 6 发给调用方
 */
public class RequestOrderInfoTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public RequestOrderInfoTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 取旧接口"创建购买表单地址"
        String url = com.renraro.cuplmba.utils.Constants.create_buied_formURL;

        String json = "";
        try {
            // A request failure is logged and returns "", which the check below turns into no
            // message.
            json = HttpRequest.openUrl(context, url, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            // The what code comes from this package's Constants, not from the class the URL is
            // read from.
            Message msg = handler.obtainMessage(Constants.TASK_COURSE_REQUEST_ORDER_INFO_DATA_RECEIVED, result);
            handler.sendMessage(msg);
        }
    }
}
