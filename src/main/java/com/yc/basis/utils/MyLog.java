/*
 * Logs messages at error level under one fixed tag.
 */
package com.yc.basis.utils;

import android.util.Log;

public class MyLog {
    public static void e(String msg) {
        Log.e("MyLog", msg);
    }
}
