/*
 * Plays the shelf's JavaScript side through ShelfModule against a real ShelfActivity and the local
 * PlatformServer. Each test checks what the shelf does in return: events emitted to the
 * JavaScript, screens started, toasts, dialogs and side-menu rows. Most tests call load() first,
 * which makes the loaded() call, waits for the data cache and drops screens opened during loading,
 * so started() afterwards sees only what the test caused. Callbacks given as this::callback record
 * their arguments in order, and tearDown destroys the shelf, logs out and stops the server.
 */
package com.zenvalin.magazine.activities;

import static com.zenvalin.magazine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.TestSupport;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.ArticleManager;
import com.zenvalin.magazine.managers.DataManager;
import com.zenvalin.magazine.managers.InAppPurchaseManager;
import com.zenvalin.magazine.managers.IssueManager;
import com.zenvalin.magazine.managers.PushNotificationManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.managers.UrlSchemeManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.platform.PlatformServer;
import com.zenvalin.react.ShelfModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

/** The jobs through the shelf as the app joins it: the JS side played through the native module. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShelfTest {

    private PlatformServer server;
    /**
     * Kept so the shelf can be driven through pause, stop and destroy, which j14 needs to get the
     * log written.
     */
    private ActivityController<ShelfActivity> controller;
    private ShelfActivity shelf;
    /**
     * Calls on this module stand for calls made by the shelf's JavaScript.
     */
    private ShelfModule js;
    /**
     * Each callback invocation adds its argument array, and tests read them by position. For
     * example, callbacks.get(0)[1] is the second argument of the first answer.
     */
    private final List<Object[]> callbacks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startPlatform();
        // Clears the pending push message on the shared PushNotificationManager so each test
        // starts without one.
        PushNotificationManager.getInstance().message = null;
    }

    @After
    public void tearDown() {
        tearDownShelf();
        // Logging out resets the shared Reader singleton so a session from one test does not carry
        // into the next.
        Reader.getInstance().logoutUser(null, false);
        server.stop();
    }

    private void start(Intent intent) {
        // Any earlier shelf is destroyed first, so only one ShelfActivity is live when a test
        // restarts it, as j02 does.
        tearDownShelf();
        controller = Robolectric.buildActivity(ShelfActivity.class, intent).setup();
        shelf = controller.get();
        // The module is fetched from the new React context, so js always talks to the current
        // shelf.
        js = shelf.getReactInstanceManager().getCurrentReactContext().getNativeModule(ShelfModule.class);
    }

    private void tearDownShelf() {
        // Skipped when the shelf is already destroyed, as happens after j14 destroys it itself.
        if (shelf != null && !shelf.isDestroyed()) controller.pause().stop().destroy();
    }

    private void load() throws Exception {
        // Tests that need a link start the shelf themselves first; otherwise a plain launch is
        // used.
        if (shelf == null) start(new Intent(Intent.ACTION_MAIN));
        js.loaded();
        waitFor(() -> DataManager.getInstance().isLocalCacheAvailable());
        // Three seconds of looper time let delayed work that follows the data's arrival finish
        // before the assertions.
        idle(3);
        // Drops screens opened during loading, such as j18's launch app page, so later calls to
        // started() see only what the test caused.
        started();
    }

    private static void idle(int seconds) {
        // Advances only the main looper's clock. Unlike waitFor it never sleeps, so it cannot wait
        // for background network threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void callback(Object... args) {
        // Used as the method reference this::callback wherever the module expects a React
        // Callback.
        callbacks.add(args);
    }

    /** The screen the shelf started last; the others are dropped. */
    private static Intent started() {
        // After the latest intent is taken, the loop below pops the rest so older intents never
        // show up in a later call. The method returns null when nothing was started.
        Intent last = shadowOf(ApplicationManager.getInstance()).getNextStartedActivity();
        while (shadowOf(ApplicationManager.getInstance()).getNextStartedActivity() != null) ;
        return last;
    }

    private static String startedScreen() {
        Intent intent = started();
        return intent.getComponent() != null ? intent.getComponent().getClassName().replaceAll(".*\\.", "") : intent.getAction() + " " + intent.getData();
    }

    private List<Object> events(String name) {
        List<Object> payloads = new ArrayList<>();
        // Events of every name are scanned in order, so the payloads keep the order in which the
        // shelf sent them.
        for (Map.Entry<String, Object> event : shelf.getReactInstanceManager().getCurrentReactContext().getEmittedEvents()) {
            if (event.getKey().equals(name)) payloads.add(event.getValue());
        }
        return payloads;
    }

    private static int size(Object map, String key) {
        // The payload map is copied to a HashMap so the named list can be counted; size(state,
        // "issues") gives 3 for the sample data.
        return ((List<?>) ((ReadableMap) map).toHashMap().get(key)).size();
    }

    private List<String> issueStatuses() {
        List<String> statuses = new ArrayList<>();
        // Collects the status of every "issue" event, in emission order and for all issues
        // together.
        for (Object issue : events("issue")) statuses.add(((ReadableMap) issue).getString("status"));
        return statuses;
    }

    private List<String> menu() {
        return menu(false);
    }

    /** The side menu's titles, or only the bold ones: the selected category. */
    private List<String> menu(boolean selected) {
        List<String> titles = new ArrayList<>();
        ViewGroup list = shelf.findViewById(R.id.recyler_view_side_menu);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.side_menu_title);
            // A selected row is recognised by its bold typeface; a row with no typeface counts as
            // not selected.
            if (title != null && (!selected || title.getTypeface() != null && title.getTypeface().getStyle() == Typeface.BOLD)) titles.add(title.getText().toString());
        }
        return titles;
    }

    private void tap(String title) {
        ViewGroup list = shelf.findViewById(R.id.recyler_view_side_menu);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.side_menu_title);
            // Every row with that title is clicked, and a title missing from the menu clicks
            // nothing.
            if (row != null && row.getText().toString().equals(title)) list.getChildAt(i).performClick();
        }
    }

    /** Clicks a bound view and lets its click listener take clicks again. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j01StartShowsSplashBillingToastAndKeepsTheLink() {
        // The subscribe link arrives before the JavaScript has called loaded().
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("zenvalinmagazine://subscribe")));
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.imageFrame).getVisibility());
        assertTrue(((ViewGroup) shelf.findViewById(R.id.layout_react_container)).getChildCount() > 0);
        // The billing service is unavailable here, and the shelf reports that with a toast at
        // start.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In-app billing service is unavailable"));
        // The link is kept in UrlSchemeManager instead of being handled, so no screen is started
        // yet.
        assertEquals("zenvalinmagazine://subscribe", UrlSchemeManager.getInstance().urlScheme.toString());
        assertNull(started());
    }

    @Test
    public void j02LoadPushesSnapshotThenDataAndShowsErrorPanelOnFailure() throws Exception {
        load();
        assertEquals(View.GONE, shelf.findViewById(R.id.imageFrame).getVisibility());
        ReadableMap state = (ReadableMap) events("setState").get(0);
        // The counts match the sample data: three issues, one subscription and two stories.
        assertEquals(3, size(state, "issues"));
        assertEquals(1, size(state, "subscriptions"));
        assertEquals(2, size(state, "stories"));

        start(new Intent(Intent.ACTION_MAIN));
        // The server is stopped before loaded(). The shelf first pushes one setState, checked
        // synchronously on the next line, and then its request fails.
        server.stop();
        js.loaded();
        assertEquals(1, events("setState").size());
        waitFor(() -> shelf.findViewById(R.id.layout_view_error_info).getVisibility() == View.VISIBLE);
        // The error title ends with the code in brackets, here 50041, and the message gives the
        // support address.
        assertTrue(((TextView) shelf.findViewById(R.id.label_title)).getText().toString().endsWith("(50041)"));
        assertTrue(((TextView) shelf.findViewById(R.id.label_message)).getText().toString().contains("help@magazine.example"));
        // The failure still sends a second setState to the JavaScript.
        assertEquals(2, events("setState").size());

        server = TestSupport.startPlatform();
        // Try-again hides the panel at once and reloads, which gives the third setState.
        click(shelf.findViewById(R.id.button_try_again));
        assertEquals(View.GONE, shelf.findViewById(R.id.layout_view_error_info).getVisibility());
        waitFor(() -> events("setState").size() == 3);
        js.refresh(this::callback);
        idle(2);
        // refresh answers with true as its second argument once the reload has succeeded.
        assertEquals(true, callbacks.get(0)[1]);
    }

    @Test
    public void j03SideMenuEntriesComeFromTheBundleAndEachDoesItsAction() throws Exception {
        load();
        // The nine fixed entries come first, followed by the categories of the magazine tab.
        assertEquals(List.of("About", "Visit our website", "Subscribe", "Restore purchases", "Contact Us", "Rate us",
                "Redeem a code", "Terms of service", "Privacy policy", "All", "News"), menu());
        js.updateTab("article");
        idle(1);
        // On the article tab, "Culture" joins the categories after the nine fixed entries.
        assertEquals(List.of("All", "News", "Culture"), menu().subList(9, 12));

        String[][] actions = {{"About", "InfoActivity"}, {"Subscribe", "SubscribeActivity"}, {"Redeem a code", "RedeemActivity"},
                {"Terms of service", "TermsAndPrivacyActivity"}, {"Privacy policy", "PrivacyAndPolicyActivity"},
                {"Visit our website", "android.intent.action.VIEW https://www.platform.example/"}};
        for (String[] action : actions) {
            tap(action[0]);
            // Each tap starts its screen. The website entry starts a VIEW intent, which is
            // compared as action and URL.
            assertTrue(action[0], startedScreen().endsWith(action[1]));
        }
        tap("Restore purchases");
        // Restoring purchases fails without a billing service and is reported by a toast.
        assertEquals(shelf.getString(R.string.RESTORE_FAILED_TITLE), ShadowToast.getTextOfLatestToast());
        tap("Contact Us");
        // Contact Us starts a chooser whose wrapped mail intent carries the app id and the device
        // type in its text.
        String mail = started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mail, mail.contains("App ID : zenvalin-magazine") && mail.contains("Device : phone"));
        tap("Rate us");
        // Rate us opens a dialog, not a screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void j03SideMenuDropsWhatThePinsBundleDisables() throws Exception {
        // A saved PIN makes the shelf drop entries such as Subscribe and all categories, and hide
        // the account area and the tab bar.
        SharedPreferenceManager.getInstance().saveStringWithKey(DataManager.KEY_PIN, "1234");
        load();
        assertEquals(List.of("About", "Visit our website", "Contact Us", "Rate us", "Redeem a code"), menu().subList(0, 5));
        assertFalse(menu().contains("All"));
        assertEquals(View.GONE, shelf.findViewById(R.id.layout_container_account).getVisibility());
        assertEquals(View.GONE, shelf.findViewById(R.id.layoutTabBar).getVisibility());
    }

    @Test
    public void j04CategoryReloadsStoriesOrTellsTheShelf() throws Exception {
        load();
        tap("News");
        // On the magazine tab, a category tap is only passed on to the JavaScript.
        assertEquals(List.of("News"), events("category"));
        js.updateTab("article");
        idle(1);
        tap("Culture");
        waitFor(() -> events("category").size() == 2);
        // On the article tab, the tap also reloads stories, and the sample data has one article in
        // "Culture".
        assertEquals(1, size(events("articles").get(0), "articles"));
        assertEquals(List.of("Culture"), menu(true));

        // A refresh starts again from "All", and the menu shows it selected.
        int states = events("setState").size();
        js.refresh(this::callback);
        // states was read before refresh, so this wait catches only the setState that refresh
        // causes.
        waitFor(() -> events("setState").size() > states);
        idle(1);
        assertEquals(List.of("All"), menu(true));
    }

    @Test
    public void j05StoriesPageOnAndOpenNativelyOrOnTheWeb() throws Exception {
        load();
        js.loadMoreStoryWithCallback(this::callback);
        // The first page answers asynchronously with one story.
        waitFor(() -> callbacks.size() == 1);
        assertEquals(1, ((ReadableArray) callbacks.get(0)[0]).size());
        js.loadMoreStoryWithCallback(this::callback);
        // The second call answers synchronously with this text once the sample's stories are used
        // up.
        assertEquals("No More Articles", callbacks.get(1)[0]);
        js.updateTab("article");
        idle(1);
        tap("Culture");
        waitFor(() -> events("category").size() == 1);
        tap("All");
        // Switching to another category and back to "All" resets the paging, so the next call
        // again returns one story.
        waitFor(() -> events("category").size() == 2);
        js.loadMoreStoryWithCallback(this::callback);
        waitFor(() -> callbacks.size() == 3);
        assertEquals(1, ((ReadableArray) callbacks.get(2)[0]).size());

        WritableMap story = Arguments.createMap();
        story.putInt("id", 1);
        js.openStory(story, this::callback);
        // Story 1 exists locally, so ArticleActivity opens with it as a long id.
        assertEquals(1L, started().getSerializableExtra("articleId"));
        story.putInt("id", 99);
        js.openStory(story, this::callback);
        // Story 99 is not stored locally, so it opens the reader platform's article URL instead.
        assertEquals("https://www.reader-platform.example/article/99", started().getStringExtra("url"));
    }

    @Test
    public void j06IssueDownloadsReadsUpdatesAndDeletes() throws Exception {
        load();
        js.triggerIssueAction("1", this::callback);
        waitFor(() -> issueStatuses().contains("downloaded"));
        // Shows one issue's whole status sequence, in which "downloading" is emitted twice; the
        // "issueProgress" events carry the progress.
        assertEquals(List.of("connecting", "downloading", "downloading", "extracting", "downloaded"), issueStatuses());
        assertFalse(events("issueProgress").isEmpty());
        assertEquals(1, events("libraries").size());
        // Extraction stored the issue's two pages in the database.
        assertEquals(2, ApplicationManager.getInstance().getDaoSession().getPageDao().count());

        js.triggerIssueAction("1", this::callback);
        // Opening a downloaded issue emits "opening", returns its status to "downloaded" and
        // starts the reader with the issue's book name.
        waitFor(() -> issueStatuses().contains("opening") && issueStatuses().get(issueStatuses().size() - 1).equals("downloaded"));
        assertEquals("spring-2026", started().getStringExtra(AppConfiguration.BOOK_NAME));

        Issue spring = IssueManager.getInstance().getIssueById("1");
        // With an update marked as available, the next trigger shows a dialog first.
        spring.setUpdateAvailable(true);
        js.triggerIssueAction("1", this::callback);
        // The negative button runs the update, which is done once "libraries" has been emitted a
        // third time and the flag is cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> events("libraries").size() == 3);
        assertFalse(spring.isUpdateAvailable());

        js.deleteIssue("1", this::callback);
        // Deletion needs the positive button. Afterwards the status is "remote", the folder is
        // gone and the pages are removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "remote".equals(spring.getStatus()));
        assertFalse(spring.getFolder().exists());
        assertEquals(0, ApplicationManager.getInstance().getDaoSession().getPageDao().count());
    }

    @Test
    public void j06IssuePurchaseUnlockAndPreview() throws Exception {
        load();
        js.triggerIssueAction("2", this::callback);
        // Issue 2 has no price here, so triggering it only reports "unpriced".
        assertEquals(List.of("unpriced"), issueStatuses());
        js.triggerIssueAction("3", this::callback);
        // Issue 3 leads to the subscribe screen.
        assertEquals("SubscribeActivity", startedScreen());
        js.previewIssue("1", "Read", this::callback);
        Intent preview = started();
        assertEquals("Read", preview.getStringExtra("actionButtonTitle"));
        // The preview gets the given title for its button and the issue's preview URLs.
        assertEquals("https://magazine.example/preview/spring-2026", preview.getStringArrayExtra("previewUrls")[0]);
    }

    @Test
    public void j07BannerActions() throws Exception {
        load();
        // Each row holds an action type, its value and the screen expected; only "url" needs a
        // value.
        String[][] banners = {{"url", "https://news.example", "ModalWebViewActivity"}, {"subscribe", "", "SubscribeActivity"},
                {"sign-in", "", "SigninActivity"}, {"sign-up", "", "SignupActivity"}, {"info", "", "InfoActivity"}};
        for (String[] banner : banners) {
            WritableMap item = Arguments.createMap();
            item.putString("action_type", banner[0]);
            item.putString("action_value", banner[1]);
            js.triggerBannerAction(item, this::callback);
            assertTrue(banner[0], startedScreen().endsWith(banner[2]));
        }
        WritableMap issue = Arguments.createMap();
        issue.putString("action_type", "issue");
        issue.putString("action_value", "1");
        js.triggerBannerAction(issue, this::callback);
        // An issue banner announces the download with the issue's title and starts it.
        assertEquals("Download Issue :Spring 2026", ShadowToast.getTextOfLatestToast());
        assertEquals("connecting", issueStatuses().get(0));
    }

    @Test
    public void j08LinksOpenTheirScreens() throws Exception {
        // The issue link is kept until the data arrives, and load() drops the preview that it then
        // opens.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("zenvalinmagazine://issue/1")));
        load();
        waitFor(() -> events("setState").size() > 0);
        String[][] links = {{"subscribe", "SubscribeActivity"}, {"article/7", "ModalWebViewActivity"},
                {"article/7/x/2", "PreviewActivity"}, {"auth/reader@magazine.example/secret1", "SigninActivity"}};
        for (String[] link : links) {
            // Later links are handled at once through onNewIntent, because the data is already
            // loaded.
            shelf.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zenvalinmagazine://" + link[0])));
            Intent intent = started();
            assertTrue(link[0], intent.getComponent().getShortClassName().endsWith(link[1]));
            if (link[0].startsWith("auth")) {
                // The auth link's path supplies the email and password, which are passed as JSON
                // in "parameterLogin".
                assertEquals("reader@magazine.example", new JSONObject(intent.getStringExtra("parameterLogin")).getString("email"));
            }
        }
        // Opening by link records an "open_app_url" analytics event as the latest one.
        assertEquals("open_app_url", Countly.sharedInstance().getEvents().get(Countly.sharedInstance().getEvents().size() - 1).get("key"));
    }

    @Test
    public void j08KeptLinkIsHandledOnceTheDataIsIn() throws Exception {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("zenvalinmagazine://issue/1")));
        js.loaded();
        // The kept link is cleared once it has been handled, and issue 1's link opens its preview
        // page.
        waitFor(() -> UrlSchemeManager.getInstance().urlScheme == null);
        Intent preview = started();
        assertEquals("1", preview.getStringExtra("issueId"));
        assertTrue(preview.getBooleanExtra("isShowPreviewPage", false));
    }

    @Test
    public void j09PushOpensItsLinkOrIssueAndIsRecorded() throws Exception {
        load();
        Map<String, String> push = new HashMap<>();
        // A push with a "c.l" link opens that URL through a VIEW intent.
        push.put("c.l", "https://news.example/story");
        PushNotificationManager.getInstance().onMessageReceived(push);
        assertEquals("android.intent.action.VIEW https://news.example/story", startedScreen());

        push.clear();
        push.put("content-available", "1");
        // A content push names the issue by its book name, here "spring-2026" for issue 1, and
        // starts its download.
        push.put("content-name", "spring-2026");
        PushNotificationManager.getInstance().onMessageReceived(push);
        assertEquals("connecting", issueStatuses().get(0));
        Map<String, Object> recorded = Countly.sharedInstance().getEvents().get(Countly.sharedInstance().getEvents().size() - 1);
        assertEquals("open_notification", recorded.get("key"));
        assertTrue(recorded.get("payload").toString().contains("spring-2026"));
        // The handled message is cleared from PushNotificationManager.
        assertNull(PushNotificationManager.getInstance().message);
    }

    @Test
    public void j10PurchaseIsVerifiedByThePlatform() throws Exception {
        load();
        js.triggerIssueAction("2", this::callback);
        InAppPurchaseManager.getInstance().purchase("sample.issue.summer");
        // A billing error after a purchase starts returns the issue to "purchasable".
        InAppPurchaseManager.getInstance().onBillingError(1, null);
        assertEquals(List.of("unpriced", "purchasable"), issueStatuses());

        InAppPurchaseManager.getInstance().onProductPurchased("sample.issue.summer", TestSupport.transaction("sample.issue.summer"));
        // The server refuses verification at first. The shelf shows the failure toast and the
        // issue stays unpurchased, even though the purchase flag is already saved.
        waitFor(() -> shelf.getString(R.string.ISSUE_PURCHASE_FAILED_TITLE).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SharedPreferenceManager.getInstance().getBooleanWithKey(AppConfiguration.KEY_CACHE_USER_PURCHASED, false));
        assertFalse(IssueManager.getInstance().getIssueById("2").isPurchased());

        // Once the server accepts verification, the same purchase unlocks issue 2.
        server.setVerificationAccepted(true);
        InAppPurchaseManager.getInstance().onProductPurchased("sample.issue.summer", TestSupport.transaction("sample.issue.summer"));
        waitFor(() -> IssueManager.getInstance().getIssueById("2").isPurchased());
        assertEquals("purchased", issueStatuses().get(issueStatuses().size() - 1));
    }

    @Test
    public void j10ActivityResults() throws Exception {
        load();
        // The info screen's "reload_shelf" result is reported with the purchases-unlocked toast.
        shelf.onActivityResult(ShelfActivity.INFO_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("action", "reload_shelf"));
        assertEquals(shelf.getString(R.string.INFO_PURCHASES_UNLOCKED), ShadowToast.getTextOfLatestToast());
        // A preview result for issue 3 goes on to the subscribe screen.
        shelf.onActivityResult(ShelfActivity.PREVIEW_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("issueId", "3"));
        assertEquals("SubscribeActivity", startedScreen());
        int states = events("setState").size();
        // A PIN result sends one setState synchronously, even with no result intent.
        shelf.onActivityResult(ShelfActivity.PIN_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(states + 1, events("setState").size());
    }

    @Test
    public void j11AccountSignsInOutAndRefreshes() throws Exception {
        load();
        Button account = shelf.findViewById(R.id.b_account);
        // The label depends on the session: "Sign in" when signed out and "My account" when signed
        // in.
        assertEquals("Sign in", account.getText().toString());
        click(account);
        assertEquals("SigninActivity", startedScreen());

        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, new Intent(shelf, SigninActivity.class)
                .putExtra("isAccessFromURL", true).putExtra("parameterLogin", "{\"email\": \"ada@magazine.example\", \"password\": \"secret1\"}")).setup().get();
        waitFor(signin::isFinishing);
        assertEquals("My account", account.getText().toString());
        int states = events("setState").size();
        idle(1);
        // states was read before idling, so this wait catches the setState that follows the
        // sign-in.
        waitFor(() -> events("setState").size() > states);
        click(account);
        assertEquals("ProfileActivity", startedScreen());

        js.logoutUser(this::callback);
        // Logging out through the module updates the label synchronously.
        assertEquals("Sign in", account.getText().toString());
    }

    @Test
    public void j12SubscribeScreenListsTheBundlesSubscriptions() throws Exception {
        load();
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) subscribe.findViewById(android.R.id.content)).getChildAt(0);
        // Each subscription row shows its name, description and price on three lines.
        assertEquals("Monthly\nEvery issue\n$4.99", ((TextView) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(1).performClick();
        // Buying without a billing service gives this toast.
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j13TutorialOnceAndTabBarForModules() throws Exception {
        load();
        // On first load with the sample bundle, the tutorial overlay and the tab bar are both
        // visible.
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.layoutTutorial).getVisibility());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.layoutTabBar).getVisibility());
        shelf.findViewById(R.id.layoutTutorial).performClick();
        assertEquals(View.GONE, shelf.findViewById(R.id.layoutTutorial).getVisibility());
        js.refresh(this::callback);
        idle(3);
        // Once dismissed, the tutorial stays hidden after a refresh.
        assertEquals(View.GONE, shelf.findViewById(R.id.layoutTutorial).getVisibility());
    }

    @Test
    public void j14j19ReactErrorWipesCachesAndLogsAreSavedOnDestroy() throws Exception {
        load();
        assertTrue(Countly.sharedInstance().isSessionRunning());
        // A JavaScript error wipes the article list, the article table, both data cache flags and
        // the downloaded bundle file.
        js.exceptionHandler("boom");
        assertEquals(0, ArticleManager.getInstance().articles.length());
        assertEquals(0, ApplicationManager.getInstance().getDaoSession().getArticleDao().count());
        assertFalse(DataManager.getInstance().isLocalCacheAvailable());
        assertFalse(DataManager.getInstance().isLocalCacheSmallDataAvailable());
        assertFalse(new File(shelf.getRemoteBundleLoader().getJSBundleFile()).exists());

        // Destroying the shelf ends the analytics session and writes the log that holds the error
        // message.
        controller.pause().stop().destroy();
        assertFalse(Countly.sharedInstance().isSessionRunning());
        File log = new File(ApplicationManager.getInstance().getFilesDir(), "magazine.log");
        assertTrue(java.nio.file.Files.readString(log.toPath()).contains("RN Exceptions = boom"));
    }

    @Test
    public void j15SideMenuPanelFollowsTheBundleColour() throws Exception {
        load();
        View panel = shelf.findViewById(R.id.layout_side_menu);
        assertEquals(Bundle.getInstance().getAppSideBarBackgroundColor(), ((ColorDrawable) panel.getBackground()).getColor());
        Bundle.getInstance().setAppSideBarBackgroundColor("#FF0000");
        // Changing the bundle colour updates the panel at once, and "#FF0000" reads as the opaque
        // 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) panel.getBackground()).getColor());
    }

    @Test
    public void j18AppPagesShowOnLaunchAndInTheMenuForSignedInReaders() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        js.loaded();
        waitFor(() -> DataManager.getInstance().isLocalCacheAvailable());
        // On launch the shelf opens the welcome app page, which is passed as HTML in "url".
        assertEquals("<h1>Welcome</h1>", started().getStringExtra("url"));
        assertFalse(menu().contains("Members"));
        shelf.updateShelf();
        // updateShelf does not open the launch page a second time.
        assertNull(started());

        JSONObject credentials = new JSONObject().put("email", "ada@magazine.example").put("password", "secret1");
        // Signs in directly through Reader and blocks until the platform answers.
        TestSupport.await(callback -> Reader.getInstance().signIn(credentials, false, callback));
        int states = events("setState").size();
        waitFor(() -> events("setState").size() > states);
        js.updateTab("magazine");
        idle(1);
        // The Members page is offered in the magazine tab's menu only to signed-in readers, and it
        // opens its own HTML.
        tap("Members");
        assertEquals("<h1>Members</h1>", started().getStringExtra("url"));
    }
}
