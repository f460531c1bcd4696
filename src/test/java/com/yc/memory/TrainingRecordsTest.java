/*
 * Checks the record rules in DataRecordUtils directly: the per-mode and per-poem timing record,
 * and the per-mode best level that TrainOkActivity keeps. Records are cleared before each test, so
 * every sequence starts from an empty store.
 */
package com.yc.memory;

import static com.yc.memory.utils.DataRecordUtils.*;
import static com.yc.memory.TrainingGamesTest.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.yc.basis.utils.DataUtils;
import com.yc.memory.entity.ModelEntity;
import com.yc.memory.entity.TangPoetryEntity;
import com.yc.memory.ui.TrainOkActivity;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class TrainingRecordsTest extends AppTestBase {
    @Before
    public void clearRecords() {
        editor.clear().commit();
    }

    /**
     * Parses the stored JSON, compares Fastest and dayTime within 0.001, and compares day with
     * today's date as DataUtils formats it.
     */
    static void check(Supplier<String> got, double fastest, double today) throws Exception {
        JSONObject o = new JSONObject(got.get());
        assertEquals(fastest, o.getDouble("Fastest"), 1e-3);
        assertEquals(today, o.getDouble("dayTime"), 1e-3);
        assertEquals(DataUtils.timeToData(System.currentTimeMillis()), o.getString("day"));
    }

    /**
     * Worked sequence: 3 gives best 3 and today 3; 5 keeps best 3 with today (3+5)/2 = 4; 2 gives
     * best 2 with today (3+5+2)/3 = 3. Back-dating day and saving 6 keeps best 2 but restarts
     * today at 6. key is the raw preferences key the record is stored under.
     */
    static void rules(Consumer<Float> save, Supplier<String> got, String key) throws Exception {
        assertEquals("", got.get());
        save.accept(3f);
        check(got, 3, 3);
        save.accept(5f);
        check(got, 3, 4);
        save.accept(2f);
        check(got, 2, 3);
        editor.putString(key, new JSONObject(got.get()).put("day", "2000-01-01").toString()).commit();
        save.accept(6f);
        check(got, 2, 6);
    }

    @Test
    public void recordsKeepTheFastestAverageTodayAndRestartTheAverageOnANewDay() throws Exception {
        ModelEntity m = new ModelEntity("经典", 4);
        // Model records are keyed by name plus size, so 经典 at size 5 stays empty after size 4 is
        // written; poem records use the title.
        rules(t -> saveModel(m, t), () -> getModel(m), "经典4");
        assertEquals("", getModel(new ModelEntity("经典", 5)));
        TangPoetryEntity p = new TangPoetryEntity();
        p.title = "春晓";
        rules(t -> saveTang(p, t), () -> getTang(p), "春晓");
    }

    /**
     * Opening the result screen with a type and level updates the best level; the best shown is
     * the record from before this round.
     */
    static void roundEnds(String type, int level, String best, boolean congrats) {
        Intent i = new Intent(app(), TrainOkActivity.class).putExtra("type", type).putExtra("level", level);
        TrainOkActivity o = open(TrainOkActivity.class, i);
        assertEquals("闯过" + level + "关", text(o, R.id.tv_train_ok_level));
        assertEquals("历史最优记录：" + best + "关", text(o, R.id.tv_train_ok_ls));
        assertEquals(congrats ? "恭喜破纪录啦，太棒了。" : "", text(o, R.id.tv_train_ok_one));
    }

    @Test
    public void levelRecordIsTheBestPerModeAndCongratulatesOnlyWhenBeaten() {
        // Only a strictly higher level congratulates. 5 beats 0, then 3 and a repeated 5 do not,
        // and 6 beats 5; 3秒闪记 keeps its own record.
        roundEnds("记忆力训练", 5, "0", true);
        roundEnds("记忆力训练", 3, "5", false);
        assertEquals(5, getLevel("记忆力训练"));
        roundEnds("记忆力训练", 5, "5", false);
        roundEnds("3秒闪记", 2, "0", true);
        roundEnds("记忆力训练", 6, "5", true);
        assertEquals(6, getLevel("记忆力训练"));
        assertEquals(2, getLevel("3秒闪记"));
    }
}
