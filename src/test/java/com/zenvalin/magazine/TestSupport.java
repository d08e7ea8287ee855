package com.zenvalin.magazine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvalin.magazine.models.Settings;
import com.zenvalin.platform.PlatformServer;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class TestSupport {

    private TestSupport() {}

    /** The platform stand-in over the sample data, on the port of the settings' URL. */
    public static PlatformServer startPlatform() throws Exception {
        PlatformServer server = new PlatformServer(new File("stubs/sample"), URI.create(Settings.getInstance().getPlatformUrl()).getPort());
        server.start();
        return server;
    }

    /** Runs the main looper, its clock going on, until the condition holds, as the app's answers arrive on it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
