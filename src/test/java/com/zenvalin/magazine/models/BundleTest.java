/*
 * Feeds JSON payloads into the shared Bundle singleton and checks how its settings change. Bundle
 * applies a payload only when its hash differs from the last applied one, so every test that
 * expects a change uses a fresh random hash; a hash reused from an earlier test would otherwise
 * make the payload a no-op. payload wraps the settings under properties and adds the hash only
 * when one is given.
 */
package com.zenvalin.magazine.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import androidx.databinding.Observable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BundleTest {

    /**
     * The same instance persists across tests in this class, so values set by one test can be seen
     * by the next.
     */
    private final Bundle bundle = Bundle.getInstance();

    private static JSONObject payload(String hash, String properties) throws Exception {
        JSONObject json = new JSONObject().put("properties", new JSONObject(properties));
        return hash != null ? json.put("hash", hash) : json;
    }

    private static String newHash() {
        return UUID.randomUUID().toString();
    }

    @Test
    public void appliesPayloadOnlyWhenItsHashDiffers() throws Exception {
        String hash = newHash();
        bundle.processData(payload(hash, "{\"marketing_url\": \"https://one.example/\"}"));
        assertEquals("https://one.example/", bundle.getMarketingUrl());

        bundle.processData(payload(hash, "{\"marketing_url\": \"https://two.example/\"}"));
        // Both the repeated hash and a payload with no hash are ignored, so the first value stays.
        bundle.processData(payload(null, "{\"marketing_url\": \"https://three.example/\"}"));
        assertEquals("https://one.example/", bundle.getMarketingUrl());

        bundle.processData(payload(newHash(), "{\"marketing_url\": \"https://four.example/\"}"));
        assertEquals("https://four.example/", bundle.getMarketingUrl());
    }

    @Test
    public void missingKeysResetDefaultsOrKeepTheirValue() throws Exception {
        bundle.processData(payload(newHash(), "{\"app_show_account\": true, \"app_banners\": [{\"id\": 1}],"
                + " \"app_subscriptions\": [\"sub\"], \"app_article_request_limit\": 5, \"app_bundle_version\": \"9.0\"}"));
        assertTrue(bundle.getIsShowAccount());
        assertEquals(5, bundle.getAppArticleRequestLimit());

        // An empty property set resets most settings to their defaults, but the banners keep the
        // list from the previous payload.
        bundle.processData(payload(newHash(), "{}"));
        assertFalse(bundle.getIsShowAccount());
        assertTrue(bundle.getIsSupportRedeemCode());
        assertEquals(0, bundle.getAppSubscriptions().length());
        assertEquals(20, bundle.getAppArticleRequestLimit());
        assertEquals("2.2.7", bundle.getAppBundleVersion());
        assertEquals("automatic", bundle.getAppSeverityLog());
        assertEquals(1, bundle.getAppBanners().length());
    }

    @Test
    public void parsesColoursInEachForm() throws Exception {
        bundle.processData(payload(newHash(), "{\"app_nav_background_color\": \"rgb(255, 0, 0)\","
                + " \"app_nav_button_color\": \"RGBA(0, 0, 255, 0.5)\", \"app_nav_title_color\": \"#00FF00\","
                + " \"app_sidebar_background_color\": \"#zz\", \"app_sidebar_icon_color\": \"blue\"}"));
        assertEquals(Color.RED, bundle.getAppNavBackgroundColor());
        // Alpha 0.5 of 255 is 127.5, and the expected 127 shows the fraction is dropped rather
        // than rounded; the uppercase keyword shows the prefix is matched without regard to case.
        assertEquals(Color.argb(127, 0, 0, 255), bundle.getAppNavButtonColor());
        assertEquals(Color.GREEN, bundle.getAppNavTitleColor());
        // Both the bad hex and the colour name come back as -1, the int that also encodes opaque
        // white; the sidebar text colour was not sent and gets its default.
        assertEquals(-1, bundle.getAppSideBarBackgroundColor());
        assertEquals(-1, bundle.getAppSideBarIconColor());
        assertEquals(Color.parseColor("#696969"), bundle.getAppSideBarTextColor());
    }

    @Test
    public void tellsListenerAndBoundCallbacksAfterAnUpdate() throws Exception {
        List<Integer> notified = new ArrayList<>();
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                notified.add(propertyId);
            }
        };
        int[] updates = {0};
        bundle.setListener(() -> updates[0]++);
        bundle.addOnPropertyChangedCallback(callback);
        try {
            String hash = newHash();
            bundle.processData(payload(hash, "{\"app_sidebar_background_color\": \"#000000\"}"));
            // The second payload repeats the hash, so it is skipped and the listener runs once;
            // removing both in finally keeps the singleton from notifying this test's objects
            // later.
            bundle.processData(payload(hash, "{}"));
        } finally {
            bundle.removeOnPropertyChangedCallback(callback);
            bundle.setListener(null);
        }
        assertEquals(1, updates[0]);
        assertTrue(notified.contains(3));
        assertTrue(notified.contains(14));
    }
}
