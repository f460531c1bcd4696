/*
 * Holds the user agreement and privacy policy URLs and opens them with ACTION_VIEW through the
 * application context. The WeChat app id is read from string resources.
 */
package com.yc.basis.http;

import android.content.Intent;
import android.net.Uri;

import com.yc.basis.R;
import com.yc.basis.entrance.MyApplication;

public class BasisInfo {
    public static String xyUrl = "";//  用户协议
    public static String zcUrl = "";//  隐私政策
    public static String about_us = "";

    public static String getWxId() {
        return MyApplication.context.getString(R.string.wx_app_id);
    }

    public static void startXY() {
        start(xyUrl);
    }

    public static void startZC() {
        start(zcUrl);
    }

    //  会员协议在用户协议中
    public static void startHYXY() {
        start(xyUrl);
    }

    private static void start(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required because the application context, not an activity, starts the new activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }
}
