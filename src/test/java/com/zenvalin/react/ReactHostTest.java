/*
 * Runs RemoteBundleLoader against the local PlatformServer. While the shelf's last update is "3.0"
 * and the bundle version is "2.2.8", update() writes no file. Once the file is removed, update()
 * downloads it and records the bundle version as the shelf's last update.
 */
package com.zenvalin.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenvalin.magazine.TestSupport;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.ShelfStatus;
import com.zenvalin.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReactHostTest {

    @Test
    public void bundleIsDownloadedOnlyWhenThePlatformsIsNewer() throws Exception {
        PlatformServer server = TestSupport.startPlatform();
        try {
            Bundle.getInstance().setAppBundleVersion("2.2.8");
            RemoteBundleLoader loader = new RemoteBundleLoader();
            File file = new File(loader.getJSBundleFile());
            ShelfStatus.getInstance().setShelfLastUpdate("3.0");
            loader.update();
            // A later request's answer comes after the bundle's, had one been asked for.
            TestSupport.await(callback -> NetworkManager.getInstance().get("bundle.js", null, callback));
            assertFalse(file.exists());

            // The shelf date is still "3.0" here, so the missing file alone is what makes this
            // update download.
            loader.removeJSBundleFile();
            loader.update();
            TestSupport.waitFor(file::exists);
            assertEquals("2.2.8", ShelfStatus.getInstance().getShelfLastUpdate());
        } finally {
            // This is in finally so the server's port is released even when an assertion fails.
            server.stop();
        }
    }
}
