/*
 * Application subclass that stores itself in a static context, which the utility classes use for
 * resources, preferences and toasts.
 */
package com.yc.basis.entrance;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    /**
     * Stays null until onCreate runs.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
