/*
 * Runs the magazine shelf screen: a React Native shelf rendered by the base activity, fed and
 * driven by native singleton managers. onCreate binds views, loads the React shelf and registers
 * this activity as listener on the managers. It stores any incoming URI for later. When loaded()
 * reports that the shelf is mounted, the small cache is pushed and refresh() starts
 * DataManager.downloadData. onDataDownloaded or onDataDownloadFailed then pushes the full property
 * map and calls updateShelf, which rebuilds the side menu and app pages, then runs any pending
 * push message or URL. Issue taps map the issue's status string to download, read, purchase or
 * unlock, and issue and billing callbacks keep each issue's status and the React side up to date.
 */
package com.zenvalin.magazine.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.databinding.ActivityShelfBinding;
import com.zenvalin.magazine.managers.ActivityManager;
import com.zenvalin.magazine.managers.AnalyticManager;
import com.zenvalin.magazine.managers.AppPageManager;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.ArticleManager;
import com.zenvalin.magazine.managers.ArticleStreamingContentManager;
import com.zenvalin.magazine.managers.DataManager;
import com.zenvalin.magazine.managers.InAppPurchaseManager;
import com.zenvalin.magazine.managers.IssueManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.managers.NoteManager;
import com.zenvalin.magazine.managers.PurchaseManager;
import com.zenvalin.magazine.managers.PushNotificationManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.managers.UrlSchemeManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.models.AppPage;
import com.zenvalin.magazine.models.Article;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.magazine.models.ShelfStatus;
import com.zenvalin.magazine.models.SideMenu;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonCompleteEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonErrorEvent;
import com.zenvalin.magazine.utils.events.PurchaseVerifyCompleteEvent;
import com.zenvalin.magazine.utils.events.PurchaseVerifyErrorEvent;
import com.zenvalin.magazine.utils.events.PushNotificationEvent;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.magazine.utils.helper.FileHelper;
import com.zenvalin.magazine.utils.helper.KeystoreWrapper;
import com.zenvalin.magazine.utils.jobs.ArchiveIssueJob;
import com.zenvalin.magazine.utils.jobs.ParseBookJsonJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.ViewTutorial;
import com.zenvalin.magazine.views.adapters.SideMenuAdapter;
import com.zenvalin.react.ReactActivity;
import com.zenvalin.react.ReactUtil;
import com.zenvalin.webview.ZenvalinTokenParser;

import de.greenrobot.event.EventBus;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.StoreType;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ly.count.android.sdk.messaging.CountlyPush;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the billing, bundle, issue, article and data managers and
 * of the side menu adapter; onCreate registers this instance with each, so their callbacks further
 * down arrive here.
 */
public class ShelfActivity extends ReactActivity implements InAppPurchaseManager.InAppPurchaseListener, Bundle.BundleListener,
        IssueManager.IssueManagerListener, ArticleManager.ArticleListener, DataManager.DataManagerListener, SideMenuAdapter.SideMenuAdapterCallback {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; a code is
     * checked there only when InAppPurchaseManager.handleActivityResult has not already consumed
     * the result.
     */
    static final int SHELF_CHECKOUT_REQUEST_CODE = 0xCAFE;
    static final int INFO_ACTIVITY_REQUEST_CODE = 0xFACE;
    static final int PIN_ACTIVITY_REQUEST_CODE = 2;
    static final int PREVIEW_ACTIVITY_REQUEST_CODE = 3;
    /**
     * Passed with the mail chooser started by sendEmail.
     */
    static final int SEND_EMAIL_ACTIVITY_REQUEST_CODE = 4;

    private static final String TAG = "ShelfActivity";
    /**
     * Appended in parentheses to the error view title when the data download fails, e.g. a title
     * of the form "<error title> (50041)".
     */
    private static final String REQUEST_ERROR_CODE_INFO = "50041";

    /**
     * ButterKnife fields, filled by ButterKnife.bind in onCreate after the data-binding content
     * view exists.
     */
    @BindView(R.id.imageFrame) LinearLayout imageFrame;
    @BindView(R.id.b_account) Button mButtonAccount;
    /**
     * Nullable because it is only used for the skeleton shimmer, which is bound only when the
     * launch type is not "image".
     */
    @Nullable @BindView(R.id.skeletonFrame) View skeletonFrame;
    @BindView(R.id.recyler_view_side_menu) RecyclerView mRecyclerViewSideMenu;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.layout_container_account) RelativeLayout mLayoutContainerAccount;
    @BindView(R.id.layout_view_progress_indicator) RelativeLayout mLayoutProgressIndicator;
    @BindView(R.id.layout_view_error_info) LinearLayout mLayoutViewErrorInfo;
    @BindView(R.id.label_title) TextView mLabelTitleErrorInfo;
    @BindView(R.id.label_message) TextView mLabelMessageErrorInfo;
    @BindView(R.id.layoutTutorial) ViewTutorial mLayoutTutorial;
    @BindView(R.id.layoutTabBar) LinearLayout mLayoutTabBar;

    /**
     * Localized strings injected by ButterKnife and used in toasts, dialogs, menu labels and the
     * error view.
     */
    @BindString(R.string.ACTION_DOWNLOADED_TEXT) String sDownloaded;
    @BindString(R.string.ACTION_UPDATE_TEXT) String sUpdate;
    @BindString(R.string.TITLE_CLOSE) String sClose;
    @BindString(R.string.TITLE_CANCEL) String sNo;
    @BindString(R.string.UPDATE_ALERT_MESSAGE) String sUpdateAlertMessage;
    @BindString(R.string.UPDATE_ALERT_TITLE) String sUpdateAlertTitle;
    @BindString(R.string.DELETE_ALERT_TITLE) String sConfirmation;
    @BindString(R.string.DELETE_ALERT_MESSAGE) String sConfirmationDelete;
    @BindString(R.string.DELETE_ALERT_BUTTON_OK) String sDelete;
    @BindString(R.string.ISSUE_PURCHASE_FAILED_TITLE) String sErrorPurchase;
    @BindString(R.string.ISSUE_PURCHASE_SUCCESSFUL_MESSAGE) String sPurchaseComplete;
    @BindString(R.string.ERROR_DOWNLOAD_TASK_IO) String sErrorDownload;
    @BindString(R.string.RESTORE_ISSUE_SUCCESS) String sRestoreIssueSuccess;
    @BindString(R.string.RESTORE_FAILED_TITLE) String sRestoreIssueFailed;
    @BindString(R.string.SIDE_MENU_CONTACT) String sContactUs;
    @BindString(R.string.SIDE_MENU_MY_ACCOUNT) String sMyAccount;
    @BindString(R.string.SIDE_MENU_SIGN_IN) String sLogin;
    @BindString(R.string.SIDE_MENU_REDEEM) String sRedeemCode;
    @BindString(R.string.ALL_CATEGORIES_TITLE) String sAllCategories;
    @BindString(R.string.VIEW_ERROR_TITLE) String sViewErrorTitle;
    @BindString(R.string.VIEW_ERROR_MESSAGE) String sViewErrorMessage;
    @BindString(R.string.INFO_PURCHASES_UNLOCKED) String sInfoPurchaseUnlocked;
    @BindString(R.string.PURCHASE_PRODUCT_FREE) String sFree;

    /**
     * Stays null when the facebookApplicationId resource is empty, so every Facebook logging path
     * below checks it before use.
     */
    private AppEventsLogger appEventsLogger;

    private SideMenuAdapter mAdapter;
    /**
     * Created only for non-"image" launch types, and hidden in loaded() once the React shelf
     * reports it is ready.
     */
    public SkeletonScreen mSkeletonScreen;
    /**
     * Minimum password length accepted from an auth URL in checkUrlScheme.
     */
    private static final int MINIMUM_PASSWORD_LENGTH = 6;

    /**
     * Set in loaded(); after that, refresh() shows the progress indicator, while before it only a
     * pending URL does.
     */
    private boolean isShelfLoaded = false;
    /**
     * Keeps overlapping refresh() calls from starting a second downloadData; cleared in
     * updateShelf, which both download outcomes reach.
     */
    private boolean isRefreshingData = false;
    private String launchType;
    /**
     * "magazine" and "library" use issue categories; any other value, such as "article", is
     * treated as the article tab.
     */
    private String selectedTab = "magazine";
    /**
     * Index into menus of the selected category row for each tab. 0 is the top footer row, so 0
     * means no explicit category, and the "all" row is shown as selected instead.
     */
    private int indexSelectedCategoryIssue = 0;
    private int indexSelectedCategoryLibrary = 0;
    private int indexSelectedCategoryArticle = 0;
    /**
     * Set by restorePurchases so purchaseVerify shows the restore toast instead of marking
     * individual issues purchased; cleared on either verification outcome.
     */
    private boolean isRestoringIssue = false;
    /**
     * Rebuilt in place by updateNavigationView and handed to a new SideMenuAdapter each time; the
     * category indices above point into this list.
     */
    private List<SideMenu> menus = new ArrayList<SideMenu>();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        screenTitle = "screen_shelf";
        super.onCreate(savedInstanceState);

        // Publishes this instance through ActivityManager so other code can reach the shelf.
        ActivityManager.getInstance().setShelfActivityInstance(this);
        // The binding call sets the content view, so ButterKnife.bind must come after it for the
        // @BindView fields to resolve.
        ActivityShelfBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_shelf);
        binding.setBundle(Bundle.getInstance());
        ButterKnife.bind(this);
        loadReactShelf();
        launchType = Settings.getInstance().getAppLaunchType();

        // Shows either a static image or a shimmer skeleton (1000 ms animation) until loaded()
        // removes it; launchType is kept for that later choice.
        if (launchType.equals("image")) {
            imageFrame.setVisibility(View.VISIBLE);
        } else {
            mSkeletonScreen = Skeleton.bind(skeletonFrame)
                    .load(R.layout.activity_shelf_skeleton)
                    .duration(1000)
                    .color(R.color.colorReactShimmer)
                    .angle(0)
                    .show();
        }

        // From here on, bundle, issue, article and data callbacks come to this activity;
        // InAppPurchaseManager also needs the activity to start purchase flows.
        Bundle.getInstance().setListener(this);
        IssueManager.getInstance().setListener(this);
        ArticleManager.getInstance().setListener(this);
        DataManager.getInstance().setListener(this);
        InAppPurchaseManager.getInstance().setActivity(this);
        InAppPurchaseManager.getInstance().setInAppPurchaseListener(this);

        // Missing billing only shows a toast; the shelf still loads, and purchase() and
        // subscribe() check isInitialized on their own.
        if (!InAppPurchaseManager.getInstance().isAvailable()) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT);
        }

        // Capability checks are only logged here; no feature is switched off when they fail.
        if (InAppPurchaseManager.getInstance().isInitialized()) {
            Log.i(TAG, "inAppManager isInitialized, checking isOneTimePurchaseSupported & isSubscriptionUpdateSupported");
            if (!InAppPurchaseManager.getInstance().isOneTimePurchaseSupported())
            {
                Log.e(TAG, "In-app billing One Time Purchase not Supported");
                LogManager.getInstance().addLog("warning", "ShelfActivity - In app billing one time purchase not supported");
            }

            if (!InAppPurchaseManager.getInstance().isSubscriptionUpdateSupported())
            {
                Log.e(TAG, "In-app billing Subscription Update not Supported");
                LogManager.getInstance().addLog("warning", "ShelfActivity - In app billing subscription update not supported = ");
            }
        }

        // On first launch the URI is only stored; it is acted on by checkUrlScheme at the end of
        // updateShelf, once issue data exists.
        handleIntent(getIntent(), true);

        /* fetch deferred facebook app link */
        if (FacebookSdk.isInitialized()) {
            // A deferred Facebook app link, if one arrives, replaces the pending URI in
            // UrlSchemeManager and is handled by the same later checkUrlScheme.
            AppLinkData.fetchDeferredAppLinkData(this,
                    appLinkData -> {
                        if (appLinkData != null) {
                            UrlSchemeManager.getInstance().urlScheme = appLinkData.getTargetUri();
                        }
                    });
        }

        /* initialize facebook SDK for analytics */
        String appID = getString(R.string.facebookApplicationId);
        // With an empty Facebook application id no logger is created, and the purchase, trial and
        // subscribe events are skipped.
        if (appID.length() > 0) {
            appEventsLogger = AppEventsLogger.newLogger(this, appID);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For a running activity the URI is handled at once (initialLaunch false), because shelf
        // data is normally already loaded.
        handleIntent(intent, false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts analytics for this screen; onStop stops it before calling super.
        AnalyticManager.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        AnalyticManager.getInstance().onStop();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists the LogManager entries collected during this session, including the warnings
        // added in onCreate and exceptionHandler.
        LogManager.getInstance ().saveLogs ();
    }

    @Override
    public void exceptionHandler(String message) {
        // Called with a React Native error message. It removes the cached articles, the downloaded
        // JS bundle and both data files, so the next load fetches them afresh instead of reusing
        // them.
        Log.d(TAG, "Android App Get Exception from React Native = " + message);

        /* delete existing articles, script and cached data */
        ArticleManager.getInstance().deleteArticles();
        getRemoteBundleLoader().removeJSBundleFile();
        DataManager.getInstance().removeDataFile();
        DataManager.getInstance().removeSmallDataFile();

        LogManager.getInstance().addLog("error", "ShelfActivity - exceptionHandler, RN Exceptions = " + message);
    }

    /**
     * Invokes a React callback as (null, isSuccess) after delay ms, posted on the calling thread's
     * Looper (new Handler() needs one). With delay 1000 the callback fires about one second after
     * the native action started, whether or not that action finished. A null callback is ignored.
     */
    private void defaultCallbackHandler(Callback callback, boolean isSuccess, long delay) {
        new Handler().postDelayed(() -> {
            if (callback != null) {
                callback.invoke(null, isSuccess);
            }
        }, delay);
    }

    @Override
    public void handleNetworkStatus() {
        super.handleNetworkStatus();
    }

    @Override
    public void updateTab(String value) {
        selectedTab = value;
        runOnUiThread(this::updateNavigationView);
    }

    @Override
    public void loadMoreStoryWithCallback(Callback callback) {

        // Fetches the next page of articles. The offset comes from ArticleManager.articlesOffset
        // and the limit from the bundle, e.g. offset 20 and limit 10. The callback gets (array,
        // true) on success, (message, false) on failure, or ("No More Articles", false) when
        // ArticleManager reports nothing left.
        if (ArticleManager.getInstance().isNeedLoadMoreArticles()) {
            Map<String, String> params = new HashMap<>();
            params.put("offset", String.valueOf(ArticleManager.getInstance().articlesOffset));
            params.put("limit", String.valueOf(Bundle.getInstance().getAppArticleRequestLimit()));

            // Index 0 means no category was picked on the article tab, so the request is left
            // unfiltered.
            if (indexSelectedCategoryArticle != 0) {
                SideMenu menu = menus.get(indexSelectedCategoryArticle);
                if (menu != null) {
                    params.put("category_id", String.valueOf(menu.menuCategoryId));
                }
            }

            ArticleManager.getInstance().downloadArticles(params, new ArticleManager.ArticleListener() {
                @Override
                public void onArticlesLoaded(JSONArray articles) {
                    // Only the new page is returned to the callback; appending it to the existing
                    // list is left to the caller.
                    WritableArray array = ReactUtil.convertJsonArrayToArray(articles);
                    if (callback != null) {
                        callback.invoke(array, true);
                    }
                }

                @Override
                public void onArticlesLoadedFailure(Throwable throwable) {
                    // Hides the indicator on failure, although this path never showed it.
                    updateProgressIndicator(View.GONE);

                    if (callback != null) {
                        callback.invoke(throwable.getLocalizedMessage(), false);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.invoke("No More Articles", false);
            }
        }
    }

    /**
     * Builds the library list: issues whose product ids the PurchaseManager reports as purchased,
     * followed by downloaded issues not already in the list. List.contains relies on Issue.equals,
     * so an issue both purchased and downloaded appears once, in its purchased position.
     */
    private WritableArray loadLibraries() {
        // inserting library
        List<Issue> issues = new ArrayList<>();
        JSONArray productIds = PurchaseManager.getInstance().getPurchasedProductIds();
        if (productIds != null && productIds.length() > 0) {
            List<Issue> purchasedIssues = IssueManager.getInstance().getIssuesByProductIds(productIds);
            if (purchasedIssues != null && purchasedIssues.size() > 0) {
                issues.addAll(purchasedIssues);
            }

        }

        // add downloaded issues not yet in the library
        List<Issue> downloadedIssues = IssueManager.getInstance().getDownloadedIssues();
        if (downloadedIssues != null && downloadedIssues.size() > 0) {
            for (Issue issue : downloadedIssues) {
                if (!issues.contains(issue)) issues.add(issue);
            }
        }

        // mapping library
        return ReactUtil.modelListToArray(issues);
    }

    @Override
    public WritableMap getProperties() {

        // Gathers the full shelf state from the managers for triggerSetStateEvent. Without a user
        // session "reader" is an empty map. The key set matches getSmallProperties, so either map
        // can be passed to triggerSetStateEvent.
        WritableArray issues = ReactUtil.modelListToArray(IssueManager.getInstance().getIssues());
        WritableArray banners = ReactUtil.convertJsonArrayToArray(Bundle.getInstance().getAppBanners());
        WritableMap reader = Reader.getInstance().isUserSession() ? ReactUtil.convertJsonObjectToMap(Reader.getInstance().getReaderData()) : Arguments.createMap();
        WritableMap appBundle = ReactUtil.convertJsonObjectToMap(Bundle.getInstance().getAppProperties());
        // Fonts are base64-encoded from assets on every call (see loadFonts), so each full
        // property push re-reads them.
        WritableArray customFonts = loadFonts();
        WritableArray subscriptions = loadSubscriptions();
        WritableArray stories = ReactUtil.convertJsonArrayToArray(ArticleManager.getInstance().articles);
        WritableArray categories = ReactUtil.convertJsonArrayToArray(Bundle.getInstance().getAppCategories());
        WritableArray libraries = loadLibraries();

        WritableMap values = Arguments.createMap();
        values.putArray("issues", issues);
        values.putArray("banners", banners);
        values.putMap("reader", reader);
        values.putMap("bundle", appBundle);
        values.putArray("subscriptions", subscriptions);
        values.putArray("stories", stories);
        values.putArray("categories", categories);
        values.putArray("fonts", customFonts);
        values.putArray("libraries", libraries);

        return values;
    }

    /**
     * Builds the same key set as getProperties, but only from the small cache: "bundle",
     * "banners", "issues" and "articles" (sent as "stories"). Categories, reader, fonts,
     * subscriptions and libraries are empty. If any of the four cached keys is missing, the
     * JSONException path returns null.
     */
    public WritableMap getSmallProperties() {
        JSONObject object = DataManager.getInstance().loadSmallData();

        try {
            WritableMap appBundle = ReactUtil.convertJsonObjectToMap(object.getJSONObject("bundle"));
            WritableArray banners = ReactUtil.convertJsonArrayToArray(object.getJSONArray("banners"));
            WritableArray issues = ReactUtil.convertJsonArrayToArray(object.getJSONArray("issues"));
            WritableArray stories = ReactUtil.convertJsonArrayToArray(object.getJSONArray("articles"));
            WritableArray categories = Arguments.createArray();
            WritableMap reader = Arguments.createMap();
            WritableArray customFonts = Arguments.createArray();
            WritableArray subscriptions = Arguments.createArray();
            WritableArray libraries = Arguments.createArray();

            WritableMap values = Arguments.createMap();
            values.putArray("issues", issues);
            values.putArray("banners", banners);
            values.putMap("reader", reader);
            values.putMap("bundle", appBundle);
            values.putArray("subscriptions", subscriptions);
            values.putArray("stories", stories);
            values.putArray("categories", categories);
            values.putArray("fonts", customFonts);
            values.putArray("libraries", libraries);

            return values;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void refresh(Callback callback) {
        // The callback fires after 1 s, independent of when the download finishes.
        refresh();
        defaultCallbackHandler(callback, true, 1000L);
    }

    public void refresh() {

        // Only one download runs at a time. The flag is cleared in updateShelf, which both
        // onDataDownloaded and onDataDownloadFailed reach, so a failed download does not block
        // later refreshes.
        if (!isRefreshingData) {

            isRefreshingData = true;

            // The progress indicator is shown only after the shelf has loaded or when a URL is
            // waiting; a first silent load just keeps the placeholder.
            if (isShelfLoaded || UrlSchemeManager.getInstance().urlScheme != null) {
                updateProgressIndicator(View.VISIBLE);
            }

            /* fetch data */
            DataManager.getInstance().downloadData();
        }
    }

    @Override
    public void loaded() {
        isShelfLoaded = true;
        loadInitialData();

        runOnUiThread(() -> {
            if (launchType.equals("image")) {
                imageFrame.setVisibility(View.GONE);
            } else {
                // Safe only because mSkeletonScreen is created in onCreate whenever launchType is
                // not "image".
                mSkeletonScreen.hide();
            }
        });

        refresh();
        this.initializeKeystore();
    }

    private void initializeKeystore() {
        // Asks KeystoreWrapper to create its key after the shelf loads; any keystore or crypto
        // failure is only printed.
        try {
            KeystoreWrapper.getInstance().createKey(getApplicationContext());
        } catch (InvalidAlgorithmParameterException | KeyStoreException | NoSuchProviderException | NoSuchAlgorithmException | CertificateException | IOException e) {
            e.printStackTrace();
        }
    }

    private void loadInitialData() {
        // load smaller cached data for instant load
        if (DataManager.getInstance().isLocalCacheSmallDataAvailable()) {
            triggerSetStateEvent(getSmallProperties());
        }
    }

    private void loadLocalData() {
        // load cached data
        if (DataManager.getInstance().isLocalCacheAvailable()) {
            DataManager.getInstance().loadData();
            triggerSetStateEvent(getProperties());
        }
    }

    private void handleIntent(Intent intent, boolean initialLaunch) {

        // check intent dan cek url scheme nya
        Uri data = intent.getData();
        // Stored even when null, so an intent without data clears any URI left pending from
        // before.
        UrlSchemeManager.getInstance().urlScheme = data;

        if (data != null) {
            if (!initialLaunch) {
                checkUrlScheme();
            }

            // Each opened URI is recorded as an "open_app_url" analytics event carrying the full
            // URI string.
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("url", data.toString());

            AnalyticManager.getInstance().recordEvent("open_app_url", eventMap);
        }
    }

    /* Check Url Scheme
     * handles subscribe, auth, issue and article hosts
     * */

    private void checkUrlScheme() {
        // Acts on the pending URI once, then clears it. Host "subscribe" opens subscriptions;
        // "auth" needs exactly two path segments (email, password); "issue" needs one segment, the
        // issue id; "article" with three segments previews the issue named by the third, and with
        // one segment opens a web view. Other hosts or segment counts do nothing but still clear
        // the URI.
        Uri urlScheme = UrlSchemeManager.getInstance().urlScheme;

        if (urlScheme == null) return;

        String host = urlScheme.getHost();
        if (host != null) {
            if (host.equals("subscribe")) {
                openSubscribeScreen();
            } else if (host.equals("auth")) {
                List<String> paths = urlScheme.getPathSegments();
                if (paths != null && paths.size() == 2) {
                    // clear existing user
                    if (Reader.getInstance().isUserSession()) Reader.getInstance().logoutUser(this, false);

                    // Any current session is logged out before the URL's credentials are used; an
                    // invalid email or a password under 6 characters then stops here silently.
                    String email = paths.get(0);
                    String password = paths.get(1);

                    // validate email and password
                    if (ValidationManager.isValidEmail(email) && ValidationManager.isValidLength(password, MINIMUM_PASSWORD_LENGTH)) {
                        // The credentials go to SigninActivity as a JSON string extra, flagged as
                        // coming from a URL and not from a redeem code.
                        JSONObject parameters = new JSONObject();

                        try {
                            parameters.put("email", email);
                            parameters.put("password", password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(ShelfActivity.this, SigninActivity.class);
                        intent.putExtra("isRedeemCode", false);
                        intent.putExtra("isAccessFromURL", true);
                        intent.putExtra("parameterLogin", parameters.toString());
                        startActivity(intent);
                    }
                }
            } else if (host.equals("issue")) {

                List<String> paths = urlScheme.getPathSegments();
                if (paths != null && paths.size() == 1) {
                    String issueId = paths.get(0);
                    if (issueId != null) {
                        // An unknown issue id does nothing; a known one opens the preview reader
                        // on its preview pages, or on an empty list if it has none.
                        Issue issue = IssueManager.getInstance().getIssueById(issueId);
                        if (issue != null) {
                            List<String> previewUrls = issue.getPreviewUrls();
                            previewIssue(issue, null, true, previewUrls != null ? previewUrls.toArray(new String[previewUrls.size()]) : new String[0]);
                        }
                    }
                }
            } else if (host.equals("article")) {
                List<String> paths = urlScheme.getPathSegments();
                if (paths != null && paths.size() == 3) {
                    String articleId = paths.get(0);
                    // Of the three segments only the first (article id) and third (issue id) are
                    // read; the middle one is ignored.
                    String issueId = paths.get(2);
                    if (issueId != null) {
                        Issue issue = IssueManager.getInstance().getIssueById(issueId);
                        if (issue != null) {
                            // open article in preview
                            String urlString = "https://www.reader-platform.example/article/" + articleId;
                            // The issue's preview reader is opened on the single article web
                            // address built from the article id instead of the issue's own preview
                            // pages.
                            previewIssue(issue, null, true, new String[]{urlString});
                        }
                    }
                } else if (paths != null && paths.size() == 1) {
                    // A bare article id opens the article's web address in a modal web view
                    // without an issue.
                    String articleId = paths.get(0);
                    if (articleId != null) {
                        String urlString = "https://www.reader-platform.example/article/" + articleId;
                        openModalWebView(urlString);
                    }
                }
            }
        }

        // Cleared here for every path, including unmatched hosts, so the same URI is not handled
        // again by the next updateShelf.
        UrlSchemeManager.getInstance().urlScheme = null;
    }

    @SuppressWarnings("ConstantConditions")
    private void checkPushNotification() {
        // Handles the pending push message once: a link opens in an external viewer; otherwise a
        // "content-available" message triggers the issue named in "content-name", or opens "url".
        // The data payload is then logged and the message cleared.
        CountlyPush.Message message = PushNotificationManager.getInstance().message;

        if (message != null) {

            if (message.link() != null) {
                Uri url = message.link();

                if (url != null) {
                    Intent in = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(in);
                }
            } else if (message.has("content-available")) {
                String contentName = message.data("content-name");
                String magazineUrl = message.data("url");

                // content-name takes priority over url; an unknown issue name does nothing.
                if (contentName != null) {
                    triggerIssueActionWithName(contentName);

                } else if (magazineUrl != null) {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(magazineUrl));
                    startActivity(in);
                }
            }

            try {
                JSONObject json = new JSONObject();
                // copy the payload key/values into json
                for (String key : message.dataKeys()) {
                    // Copies every payload key into a JSON object so the analytics event can carry
                    // it as one string.
                    json.put(key, message.data(key));
                }

                // send event if json property exist
                // log all the user custom data
                if (json.length() > 0) {
                    // Only messages with at least one data key produce the "open_notification"
                    // event.
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("payload", json.toString());

                    AnalyticManager.getInstance().recordEvent("open_notification", eventMap);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cleared after handling, so both the PushNotificationEvent handler and updateShelf
            // can call this without repeating the action.
            PushNotificationManager.getInstance().message = null;
        }
    }

    private void syncNotes() {
        // Syncs notes for all issues after each successful data download.
        NoteManager.getInstance().syncNote();
    }

    private void syncNotesWithIssueId(String issueId) {
        // Syncs notes for one issue, called after its content has been extracted.
        NoteManager.getInstance().syncNoteWithIssueId(issueId);
    }

    /**
     * Makes each issue report its download, unzip and delete progress to this activity. It must
     * run after the issue list is refreshed, which is why updateShelf calls it.
     */
    private void addIssuesListener() {
        List<Issue> issues = IssueManager.getInstance().getIssues();
        for (Issue issue : issues) {
            issue.setListener(this);
        }
    }

    public void updateShelf() {
        // Called after every download attempt, successful or not. Category selections reset to
        // "all", the menu and account views are rebuilt, and app pages, rating and tutorial are
        // set up only when bundle properties exist. The refresh flag is then cleared, the
        // indicator hidden after 500 ms, and the pending push and URL handled last so issues are
        // available for them.
        indexSelectedCategoryIssue = 0;
        indexSelectedCategoryLibrary = 0;
        indexSelectedCategoryArticle = 0;

        updateViews();

        addIssuesListener();

        JSONObject appProperties = Bundle.getInstance().getAppProperties();
        if (appProperties != null) {
            validateAppPages();

            JSONObject ratingOption = Bundle.getInstance().getRatingOptions();
            if (ratingOption != null) {

                try {
                    // Rating runs only with "enabled" true. "previewMode" turns on AppRate debug
                    // mode. A missing daysUntilPrompt or usesUntilPrompt throws and skips rating
                    // entirely. Example: 3 and 5 ask after three days since install and five
                    // launches.
                    if (ratingOption.has("enabled") && ratingOption.getBoolean("enabled")) {

                        boolean useTestmode = false;

                        if (ratingOption.has("previewMode")) {
                            useTestmode = ratingOption.getBoolean("previewMode");
                        }

                        // monitor() records this launch for AppRate's counters, so it must run
                        // before the shouldShowRateDialog check.
                        AppRate.with(this)
                                .setStoreType(StoreType.GOOGLEPLAY)
                                .setInstallDays(ratingOption.getInt("daysUntilPrompt"))
                                .setLaunchTimes(ratingOption.getInt("usesUntilPrompt"))
                                .setShowLaterButton(true)
                                .setDebug(useTestmode)
                                .setCancelable(false)
                                .setOnClickButtonListener(i -> {

                                })
                                .monitor();

                        // Show a dialog if meets conditions
                        if (AppRate.with(this).shouldShowRateDialog()) {
                            AppRate.showRateDialogIfMeetsConditions(this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The tutorial is set up 2 s later; its tab bar shape uses mReactRootView.getHeight(),
            // which is 0 before the view is laid out.
            new Handler().postDelayed(() -> setupViewTutorial(), 2000L);
        }

        // Cleared here so both download outcomes allow the next refresh().
        isRefreshingData = false;

        // The indicator is hidden after 500 ms, after the new data has been pushed.
        new Handler().postDelayed(() -> updateProgressIndicator(View.GONE), 500);

        checkPushNotification();
        checkUrlScheme();
    }

    private void updateViews() {
        updateNavigationView();
        setupViewAccount();
    }

    private void updateNavigationView() {

        // Rebuilds the whole menu: top footer, fixed items, app pages, container footer, then
        // "all" plus one row per category, and finally removes the disabled fixed items. The
        // fourth SideMenu argument differs by kind of row: 4 top footer, 0 fixed item, 2 app page,
        // 3 container footer, 1 category.
        if (menus.size() > 0) {
            menus.clear();
        }

        // Footer for the Top Part
        SideMenu topFooter = new SideMenu(13, "", 0, 4);
        // Index 0 is always this footer, which is why a category index of 0 is used to mean "no
        // explicit category".
        menus.add(topFooter);

        // Top Part
        String about_title = getString(R.string.SIDE_MENU_ABOUT);
        // Menu ids are what onSideMenuSelected dispatches on; list order differs from id order,
        // e.g. subscribe (3) and restore (4) come after visit (2).
        SideMenu about = new SideMenu(1, about_title, R.drawable.ic_action_about, 0);
        String visit_title = getString(R.string.SIDE_MENU_VISIT_US);
        SideMenu visit = new SideMenu(2, visit_title, R.drawable.ic_action_visit, 0);
        String contact_title = getString(R.string.SIDE_MENU_CONTACT);
        SideMenu contact = new SideMenu(5, contact_title, R.drawable.ic_action_contact, 0);
        String rate_title = getString(R.string.SIDE_MENU_RATE);
        SideMenu rate = new SideMenu(6, rate_title, R.drawable.ic_action_rate, 0);
        String redeem_title = getString(R.string.SIDE_MENU_REDEEM);
        SideMenu redeem = new SideMenu(7, redeem_title, R.drawable.ic_action_redeem, 0);
        String terms_title = getString(R.string.SIDE_MENU_TERMS);
        SideMenu terms = new SideMenu(8, terms_title, R.drawable.ic_action_terms, 0);
        String privacy_title = getString(R.string.SIDE_MENU_PRIVACY);
        SideMenu privacy = new SideMenu(9, privacy_title, R.drawable.ic_action_privacy, 0);
        String subscribe_title = getString(R.string.SIDE_MENU_SUBSCRIBE);
        SideMenu subscribe = new SideMenu(3, subscribe_title, R.drawable.ic_action_subscribe, 0);
        String restore_title = getString(R.string.SIDE_MENU_RESTORE_PURCHASES);
        SideMenu restore = new SideMenu(4, restore_title, R.drawable.ic_action_restore, 0);

        menus.add(about);
        menus.add(visit);
        menus.add(subscribe);
        menus.add(restore);
        menus.add(contact);
        menus.add(rate);
        menus.add(redeem);
        menus.add(terms);
        menus.add(privacy);

        List<AppPage> appPages = AppPageManager.getInstance().getPagesSideMenus();
        if (appPages != null) {
            for (AppPage page : appPages) {

                // getIdentifier returns 0 when no drawable matches the page's icon name, giving a
                // row without a valid icon.
                int icon = getResources().getIdentifier(page.getPageIcon(), "drawable", getPackageName());
                String pageTitle = page.getPageTitle();

                // Page rows carry the page id, which onSideMenuSelected passes to
                // AppPageManager.showPageOnSideMenu.
                SideMenu menuPages = new SideMenu(10, pageTitle, icon, 2);
                menuPages.menuPageId = page.getPageId();
                menus.add(menuPages);
            }
        }

        SideMenu containerFooter = new SideMenu(12, "", 0, 3);
        menus.add(containerFooter);

        // categories

        JSONArray categories;

        // The article tab shows article categories; magazine and library share the issue
        // categories.
        if (!selectedTab.equals("magazine") && !selectedTab.equals("library")) {
            categories = Bundle.getInstance().getAppCategoriesArticles();
        } else {
            categories = Bundle.getInstance().getAppCategoriesIssues();
        }

        if (categories != null && categories.length() > 0) {
            // Category id 0 on the "all" row means no category_id filter when it is picked on the
            // article tab.
            SideMenu allCategory = new SideMenu(11, sAllCategories, 0, 1);
            allCategory.menuColor = getResources().getColor(R.color.colorWhite);
            allCategory.menuCategoryId = 0;

            if (selectedTab.equals("magazine")) {
                // The "all" row is selected whenever the current tab has no explicit category
                // index.
                allCategory.menuSelected= indexSelectedCategoryIssue == 0;
            } else if (selectedTab.equals("library")) {
                allCategory.menuSelected = indexSelectedCategoryLibrary == 0;
            } else {
                allCategory.menuSelected = indexSelectedCategoryArticle == 0;
            }

            menus.add(allCategory);

            for (int i = 0; i < categories.length(); i++) {
                try {
                    // A category missing its title, color or id is skipped and the others are
                    // still added.
                    JSONObject item = categories.getJSONObject(i);
                    String title = item.getString("title");
                    SideMenu category = new SideMenu(11, title, 0, 1);
                    category.menuColor = Color.parseColor(item.getString("color"));
                    category.menuCategoryId = item.getInt("id");
                    menus.add(category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // store review mode

        if (Bundle.getInstance().isAppReviewMode()) {
            // Review mode hides only the website entry. Removals shift later rows, but saved
            // indices come from indexOf on a finished list, so they stay valid while the same rows
            // are removed on each rebuild.
            menus.remove(visit);
        }

        // Subscriptions

        boolean isHaveSubscription = false;

        // A non-null empty subscription list hides Subscribe. A null list keeps Subscribe but
        // still counts as no subscription for the restore check below.
        JSONArray subscriptions = Bundle.getInstance().getAppSubscriptions();
        if (subscriptions != null) {
            if (subscriptions.length() > 0) {
                isHaveSubscription = true;
            } else {
                menus.remove(subscribe);
            }
        }

        // Restore stays only when there are priced issues and at least one subscription, e.g.
        // priced issues with no subscriptions hides it.
        if (!IssueManager.getInstance().isHasPriceIssues() || !isHaveSubscription) {
            menus.remove(restore);
        }

        // Contact

        if (!Bundle.getInstance().isEnableContactUs()) {
            // Contact is hidden when the bundle disables contact-us.
            menus.remove(contact);
        }

        // Rating Bundle

        JSONObject ratingOption = Bundle.getInstance().getRatingOptions();
        // Rate is removed only when "enabled" is present and false; a missing key keeps it.
        if (ratingOption != null) {
            try {
                if (ratingOption.has("enabled") && !ratingOption.getBoolean("enabled")) {
                    menus.remove(rate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Redeem

        if (!Bundle.getInstance().getIsSupportRedeemCode()) {
            // Redeem is hidden unless the bundle supports redeem codes.
            menus.remove(redeem);
        }

        // Terms

        String tos = Bundle.getInstance().getAppTermsOfService();
        // Terms and Privacy are hidden when the bundle's text is null or empty.
        if (tos == null || tos.length() == 0) {
            menus.remove(terms);
        }

        // Privacy

        String pp = Bundle.getInstance().getAppPrivacyPolicy();
        if (pp == null || pp.length() == 0) {
            menus.remove(privacy);
        }

        // set selected category
        if (selectedTab.equals("magazine")) {
            // Marks the stored category row for the current tab; index 0 is skipped because the
            // "all" row already carries the selection.
            if (indexSelectedCategoryIssue != 0) {
                SideMenu menu = menus.get(indexSelectedCategoryIssue);
                if (menu != null) {
                    menu.menuSelected = true;
                }
            }
        } else if (selectedTab.equals("library")) {
            if (indexSelectedCategoryLibrary != 0) {
                SideMenu menu = menus.get(indexSelectedCategoryLibrary);
                if (menu != null) {
                    menu.menuSelected = true;
                }
            }
        } else {
            if (indexSelectedCategoryArticle != 0) {
                SideMenu menu = menus.get(indexSelectedCategoryArticle);
                if (menu != null) {
                    menu.menuSelected = true;
                }
            }
        }

        runOnUiThread(() -> {
            // A new adapter and layout manager are installed on the UI thread for every rebuild,
            // since this method is also reached from non-UI callers such as updateTab.
            final GridLayoutManager layoutManager = new GridLayoutManager(ShelfActivity.this, 1);
            mRecyclerViewSideMenu.setLayoutManager(layoutManager);

            mAdapter = new SideMenuAdapter(menus);
            mAdapter.setMenuAdapterCallback(ShelfActivity.this);

            mRecyclerViewSideMenu.setAdapter(mAdapter);
        });
    }

    @Override
    public void onSideMenuSelected(SideMenu data) {
        // Closes the drawer, then dispatches on menuId using the same ids updateNavigationView
        // assigns; most actions also record an analytics event.
        mDrawerLayout.closeDrawer(Gravity.START);

        int menuid = data.menuId;
        if (menuid == 1) { // About
            openInfoScreen();
        } else if (menuid == 2) { // Visit our website
            recordEvent("open_website");
            visitUs();
        } else if (menuid == 3) { // Subscribe
            recordEvent("purchase_subscription");
            openSubscribeScreen();
        } else if (menuid == 5) { // Contact us
            recordEvent("open_contact");
            sendEmail();
        } else if (menuid == 4) { // Restore Purchase
            recordEvent("restore_purchases");
            restorePurchases();
        } else if (menuid == 6) { // Rate Us
            recordEvent("open_rate");
            rateUs();
        } else if (menuid == 7) { // Redeem
            redeemCode();
        } else if (menuid == 8) { // Terms and Service
            termsOfService();
        } else if (menuid == 9) { // Privacy Policy
            privacyPolicy();
        } else if (menuid == 10) { // show page
            AppPageManager.getInstance().showPageOnSideMenu(data.menuPageId);
        } else if (menuid == 11) { // Categories
            // Category rows use their title for the event and for updateCategory, while the tab
            // decides what is reloaded.
            final String category = data.menuName;

            // clear selection
            mAdapter.clearSelectedCategory();
            // set selected category
            data.menuSelected = true;

            // The row's position in menus is stored per tab so the next rebuild can restore the
            // selection.
            int index = menus.indexOf(data);

            // if tab == article, reload the article with category
            if (selectedTab.equals("article")) {
                // On the article tab the first page (offset 0) is refetched with the category
                // filter. The category is passed to updateCategory whether the load succeeds or
                // fails, and the indicator is hidden in both cases.
                indexSelectedCategoryArticle = index;
                updateProgressIndicator(View.VISIBLE);

                Map<String, String> params = new HashMap<>();
                params.put("offset", String.valueOf(0));
                params.put("limit", String.valueOf(Bundle.getInstance().getAppArticleRequestLimit()));

                int categoryId = data.menuCategoryId;
                // Only a positive id filters, so the "all" row (id 0) reloads every article.
                if (categoryId > 0) {
                    params.put("category_id", String.valueOf(categoryId));
                }

                ArticleManager.getInstance().downloadArticles(params, new ArticleManager.ArticleListener() {
                    @Override
                    public void onArticlesLoaded(JSONArray articles) {
                        WritableArray storyArray = ReactUtil.convertJsonArrayToArray(articles);
                        WritableMap values = Arguments.createMap();
                        values.putArray("articles", storyArray);
                        triggerArticlesEvent(values);
                        updateCategory(category);
                        updateProgressIndicator(View.GONE);
                    }

                    @Override
                    public void onArticlesLoadedFailure(Throwable throwable) {
                        Log.e(TAG, "Load Articles by Category error = " + throwable.getLocalizedMessage());
                        updateCategory(category);
                        updateProgressIndicator(View.GONE);
                    }
                });
            } else if (selectedTab.equals("magazine")) {
                // Magazine and library tabs are filtered by updateCategory alone; any tab other
                // than article or magazine counts as library here.
                indexSelectedCategoryIssue = index;
                updateCategory(category);
            } else {
                indexSelectedCategoryLibrary = index;
                updateCategory(category);
            }

            mAdapter.notifyDataSetChanged();

            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("title", category);

            AnalyticManager.getInstance().recordEvent("category_change", eventMap);
        }
    }

    /** Load Fonts */
    private WritableArray loadFonts() {
        // Returns each font in assets/fonts as {name, data, type}. Arrays.toString joins all file
        // names, so if any name contains "OpenSans" the whole list is skipped and an empty array
        // is returned. Example: "Lato-Bold.ttf" becomes name "Lato-Bold" with its bytes
        // base64-encoded without line breaks.
        WritableArray fonts = Arguments.createArray();

        AssetManager assetManager = getAssets();
        String[] fontsList = new String[0];

        try {
            fontsList = assetManager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fontsList != null && !Arrays.toString(fontsList).contains("OpenSans")) {
            for (String font : fontsList) {
                String fontName = font.contains(".") ? font.substring(0, font.lastIndexOf(".")) : font;

                // A file that fails to read is still sent, with empty data.
                byte[] buffer = new byte[0];
                try {
                    InputStream is = assetManager.open("fonts/" + font);
                    buffer = FileHelper.loadFile(is);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String baseData64 = Base64.encodeToString(buffer, Base64.NO_WRAP);
                WritableMap fontMap = Arguments.createMap();
                fontMap.putString("name", fontName);
                fontMap.putString("data", baseData64);
                // The type is always "ttf", whatever the file extension.
                fontMap.putString("type", "ttf");
                fonts.pushMap(fontMap);
            }
        }

         return fonts;
    }

    WritableArray loadSubscriptions() {
        // Prefers the subscription SKUs loaded from billing. "is_purchased" is the single
        // PurchaseManager subscribed flag, so every entry gets the same value.
        WritableArray subscriptionArray = Arguments.createArray();
        List<SkuDetails> details = IssueManager.getInstance().getSubscriptionSkus();

        if (details != null && details.size() > 0) {

            for (SkuDetails sku : details) {

                WritableMap subscription = Arguments.createMap();
                subscription.putString("product_id", sku.productId);
                subscription.putString("title", sku.title);
                subscription.putString("description", sku.description);
                subscription.putString("price", sku.priceText);
                subscription.putBoolean("is_purchased", PurchaseManager.getInstance().getIsSubscribed());
                subscriptionArray.pushMap(subscription);
            }
        }

        /* if subscription skus are not loaded, use the bundle subscription details */
        if (subscriptionArray.size() == 0) {
            // When no SKUs were loaded, the bundle's subscription details are used: the "google"
            // key supplies the product id, and an empty additional_description falls back to
            // description. An entry missing a key is skipped.
            JSONArray subscriptions = Bundle.getInstance().getAppSubscriptionsDetail();
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.length(); i++) {

                    try {
                        JSONObject object = subscriptions.getJSONObject(i);
                        String payloadDescription = object.getString("additional_description");
                        if (payloadDescription.length() == 0) {
                            payloadDescription = object.getString("description");
                        }

                        WritableMap subscription = Arguments.createMap();
                        subscription.putString("product_id", object.getString("google"));
                        subscription.putString("title", object.getString("title"));
                        subscription.putString("description", payloadDescription);
                        String price = object.getString("price");
                        // Only the exact text "$0" is replaced by the localized free label; other
                        // zero prices such as "0" are shown as given.
                        if (price.equals("$0")) {
                            price = sFree;
                        }
                        subscription.putString("price", price);
                        subscription.putBoolean("is_purchased", PurchaseManager.getInstance().getIsSubscribed());
                        subscriptionArray.pushMap(subscription);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return subscriptionArray;
    }

    private void updateProgressIndicator(int value) {
        // Posts to the UI thread, so callers on any thread can show or hide the indicator.
        runOnUiThread(() -> mLayoutProgressIndicator.setVisibility(value));
    }

    // View Error Info

    private void showViewErrorInfo(String pErrorCode) {
        // Shows the error view only when it is hidden, so repeated failures don't reset its text.
        runOnUiThread(() -> {

            // show error view if not yet show
            if (mLayoutViewErrorInfo.getVisibility() == View.GONE) {
                // With a reply-to email the contact text becomes "<contact us, lowercased>
                // (<reply-to email>)"; it fills the error message's format placeholder.
                String emailSupportString = Bundle.getInstance().getEmailReplyTo();

                String cs = sContactUs.toLowerCase();
                String contactUsEmailText = emailSupportString != null ? cs + " (" + emailSupportString + ")" : cs;

                String viewErrorTitle = sViewErrorTitle + " (" + pErrorCode + ")";
                mLabelTitleErrorInfo.setText(viewErrorTitle);

                String viewErrorMessage = String.format(sViewErrorMessage, contactUsEmailText);
                mLabelMessageErrorInfo.setText(viewErrorMessage);
                mLayoutViewErrorInfo.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideViewErrorInfo() {
        runOnUiThread(() -> {
            if (mLayoutViewErrorInfo.getVisibility() == View.VISIBLE) {
                mLayoutViewErrorInfo.setVisibility(View.GONE);
            }
        });
    }

    @OnClick(R.id.button_close)
    public void closeButtonPressed(View view) {
        // Hides the error view without refreshing.
        hideViewErrorInfo();
    }

    @OnClick(R.id.button_try_again)
    public void tryAgainButtonPressed(View view) {
        // Hides the error view, then starts a new download through refresh(), which is ignored if
        // one is already running.
        hideViewErrorInfo();
        refresh();
    }

    /**
     * Setup View Tutorial
     */
    private void setupViewTutorial() {

        // the tab bar is shown when articles, account, preview mode or wikitude is enabled
        boolean isShowTabBar = false;

        // The tab bar is shown when the articleList module is active, the account is shown,
        // preview mode is on, or the bundle holds a non-empty app_wikitude_key. A missing
        // app_modules entry throws, which leaves the tab bar hidden.
        try {
            JSONObject bundle = Bundle.getInstance().getAppProperties();
            JSONArray appModules = bundle.getJSONArray("app_modules");
            boolean isEnableArticle = false;
            for (int index = 0; index < appModules.length(); index++) {
                JSONObject indexAppModule = appModules.getJSONObject(index);
                String identifierAppModule = indexAppModule.getString("id");

                if (identifierAppModule.equals("articleList")) {
                    isEnableArticle = indexAppModule.getBoolean("active");
                }
            }

            // skip wikitude if no key
            String wikitudeKey = bundle.has("app_wikitude_key") ? bundle.getString("app_wikitude_key") : null;
            // has() guards the key, so a missing or empty value counts as absent.
            boolean isWikitudeKeyExist = wikitudeKey != null && wikitudeKey.length() > 0;

            if (isEnableArticle || Bundle.getInstance().getIsShowAccount() || Bundle.getInstance().isEnablePreviewMode() || isWikitudeKeyExist) {
                isShowTabBar = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The highlight rectangles are laid out in scaled units and multiplied back to pixels.
        // Example: widthPixels 1080 with scaledDensity 3 gives newWidth 360; the left button
        // becomes (30,105)-(135,195) and the right button (774,105)-(1044,195).
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float factor = metrics.scaledDensity;
        float newWidth = metrics.widthPixels / factor;

        List<RectF> rects = new ArrayList<>();
        rects.add(new RectF(10 * factor, 35 * factor, 45 * factor, 65 * factor)); // Left Button
        rects.add(new RectF((newWidth - 102) * factor, 35 * factor, (newWidth - 12) * factor, 65 * factor)); // Right Button

        if (isShowTabBar) {
            if (mReactRootView != null) {
                // The tab bar strip spans 4 units in from each side and is 52 units tall, ending 4
                // units above the root view's bottom. At factor 3 and height H that is x 12 to
                // 1068, y H-168 to H-12.
                rects.add(new RectF(4 * factor, (mReactRootView.getHeight() - 4 * factor) - 52 * factor, (newWidth - 4) * factor, mReactRootView.getHeight() - 4 * factor)); // Tab Bar
            }
        } else {
            mLayoutTabBar.setVisibility(View.GONE);
        }

        // The shapes are added to mLayoutTutorial whether or not it is shown below.
        this.mLayoutTutorial.addShapes(rects);

        boolean isNeedShowTutorial = isNeedShowTutorial();
        this.mLayoutTutorial.setVisibility(isNeedShowTutorial ? View.VISIBLE : View.GONE);

        if (isNeedShowTutorial) {
            // The flag is saved as soon as the tutorial is shown, so it appears at most once per
            // install.
            SharedPreferenceManager.getInstance().saveBooleanWithKey(AppConfiguration.KEY_TUTORIAL_SHELF, true);
        }
    }

    private boolean isNeedShowTutorial() {

        if (Bundle.getInstance().isEnableAppTutorials()) {
            // Needs tutorials enabled in the bundle and the shelf tutorial flag not yet saved.
            return !SharedPreferenceManager.getInstance().getBooleanWithKey(AppConfiguration.KEY_TUTORIAL_SHELF, false);
        }

        return false;
    }

    /* Issue Trigger Functions */

    public void triggerIssueAction(String issueId) {
        // Looks up the issue by id and does nothing for an unknown id.
        Issue issue = IssueManager.getInstance().getIssueById(issueId);

        if (issue != null) {
            triggerIssueAction(issue);
        }
    }

    public void triggerIssueActionWithName(String issueName) {

        // Same as the id lookup but by issue name; used for push notifications carrying a content
        // name.
        if (issueName != null) {
            Issue issue = IssueManager.getInstance().getIssueByName(issueName);

            if (issue != null) {
                triggerIssueAction(issue);
            }
        }
    }

    @Override
    public void triggerIssueAction(Issue issue, Callback callback) {
        // The React callback fires after 1 s, independent of the action's outcome.
        triggerIssueAction(issue);
        defaultCallbackHandler(callback, true, 1000L);
    }

    public void triggerIssueAction(Issue issue) {

        int action;

        // Maps the status string to an action: "remote" and "purchased" download, "downloaded" and
        // "bundled" read, "purchasable" purchases, "unlockable" unlocks. Transient statuses such
        // as "downloading" or "opening" fall to -1 and are ignored, so repeated taps during a job
        // do nothing.
        switch (issue.getStatus()) {
            case "purchased":
                action = 1;
                break;
            case "downloaded":
                action = 2;
                break;
            case "bundled":
                action = 3;
                break;
            case "purchasable":
                action = 4;
                break;
            case "unlockable":
                action = 5;
                break;
            case "remote":
                action = 0;
                break;
            default:
                action = -1;
        }

        if (action == 0 || action == 1) {
            triggerIssueDownloadAction(issue);
        } else if (action == 2 || action == 3) { // view
            triggerIssueReadAction(issue);
        } else if (action == 4) { // purchase
            triggerIssuePurchaseAction(issue);
        } else if (action == 5) { // unlock
            triggerIssueUnlockAction(issue);
        }
    }

    private void triggerIssueUnlockAction(Issue issue) {

        // if contain subscribe, open subscribe page
        if (issue.getUnlockType().equals("subscribe")) {
            // Unlock type "subscribe" goes to subscriptions; any other type goes through
            // unlockIssue, which only opens sign-in when no user is signed in.
            openSubscribeScreen();
        } else {
            unlockIssue();
        }
    }

    private void triggerIssuePurchaseAction(Issue issue) {
        // Without SKU details the issue is marked "unpriced" and no purchase starts; otherwise it
        // shows "purchasing" until onProductPurchased or onBillingError changes it.
        SkuDetails skuDetails = issue.getSku();

        if (skuDetails != null) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("id", issue.getID());
            eventMap.put("title", issue.getTitle());

            AnalyticManager.getInstance().recordEvent("purchase_issue", eventMap);

            issue.setStatus("purchasing");
            triggerIssueEvent(issue);

            purchase(skuDetails.productId);
        } else {
            issue.setStatus("unpriced");
            triggerIssueEvent(issue);
        }
    }

    private void triggerIssueDownloadAction(Issue issue) {

        // Does nothing without a connection. The saved preference is read later by
        // validateAppPages, and the issue shows "connecting" until onIssueDownloadStarted.
        if (checkInternetConnection()) {
            // update preference that user download the issue
            SharedPreferenceManager.getInstance().saveBooleanWithKey(AppConfiguration.KEY_CACHE_USER_ISSUE_DOWNLOADED, true);

            issue.setStatus("connecting");
            triggerIssueEvent(issue);
            issue.startDownloadIssueJob();

            // set issue status so we can check if there are any update in magazine
            ShelfStatus.getInstance().setLastUpdatedForIssue(issue.getLastUpdated(), issue.getName());
            // Saves the issue's last-updated value under its name in ShelfStatus, which is what
            // later update checks compare against.
            ShelfStatus.getInstance().save();
        }
    }

    private void triggerIssueReadAction(Issue issue) {

        // if issue need update, update it
        if (issue.isUpdateAvailable()) {
            // For an issue with an update, the negative button ("update") re-downloads it through
            // updateIssue, and the positive button ("downloaded") opens the copy already on the
            // device.
            new android.app.AlertDialog.Builder(this)
                    .setTitle(sUpdateAlertTitle)
                    .setMessage(sUpdateAlertMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(sUpdate, (dialog, which) -> updateIssue(issue))
                    .setPositiveButton(sDownloaded, (dialog, which) -> readIssue(issue)).show();
        } else {
            readIssue(issue);  // read existing issue
        }
    }

    /* Side Menu */

    @Override
    public void openSideMenu() {
        // Toggles the drawer on the UI thread, since the React side may call this from another
        // thread.
        runOnUiThread(() -> {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)){
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    private void requestReaderCustomData() {
        // Asks ZenvalinTokenParser for the reader's custom data after each successful download.
        ZenvalinTokenParser.getInstance().requestReaderCustomData();
    }

    private void setupViewAccount() {
        // Shows the account container only when the bundle enables accounts. A signed-in reader
        // sees their first name, or "my account" when it is empty; otherwise the sign-in label is
        // shown.
        runOnUiThread(() -> {
            // Account
            mLayoutContainerAccount.setVisibility(Bundle.getInstance().getIsShowAccount() ? View.VISIBLE : View.GONE);

            if (mLayoutContainerAccount.getVisibility() == View.VISIBLE) {

                if (Reader.getInstance().isUserSession()) {
                    Reader reader = Reader.getInstance();
                    mButtonAccount.setText(sMyAccount);

                    if (reader.firstName != null && reader.firstName.length() > 0) {
                        mButtonAccount.setText(reader.firstName);
                    }
                } else {
                    mButtonAccount.setText(sLogin);
                }
            }
        });
    }

    /**
     * Each flag is true if its cached preference was ever set or if the live state says so now.
     * Example: a reader who downloaded once keeps hasDownload true after deleting every issue. The
     * flags are saved under the AppPage keys and copied into AppPageManager before it chooses
     * pages.
     */
    private void validateAppPages() {
        // validate user has download from issue or article
        // user has purchase for issue or article
        // user has login
        // user has register
        // user has subscribe

        boolean hasLogin = SharedPreferenceManager.getInstance().getBooleanWithKey(AppConfiguration.KEY_CACHE_USER_HAS_LOGIN, false)
                || Reader.getInstance().isUserSession();

        boolean hasRegister = SharedPreferenceManager.getInstance().getBooleanWithKey(AppConfiguration.KEY_CACHE_USER_HAS_REGISTER, false)
                || Reader.getInstance().isUserSession();

        boolean hasDownload = SharedPreferenceManager.getInstance().getBooleanWithKey(AppConfiguration.KEY_CACHE_USER_ISSUE_DOWNLOADED, false)
                || IssueManager.getInstance().isIssueDownloaded();

        boolean hasSubscribe = SharedPreferenceManager.getInstance().getBooleanWithKey(AppConfiguration.KEY_CACHE_USER_SUBSCRIBED, false)
                || PurchaseManager.getInstance().getIsSubscribed();

        boolean hasPurchase = SharedPreferenceManager.getInstance().getBooleanWithKey(AppConfiguration.KEY_CACHE_USER_PURCHASED, false)
                || IssueManager.getInstance().isIssuePurchased();

        // save into shared preference
        SharedPreferenceManager.getInstance().saveBooleanWithKey("com.zenvalin.AppPageUserHasLogin", hasLogin);
        // These keys are separate from the KEY_CACHE_* values read above.
        SharedPreferenceManager.getInstance().saveBooleanWithKey("com.zenvalin.AppPageUserHasRegister", hasRegister);
        SharedPreferenceManager.getInstance().saveBooleanWithKey("com.zenvalin.AppPageIssueDownloaded", hasDownload);
        SharedPreferenceManager.getInstance().saveBooleanWithKey("com.zenvalin.AppPageUserSubscribed", hasSubscribe);
        SharedPreferenceManager.getInstance().saveBooleanWithKey("com.zenvalin.AppPageUserPurchased", hasPurchase);

        // update app page
        AppPageManager.getInstance().updatePages(Bundle.getInstance().getAppPages());
        // set user status to show the page
        AppPageManager.getInstance().isUserHasLogin = hasLogin;
        // Flags must be set before checkPageForSideMenu, which updateNavigationView's
        // getPagesSideMenus list depends on.
        AppPageManager.getInstance().isUserHasRegister = hasRegister;
        AppPageManager.getInstance().isDownloaded = hasDownload;
        AppPageManager.getInstance().isSubscribed = hasSubscribe;
        AppPageManager.getInstance().isPurchased = hasPurchase;
        // check if we can show app page based on user status
        AppPageManager.getInstance().checkPageForSideMenu();

        // if no url scheme is pending, can show page
        if (UrlSchemeManager.getInstance().urlScheme == null) {
            // A launch page is shown only when no URL is pending; with a URL, checkUrlScheme runs
            // at the end of updateShelf instead.
            AppPageManager.getInstance().showPageOnLaunch();
        }
    }

    @OnClick({R.id.b_account, R.id.iv_account})
    public void onAccountClick(View view) {
        // Signed-in readers go to their profile, others to sign-in in normal (not redeem) mode.
        mDrawerLayout.closeDrawer(Gravity.START);

        if (Reader.getInstance().isUserSession()) {
            openProfileScreen();
        } else {
            openSigninScreen(false);
        }
    }

    public void openSigninScreen(Boolean isRedeemCode) {
        // The boxed flag is passed as the "isRedeemCode" extra.
        Intent intent = new Intent(ShelfActivity.this, SigninActivity.class);
        intent.putExtra("isRedeemCode", isRedeemCode);
        startActivity(intent);
    }

    @Override
    public void logoutUser(Callback callback) {
        // The callback fires after 1 s, independent of the logout.
        logoutUser();
        defaultCallbackHandler(callback, true, 1000);
    }

    public void logoutUser() {
        // Does nothing without a session; otherwise records the event and logs out.
        if (Reader.getInstance().isUserSession()) {
            recordEvent("logout_reader");

            Reader.getInstance().logoutUser(this, true);
        }
    }

    // Banner and Story

    @Override
    public void triggerBannerAction(JSONObject item, Callback callback) {
        // The callback fires after 1 s, independent of the banner action.
        triggerBannerAction(item);
        defaultCallbackHandler(callback, true, 1000L);
    }

    public void triggerBannerAction(JSONObject item) {
        // Every click is recorded with the whole banner JSON. action_type selects the action:
        // "url" opens action_value in a modal, "subscribe", "issue", "sign-in", "sign-up" and
        // "info" open their screens. A missing or unknown action_type does nothing.
        String action = null;
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("props", item.toString());

        AnalyticManager.getInstance().recordEvent("click_banner", eventMap);

        try {
            action = item.getString("action_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (action != null) {
            int type;
            switch (action) {
                case "info":
                    type = 5;
                    break;
                case "sign-up":
                    type = 4;
                    break;
                case "sign-in":
                    type = 3;
                    break;
                case "issue":
                    type = 2;
                    break;
                case "subscribe":
                    type = 1;
                    break;
                case "url":
                    type = 0;
                    break;
                default:
                    type = -1;
            }

            switch (type) {
                case 0: // open url

                    try {
                        openLinkInModal(item.getString("action_value"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1: // open subscribe
                    openSubscribeScreen();
                    break;
                case 2: // open issue

                    // get action_value
                    String issueId = null;

                    try {
                        issueId = item.getString("action_value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The banner's issue is ignored while downloading. Otherwise a toast names the
                    // coming action, using the same status mapping as triggerIssueAction, before
                    // that method runs it.
                    if (issueId != null) {
                        Issue issue = IssueManager.getInstance().getIssueById(issueId);
                        if (issue != null && !issue.isDownloading()) {

                            String status = issue.getStatus();
                            int action_type;

                            switch (status) {
                                case "purchased":
                                    action_type = 1;
                                    break;
                                case "downloaded":
                                    action_type = 2;
                                    break;
                                case "purchasable":
                                    action_type = 4;
                                    break;
                                case "bundled":
                                    action_type = 3;
                                    break;
                                case "unlockable":
                                    action_type = 5;
                                    break;
                                case "remote":
                                    action_type = 0;
                                    break;
                                default:
                                    action_type = -1;
                            }

                            if (action_type == 0 || action_type == 1) {
                                showToast("Download Issue :" + issue.getTitle(), Toast.LENGTH_LONG);
                            } else if (action_type == 2 || action_type == 3) { // view
                                showToast("Read Issue :" + issue.getTitle(), Toast.LENGTH_LONG);
                            } else if (action_type == 4) { // purchase
                                showToast("Purchase Issue :" + issue.getTitle(), Toast.LENGTH_LONG);
                            } else if (action_type == 5) { // unlock
                                showToast("Unlock Issue :" + issue.getTitle(), Toast.LENGTH_LONG);
                            }

                            triggerIssueAction(issue);
                        }
                    }
                    break;
                case 3: // sign-in
                    // Sign-in and sign-up banners both go to the profile when a reader is already
                    // signed in.
                    if (Reader.getInstance().isUserSession()) {
                        openProfileScreen();
                    } else {
                        openSigninScreen();
                    }
                    break;
                case 4: // sign-up
                    if (Reader.getInstance().isUserSession()) {
                        openProfileScreen();
                    } else {
                        openSignupScreen();
                    }
                    break;
                case 5: // info
                    openInfoScreen();
                    break;
            }
        }
    }

    @Override
    public void openStory(JSONObject article, Callback callback) {
        try {
            // A numeric "id" is required. An Article known to ArticleStreamingContentManager opens
            // natively in ArticleActivity; otherwise its web address opens in a modal web view. A
            // missing id reports (null, false) to the callback and shows a toast.
            Long articleId = article.getLong("id");
            Article articleObject = ArticleStreamingContentManager.getInstance().getArticleById(articleId);
            if (articleObject != null) {

                openModalWebViewWithArticle(articleObject);
                defaultCallbackHandler(callback, true, 1000L);

            } else {
                String urlString = "https://www.reader-platform.example/article/" + articleId;
                openModalWebView(urlString);
                defaultCallbackHandler(callback, true, 1000L);
            }
        } catch (JSONException e) {
            defaultCallbackHandler(callback, false, 1000L);
            e.printStackTrace();
            Toast.makeText(this, "Sorry, can't open the article, error = " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void openModalWebViewWithArticle(Article article) {

        // Passes only the article id; ArticleActivity finds the article itself.
        if (article != null) {

            Intent intent = new Intent(this, ArticleActivity.class);
            intent.putExtra("articleId", article.getArticleId());
            startActivity(intent);

        } else {
            Toast.makeText(this, "Sorry, Can't open Article that you're looking", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openInfoScreen() {
        Intent intent = new Intent(this, InfoActivity.class);
        // Started for result so an InfoActivity returning action "reload_shelf" can trigger
        // refresh().
        startActivityForResult(intent, INFO_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void openSubscribeScreen(Callback callback) {
        // The callback fires after 1 s, independent of the subscription screen.
        openSubscribeScreen();
        defaultCallbackHandler(callback, true, 1000L);
    }

    public void openSubscribeScreen() {
        Intent intent = new Intent(this, SubscribeActivity.class);
        startActivity(intent);
    }

    @Override
    public void updateCategory(String category) {
        // Hands the category title to triggerCategoryEvent; the issue tabs are filtered only
        // through this.
        triggerCategoryEvent(category);
    }

    @Override
    public void openPinScreen() {
        Intent intent = new Intent(this, PinActivity.class);
        // On RESULT_OK, onActivityResult re-runs onDataDownloaded.
        startActivityForResult(intent, PIN_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void previewIssue(Issue issue, String issueTitle, Callback callback) {
        // Opens the preview reader from React on the issue's preview pages, with issueTitle as the
        // action button title and isOpenPreview false.
        List<String> previewURLs = issue.getPreviewUrls();
        previewIssue(issue, issueTitle, false, previewURLs != null ? previewURLs.toArray(new String[previewURLs.size()]) : new String[0]);
        defaultCallbackHandler(callback, true, 1000L);
    }

    // show normal preview reader
    private void previewIssue(Issue issue, String issueTitle, boolean isOpenPreview, String[] previewURLs) {
        // A null issue does nothing. The preview returns the chosen issue id on RESULT_OK, which
        // onActivityResult passes to triggerIssueAction.
        if (issue != null) {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("actionButtonTitle", issueTitle);
            intent.putExtra("issueId", issue.getID());
            intent.putExtra("isShowPreviewPage", isOpenPreview);
            intent.putExtra("previewUrls", previewURLs);
            startActivityForResult(intent, PREVIEW_ACTIVITY_REQUEST_CODE);

            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("id", issue.getID());
            eventMap.put("title", issue.getTitle());

            AnalyticManager.getInstance().recordEvent("preview_issue", eventMap);
        }
    }

    @Override
    public void openSigninScreen(Callback callback) {
        // The callback fires after 1 s, independent of the sign-in screen.
        openSigninScreen();
        defaultCallbackHandler(callback, true, 1000L);
    }

    public void openSigninScreen() {
        openSigninScreen(false);
    }

    @Override
    public void openSignupScreen(Callback callback) {
        // The callback fires after 1 s, independent of the sign-up screen.
        openSignupScreen();
        defaultCallbackHandler(callback, true, 1000L);
    }

    public void openSignupScreen() {
        Intent intent = new Intent(ShelfActivity.this, SignupActivity.class);
        startActivity(intent);
    }

    @Override
    public void openProfileScreen(Callback callback) {
        // The callback fires after 1 s, independent of the profile screen.
        openProfileScreen();
        defaultCallbackHandler(callback, true, 1000L);
    }

    public void openProfileScreen() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    public void sendEmail() {

        // Prefills a support email to the bundle's reply-to address. The body carries the reader's
        // name when signed in, app and user ids, version and device, an empty phone line when the
        // bundle asks for one, and ends with "Question : ".
        Bundle bundle = Bundle.getInstance();

        String email = bundle.getEmailReplyTo();
        String[] addresses = new String[]{email};

        StringBuilder content = new StringBuilder();
        if (Reader.getInstance().isUserSession()) {
            Reader reader = Reader.getInstance();
            content.append("Name : ");
            content.append(reader.firstName);
            content.append(reader.lastName);
            content.append("\n");
        }

        String version = AppConfiguration.getAppVersion();

        content.append("App ID : ");
        content.append(AppConfiguration.getAppId());
        content.append("\n");
        content.append("User ID : ");
        content.append(AppConfiguration.getUserId());
        content.append("\n\n");
        content.append("Version : ");
        content.append(version);
        content.append("\n");
        content.append("Device : ");
        content.append(AppConfiguration.getDeviceType());
        content.append("\n\n");

        if (bundle.isEnableEmailPhoneNumber()) {
            content.append("Phone Number : ");
            content.append("\n");
        }

        content.append("Question : ");

        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; with none
        // installed, the catch shows a toast.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Question from app");
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.MAILTO_TITLE)), SEND_EMAIL_ACTIVITY_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            showToast(getResources().getString(R.string.MAILTO_FAILURE_MESSAGE), Toast.LENGTH_SHORT);
        }
    }

    public void rateUs() {
        // Opens the rating dialog directly, ignoring AppRate's day and launch conditions used in
        // updateShelf.
        AppRate.with(this).showRateDialog(this);
    }

    public void redeemCode() {
        Intent intent = new Intent(this, RedeemActivity.class);
        startActivity(intent);
    }

    private void termsOfService() {
        Intent intent = new Intent(this, TermsAndPrivacyActivity.class);
        startActivity(intent);
    }

    private void privacyPolicy() {
        Intent intent = new Intent(this, PrivacyAndPolicyActivity.class);
        startActivity(intent);
    }

    private void visitUs() {
        Bundle bundle = Bundle.getInstance();
        // Opens the bundle's marketing URL in an external viewer.
        String url = bundle.getMarketingUrl();
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(in);
    }

    public void openLinkInModal(String link) {
        openModalWebView(link);
    }

    public void unlockIssue () {

        // With a session this returns without doing anything; only signed-out readers are sent to
        // sign-in.
        if (Reader.getInstance().isUserSession()) {
            return;
        }

        openSigninScreen(false);
    }

    private void purchaseVerify(List<TransactionDetails> transactionDetailsList) {
        // Sends the transactions to the server for verification. On success, a restore shows its
        // toast; a purchase shows its toast, marks the matching issues purchased and posts
        // PurchaseVerifyCompleteEvent before the purchase page. Both outcomes then refresh().
        NetworkManager.PurchasesVerificationPayload payload = new NetworkManager.PurchasesVerificationPayload(transactionDetailsList);
        NetworkManager.getInstance().purchaseVerification(payload, new NetworkManager.PurchaseVerificationCallback() {
            @Override
            public void onPurchasesVerificationResponse() {

                if (isRestoringIssue) {
                    Toast.makeText(getApplicationContext(), sRestoreIssueSuccess, Toast.LENGTH_SHORT).show();
                    isRestoringIssue = false;
                } else {
                    Toast.makeText(getApplicationContext(), sPurchaseComplete, Toast.LENGTH_SHORT).show();

                    // update for each success
                    for (TransactionDetails transactionDetails : transactionDetailsList) {
                        // Each transaction's product id is mapped back to its issue; subscription
                        // ids with no issue are skipped.
                        String productId = transactionDetails.purchaseInfo.purchaseData.productId;
                        Issue issue = IssueManager.getInstance().getIssueByProductId(productId);

                        if (issue != null) {
                            issue.setPurchased(true);
                            triggerIssueEvent(issue);
                        }
                    }

                    EventBus.getDefault().post(new PurchaseVerifyCompleteEvent());

                    AppPageManager.getInstance().showPageOnPurchase();
                }

                refresh();
            }

            @Override
            public void onPurchasesVerificationFailure(Throwable throwable) {
                // The restore flag is cleared on failure too, so the next purchase isn't mistaken
                // for a restore.
                isRestoringIssue = false;

                EventBus.getDefault().post(new PurchaseVerifyErrorEvent(throwable));

                Toast.makeText(getApplicationContext(), sErrorPurchase, Toast.LENGTH_SHORT).show();

                refresh();
            }
        });
    }

    public void restorePurchases() {
        // restorePurchases() returning false ends with a failure toast. Otherwise the transactions
        // for every owned product and subscription are verified in one request, even when both
        // lists are empty.
        if (InAppPurchaseManager.getInstance().restorePurchases()) {
            isRestoringIssue = true;
            List<TransactionDetails> list = new ArrayList<>();

            List<String> products = InAppPurchaseManager.getInstance().getListOwnedProducts();
            for (String issueId : products) {
                list.add(InAppPurchaseManager.getInstance().getPurchaseTransactionDetails(issueId));
            }

            List<String> subscriptions = InAppPurchaseManager.getInstance().getListOwnedSubscriptions();
            for (String issueId : subscriptions) {
                list.add(InAppPurchaseManager.getInstance().getSubscriptionTransactionDetails(issueId));
            }

            purchaseVerify(list);
        } else {
            showToast(sRestoreIssueFailed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void updateIssue(Issue issue, Callback callback) {
        // The callback fires after 1 s, independent of the update.
        updateIssue(issue);
        defaultCallbackHandler(callback, true, 1000L);
    }

    public void updateIssue(Issue issue) {
        // Marks the issue updating and archives it. When the delete finishes,
        // onIssueDeleteFinished sees the flag, clears it and downloads the issue again.
        issue.setUpdating(true);

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("id", issue.getID());
        eventMap.put("title", issue.getTitle());

        AnalyticManager.getInstance().recordEvent("update_issue", eventMap);

        ArchiveIssueJob archiveIssueJob = new ArchiveIssueJob(issue);
        ApplicationManager.getInstance().getJobManager().addJobInBackground(archiveIssueJob);
    }

    /**
     * The callback fires after 1 s, before the user answers the confirm dialog.
     */
    @Override
    public void deleteIssue(Issue issue, Callback callback) {
        deleteIssue(issue);
        defaultCallbackHandler(callback, true, 1000L);
    }

    public void deleteIssue(Issue issue) {
        // Cancel does nothing. Confirm archives the issue without the updating flag, so unlike
        // updateIssue it is not downloaded again.
        new android.app.AlertDialog.Builder(this)
                .setTitle(sConfirmation)
                .setMessage(sConfirmationDelete)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(sNo, null)
                .setPositiveButton(sDelete, (dialog, which) -> {
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("id", issue.getID());
                    eventMap.put("title", issue.getTitle());

                    AnalyticManager.getInstance().recordEvent("archive_issue", eventMap);

                    ArchiveIssueJob archiveIssueJob = new ArchiveIssueJob(issue);
                    ApplicationManager.getInstance().getJobManager().addJobInBackground(archiveIssueJob);
                }).show();
    }

    public void readIssue(Issue issue) {

        // Records the read, shows "opening", and parses the book in the background.
        // ParseBookJsonCompleteEvent then calls viewIssue, and ParseBookJsonErrorEvent resets the
        // status.
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("id", issue.getID());
        eventMap.put("title", issue.getTitle());

        AnalyticManager.getInstance().recordEvent("read_issue", eventMap);

        issue.setStatus("opening");
        triggerIssueEvent(issue);
        parseIssue(issue);
    }

    public void parseIssue(Issue pIssue) {
        // Runs the parse as a background job; its result arrives through the onEventMainThread
        // handlers.
        ParseBookJsonJob parseBookJsonJob = new ParseBookJsonJob(pIssue);
        ApplicationManager.getInstance().getJobManager().addJobInBackground(parseBookJsonJob);
    }

    public void viewIssue(Book pBook, Issue pIssue) {
        // The status returns to "downloaded" before the reader opens, since "opening" was only
        // shown during parsing.
        pIssue.setStatus("downloaded");
        triggerIssueEvent(pIssue);

        Intent intent = new Intent(this, IssueActivity.class);

        try {
            // The parsed book goes to IssueActivity as a JSON string extra; a serialization
            // failure shows a toast instead.
            intent.putExtra(AppConfiguration.BOOK_JSON_KEY, pBook.toJSON().toString());
            intent.putExtra(AppConfiguration.BOOK_NAME, pBook.getMagazineName());
            intent.putExtra(AppConfiguration.ISSUE_ID, pIssue.getID());
            startActivity(intent);
        } catch (JSONException exception) {
            showToast(getResources().getString(R.string.ISSUE_OPENING_FAILED_MESSAGE), Toast.LENGTH_LONG);
        }
    }

    public void purchase(String productId) {
        // Both purchase and subscribe stop with a toast while billing is not initialized and
        // ignore a null product id.
        if (!InAppPurchaseManager.getInstance().isInitialized()) {
            showToast("Billing not initialized.", Toast.LENGTH_SHORT);
            return;
        }

        if (productId != null) {
            InAppPurchaseManager.getInstance().purchase(productId);
        }
    }

    public void subscribe(String productId) {
        if (!InAppPurchaseManager.getInstance().isInitialized()) {
            showToast("Billing not initialized.", Toast.LENGTH_SHORT);
            return;
        }

        if (productId != null) {
            InAppPurchaseManager.getInstance().subscribe(productId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The billing manager sees every result first; only results it does not consume reach the
        // request-code branches below.
        boolean purchaseHandled = InAppPurchaseManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        if (!purchaseHandled) {

            // A non-OK checkout result shows the purchase error toast; a refresh follows either
            // way.
            if (requestCode == SHELF_CHECKOUT_REQUEST_CODE) {
                // handle purchase error

                if (resultCode != Activity.RESULT_OK) {
                    showToast(sErrorPurchase, Toast.LENGTH_SHORT);
                }

                refresh();

            } else if (requestCode == INFO_ACTIVITY_REQUEST_CODE) {
                // handle if user unlock issue

                if (data != null) {
                    android.os.Bundle extras = data.getExtras();
                    if (extras != null) {

                        // Only an "action" extra of "reload_shelf" from InfoActivity causes a
                        // toast and a refresh.
                        String action = extras.getString("action");
                        if (action != null) {
                            if (action.equals("reload_shelf")) {
                                showToast(sInfoPurchaseUnlocked, Toast.LENGTH_SHORT);

                                refresh();
                            }
                        }
                    }
                }

            } else if (requestCode == PIN_ACTIVITY_REQUEST_CODE) {
                // The activity is registered again as DataManager's listener; on RESULT_OK the
                // indicator shows and onDataDownloaded re-pushes the current data.
                DataManager.getInstance().setListener(this);
                if (resultCode == Activity.RESULT_OK) {
                    updateProgressIndicator(View.VISIBLE);

                    onDataDownloaded();
                }
            } else if (requestCode == PREVIEW_ACTIVITY_REQUEST_CODE) {
                // handle the action chosen on the preview reader
                if (resultCode == RESULT_OK) {
                    // The issue id chosen in the preview reader is acted on through
                    // triggerIssueAction by id.
                    String selectedIssueId = data.getStringExtra("issueId");

                    if (selectedIssueId != null) {
                        triggerIssueAction(selectedIssueId);
                    }
                }
            }
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. A download error resets the
     * issue to getIssueStatus's value and toasts the throwable's message.
     */
    public void onEventMainThread(DownloadIssueErrorEvent event) {
        Issue issue = event.getIssue();
        if (issue != null) {
            issue.setStatus(issue.getIssueStatus());
            triggerIssueEvent(issue);
        }

        showToast(event.getThrowable().getMessage(), Toast.LENGTH_SHORT);
    }

    public void onEventMainThread(ParseBookJsonCompleteEvent event) {
        // A parsed book opens in the reader through viewIssue.
        viewIssue(event.getBook(), event.getIssue());
    }

    public void onEventMainThread(ParseBookJsonErrorEvent event) {

        Issue issue = event.getIssue();
        if (issue != null) {
            // A parse failure returns the issue to "downloaded" so it can be tapped again, and
            // shows the opening failure toast.
            issue.setStatus("downloaded");
            triggerIssueEvent(issue);
        }

        showToast(getResources().getString(R.string.ISSUE_OPENING_FAILED_MESSAGE), Toast.LENGTH_SHORT);
    }

    public void onEventMainThread(UserSessionChangedEvent event) {
        // The account button updates immediately; the data refresh follows after 500 ms.
        setupViewAccount();

        new Handler().postDelayed(() -> refresh(), 500L);
    }

    public void onEventMainThread(PushNotificationEvent event) {
        // A new push message is handled at once, using the same one-shot check as updateShelf.
        checkPushNotification();
    }

    /**
     * Left empty: article loads in this activity pass their own anonymous listeners.
     */
    @Override
    public void onArticlesLoaded(JSONArray articles) {

    }

    @Override
    public void onArticlesLoadedFailure(Throwable error) {

    }

    @Override
    public void onDataDownloaded() {
        // Pushes the full property map, then updateShelf. Purchases and prices are reloaded
        // afterwards, and the price results come back through onIssuesPriceLoaded. Then the React
        // bundle loader is updated, reader custom data requested and notes synced.
        triggerSetStateEvent(getProperties());
        updateShelf();

        PurchaseManager.getInstance().loadPurchasedData();
        IssueManager.getInstance().updateIssuePrice();

        // update RN bundle in case there's a new version script
        getRemoteBundleLoader().update();

        // get user data from token sync service
        requestReaderCustomData();
        // Notes sync for every issue after each successful data download.
        syncNotes();
    }

    @Override
    public void onDataDownloadFailed(Throwable error) {
        // The error view is shown, but the shelf still fills from the full cache when one exists,
        // and updateShelf clears the refresh flag and handles pending actions.
        showViewErrorInfo(REQUEST_ERROR_CODE_INFO);

        loadLocalData();
        PurchaseManager.getInstance().loadPurchasedData();
        updateShelf();
    }

    /**
     * Left empty; issue list changes reach the React side through onDataDownloaded.
     */
    @Override
    public void onIssuesListLoaded() {

    }

    @Override
    public void onIssuesPriceLoaded(List<Issue> issues) {
        // Both price and purchased-list results are converted and passed to triggerIssuesEvent.
        triggerIssuesEvent(ReactUtil.modelListToArray(issues));
    }

    @Override
    public void onIssuesPurchasedListLoaded(List<Issue> issues) {
        triggerIssuesEvent(ReactUtil.modelListToArray(issues));
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // Reads the product's type, price and currency from the billing manager. The type picks
        // which cached preference becomes true, subscribed or purchased, which validateAppPages
        // reads later.
        String type = InAppPurchaseManager.getInstance().getProductType(productId);
        double price = InAppPurchaseManager.getInstance().getProductPrice(productId);
        String currency = InAppPurchaseManager.getInstance().getLocalePrice(productId);

        // remember whether the user subscribed or purchased
        SharedPreferenceManager.getInstance().saveBooleanWithKey(type.equals("subscription")
                ? AppConfiguration.KEY_CACHE_USER_SUBSCRIBED
                : AppConfiguration.KEY_CACHE_USER_PURCHASED, true);

        // The analytics event carries the price as its value alongside id, type and currency.
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("id", productId);
        eventMap.put("type", type);
        eventMap.put("currency", currency);

        AnalyticManager.getInstance().recordEvent("in_app_purchase", eventMap, price);

        /* log facebook trial and subscribe events with the order id */
        if (type.equals("subscription")) {
            // Subscriptions log a Facebook StartTrial event when the SKU has a trial period, then
            // always a Subscribe event, both with the order id.
            String orderId = details.purchaseInfo.purchaseData.orderId;

            SkuDetails subsSkuDetails = InAppPurchaseManager.getInstance().getSubscriptionSkuDetails(productId);
            if (subsSkuDetails != null && subsSkuDetails.haveTrialPeriod) {
                logStartTrialEvent(orderId, currency, price);
            }

            logSubscribeEvent(orderId, currency, price);
        } else {
            if (appEventsLogger != null && currency != null && currency.length() > 0) {

                // log for 'purchase'
                BigDecimal amountDecimal = BigDecimal.valueOf(price);
                // One-time purchases are logged to Facebook only with a logger and a non-empty
                // currency; Currency.getInstance expects an ISO 4217 code such as "EUR".
                Currency currencyDecimal = Currency.getInstance(currency);
                android.os.Bundle otherParams = new android.os.Bundle();
                otherParams.putString("id", productId);
                otherParams.putString("type", type);
                otherParams.putString("currency", currency);

                appEventsLogger.logPurchase(amountDecimal, currencyDecimal, otherParams);
            }
        }

        // The single transaction is verified like a restore list, through purchaseVerify.
        List<TransactionDetails> purchases = new ArrayList<>();
        purchases.add(details);

        purchaseVerify(purchases);
    }

    /**
     * Left empty; restores go through restorePurchases instead.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(String productId, int errorCode, Throwable throwable) {

        // Without a product id nothing changes; with one, the matching issue leaves "purchasing",
        // first to "none" and then to getIssueStatus's value.
        if (productId != null) {
            Issue issue = IssueManager.getInstance().getIssueByProductId(productId);
            if (issue != null) {
                issue.setStatus("none");
                issue.setStatus(issue.getIssueStatus());
                triggerIssueEvent(issue);
            }
        }
    }

    @Override
    public void onIssueDownloadStarted(Issue pIssue, android.os.Bundle pValues) {
        // A download moves through "connecting", "downloading", "extracting" and "downloaded";
        // each change is passed to triggerIssueEvent.
        pIssue.setStatus("downloading");
        triggerIssueEvent(pIssue);
    }

    @Override
    public void onIssueDownloadProgressing(Issue pIssue, android.os.Bundle pValues) {
        // Progress only forwards the issue to triggerIssueProgressEvent; the status is unchanged.
        triggerIssueProgressEvent(pIssue);
    }

    @Override
    public void onIssueDownloadFinished(Issue pIssue, android.os.Bundle pValues) {

        // A finished download clears the update flag; the status stays "downloading" until the
        // unzip callbacks run.
        if (pIssue.isUpdateAvailable()) {
            pIssue.setUpdateAvailable(false);
        }

        triggerIssueEvent(pIssue);
    }

    @Override
    public void onIssueDownloadError(Issue pIssue, Throwable pError) {
        // First "none", then getIssueStatus's value, so the transient "downloading" status is
        // replaced.
        pIssue.setStatus("none");
        pIssue.setStatus(pIssue.getIssueStatus());
        triggerIssueEvent(pIssue);
    }

    @Override
    public void onIssueUnzipStarted(Issue pIssue, android.os.Bundle pValues) {
        pIssue.setStatus("extracting");
        triggerIssueEvent(pIssue);
    }

    @Override
    public void onIssueUnzipProgressing(Issue pIssue, android.os.Bundle pValues) {
        // Unzip progress is forwarded the same way as download progress.
        triggerIssueProgressEvent(pIssue);
    }

    @Override
    public void onIssueUnzipFinished(Issue pIssue, android.os.Bundle pValues) {
        // Once unpacked, the issue is marked downloaded in IssueManager and the library is
        // rebuilt. Notes are synced only after extractIssueContent, since they are tied to the
        // extracted content.
        pIssue.setStatus("downloaded");
        IssueManager.getInstance().updateDownloadedIssue(pIssue);
        triggerIssueEvent(pIssue);
        // update library in react native
        triggerLibrariesEvent(loadLibraries());

        // extract issue content
        pIssue.extractIssueContent();

        // after extract content, need to syncing the note
        syncNotesWithIssueId(pIssue.getID());
    }

    @Override
    public void onIssueUnzipError(Issue pIssue, Throwable pException) {
        // A failed unzip leaves the issue at getIssueStatus's value.
        pIssue.setStatus(pIssue.getIssueStatus());
        triggerIssueEvent(pIssue);
    }

    @Override
    public void onIssueDeleteFinished(Issue pIssue, android.os.Bundle pValues) {

        // The extracted content is removed, the status reset, and the library rebuilt.
        pIssue.deleteIssueContent ();

        pIssue.setStatus("none");
        pIssue.setStatus(pIssue.getIssueStatus ());
        IssueManager.getInstance().updateDownloadedIssue(pIssue);
        triggerIssueEvent(pIssue);
        // update library in react native
        triggerLibrariesEvent(loadLibraries());

        // An issue archived by updateIssue is downloaded again here, and only while a connection
        // is available (see triggerIssueDownloadAction).
        if (pIssue.isUpdating()) {
            pIssue.setUpdating(false);
            triggerIssueDownloadAction(pIssue);
        }
    }

    @Override
    public void onIssueDataChanged(Issue pIssue, android.os.Bundle pValues) {
        // Any other data change is passed straight to triggerIssueEvent.
        triggerIssueEvent(pIssue);
    }

    /**
     * Left empty; bundle data reaches the React side through onDataDownloaded.
     */
    @Override
    public void onBundlePropertiesUpdated() {

    }

    public void logStartTrialEvent(String orderID, String currencyCode, double price) {

        // Both Facebook events need a logger and a non-empty currency code; the price is the
        // logged value, with the order id and currency as parameters.
        if (appEventsLogger != null && currencyCode != null && currencyCode.length() > 0) {

            android.os.Bundle otherParams = new android.os.Bundle();
            otherParams.putString("fb_order_id", orderID);
            otherParams.putString("fb_currency", currencyCode);

            appEventsLogger.logEvent("StartTrial", price, otherParams);
        }
    }

    public void logSubscribeEvent(String orderID, String currencyCode, double price) {

        if (appEventsLogger != null && currencyCode != null && currencyCode.length() > 0) {

            android.os.Bundle otherParams = new android.os.Bundle();
            otherParams.putString("fb_order_id", orderID);
            otherParams.putString("fb_currency", currencyCode);

            appEventsLogger.logEvent("Subscribe", price, otherParams);
        }
    }
}
