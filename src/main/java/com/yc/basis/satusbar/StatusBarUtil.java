/*
 * Adds the system status bar height to a view's top padding, so the view's content starts below
 * the status bar.
 */
package com.yc.basis.satusbar;

import android.content.res.Resources;
import android.view.View;

public class StatusBarUtil {
    //  顶部留出状态栏高度
    public static void setStatusBarHeight(View view) {
        Resources res = view.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // The height falls back to 0 when the platform dimen is missing. Calling this twice adds
        // the height twice, because it adds to the current padding.
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
