/*
 * Loads settings.json from the app's assets once into a lazily made singleton and answers typed
 * lookups from it. A missing or malformed file is only logged and leaves the empty object, so
 * every getter then returns its default.
 */
package com.zenvalin.magazine.models;

import com.zenvalin.magazine.managers.ApplicationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's fixed settings, read once from assets/settings.json.
 */
public class Settings {

    private static Settings ourInstance;

    public static Settings getInstance() {
        if (ourInstance == null) {
            ourInstance = new Settings();
        }
        return ourInstance;
    }

    private JSONObject mSettings = new JSONObject();

    private Settings() {
        // Reads the whole asset as UTF-8. Try-with-resources closes the stream even when parsing
        // throws.
        try (InputStream is = ApplicationManager.getInstance().getAssets().open("settings.json")) {
            mSettings = new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppId() {
        return mSettings.optString("app_id", null);
    }

    public String getAppLaunchType() {
        // Falls back to "image" when the key is absent.
        return mSettings.optString("app_launch_type", "image");
    }

    public String getZenvalinAccessToken() {
        return mSettings.optString("zenvalin_access_token", null);
    }

    public String getBillingLicenseKey() {
        // Unlike the other getters this one passes no null fallback, so an absent key yields
        // org.json's default string instead of null.
        return mSettings.optString("billing_license_key");
    }

    public String getPlatformUrl() {
        return mSettings.optString("platform_url", null);
    }
}
