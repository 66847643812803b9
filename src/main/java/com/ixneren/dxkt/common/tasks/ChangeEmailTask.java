/*
 * Posts a profile change in the background and routes the raw JSON reply one of two ways,
 * depending on which constructor was used. With a handler, the reply goes to the caller as message
 * 0. With a name and email, the task updates the stored user itself on success and shows the
 * server's message. Empty replies are dropped in both modes.
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.HttpRequest;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.renraro.cuplmba.utils.Constants;
import com.renraro.version.exception.MbaException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改邮箱（uid, email，可带 uname）。有 handler 时应答 {flag, msg} 以 what=0 交给调用者；
 * 没有 handler 时自己处理：flag 为 "1" 就把新的用户名和邮箱存进当前用户，并提示 msg
 */
public class ChangeEmailTask extends AsyncTask<MbaParameters, Integer, String> {

    private Context context;
    private Handler handler;
    private String uname;
    /**
     * Null under the handler constructor; otherwise written verbatim into the stored user on
     * success, without being checked against the request or the reply.
     */
    private String email;

    public ChangeEmailTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public ChangeEmailTask(Context context, String uname, String email) {
        this.context = context;
        this.uname = uname;
        this.email = email;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String changeurl = Constants.change_infoURl;

        String changejson = "";
        try {
            // Only params[0] is sent, so callers must pass at least one parameter set; an
            // MbaException is logged and leaves the reply as the empty string.
            changejson = HttpRequest.openUrl(context, changeurl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return changejson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty reply, such as the one a failed request leaves, ends the task with no message
        // and no toast.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(0, result);
            handler.sendMessage(msg);
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            // getString yields "1" for both a numeric 1 and the string "1"; a missing flag throws,
            // so the user is not updated and no toast is shown.
            if ("1".equals(obj.getString("flag"))) {
                User user = SharedPreferenceUtil.getInstance().getUser();
                user.setUname(uname);
                user.setEmail(email);
                SharedPreferenceUtil.getInstance().setUser(user);
            }
            // The application context keeps the toast independent of the screen that started the
            // task.
            Toast.makeText(context.getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
