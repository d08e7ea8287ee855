/*
 * Shared helpers for the Robolectric tests. They start PlatformServer on the sample data, pump the
 * main looper until a condition holds, turn a callback-based platform request into a blocking
 * call, and build billing transactions. await relies on waitFor because the network answers are
 * delivered on the main looper.
 */
package com.zenvalin.magazine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.platform.PlatformServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

public final class TestSupport {

    private TestSupport() {}

    /** The platform stand-in over the sample data, on the port of the settings' URL. */
    public static PlatformServer startPlatform() throws Exception {
        // Uses the port of the settings' platform URL, so the app's NetworkManager reaches this
        // server with no other setup.
        PlatformServer server = new PlatformServer(new File("stubs/sample"), URI.create(Settings.getInstance().getPlatformUrl()).getPort());
        server.start();
        return server;
    }

    /** Runs the main looper, its clock going on, until the condition holds, as the app's answers arrive on it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms of looper time plus a 10 ms real sleep, about ten
        // seconds in all. The sleep gives background request threads time to post their answers.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition met in the last round
        // passes and a stuck one fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Makes a platform request and waits for its answer: the body, or the error. */
    public static Object await(Consumer<NetworkManager.NetworkCallback> request) throws InterruptedException {
        // Callers tell the outcome by its type: a String is the response body, and a Throwable is
        // the failure.
        List<Object> answers = new ArrayList<>();
        request.accept(new NetworkManager.NetworkCallback() {
            @Override
            public void onResponse(String body) {
                answers.add(body);
            }

            @Override
            public void onFailure(Throwable error) {
                answers.add(error);
            }
        });
        waitFor(() -> !answers.isEmpty());
        // Only the first answer is returned; any later one is ignored.
        return answers.get(0);
    }

    /** What the billing library gives for a purchase of the product. */
    public static TransactionDetails transaction(String productId) throws JSONException {
        // The purchase JSON carries the product id with a fixed order id and token, and the
        // signature is a fixed string. Whether verification passes is left to PlatformServer,
        // which j10 switches with setVerificationAccepted.
        return new TransactionDetails(new PurchaseInfo(new JSONObject().put("productId", productId)
                .put("orderId", "order-1").put("purchaseToken", "token").toString(), "signature"));
    }
}
