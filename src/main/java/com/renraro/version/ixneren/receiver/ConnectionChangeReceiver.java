/*
 * Shows a short toast naming the current network state (disconnected, mobile or Wi-Fi) when a
 * connectivity broadcast arrives, and skips the sticky broadcast delivered at registration. The
 * system service and the toasts use the context given to the constructor, not the one passed to
 * onReceive.
 */
package com.renraro.version.ixneren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 监听网络变化（ConnectivityManager.CONNECTIVITY_ACTION），网络变化时提示当前使用的网络
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private Context context;

    public ConnectionChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // 注册时收到的粘性广播不是网络变化，进入页面时已经提示过
        if (isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when no network is active; that case goes to the
        // disconnected toast.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A connected network that is neither mobile nor Wi-Fi matches no branch, so no toast is
        // shown.
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            Toast.makeText(context, "网络连接已断开", Toast.LENGTH_SHORT).show();
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            Toast.makeText(context, "您正在使用移动网络", Toast.LENGTH_SHORT).show();
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            Toast.makeText(context, "您正在使用WIFI网络", Toast.LENGTH_SHORT).show();
        }
    }
}
