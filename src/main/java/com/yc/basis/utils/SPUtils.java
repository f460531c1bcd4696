/*
 * Static wrapper over one private SharedPreferences file that holds the token, the user id, the
 * user as Gson JSON, and the agreement and ad flags. A user counts as logged in when the token is
 * non-empty. A member must also have a stored user flagged VIP whose expiry time is later than
 * now. Writes use apply, so they take effect in memory at once and reach disk in the background.
 */
package com.yc.basis.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yc.basis.entity.User;
import com.yc.basis.entrance.MyApplication;

public class SPUtils {
    private static SharedPreferences sp() {
        // Mode 0 is MODE_PRIVATE.
        return MyApplication.context.getSharedPreferences("basis", 0);
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static void saveToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public static void saveUserId(long id) {
        saveUserId(String.valueOf(id));
    }

    public static void saveUserId(String id) {
        sp().edit().putString("userId", id).apply();
    }

    public static void saveUser(User user) {
        sp().edit().putString("user", new Gson().toJson(user)).apply();
    }

    public static User getUser() {
        // With no saved user, Gson returns null, so callers must check for null, as isVip does.
        return new Gson().fromJson(sp().getString("user", ""), User.class);
    }

    public static boolean isLogin() {
        return !DataUtils.isEmpty(getToken());
    }

    //  已登录且会员未到期
    public static boolean isVip() {
        User user = getUser();
        // Example: with a token saved, isVip true and time one hour ahead, this returns true; the
        // same user returns false an hour later, with no write needed.
        return isLogin() && user != null && user.isVip && user.time > System.currentTimeMillis();
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }

    public static boolean getAd() {
        return sp().getBoolean("ad", false);
    }

    public static void setAd(boolean ad) {
        sp().edit().putBoolean("ad", ad).apply();
    }
}
