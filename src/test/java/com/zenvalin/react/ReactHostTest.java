package com.zenvalin.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.WritableMap;
import com.zenvalin.magazine.TestSupport;
import com.zenvalin.magazine.managers.AppPageManager;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.PushNotificationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.ShelfStatus;
import com.zenvalin.magazine.utils.events.PushNotificationEvent;
import com.zenvalin.platform.PlatformServer;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReactHostTest {

    private int pushes;

    public void onEvent(PushNotificationEvent event) {
        pushes++;
    }

    @Test
    public void jsonBecomesAMapAndBack() throws Exception {
        JSONObject json = new JSONObject("{\"id\": 7, \"price\": 2.5, \"free\": false, \"title\": \"Spring\","
                + " \"tags\": [\"a\", 1, {\"x\": null}], \"cover\": {\"url\": \"https://c.example\"}}");
        WritableMap map = ReactUtil.convertJsonObjectToMap(json);
        assertEquals(7, map.toHashMap().get("id"));
        assertEquals(2.5, map.toHashMap().get("price"));

        JSONObject back = ReactUtil.convertMapToJson(map);
        assertEquals(7, back.getInt("id"));
        assertFalse(back.getBoolean("free"));
        assertEquals("Spring", back.getString("title"));
        assertEquals(3, back.getJSONArray("tags").length());
        assertTrue(back.getJSONArray("tags").getJSONObject(2).isNull("x"));
        assertEquals("https://c.example", back.getJSONObject("cover").getString("url"));
    }

    @Test
    public void bundleIsDownloadedOnlyWhenThePlatformsIsNewer() throws Exception {
        PlatformServer server = TestSupport.startPlatform();
        try {
            Bundle.getInstance().setAppBundleVersion("2.2.8");
            RemoteBundleLoader loader = new RemoteBundleLoader();
            File file = new File(loader.getJSBundleFile());
            ShelfStatus.getInstance().setShelfLastUpdate("3.0");
            loader.update();
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(file.exists());

            loader.removeJSBundleFile();
            loader.update();
            TestSupport.waitFor(file::exists);
            assertEquals("2.2.8", ShelfStatus.getInstance().getShelfLastUpdate());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushIsKeptAndPosted() {
        EventBus.getDefault().register(this);
        Map<String, String> data = new HashMap<>();
        data.put("content-available", "1");
        data.put("content-name", "spring-2026");
        PushNotificationManager.getInstance().onMessageReceived(data);
        EventBus.getDefault().unregister(this);

        assertEquals(1, pushes);
        assertNull(PushNotificationManager.getInstance().message.link());
        assertEquals("spring-2026", PushNotificationManager.getInstance().message.data("content-name"));
    }

    @Test
    public void appPagesShowByReaderStatus() throws Exception {
        AppPageManager pages = AppPageManager.getInstance();
        pages.updatePages(new JSONArray("[{\"id\": \"w\", \"show_on\": \"launch\", \"content\": \"<h1>W</h1>\"},"
                + " {\"id\": \"m\", \"show_on\": \"side_menu\", \"reader_status\": \"login\", \"content\": \"https://m.example\"}]"));
        pages.isUserHasLogin = false;
        pages.checkPageForSideMenu();
        assertTrue(pages.getPagesSideMenus().isEmpty());
        pages.isUserHasLogin = true;
        pages.checkPageForSideMenu();
        assertEquals("m", pages.getPagesSideMenus().get(0).getPageId());

        pages.showPageOnLaunch();
        pages.showPageOnLaunch();
        Intent shown = shadowOf(ApplicationManager.getInstance()).getNextStartedActivity();
        assertEquals("<h1>W</h1>", shown.getStringExtra("url"));
        assertNull(shadowOf(ApplicationManager.getInstance()).getNextStartedActivity());
    }
}
