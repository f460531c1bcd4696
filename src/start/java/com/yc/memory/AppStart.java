/*
 * Runs the app under Robolectric against a local API server, then prints the visible text on the
 * launcher screen. The server is started once before the test, so network calls made while the
 * activity is set up have a server to reach. The test lets the main looper run for about a second
 * so that results from background threads can update views. It then walks the decor view tree and
 * prints each shown TextView that has text.
 */
package com.yc.memory;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.memory.ui.MainActivity;
import com.yc.stubs.ApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the stand-in API server, then MyApp and the launcher activity under Robolectric; prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // 50 rounds of a 20 ms sleep followed by idle give background threads about one second to
        // post their results. Those results only reach the views once the paused main looper has
        // been drained.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + activity.getString(R.string.app_name) + ": " + activity.getLocalClassName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is hidden, or has no visible area on screen, is skipped together with all of
        // its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The view's id is turned into its resource entry name, so each non-empty TextView
            // printed here needs an id; an unset id makes this lookup throw.
            System.out.println("[" + view.getResources().getResourceEntryName(view.getId()) + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
