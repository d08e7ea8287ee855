/*
 * Drives the account, code, PIN, preview, article and issue-reader screens one at a time against
 * the local PlatformServer, filling fields and clicking buttons by their position in the layout.
 * The test instance registers on the EventBus so that onEvent counts UserSessionChangedEvent
 * posts, which lets tests assert how often the session changed. Each test ends signed out with the
 * server stopped, because Reader is a shared singleton.
 */
package com.zenvalin.magazine.activities;

import static com.zenvalin.magazine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.TestSupport;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.models.Article;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.platform.PlatformServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private PlatformServer server;
    /**
     * Starts at zero in every test because JUnit builds a new instance for each test method.
     */
    private int sessionChanges;

    /**
     * The EventBus finds this method by its name onEvent and its parameter type, so renaming it
     * stops the counting.
     */
    public void onEvent(UserSessionChangedEvent event) {
        sessionChanges++;
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startPlatform();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering first keeps the logout below from reaching this instance. The logout
        // itself stops a session from carrying into the next test through the Reader singleton.
        EventBus.getDefault().unregister(this);
        Reader.getInstance().logoutUser(null, false);
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The component is set on the intent here, so callers pass only extras; setup() then runs
        // the activity up to resumed.
        return Robolectric.buildActivity(screen, intent.setClass(ApplicationManager.getInstance(), screen)).setup().get();
    }

    private static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Only direct children of the layout's root are searched, in layout order. Indexes in the
        // tests therefore count the top-level views of one type, and nested views are never found.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) found.add(type.cast(layout.getChildAt(i)));
        }
        return found;
    }

    private static void submit(Activity activity, String... values) {
        for (int i = 0; i < values.length; i++) {
            // The i-th value goes into the i-th top-level EditText; passing more values than there
            // are fields throws IndexOutOfBoundsException.
            views(activity, EditText.class).get(i).setText(values[i]);
        }
        // The first top-level button is taken as the submit button.
        views(activity, Button.class).get(0).performClick();
    }

    @Test
    public void signInFromAnAuthLinkAndRefusedParameters() throws Exception {
        SigninActivity refused = start(SigninActivity.class, new Intent().putExtra("isAccessFromURL", true)
                .putExtra("parameterLogin", "{\"email\": \"link@magazine.example\", \"password\": \"short\"}"));
        // The short password is refused with no wait: the message is already set when the screen
        // comes up, and the screen stays open.
        assertEquals(refused.getString(R.string.SIGN_IN_INVALID_MESSAGE), refused.mLabelMessage.getText().toString());
        assertFalse(refused.isFinishing());

        SigninActivity signin = start(SigninActivity.class, new Intent().putExtra("isAccessFromURL", true)
                .putExtra("parameterLogin", "{\"email\": \"link@magazine.example\", \"password\": \"secret1\"}"));
        // The sample data accepts "secret1", and the screen finishes once the platform answers.
        waitFor(signin::isFinishing);
        assertTrue(Reader.getInstance().isUserSession());
        // There is exactly one session change, because the refused attempt posted none.
        assertEquals(1, sessionChanges);
        assertTrue(SharedPreferenceManager.getInstance().getBooleanWithKey(AppConfiguration.KEY_CACHE_USER_HAS_LOGIN, false));
    }

    @Test
    public void signUpRedeemAndLogOut() throws Exception {
        // Without a session, the redeem screen starts the sign-in screen.
        assertEquals(SigninActivity.class.getName(), shadowOf(start(RedeemActivity.class, new Intent())).getNextStartedActivity().getComponent().getClassName());

        SignupActivity signup = start(SignupActivity.class, new Intent());
        // The values fill the first four top-level fields in layout order.
        submit(signup, "Ada", "Lovelace", "ada@magazine.example", "secret1");
        waitFor(signup::isFinishing);
        assertTrue(SharedPreferenceManager.getInstance().getBooleanWithKey(AppConfiguration.KEY_CACHE_USER_HAS_REGISTER, false));

        RedeemActivity redeem = start(RedeemActivity.class, new Intent());
        submit(redeem, "NOPE");
        // An unknown code shows the failure message, and the next submit reuses the same screen
        // with a valid code.
        waitFor(() -> redeem.mLabelMessage.getText().toString().equals(redeem.getString(R.string.REDEEM_FAILED_MESSAGE)));
        submit(redeem, "GIFT2026");
        waitFor(() -> redeem.mLabelMessage.getText().toString().equals(redeem.getString(R.string.REDEEM_SUCCESS_MESSAGE)));

        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        // The profile's first button logs out. That is the second session change, after the one
        // from sign-up.
        views(profile, Button.class).get(0).performClick();
        assertFalse(Reader.getInstance().isUserSession());
        assertEquals(2, sessionChanges);
    }

    @Test
    public void pinAcceptedReturnsOkAndRefusedStays() throws Exception {
        PinActivity refused = start(PinActivity.class, new Intent());
        submit(refused, "0000");
        // The test waits only until any message shows; the refused PIN keeps the screen open.
        waitFor(() -> refused.mLabelMessage.length() > 0);
        assertFalse(refused.isFinishing());

        PinActivity pin = start(PinActivity.class, new Intent());
        submit(pin, "1234");
        waitFor(pin::isFinishing);
        // An accepted PIN finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
    }

    @Test
    public void previewReturnsTheIssueAndReadersShowTheirContent() throws Exception {
        PreviewActivity preview = start(PreviewActivity.class, new Intent().putExtra("issueId", "2")
                .putExtra("previewUrls", new String[] {"https://magazine.example/p1"}));
        // The second top-level button returns the previewed issue's id as the screen's result.
        views(preview, Button.class).get(1).performClick();
        assertEquals("2", shadowOf(preview).getResultIntent().getStringExtra("issueId"));

        // The article is stored with id 5 so ArticleActivity can load it from the database through
        // the "articleId" extra.
        ApplicationManager.getInstance().getDaoSession().getArticleDao().insert(new Article(null, 5L, "Title", "<p>Body</p>"));
        ArticleActivity article = start(ArticleActivity.class, new Intent().putExtra("articleId", 5L));
        // The title is rendered as an h1 placed before the stored body.
        assertEquals("<h1>Title</h1><p>Body</p>", shadowOf(views(article, WebView.class).get(0)).getLastLoadDataWithBaseURL().data);

        IssueActivity issue = start(IssueActivity.class, new Intent().putExtra(AppConfiguration.BOOK_NAME, "spring")
                .putExtra(AppConfiguration.BOOK_JSON_KEY, "{\"contents\": [\"a.html\", \"b.html\"]}"));
        views(issue, Button.class).get(1).performClick();
        // The second button loads the next entry of "contents", built as asset path plus book name
        // plus "/" plus page, for example ".../spring/b.html".
        assertEquals(AppConfiguration.getMagazineAssetPath() + "spring/b.html", shadowOf(views(issue, WebView.class).get(0)).getLastLoadedUrl());
    }
}
