/*
 * A base activity for screens that embed the React shelf. Once a subclass has set a layout
 * containing layout_react_container, it calls loadReactShelf. That call builds the instance
 * manager from the bundle file given by RemoteBundleLoader, registers ShelfModule with this
 * activity and starts the "Shelf" app. Native state reaches the JavaScript through the trigger
 * methods, which emit named device events, and each subclass supplies the abstract actions. The
 * activity is registered on the EventBus from onCreate until onDestroy.
 */
package com.zenvalin.react;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ModalWebViewActivity;
import com.zenvalin.magazine.managers.AnalyticManager;
import com.zenvalin.magazine.models.Issue;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;

/**
 * A screen that hosts the React shelf: it starts the React app with the shelf's native module, and
 * pushes state to the JavaScript as events.
 */
public abstract class ReactActivity extends Activity {

    protected String screenTitle;
    protected ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * One loader per activity, which loadReactShelf asks for the bundle file path.
     */
    private final RemoteBundleLoader mRemoteBundleLoader = new RemoteBundleLoader();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the activity stops receiving events before it
        // goes away.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void loadReactShelf() {
        // The root view must be added after the content view is set. A second call builds another
        // manager and root view. The package lambda is called with React's context, and
        // ShelfModule, which receives this activity, is the only native module registered.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(mRemoteBundleLoader.getJSBundleFile())
                .addPackage(reactContext -> Collections.singletonList(new ShelfModule(reactContext, this)))
                .build();
        mReactRootView = new ReactRootView(this);
        // Starts the JS app registered as "Shelf" with no initial props.
        mReactRootView.startReactApplication(mReactInstanceManager, "Shelf", null);
        ((ViewGroup) findViewById(R.id.layout_react_container)).addView(mReactRootView);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public RemoteBundleLoader getRemoteBundleLoader() {
        return mRemoteBundleLoader;
    }

    /**
     * Emits are dropped, not queued, while the React context doesn't exist yet, so events fired
     * before the JS has loaded never reach it.
     */
    private void emit(String eventName, Object data) {
        ReactApplicationContext reactContext = mReactInstanceManager != null ? mReactInstanceManager.getCurrentReactContext() : null;
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }

    public void triggerSetStateEvent(WritableMap values) {
        emit("setState", values);
    }

    public void triggerIssueEvent(Issue issue) {
        // The issue's JSON is converted whole, so the JS gets exactly what Issue.toJSON produces.
        emit("issue", ReactUtil.convertJsonObjectToMap(issue.toJSON()));
    }

    /**
     * Sends only the id and the current percent, a lighter message than a full issue event for
     * frequent download updates.
     */
    public void triggerIssueProgressEvent(Issue issue) {
        WritableMap values = Arguments.createMap();
        values.putString("id", issue.getID());
        values.putInt("progress", issue.getProgress());
        emit("issueProgress", values);
    }

    public void triggerIssuesEvent(WritableArray issues) {
        emit("issues", issues);
    }

    public void triggerLibrariesEvent(WritableArray libraries) {
        emit("libraries", libraries);
    }

    public void triggerArticlesEvent(WritableMap values) {
        emit("articles", values);
    }

    public void triggerCategoryEvent(String category) {
        emit("category", category);
    }

    public void showToast(String message, int duration) {
        // Posts to the UI thread, so callers off the main thread can use it.
        runOnUiThread(() -> Toast.makeText(this, message, duration).show());
    }

    private boolean isConnected() {
        // getActiveNetworkInfo returns null when there is no network, and that counts as offline.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Tells the reader when the device is offline. */
    public void handleNetworkStatus() {
        if (!isConnected()) {
            showToast(getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the offline toast as a side effect and then queries the connection a second time, so
     * the returned state comes from that second check.
     */
    public boolean checkInternetConnection() {
        handleNetworkStatus();
        return isConnected();
    }

    public void openModalWebView(String url) {
        Intent intent = new Intent(this, ModalWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void recordEvent(String event) {
        HashMap<String, String> segmentation = new HashMap<>();
        // screenTitle stays null unless a subclass sets it, and the map records it as it is.
        segmentation.put("screen", screenTitle);
        AnalyticManager.getInstance().recordEvent(event, segmentation);
    }

    public abstract void exceptionHandler(String message);

    public abstract void updateTab(String value);

    public abstract void loadMoreStoryWithCallback(Callback callback);

    public abstract WritableMap getProperties();

    public abstract void refresh(Callback callback);

    public abstract void loaded();

    public abstract void triggerIssueAction(Issue issue, Callback callback);

    public abstract void openSideMenu();

    public abstract void logoutUser(Callback callback);

    public abstract void triggerBannerAction(JSONObject item, Callback callback);

    public abstract void openStory(JSONObject article, Callback callback);

    public abstract void openInfoScreen();

    public abstract void openSubscribeScreen(Callback callback);

    public abstract void updateCategory(String category);

    public abstract void openPinScreen();

    public abstract void previewIssue(Issue issue, String issueTitle, Callback callback);

    public abstract void openSigninScreen(Callback callback);

    public abstract void openSignupScreen(Callback callback);

    public abstract void openProfileScreen(Callback callback);

    public abstract void updateIssue(Issue issue, Callback callback);

    public abstract void deleteIssue(Issue issue, Callback callback);
}
