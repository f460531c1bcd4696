/*
 * Loads an image URL into an ImageView with Glide, tying the request to that view's lifecycle.
 */
package com.yc.basis.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {
    public static void userPhoto(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
