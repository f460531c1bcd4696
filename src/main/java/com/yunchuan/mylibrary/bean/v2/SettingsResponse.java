/*
 * Key-value settings map whose get never returns null: a missing map or a missing key gives an
 * empty string.
 */
package com.yunchuan.mylibrary.bean.v2;

import java.util.Map;

public class SettingsResponse {
    private Map<String, String> data;

    public String get(String key) {
        String value = data == null ? null : data.get(key);
        return value == null ? "" : value;
    }
}
