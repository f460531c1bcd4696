/*
 * Keeps per-item practice records and level values in the app's private "Record"
 * SharedPreferences, shared through one static preferences object and one editor created when the
 * class loads. saveModel and saveTang run the same logic: they read the stored JSON string, create
 * or update its fastest time, date and same-day time, then write it back under the item's key,
 * which getModel or getTang reads. saveLevel and getLevel store plain ints under caller-chosen
 * keys. The static block needs MyApplication.context to be set before any member is first touched.
 */
package com.yc.memory.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.utils.DataUtils;
import com.yc.memory.entity.ModelEntity;
import com.yc.memory.entity.TangPoetryEntity;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRecordUtils {

    /**
     * Both fields are shared by every method, so all writes from this class go through the same
     * editor.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;

    static {
        sp = MyApplication.context.getSharedPreferences("Record", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * The key is entity.id + entity.number, the same expression getModel reads, so the two must
     * change together.
     */
    public static void saveModel(ModelEntity entity, float time) {
        String str = getModel(entity);
        JSONObject jsonObject = null;
        // With no stored record, the first time becomes both the fastest time and the day's time,
        // stored without rounding.
        if (DataUtils.isEmpty(str)) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("Fastest", time);
                jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                jsonObject.put("dayTime", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject = new JSONObject(str);
                double currentTime = DataUtils.getDouble(jsonObject, "Fastest");

                // Only a strictly smaller time replaces Fastest; for example, a stored 12.5 and a
                // time of 10.0 stores 10.0, while an equal time leaves it unchanged.
                if (currentTime > time) {
                    jsonObject.put("Fastest", time);
                }

                String day = DataUtils.getString(jsonObject, "day");
                String currentDay = DataUtils.timeToData(System.currentTimeMillis());
                // On the same date, dayTime becomes the midpoint of the old value and the new
                // time, so later attempts weigh more than in a plain mean: times 10, 20 and 30
                // give 10, 15, then 22.5. HALF_DOWN to two places turns 8.125 into 8.12.
                if (day.equals(currentDay)) {
                    double dayTime = DataUtils.getDouble(jsonObject, "dayTime");
                    dayTime = (dayTime + time) / 2.0;
                    BigDecimal bd = BigDecimal.valueOf(dayTime);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    jsonObject.put("dayTime", bd.floatValue());
                } else {
                    // A new date resets dayTime to this attempt's time, rounded to two places.
                    jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                    BigDecimal bd = BigDecimal.valueOf(time);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    jsonObject.put("dayTime", bd.floatValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // apply updates memory at once and writes to disk in the background.
        editor.putString(entity.id + entity.number, jsonObject.toString());
        editor.apply();
    }

    public static String getModel(ModelEntity entity) {
        return sp.getString(entity.id + entity.number, "");
    }

    /**
     * Same steps as saveModel, but keyed by entity.title, so two entries with equal titles share
     * one record.
     */
    public static void saveTang(TangPoetryEntity entity, float time) {
        String str = getTang(entity);
        JSONObject jsonObject = null;
        if (DataUtils.isEmpty(str)) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("Fastest", time);
                jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                jsonObject.put("dayTime", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject = new JSONObject(str);
                double currentTime = DataUtils.getDouble(jsonObject, "Fastest");

                if (currentTime > time) {
                    jsonObject.put("Fastest", time);
                }

                String day = DataUtils.getString(jsonObject, "day");
                String currentDay = DataUtils.timeToData(System.currentTimeMillis());
                if (day.equals(currentDay)) {
                    double dayTime = DataUtils.getDouble(jsonObject, "dayTime");
                    dayTime = (dayTime + time) / 2.0;
                    BigDecimal bd = BigDecimal.valueOf(dayTime);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    jsonObject.put("dayTime", bd.floatValue());
                } else {
                    jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                    BigDecimal bd = BigDecimal.valueOf(time);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    jsonObject.put("dayTime", bd.floatValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.putString(entity.title, jsonObject.toString());
        editor.apply();
    }

    public static String getTang(TangPoetryEntity entity) {
        return sp.getString(entity.title, "");
    }

    /**
     * commit writes to disk synchronously, unlike the apply calls in the save methods.
     */
    public static void saveLevel(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getLevel(String key) {
        // Returns 0 for a key that was never saved.
        return sp.getInt(key, 0);
    }
}
