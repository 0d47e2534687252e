package com.lorlara.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Key-value settings kept as JSON strings in the "settings" SharedPreferences.
 */
public class SettingsStore {

    private final SharedPreferences preferences;
    private final Gson gson;

    public SettingsStore(Context context, Gson gson) {
        // Every store reads and writes the same private file named "settings".
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.gson = gson;
    }

    /**
     * Returns the stored value, or the default when the key is missing, or null.
     */
    public <T> T get(String key, Class<T> type, T defaultValue) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        // A stored JSON null gives null and falls back to the default. Malformed JSON throws
        // Gson's JsonSyntaxException, which is not caught here.
        T value = gson.fromJson(json, type);
        return value == null ? defaultValue : value;
    }

    public void put(String key, Object value) {
        // apply() writes in the background, but a get right after already sees the new value. A
        // null value is stored as "null" and reads back as the default.
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
