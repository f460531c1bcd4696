/*
 * Loads a drawable through the application context and sets its bounds to its minimum width and
 * height.
 */
package com.yc.basis.utils;

import android.graphics.drawable.Drawable;

import com.yc.basis.entrance.MyApplication;

public class DrawableUtil {
    public static Drawable getDrawable(int id) {
        Drawable drawable = MyApplication.context.getResources().getDrawable(id, null);
        // Without bounds, the drawable has zero size when passed to setCompoundDrawables and does
        // not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
