/*
 * Reads and writes strings and booleans in one private-mode preferences file, opened through the
 * application context.
 */
package com.zenvalin.magazine.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private static final String PREFERENCES_NAME = "com.zenvalin.magazine.PREFERENCES";

    private static final SharedPreferenceManager ourInstance = new SharedPreferenceManager();

    public static SharedPreferenceManager getInstance() {
        return ourInstance;
    }

    private SharedPreferenceManager() {}

    /**
     * Fetched on every call rather than cached; the framework hands back the same file for the
     * same name.
     */
    private SharedPreferences getPreferences() {
        return ApplicationManager.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getStringWithKey(String key) {
        // Returns null when the key was never saved.
        return getPreferences().getString(key, null);
    }

    public void saveStringWithKey(String key, String value) {
        // apply writes to disk in the background, but the new value can be read back at once.
        getPreferences().edit().putString(key, value).apply();
    }

    public boolean getBooleanWithKey(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void saveBooleanWithKey(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
