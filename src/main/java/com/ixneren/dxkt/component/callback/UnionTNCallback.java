/*
 * Handles the response to a payment-number request and reports the result to a Handler. On HTTP
 * 200 it reads flag. Flag 3 only shows an "already purchased" toast. Any other flag extracts tn,
 * txnTime and orderId from data and sends them as message 1101. Transport errors, non-200 codes
 * and parse errors all dismiss the progress dialog and send NETWORK_FAIL. The progress dialog is
 * dismissed on every path.
 */
package com.ixneren.dxkt.component.callback;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixneren.dxkt.common.utils.http.ToastUtil;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnionTNCallback implements Callback<JsonObject> {
    public static final String TAG = "UnionTNCallback";
    public Call<JsonObject> call;
    public ProgressDialog progressDialog;
    public Handler myHandler = null;
    /**
     * Shared code for every failure kind; success uses 1101, so the receiver tells outcomes apart
     * by what.
     */
    public static final int NETWORK_FAIL = 1100;

    protected Gson gson;
    /**
     * The application context is used for the toast, so no activity context has to be passed in.
     */
    private Context mContext = MyApplication.getContext();

    /**
     * A Gson is created here for subclasses; this class parses with JsonParser instead.
     */
    public UnionTNCallback(Handler myHandler, ProgressDialog progressDialog, Call<JsonObject> call) {
        this.call = call;
        this.progressDialog = progressDialog;
        this.myHandler = myHandler;
        gson = new Gson();
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.code() == 200) {
            call.cancel();
            progressDialog.dismiss();
            try {
                // The body is turned back into text and parsed again. A null body or a missing key
                // throws into the catch below, which reports NETWORK_FAIL.
                String jsonString = response.body().toString();
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(jsonString).getAsJsonObject();
                int flag =jsonObject.get("flag").getAsInt();
                // This branch sends no message, so the Handler hears nothing for an already-bought
                // course.
                if(flag ==3){
                    ToastUtil.showShortToast(mContext,"您已经购买过该课程了");
                }else {

                    // Every flag except 3 comes here, so data must hold all three keys; a missing
                    // one ends in the catch.
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    Log.d("UnionTNCallback", data.toString());
                    String tn = data.get("tn").getAsString();
                    String orderTime = data.get("txnTime").getAsString();
                    String orderId = data.get("orderId").getAsString();
                    // The receiver reads the three strings under tnCode, orderTime and orderId via
                    // getData().
                    Message msg = new Message();
                    msg.what = 1101;
                    Bundle bundle = new Bundle();
                    bundle.putString("tnCode", tn);
                    bundle.putString("orderTime", orderTime);
                    bundle.putString("orderId", orderId);
                    msg.setData(bundle);
                    myHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                //解析异常
                Logger.e(e.toString());
                myHandler.sendEmptyMessage(NETWORK_FAIL);//提醒Activity
                e.printStackTrace();
            }

        } else {
            progressDialog.dismiss();
            // A non-200 code is sent through onFailure, so the Handler sees the same code as for a
            // transport error.
            onFailure(call, new RuntimeException("response error,detail = " + response
                    .raw()
                    .toString()));
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        //网络异常
        progressDialog.dismiss();
        myHandler.sendEmptyMessage(NETWORK_FAIL);//提醒Activity
    }
}
