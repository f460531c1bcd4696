/*
 * Checks who may open the locked training content. Logged-out users get LoginDialog, logged-in
 * non-VIP users get a dialog leading to VipActivity, and VIP users go straight to the game. It
 * also covers how SPUtils.isVip combines the saved user with the login token, and the VIP check
 * under a channel read from the package file. The server user changed by a test is reset
 * afterwards, so later tests see a non-VIP account.
 */
package com.yc.memory;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.entity.User;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;
import com.yc.memory.dialog.LoginDialog;
import com.yc.memory.ui.*;
import com.yc.memory.utils.BuildConfigUtils;
import com.yc.stubs.ApiServer;
import com.yunchuan.mylibrary.channel.WalleChannelReader;

import java.io.File;
import java.nio.*;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VipGateTest extends AppTestBase {
    private ApiServer.User user;

    @After
    public void restore() {
        if (user != null) { user.vip = false; user.vipDueTime = 0; }
    }

    private static String next() { return nextStarted().getComponent().getClassName(); }

    /**
     * Saves a local user whose VIP expiry lies inMs from now: positive for the future, negative
     * for the past.
     */
    private static void saved(boolean vip, long inMs) {
        User u = new User();
        u.isVip = vip;
        u.time = System.currentTimeMillis() + inMs;
        SPUtils.saveUser(u);
    }

    @Test
    public void lockedTrainingAsksLoginThenVip() {
        Activity m = Robolectric.setupActivity(MainActivity.class);
        GridView gv = Robolectric.setupActivity(ChildModesActivity.class).findViewById(R.id.gv_child_mode);
        RecyclerView rv = Robolectric.setupActivity(TangPoetryTwoActivity.class).findViewById(R.id.rlv_tang_poetry);
        // The four locked entries are the 3- and 5-second home modes, the second child-mode size
        // and the second poem. The first size and the first poem open without VIP, as checked
        // below.
        Runnable[] locked = {() -> m.findViewById(R.id.tv_one_xl3).performClick(), () -> m.findViewById(R.id.tv_one_xl5).performClick(),
                () -> gv.performItemClick(null, 1, 1), () -> rv.findViewHolderForAdapterPosition(1).itemView.performClick()};
        for (Runnable r : locked) {
            r.run();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof LoginDialog && d.isShowing());
            // Dismissing each dialog makes the next getLatestDialog return the one the next tap
            // shows.
            d.dismiss();
        }
        login();
        for (Runnable r : locked) {
            r.run();
            // Logged in but not VIP, each entry shows a CommonDialog whose confirm button reads
            // 前往开通 and starts VipActivity.
            CommonDialog d = (CommonDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("前往开通", ((TextView) d.findViewById(R.id.tv_dialog_ok)).getText().toString());
            d.findViewById(R.id.tv_dialog_ok).performClick();
            assertEquals(VipActivity.class.getName(), next());
        }
        gv.performItemClick(null, 0, 0);
        assertEquals(StandardOldActivity.class.getName(), next());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(StartTangsActivity.class.getName(), next());
        // The server user is made VIP for one hour, in seconds. Once getUserInfo saves that
        // locally, the 5-second mode starts TrainActivity with time 5.
        user = server.tokens.get(SPUtils.getToken());
        user.vip = true;
        user.vipDueTime = System.currentTimeMillis() / 1000 + 3600;
        HttpCommon.getUserInfo(null);
        waitFor(SPUtils::isVip);
        m.findViewById(R.id.tv_one_xl5).performClick();
        Intent i = nextStarted();
        assertEquals(TrainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getIntExtra("time", 0));
    }

    @Test
    public void savedVipCountsOnlyWhenLoggedInAndUnexpired() {
        // An unexpired VIP user is not enough without a saved token; with a token, an expired time
        // or a false flag still reads as not VIP.
        saved(true, 60000);
        assertFalse(SPUtils.isVip());
        SPUtils.saveToken("t");
        assertTrue(SPUtils.isVip());
        saved(true, -1000);
        assertFalse(SPUtils.isVip());
        saved(false, 60000);
        assertFalse(SPUtils.isVip());
    }

    @Test
    public void huaweiChannelNoLongerMakesVipAfterItsWindow() throws Exception {
        byte[] v = "{\"channel\":\"huawei\"}".getBytes();
        int bs = 36 + v.length; // APK Signing Block holding the Walle channel, then an empty zip's EOCD
        ByteBuffer b = ByteBuffer.allocate(bs + 30).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(bs).putLong(4 + v.length).putInt(0x71777777).put(v).putLong(bs).put("APK Sig Block 42".getBytes())
                .putInt(0x06054b50).putLong(0).putInt(0).putInt(bs + 8).putShort((short) 0);
        // The bytes go to a temporary file, and the app's sourceDir is pointed at it so
        // WalleChannelReader reads this channel. The finally block restores the path and deletes
        // the file, so later tests see the real package.
        File f = File.createTempFile("walle", ".apk");
        Files.write(f.toPath(), b.array());
        ApplicationInfo ai = app().getApplicationInfo();
        String old = ai.sourceDir;
        ai.sourceDir = f.getPath();
        try {
            assertEquals("huawei", WalleChannelReader.getChannel(MyApp.context));
            // The huawei channel alone does not make isVip true; it turns true only with a token
            // and a saved, unexpired VIP user.
            assertFalse(BuildConfigUtils.isVip());
            SPUtils.saveToken("t");
            saved(true, 60000);
            assertTrue(BuildConfigUtils.isVip());
        } finally {
            ai.sourceDir = old;
            f.delete();
        }
    }
}
