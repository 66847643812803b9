/*
 * Wraps one private preferences file, opened from the application context on each call, with plain
 * string access and a logged-in User stored as Gson JSON. Every write uses commit, so the data is
 * written before the method returns.
 */
package com.ixneren.dxkt.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.ixneren.dxkt.modules.personal.domain.User;

/**
 * "DOUXUE"偏好文件的读写，登录用户以JSON保存在"user"键下
 */
public class SharedPreferenceUtil {
    private static final String KEY_USER = "user";
    private static SharedPreferenceUtil instance;
    private final Gson gson = new Gson();

    /**
     * Synchronized lazy creation gives one shared instance; it holds only a Gson.
     */
    public static synchronized SharedPreferenceUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceUtil();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences(Constants.PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    /**
     * 未登录时返回uid为0的空用户，不返回null
     */
    public User getUser() {
        // Gson returns null for the empty default string, which the fallback turns into a new
        // User.
        User user = gson.fromJson(preferences().getString(KEY_USER, ""), User.class);
        return user == null ? new User() : user;
    }

    /**
     * user为null时清除登录用户
     */
    public void setUser(User user) {
        if (user == null) {
            preferences().edit().remove(KEY_USER).commit();
        } else {
            preferences().edit().putString(KEY_USER, gson.toJson(user)).commit();
        }
    }
}
