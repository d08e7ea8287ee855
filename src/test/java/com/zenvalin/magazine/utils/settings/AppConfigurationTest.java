/*
 * Tests AppConfiguration's static helpers on Robolectric, whose shadows let a test set the Android
 * ID, the screen size or the network info before a call. The Bundle singleton outlives a test, so
 * the test that writes it sets its fields back to null before returning.
 */
package com.zenvalin.magazine.utils.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppConfigurationTest {

    @Test
    public void bundleValuesWinOverTheSettings() {
        try {
            // With the bundle fields unset, both values come from the settings, so this presumes
            // no earlier test left Bundle fields set.
            assertEquals("zenvalin-magazine", AppConfiguration.getAppId());
            assertEquals("local-access-token", AppConfiguration.getAccessToken());

            // Even an empty app id in the bundle is returned in place of the settings' value, as
            // the assertion below shows.
            Bundle.getInstance().setAppId("");
            Bundle.getInstance().setAccessToken("bundle-token");
            assertEquals("", AppConfiguration.getAppId());
            assertEquals("bundle-token", AppConfiguration.getAccessToken());
        } finally {
            // This runs even when an assertion fails, so later tests see the settings' values
            // again.
            Bundle.getInstance().setAppId(null);
            Bundle.getInstance().setAccessToken(null);
        }
    }

    @Test
    public void userIdIsCreatedOnceAndKept() {
        Settings.Secure.putString(ApplicationManager.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "first-id");
        assertEquals("first-id", AppConfiguration.getUserId());

        // The new ANDROID_ID is ignored: the id from the first call is kept and not read again.
        Settings.Secure.putString(ApplicationManager.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "second-id");
        assertEquals("first-id", AppConfiguration.getUserId());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletOnAnExtraLargeScreen() {
        assertEquals("tablet", AppConfiguration.getDeviceType());
    }

    @Test
    public void uniqueHashIsSixteenLettersOrDigits() {
        // Only the form is checked, 16 ASCII letters or digits, and nothing about uniqueness
        // between calls.
        assertTrue(AppConfiguration.generateUniqueHash().matches("[A-Za-z0-9]{16}"));
    }

    @Test
    public void noWiFiWhenTheDeviceGivesNoWiFiInfo() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationManager.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no Wi-Fi info at all, the call must give false rather than throw.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(AppConfiguration.connectionIsWiFi());
    }

    @Test
    public void deletesAWholeTreeInTheMagazinesFolder() throws Exception {
        assertEquals(AppConfiguration.getFilesDirectory() + "/issues", AppConfiguration.getMagazinesDirectory());
        // This builds issue-1 holding pages/page1.html and book.json, so deletion must reach files
        // at two depths; getParent() below is issue-1, the top of the tree.
        File issue = new File(AppConfiguration.getMagazinesDirectory(), "issue-1/pages");
        assertTrue(issue.mkdirs());
        Files.writeString(new File(issue, "page1.html").toPath(), "<p>1</p>");
        Files.writeString(new File(issue.getParentFile(), "book.json").toPath(), "{}");

        assertTrue(AppConfiguration.deleteDirectory(issue.getParent()));
        assertFalse(issue.getParentFile().exists());
        // Deleting the folder again after it is gone still returns true.
        assertTrue(AppConfiguration.deleteDirectory(issue.getParent()));
    }
}
