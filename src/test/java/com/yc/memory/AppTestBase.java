/*
 * Shared base for the Robolectric tests. Each test class gets one server in the static field,
 * started once before its tests. The helpers share Robolectric's main looper and shadow
 * application, so toasts and started intents pile up during a test until they are read.
 */
package com.yc.memory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;
import com.yc.stubs.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in API server before the app, and waits for the app's requests on its main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Polls every 10 ms for up to 10 seconds and fails the test on timeout. Idling the main looper
     * on each pass delivers callbacks posted from network threads, which is what lets the
     * condition turn true.
     */
    protected static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static void login() {
        HttpCommon.passwordLogin("13912345678", "123456", null);
        waitFor(SPUtils::isLogin);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pops the oldest started intent not yet read, or returns null when none is queued; callers
     * can drain the queue with repeated calls.
     */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
