/*
 * Static helpers that keep the signed-in user's state in one private preferences file: a login
 * flag, the access token, the user id, and the VIP level with its due time. Each setter saves with
 * apply, which writes to disk in the background but makes the value readable at once by later
 * calls in the same process. The request interceptor reads the token before every call.
 */
package com.yunchuan.mylibrary.util;

import android.content.Context;

public class SPUtils {
    private static final String NAME = "mylibrary";
    private static final String HAS_LOGIN = "has_login";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String UID = "uid";
    private static final String VIP = "vip";
    private static final String VIP_DUE_TIME = "vip_due_time";

    public static void setHasLogin(Context context, boolean hasLogin) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(HAS_LOGIN, hasLogin).apply();
    }

    public static void setAccessToken(Context context, String token) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(ACCESS_TOKEN, token).apply();
    }

    public static String getAccessToken(Context context) {
        String token = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getString(ACCESS_TOKEN, "");
        // Callers such as the interceptor call isEmpty on the result, so null is turned into an
        // empty string.
        return token == null ? "" : token;
    }

    public static void setUid(Context context, int uid) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putInt(UID, uid).apply();
    }

    /**
     * The level and the due time are written in one edit, so both values change together.
     */
    public static void setVip(Context context, int vip, long dueTime) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putInt(VIP, vip).putLong(VIP_DUE_TIME, dueTime).apply();
    }

    /**
     * Removes all five user keys in one edit, so no partial user state is left behind.
     */
    public static void clearUser(Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .remove(HAS_LOGIN).remove(ACCESS_TOKEN).remove(UID)
                .remove(VIP).remove(VIP_DUE_TIME).apply();
    }
}
