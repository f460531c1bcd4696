/*
 * Plays each training game end to end: entry from a MainActivity tab, the game grid, the finish
 * screen and the records saved through DataRecordUtils. Helpers open the activity an intent names,
 * tap GridView items by position or by content, and advance the main looper's virtual clock so
 * timers fire without real waiting. Records are cleared before each test. tab() drains older
 * started intents first, so the intent it returns is the one its tap produced.
 */
package com.yc.memory;

import static com.yc.memory.utils.DataRecordUtils.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.WeChatHttp;
import com.yc.basis.utils.SPUtils;
import com.yc.memory.adapter.TrainAdapter;
import com.yc.memory.entity.ModelEntity;
import com.yc.memory.entity.TangPoetryEntity;
import com.yc.memory.ui.*;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TrainingGamesTest extends AppTestBase {
    @Before
    public void clearRecords() {
        // editor comes from the static DataRecordUtils import; committing a clear leaves every
        // test with an empty record store, so best records start from nothing.
        editor.clear().commit();
    }

    static Intent tab(int id) {
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        while (nextStarted() != null) ;
        m.findViewById(id).performClick();
        return nextStarted();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Asserts the intent targets the expected class, then builds that activity from it through
        // create, start and resume.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle(long ms) {
        // Runs the main-looper tasks that fall due within ms of virtual time; this is how
        // countdowns and delayed steps are advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(GridView gv, int p) {
        // Builds a fresh item view and clicks it with position and id both p, as an item click
        // listener would receive them.
        gv.performItemClick(gv.getAdapter().getView(p, null, gv), p, p);
    }

    static int pos(GridView gv, Object item) {
        // Returns the first position whose adapter item equals the value, such as a number or a
        // poem character, because the test cannot assume where a value sits; fails if the value is
        // absent.
        for (int i = 0; i < gv.getAdapter().getCount(); i++) if (gv.getAdapter().getItem(i).equals(item)) return i;
        throw new AssertionError(item);
    }

    static int shown(TrainAdapter ad) {
        int n = 0;
        // Cells holding -1 are empty, so this counts the icons currently placed.
        for (int i = 0; i < ad.getCount(); i++) if (ad.getItem(i) != -1) n++;
        return n;
    }

    @Test
    public void trainShowsNewIconsToTheLastThenRecordsLevelsAndCloses() {
        TrainActivity a = open(TrainActivity.class, tab(R.id.tv_one_xl));
        assertEquals("记忆力训练", text(a, R.id.tv_train_title));
        a.findViewById(R.id.tv_train_start).performClick();
        GridView gv = a.findViewById(R.id.gv_train);
        TrainAdapter ad = (TrainAdapter) gv.getAdapter();
        // index is the cell of the newest icon; at the first level the 55-cell grid holds only
        // that one icon.
        int first = ad.index;
        assertEquals(55, ad.getCount());
        assertEquals(1, shown(ad));
        assertTrue(a.getResources().getResourceEntryName(ad.getItem(first)).startsWith("yunchuan_"));
        // A wrong cell is recorded in errorId. Tapping the new icon resets errorId to -1 and shows
        // the banner 第1关, which hides after 2 seconds once another icon has been added elsewhere.
        tap(gv, (first + 1) % 55);
        assertEquals((first + 1) % 55, ad.errorId);
        tap(gv, first);
        TextView level = a.findViewById(R.id.tv_train_level);
        assertEquals(-1, ad.errorId);
        assertTrue(level.isShown());
        assertEquals("第1关", level.getText().toString());
        idle(2000);
        assertFalse(level.isShown());
        assertNotEquals(first, ad.index);
        assertEquals(2, shown(ad));
        Intent ok = null;
        // Each pass taps the newest icon and then the banner, moving on without waiting. Level 1
        // is already cleared, so 54 more passes fill all 55 cells and start the result screen; the
        // cap of 60 only bounds the loop.
        for (int n = 0; n < 60 && (ok = nextStarted()) == null; n++) {
            tap(gv, ad.index);
            level.performClick();
        }
        assertEquals("记忆力训练", ok.getStringExtra("type"));
        assertEquals(55, ok.getIntExtra("level", 0));
        // After the last level the start overlay is visible again on TrainActivity.
        assertTrue(a.findViewById(R.id.fl_train_start).isShown());
        TrainOkActivity o = open(TrainOkActivity.class, ok);
        // The cleared store gives a previous best of 0, so 55 beats it, the congratulations line
        // appears, and 55 is stored under the mode name.
        assertEquals("闯过55关", text(o, R.id.tv_train_ok_level));
        assertEquals("恭喜破纪录啦，太棒了。", text(o, R.id.tv_train_ok_one));
        assertEquals("历史最优记录：0关", text(o, R.id.tv_train_ok_ls));
        assertEquals(55, getLevel("记忆力训练"));
        // The continue button closes only the result screen; the other button closes both it and
        // the game activity.
        o.findViewById(R.id.tv_train_ok_jx).performClick();
        assertTrue(o.isFinishing());
        assertFalse(a.isFinishing());
        o = open(TrainOkActivity.class, ok);
        o.findViewById(R.id.tv_train_ok_no).performClick();
        assertTrue(o.isFinishing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void flashModesEndTheRoundWhenALevelsCountdownRunsOut() {
        // The 3- and 5-second modes need VIP. The test logs in as a new user, marks it VIP on the
        // server with a far-off due time, and waits for getUserInfo to save VIP status locally.
        WeChatHttp.qqLogin("flash-" + System.nanoTime(), null);
        waitFor(SPUtils::isLogin);
        server.tokens.get(SPUtils.getToken()).vip = true;
        server.tokens.get(SPUtils.getToken()).vipDueTime = 4000000000L;
        HttpCommon.getUserInfo(null);
        waitFor(SPUtils::isVip);
        for (int t : new int[]{3, 5}) {
            TrainActivity a = open(TrainActivity.class, tab(t == 3 ? R.id.tv_one_xl3 : R.id.tv_one_xl5));
            assertEquals(t + "秒闪记", text(a, R.id.tv_train_title));
            assertEquals(t + "S", text(a, R.id.tv_train_time));
            a.findViewById(R.id.tv_train_start).performClick();
            // Half a second before t seconds the countdown reads 1S; clearing the level and
            // tapping the banner resets it to the full t seconds.
            idle(t * 1000 - 500);
            assertEquals("1S", text(a, R.id.tv_train_time));
            GridView gv = a.findViewById(R.id.gv_train);
            tap(gv, ((TrainAdapter) gv.getAdapter()).index);
            a.findViewById(R.id.tv_train_level).performClick();
            assertEquals(t + "S", text(a, R.id.tv_train_time));
            // The next level is left unanswered. For t = 3, 2500 ms in nothing has started yet,
            // and one more second passes 3000 ms, so the timer expires and the result screen
            // reports one cleared level.
            idle(t * 1000 - 500);
            assertNull(nextStarted());
            idle(1000);
            TrainOkActivity o = open(TrainOkActivity.class, nextStarted());
            assertEquals(t + "秒闪记", text(o, R.id.tv_train_ok_title));
            assertEquals("闯过1关", text(o, R.id.tv_train_ok_level));
        }
        // Each flash mode keeps its own level record, and the plain training record stays at 0.
        assertEquals(1, getLevel("3秒闪记"));
        assertEquals(1, getLevel("5秒闪记"));
        assertEquals(0, getLevel("记忆力训练"));
    }

    @Test
    public void standardGridTappedInOrderFinishesWithTimesAndRecords() throws Exception {
        StandardOldActivity a = open(StandardOldActivity.class, tab(R.id.tv_one_bz));
        assertEquals("标准模式", text(a, R.id.tv_standard_modelName));
        GridView gv = a.findViewById(R.id.gv_standard);
        // 标准模式 uses a 25-cell grid holding the numbers 1 to 25, tapped in ascending order.
        assertEquals(25, gv.getAdapter().getCount());
        a.findViewById(R.id.tv_standard_start).performClick();
        assertTrue(gv.isShown());
        // After 1350 ms the clock shows a time. No virtual time passes after it is read, so the
        // same string must reappear as the finish time, today's time and the stored Fastest.
        idle(1350);
        String clock = text(a, R.id.tv_standard_time);
        // Tapping 2 first is wrong and leaves the next-number hint at 1.
        tap(gv, pos(gv, 2));
        assertEquals("1", text(a, R.id.tv_standard_desc));
        for (int n = 1; n <= 25; n++) tap(gv, pos(gv, n));
        FinishNewActivity f = open(FinishNewActivity.class, nextStarted());
        assertEquals("标准模式", text(f, R.id.tv_finish_title));
        assertEquals(clock, text(f, R.id.tv_finish_time));
        assertEquals("0.05s", text(f, R.id.tv_finish_ss));
        assertTrue(text(f, R.id.tv_finish_fy).matches("\\d+\\.\\d+s"));
        // With no earlier record the history shows --, and the run counts as a new record.
        assertEquals("--", text(f, R.id.tv_finish_ls));
        assertEquals("破纪录，太棒了。", text(f, R.id.tv_finish_one));
        assertEquals(clock, text(f, R.id.tv_finish_jr));
        // The stored record for 标准模式 at size 5 holds Fastest in seconds; cast to float with s
        // appended, it matches the clock text.
        assertEquals(clock, (float) new JSONObject(getModel(new ModelEntity("标准模式", 5))).getDouble("Fastest") + "s");
        assertTrue(a.findViewById(R.id.ll_standard_startLayout).isShown());
        // The finish screen's no button also finishes the game activity.
        f.findViewById(R.id.tv_finish_no).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void childAndClassicListGridsWithFastestAndOpenThreeByThree() {
        // A saved 2.5-second best for the 3-size child grid must show on the first child item but
        // not on the classic one, because records are keyed by mode name and size.
        saveModel(new ModelEntity("儿童", 3), 2.5f);
        for (int type = 1; type <= 2; type++) {
            String name = type == 1 ? "儿童" : "经典";
            ChildModesActivity c = open(ChildModesActivity.class, tab(type == 1 ? R.id.tv_one_et : R.id.tv_one_jd));
            assertEquals(name + "模式", text(c, R.id.tv_title));
            GridView gv = c.findViewById(R.id.gv_child_mode);
            // Both lists offer seven sizes, from 3X3 at position 0 to 9X9 at position 6.
            assertEquals(7, gv.getAdapter().getCount());
            View first = gv.getAdapter().getView(0, null, gv), last = gv.getAdapter().getView(6, null, gv);
            assertEquals("3X3", ((TextView) first.findViewById(R.id.tv_mode_item_number)).getText().toString());
            assertEquals(type == 1 ? "2.5s" : "--", ((TextView) first.findViewById(R.id.tv_mode_item_time)).getText().toString());
            assertEquals("9X9", ((TextView) last.findViewById(R.id.tv_mode_item_number)).getText().toString());
            // The first size opens a 9-cell game whose title is the mode name followed by 3X3.
            tap(gv, 0);
            StandardOldActivity a = open(StandardOldActivity.class, nextStarted());
            assertEquals(name + "3X3", text(a, R.id.tv_standard_modelName));
            GridView g = a.findViewById(R.id.gv_standard);
            assertEquals(9, g.getAdapter().getCount());
            a.findViewById(R.id.tv_standard_start).performClick();
            tap(g, pos(g, 1));
            // After 1 is tapped, child mode dims that cell's text to 0x33000000, while classic
            // leaves it white like the untapped 2.
            int one = ((TextView) g.getAdapter().getView(pos(g, 1), null, g)).getCurrentTextColor();
            int two = ((TextView) g.getAdapter().getView(pos(g, 2), null, g)).getCurrentTextColor();
            assertEquals(0xFFFFFFFF, two);
            assertEquals(type == 1 ? 0x33000000 : two, one);
        }
    }

    @Test
    public void tangPoemTappedInOrderFinishesWithThatPoemsRecords() throws Exception {
        TangPoetryTwoActivity t = open(TangPoetryTwoActivity.class, tab(R.id.tv_one_ts));
        // The list must have one row per poem in the app's data.json asset; idle(0) runs pending
        // main-looper work so row views exist before getChildAt.
        JSONArray poems = new JSONArray(new String(t.getAssets().open("data.json").readAllBytes(), UTF_8));
        RecyclerView rv = t.findViewById(R.id.rlv_tang_poetry);
        assertEquals(poems.length(), rv.getAdapter().getItemCount());
        idle(0);
        View row = rv.getChildAt(0);
        assertEquals("静夜思", ((TextView) row.findViewById(R.id.tv_tang_item_title)).getText().toString());
        row.performClick();
        StartTangsActivity s = open(StartTangsActivity.class, nextStarted());
        assertEquals("静夜思", text(s, R.id.tv_tang_start_topic));
        assertEquals("下一个：床", text(s, R.id.tv_tang_start_next));
        // The tap order is the first poem's content with commas, full stops and newlines removed,
        // one character per cell across 20 cells.
        String chars = poems.getJSONObject(0).getString("content").replaceAll("[，。\\n]", "");
        GridView gv = s.findViewById(R.id.gv_tang_start);
        assertEquals(20, gv.getAdapter().getCount());
        s.findViewById(R.id.tv_tang_start_start).performClick();
        idle(1350);
        String clock = text(s, R.id.tv_tang_start_time);
        // A wrong character leaves the hint at 床, the first character; after the first correct tap
        // the next-label names the following character.
        tap(gv, pos(gv, "前"));
        assertEquals("床", text(s, R.id.tv_tang_start_desc));
        for (int i = 0; i < 20; i++) {
            tap(gv, pos(gv, chars.substring(i, i + 1)));
            if (i == 0) assertEquals("下一个：前", text(s, R.id.tv_tang_start_next));
        }
        // Once all 20 are tapped the next-label wraps back to the first character.
        assertEquals("下一个：床", text(s, R.id.tv_tang_start_next));
        FinishNewActivity f = open(FinishNewActivity.class, nextStarted());
        assertEquals(clock, text(f, R.id.tv_finish_time));
        assertEquals("--", text(f, R.id.tv_finish_ls));
        assertEquals(clock, text(f, R.id.tv_finish_jr));
        // Poem records are keyed by title, so an entity with only the title set reads the stored
        // JSON.
        TangPoetryEntity e = new TangPoetryEntity();
        e.title = "静夜思";
        assertEquals(clock, (float) new JSONObject(getTang(e)).getDouble("Fastest") + "s");
    }
}
