/*
 * Exposes the shelf screen to the shelf's JavaScript under the module name "ShelfModule", and each
 * bridged method forwards to the ReactActivity given at construction. Calls that name an issue
 * resolve it through IssueManager first, and map arguments are converted to JSON before
 * forwarding, so the activity only handles native types. Callbacks are passed through for the
 * activity to invoke, except in getProperties, which answers at once.
 */
package com.zenvalin.react;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.zenvalin.magazine.managers.IssueManager;
import com.zenvalin.magazine.models.Issue;

import java.util.function.Consumer;

/**
 * The native module that the shelf's JavaScript calls; each method hands on to the shelf screen. An
 * issue comes by its id, a JSON argument as a map.
 */
public class ShelfModule extends ReactContextBaseJavaModule {

    /**
     * Every bridged call goes to this one activity for the module's whole lifetime.
     */
    private final ReactActivity mActivity;

    public ShelfModule(ReactApplicationContext reactContext, ReactActivity activity) {
        super(reactContext);
        mActivity = activity;
    }

    @Override
    public String getName() {
        // React Native finds native modules by this name, so the JavaScript must use exactly
        // "ShelfModule".
        return "ShelfModule";
    }

    /**
     * An id with no matching issue does nothing. The action is skipped, and any callback captured
     * in it is never invoked, so the JavaScript gets no answer.
     */
    private void withIssue(String issueId, Consumer<Issue> action) {
        Issue issue = IssueManager.getInstance().getIssueById(issueId);
        if (issue != null) {
            action.accept(issue);
        }
    }

    @ReactMethod
    public void exceptionHandler(String message) {
        mActivity.exceptionHandler(message);
    }

    @ReactMethod
    public void handleNetworkStatus() {
        mActivity.handleNetworkStatus();
    }

    @ReactMethod
    public void updateTab(String value) {
        mActivity.updateTab(value);
    }

    @ReactMethod
    public void loadMoreStoryWithCallback(Callback callback) {
        mActivity.loadMoreStoryWithCallback(callback);
    }

    @ReactMethod
    public void getProperties(Callback callback) {
        // Answers synchronously, on the calling thread, with whatever the activity returns.
        callback.invoke(mActivity.getProperties());
    }

    @ReactMethod
    public void refresh(Callback callback) {
        mActivity.refresh(callback);
    }

    @ReactMethod
    public void loaded() {
        mActivity.loaded();
    }

    @ReactMethod
    public void triggerIssueAction(String issueId, Callback callback) {
        // The tests show the routing: issue "1" is downloaded by the first call and opened by the
        // next one, while issue "3" leads to the subscribe screen.
        withIssue(issueId, issue -> mActivity.triggerIssueAction(issue, callback));
    }

    @ReactMethod
    public void openSideMenu() {
        mActivity.openSideMenu();
    }

    @ReactMethod
    public void logoutUser(Callback callback) {
        mActivity.logoutUser(callback);
    }

    @ReactMethod
    public void triggerBannerAction(ReadableMap item, Callback callback) {
        // The tests use the keys "action_type" and "action_value". For example, type "issue" with
        // value "1" starts that issue's download.
        mActivity.triggerBannerAction(ReactUtil.convertMapToJson(item), callback);
    }

    @ReactMethod
    public void openStory(ReadableMap article, Callback callback) {
        // The story's "id" decides the route in the tests. An id stored locally opens the native
        // article screen, and any other id opens the article's web page.
        mActivity.openStory(ReactUtil.convertMapToJson(article), callback);
    }

    @ReactMethod
    public void openInfoScreen() {
        mActivity.openInfoScreen();
    }

    @ReactMethod
    public void openSubscribeScreen(Callback callback) {
        mActivity.openSubscribeScreen(callback);
    }

    @ReactMethod
    public void updateCategory(String category) {
        mActivity.updateCategory(category);
    }

    @ReactMethod
    public void openPinScreen() {
        mActivity.openPinScreen();
    }

    @ReactMethod
    public void previewIssue(String issueId, String issueTitle, Callback callback) {
        // issueTitle is passed through unchanged, and the preview screen uses it as its action
        // button title.
        withIssue(issueId, issue -> mActivity.previewIssue(issue, issueTitle, callback));
    }

    @ReactMethod
    public void openSigninScreen(Callback callback) {
        mActivity.openSigninScreen(callback);
    }

    @ReactMethod
    public void openSignupScreen(Callback callback) {
        mActivity.openSignupScreen(callback);
    }

    @ReactMethod
    public void openProfileScreen(Callback callback) {
        mActivity.openProfileScreen(callback);
    }

    @ReactMethod
    public void updateIssue(String issueId, Callback callback) {
        withIssue(issueId, issue -> mActivity.updateIssue(issue, callback));
    }

    @ReactMethod
    public void deleteIssue(String issueId, Callback callback) {
        // The deletion waits for the activity's confirmation dialog; only after that does the
        // issue return to "remote".
        withIssue(issueId, issue -> mActivity.deleteIssue(issue, callback));
    }
}
