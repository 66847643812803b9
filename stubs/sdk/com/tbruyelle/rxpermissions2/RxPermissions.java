// Stand-in for the RxPermissions library (not served by any registry): reports the permission
// state the activity already has, through ContextCompat.checkSelfPermission. It never prompts.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits, on subscription, true when every permission is granted and false otherwise, then
     * completes.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> allGranted(permissions));
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
