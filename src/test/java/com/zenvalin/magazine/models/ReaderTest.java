/*
 * Checks that a reader's session is saved and reloaded by a new Reader, and that logging out posts
 * a session-changed event only when asked. The test registers itself on the default EventBus,
 * where onEvent counts those events, and in finally it unregisters and stops the server.
 */
package com.zenvalin.magazine.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvalin.magazine.TestSupport;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.platform.PlatformServer;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private int sessionChanges;

    public void onEvent(UserSessionChangedEvent event) {
        sessionChanges++;
    }

    @Test
    public void sessionIsKeptAcrossLoadsAndLogoutTellsOnlyWhenAsked() throws Exception {
        PlatformServer server = TestSupport.startPlatform();
        EventBus.getDefault().register(this);
        try {
            JSONObject signUp = new JSONObject().put("first_name", "Ada").put("email", "ada@magazine.example").put("password", "secret1");
            TestSupport.await(callback -> new Reader().signIn(signUp, true, callback));
            assertEquals(1, sessionChanges);

            // A fresh Reader sees the session and first name saved by the sign-up above.
            Reader loaded = new Reader();
            assertTrue(loaded.isUserSession());
            assertEquals("Ada", loaded.firstName);

            loaded.logoutUser(null, false);
            assertEquals(1, sessionChanges);
            assertFalse(new Reader().isUserSession());
            // Even though the reader is already logged out, passing true still posts the event.
            loaded.logoutUser(null, true);
            assertEquals(2, sessionChanges);
        } finally {
            EventBus.getDefault().unregister(this);
            server.stop();
        }
    }
}
