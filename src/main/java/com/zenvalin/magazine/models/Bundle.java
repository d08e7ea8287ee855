/*
 * Holds app configuration taken from a server JSON payload in one shared BaseObservable, so
 * data-binding layouts and code can read branding colors, feature flags, links and content lists
 * from one place. processData is the entry point. updateData compares the payload's hash with the
 * stored one and only then calls updateProperties, which copies each known key from the nested
 * properties object through the setters, applies defaults for many absent keys, and finally
 * notifies the registered listener. Color keys go through intColor, which turns rgb/rgba text or
 * hex strings into Android ARGB ints. Setters behind @Bindable getters also fire
 * notifyPropertyChanged so bound views refresh.
 */
package com.zenvalin.magazine.models;

import android.graphics.Color;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.zenvalin.magazine.BR;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bundle extends BaseObservable {

    /**
     * Invoked once at the end of each updateProperties run that completes, after every field has
     * been assigned. Skipped payloads and payloads that throw partway do not trigger it.
     */
    public interface BundleListener {
        void onBundlePropertiesUpdated();
    }

    /**
     * Created eagerly when the class loads. getInstance returns this same object on every call, so
     * all readers that go through it share one configuration state.
     */
    private static final Bundle ourInstance = new Bundle();

    public static Bundle getInstance() {
        return ourInstance;
    }

    /**
     * Holds at most one listener. setListener replaces any previous one, and passing null turns
     * the callback off.
     */
    private BundleListener mListener;
    public void setListener(BundleListener listener) {
        this.mListener = listener;
    }
    public BundleListener getListener() {
        return this.mListener;
    }

    /**
     * Hash of the last applied payload. It stays null until a payload with a hash key is applied,
     * and while it is null updateData applies every payload.
     */
    private String hash;

    /**
     * The raw properties object of the last applied payload, kept as-is so keys without a
     * dedicated field can still be read.
     */
    private JSONObject appProperties;
    private String accessToken;
    private String appId;
    private String appIcon;
    private String appBundleVersion;
    private String appBundleSpec;
    private String appBundleDefaultVersion;
    /**
     * Reset to 20 on each applied update unless the payload supplies app_article_request_limit.
     */
    private int appArticleRequestLimit;
    private String appTermsOfService;
    private String appPrivacyPolicy;
    private boolean isAppReviewMode;

    private JSONArray appBanners;
    private boolean isSupportRedeemCode;
    private boolean isShowNewsletterSetting;
    private boolean isShowSocialLogin;
    private boolean isEnableTokenParser;

    private JSONArray appSubscriptions;
    private JSONArray appSubscriptionsDetail;
    private boolean isShowAccount;
    private boolean appShowLogin;
    private String appModalBackgroundImage;
    private boolean isShowSignup;
    private String appCustomSignupText;
    private String emailReplyTo;
    private String emailSenderName;
    private String appSeverityLog;

    /**
     * Color fields hold packed ARGB ints produced by intColor. A value of -1, which is opaque
     * white as ARGB, also results from a color string that could not be parsed.
     */
    private int appNavBackgroundColor;
    private int appNavButtonColor;
    private int appNavTitleColor;
    private int appSideBarBackgroundColor;
    private int appSideBarIconColor;
    private int appSideBarTextColor;
    private int appSubscriptionTrialBackgroundColor;
    private int appSubscriptionTrialTextColor;

    private JSONObject ratingOptions;
    private JSONArray appCategories;
    private JSONArray appCategoriesIssues;
    private JSONArray appCategoriesArticles;
    private String marketingUrl;
    private boolean isEnablePreviewMode;
    private String appInfoTabHtml;

    private JSONArray appPages;
    private boolean isEnableAppTutorials;
    private boolean isEnableRelatedArticles;
    private boolean isEnableShareIssue;
    private boolean isEnableShareArticle;
    private boolean isEnableShareModalWebViewUrl;

    private boolean isEnableEmailPhoneNumber;
    private boolean isEnableContactUs;

    /**
     * Ignores null input. JSON and encoding errors are printed and swallowed, so callers get no
     * signal, and fields assigned before the error keep their new values. Runtime exceptions, such
     * as a NumberFormatException from intColor, are not caught here and propagate.
     */
    public void processData(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            this.updateData(json);
        }
        catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the string to UTF-8 bytes and decodes them back, which returns an equal string for
     * ordinary text. Null passes through as null. The checked exception comes from the
     * charset-name overloads of getBytes and the String constructor.
     */
    public String jsonString(String s) throws UnsupportedEncodingException{
        return s != null? new String(s.getBytes("utf-8"), "utf-8"): null;
    }

    /**
     * Decides whether a payload is applied. With no stored hash, it always is. With a stored hash,
     * it is applied only when the payload carries a different hash. For example, with "a1" stored,
     * an incoming "b2" is applied, while an incoming "a1" or a payload with no hash key is
     * skipped.
     */
    private void updateData(JSONObject json) throws JSONException, UnsupportedEncodingException {
        String previousHash = getHash();
        String currentHash = json.has("hash")? jsonString(json.getString("hash")): null;

        if (previousHash != null) {
            if (currentHash != null && !currentHash.equals(previousHash)) { //hashes differ, update properties
                updateProperties(json);
            }
        }
        else {
            //no hash was set, update properties
            updateProperties(json);
        }
    }

    /**
     * Copies the payload's properties object into the fields, handling keys in three ways. Some
     * are set only when present, so an absent key keeps the value from an earlier payload. Some
     * fall back to a fixed default when absent. The JSON arrays for subscriptions, pages and
     * categories are reset to empty first, so an absent key clears them. getJSONObject throws
     * JSONException when properties is missing or is not an object.
     */
    private void updateProperties(JSONObject json) throws JSONException, UnsupportedEncodingException {
        // The hash is stored before properties is read. If reading properties then throws, the new
        // hash remains, and updateData will skip a later payload carrying that same hash.
        if (json.has("hash")) {
            this.setHash(jsonString(json.getString("hash")));
        }
        JSONObject properties = json.getJSONObject("properties");
        this.setAppProperties(properties);

        if (properties.has("app_banners")) {
            this.setAppBanners(properties.getJSONArray("app_banners"));
        }

        // Nav colors are set only when present. An absent key keeps the previous color, or 0
        // (fully transparent) if no color was ever set.
        if (properties.has("app_nav_background_color")) {
            this.setAppNavBackgroundColor(jsonString(properties.getString("app_nav_background_color")));
        }
        if (properties.has("app_nav_button_color")) {
            this.setAppNavButtonColor(jsonString(properties.getString("app_nav_button_color")));
        }
        if (properties.has("app_nav_title_color")) {
            this.setAppNavTitleColor(jsonString(properties.getString("app_nav_title_color")));
        }
        if (properties.has("email_reply_to")) {
            this.setEmailReplyTo(jsonString(properties.getString("email_reply_to")));
        }
        if (properties.has("email_sender_name")) {
            this.setEmailSenderName(jsonString(properties.getString("email_sender_name")));
        }
        // Reset to an empty array before the optional assignment, so a payload without
        // app_subscriptions leaves a non-null empty array rather than the old list. This direct
        // assignment sends no notification; only setAppSubscriptions does.
        appSubscriptions = new JSONArray();
        if (properties.has("app_subscriptions")) {
            this.setAppSubscriptions(properties.getJSONArray("app_subscriptions"));
        }

        appSubscriptionsDetail = new JSONArray();
        if (properties.has("app_subscription_detail")) {
            this.setAppSubscriptionsDetail(properties.getJSONArray("app_subscription_detail"));
        }

        if (properties.has("app_icon")) {
            this.setAppIcon(jsonString(properties.getString("app_icon")));
        }
        // Flags that have an else branch get a default, so every applied update overwrites them
        // even when the key is absent. getBoolean also accepts the strings true and false in any
        // case, and throws JSONException for other values.
        if (properties.has("app_show_redeem_coupon")) {
            this.setIsSupportRedeemCode(properties.getBoolean("app_show_redeem_coupon"));
        } else {
            this.setIsSupportRedeemCode(true);
        }
        if (properties.has("app_show_account")) {
            this.setIsShowAccount(properties.getBoolean("app_show_account"));
        } else {
            this.setIsShowAccount(false);
        }
        // Stored without the jsonString pass that the color and email keys get. There is no
        // default, so an absent key keeps the earlier image.
        if (properties.has("app_modal_background_image")) {
            this.setAppModalBackgroundImage(properties.getString("app_modal_background_image"));
        }
        if (properties.has("app_enable_signup")) {
            this.setIsShowSignup(properties.getBoolean("app_enable_signup"));
        } else {
            this.setIsShowSignup(true);
        }
        if (properties.has("app_show_newsletter_setting")) {
            this.setIsShowNewsletterSetting(properties.getBoolean("app_show_newsletter_setting"));
        } else {
            this.setIsShowNewsletterSetting(true);
        }
        if (properties.has("app_show_login")) {
            this.setAppShowLogin(properties.getBoolean("app_show_login"));
        } else {
            this.setAppShowLogin(true);
        }
        if (properties.has("app_rating_options")) {
            this.setRatingOptions(properties.getJSONObject("app_rating_options"));
        }
        // Falls back to a fixed platform URL when the payload has no marketing_url.
        if (properties.has("marketing_url")) {
            this.setMarketingUrl(properties.getString("marketing_url"));
        } else {
            this.setMarketingUrl("https://www.platform.example/");
        }
        // Preview mode, info tab HTML, the token parser, the policy links and the signup text have
        // no default branch. An absent key keeps the prior value, which is false or null on a
        // fresh instance.
        if (properties.has("app_enable_preview_mode")) {
            this.setEnablePreviewMode(properties.getBoolean("app_enable_preview_mode"));
        }
        if (properties.has("app_info_tab_html")) {
            this.setAppInfoTabHtml(properties.getString("app_info_tab_html"));
        }
        if (properties.has("app_enable_token_parser")) {
            this.setEnableTokenParser(properties.getBoolean("app_enable_token_parser"));
        }
        if (properties.has("app_privacy_policy")) {
            this.setAppPrivacyPolicy(properties.getString("app_privacy_policy"));
        }
        if (properties.has("app_terms_of_service")) {
            this.setAppTermsOfService(properties.getString("app_terms_of_service"));
        }

        if (properties.has("app_custom_signup_text")) {
            this.setAppCustomSignupText(properties.getString("app_custom_signup_text"));
        }

        if (properties.has("app_review_mode")) {
            this.setAppReviewMode(properties.getBoolean("app_review_mode"));
        }
        else {
            this.setAppReviewMode(false);
        }

        if (properties.has("app_show_social_login")) {
            this.setShowSocialLogin(properties.getBoolean("app_show_social_login"));
        }
        else {
            this.setShowSocialLogin(false);
        }

        if (properties.has("app_severity_log")) {
            this.setAppSeverityLog(properties.getString("app_severity_log"));
        }
        else {
            // Defaults to the string automatic when the payload has no app_severity_log.
            this.setAppSeverityLog("automatic");
        }

        if (properties.has("app_ui_tutorials")) {
            this.setEnableAppTutorials(properties.getBoolean("app_ui_tutorials"));
        }
        else {
            this.setEnableAppTutorials(false);
        }

        if (properties.has("app_enable_related_articles")) {
            this.setEnableRelatedArticles(properties.getBoolean("app_enable_related_articles"));
        }
        else {
            this.setEnableRelatedArticles(true);
        }

        // Cleared like the other content arrays, so an absent app_pages yields an empty array.
        appPages = new JSONArray();
        if (properties.has("app_pages")) {
            this.setAppPages(properties.getJSONArray("app_pages"));
        }

        // The default version string is reassigned on every applied update and copied into
        // appBundleVersion before the optional override. An absent app_bundle_version therefore
        // resets the version to the default instead of keeping an older value.
        appBundleDefaultVersion = "2.2.7";
        appBundleVersion = appBundleDefaultVersion;
        if (properties.has("app_bundle_version")) {
            this.setAppBundleVersion(properties.getString("app_bundle_version"));
        }

        // Becomes an empty string, not null, when the payload has no spec.
        appBundleSpec = "";
        if (properties.has("app_bundle_spec")) {
            this.setAppBundleSpec(properties.getString("app_bundle_spec"));
        }

        // getInt also converts numeric strings and truncates fractional numbers. A non-numeric
        // value throws JSONException, which stops the update at this point.
        appArticleRequestLimit = 20;
        if (properties.has("app_article_request_limit")) {
            this.setAppArticleRequestLimit(properties.getInt("app_article_request_limit"));
        }

        // Sidebar and trial colors always receive a value: the payload's string when present,
        // otherwise a fixed hex default parsed by intColor. For example, #EAEAEA becomes
        // 0xFFEAEAEA, because a six-digit hex color is read as fully opaque.
        if (properties.has("app_sidebar_background_color")) {
            this.setAppSideBarBackgroundColor(jsonString(properties.getString("app_sidebar_background_color")));
        }
        else {
            this.setAppSideBarBackgroundColor("#EAEAEA");
        }

        if (properties.has("app_sidebar_icon_color")) {
            this.setAppSideBarIconColor(jsonString(properties.getString("app_sidebar_icon_color")));
        }
        else {
            this.setAppSideBarIconColor("#696969");
        }

        if (properties.has("app_sidebar_text_color")) {
            this.setAppSideBarTextColor(jsonString(properties.getString("app_sidebar_text_color")));
        }
        else {
            this.setAppSideBarTextColor("#696969");
        }

        //Subscription trial properties
        if (properties.has("app_subscription_trial_background_color")) {
            this.setAppSubscriptionTrialBackgroundColor(jsonString(properties.getString("app_subscription_trial_background_color")));
        }
        else {
            this.setAppSubscriptionTrialBackgroundColor("#5C5C5C");
        }

        if (properties.has("app_subscription_trial_text_color")) {
            this.setAppSubscriptionTrialTextColor(jsonString(properties.getString("app_subscription_trial_text_color")));
        }
        else {
            this.setAppSubscriptionTrialTextColor("#FFFFFF");
        }

        // The category arrays are each emptied before their optional key is read, so missing keys
        // produce empty arrays rather than stale ones.
        appCategories = new JSONArray();
        if (properties.has("app_categories")) {
            this.setAppCategories(properties.getJSONArray("app_categories"));
        }

        appCategoriesIssues = new JSONArray();
        if (properties.has("app_categories_issues")) {
            this.setAppCategoriesIssues(properties.getJSONArray("app_categories_issues"));
        }

        appCategoriesArticles = new JSONArray();
        if (properties.has("app_categories_articles")) {
            this.setAppCategoriesArticles(properties.getJSONArray("app_categories_articles"));
        }

        //Set app share functionalities
        if (properties.has("app_enable_share_issue")) {
            this.setEnableShareIssue(properties.getBoolean("app_enable_share_issue"));
        }
        else {
            this.setEnableShareIssue(true);
        }
        if (properties.has("app_enable_share_article")) {
            this.setEnableShareArticle(properties.getBoolean("app_enable_share_article"));
        }
        else {
            this.setEnableShareArticle(true);
        }

        // The share flags and contact-us default to enabled when absent.
        if (properties.has("app_enable_share_modal_webview_url")) {
            this.setEnableShareModalWebViewUrl(properties.getBoolean("app_enable_share_modal_webview_url"));
        }
        else {
            this.setEnableShareModalWebViewUrl(true);
        }

        //Set email support properties
        if (properties.has("app_contact_enable_phone_number")) {
            // Unlike the other contact flag, the phone number option defaults to off.
            this.setEnableEmailPhoneNumber(properties.getBoolean("app_contact_enable_phone_number"));
        }
        else {
            this.setEnableEmailPhoneNumber(false);
        }

        if (properties.has("app_enable_contact_us")) {
            this.setEnableContactUs(properties.getBoolean("app_enable_contact_us"));
        }
        else {
            this.setEnableContactUs(true);
        }

        //send update listener message if defined
        if (getListener() != null)
            getListener().onBundlePropertiesUpdated();
    }

    /**
     * Converts a color string to a packed ARGB int, ignoring case. rgb/rgba text has its prefix,
     * parentheses and spaces removed and is split on commas. For example, rgba(255, 0, 0, 0.5)
     * becomes 255,0,0,0.5, which gives alpha (int)(255*0.5)=127 and Color.argb(127,255,0,0).
     * rgb(10,20,30) gets alpha 255. Strings containing # go to Color.parseColor. Anything else
     * returns -1.
     */
    private int intColor(String color) {
        int convertedColor = -1;
        // Lowercasing lets forms such as RGB( and #FFFFFF pass the same checks. A null input
        // throws NullPointerException here.
        color = color.toLowerCase();

        if (color.contains("rgb")) {
            // rgba is checked first, because removing only rgb from an rgba string would leave a
            // stray a in front of the numbers, which parseInt would reject.
            if (color.contains("rgba")) {
                color = color.replace("rgba", "");
            } else {
                color = color.replace("rgb", "");
            }
            color = color.replace("(", "");
            color = color.replace(")", "");
            color = color.replace(" ", "");
            String[] colorSplit = color.split(",");
            // Fewer than three components throws ArrayIndexOutOfBoundsException, and non-integer
            // components throw NumberFormatException. Components are not clamped to 0–255 here.
            int r = Integer.parseInt(colorSplit[0]);
            int g = Integer.parseInt(colorSplit[1]);
            int b = Integer.parseInt(colorSplit[2]);
            // A fourth component is read as a 0–1 fraction and scaled to 0–255 with truncation.
            // Three components mean fully opaque.
            int a = colorSplit.length == 4? (int) (255 * Double.parseDouble(colorSplit[3])): 255;

            convertedColor = Color.argb(a, r, g, b);

        } else if (color.contains("#")) {
            try {
                convertedColor = Color.parseColor(color);
            } catch (IllegalArgumentException x) {
                // unparseable color keeps the default of -1
            }
        }

        return convertedColor;
    }

    /**
     * Keeps the RGB channels of colorVal and replaces its alpha with transparencyVal, a 0–255
     * value. For example, 0xFFEAEAEA with 128 gives 0x80EAEAEA.
     */
    public int convertToTransparent(int colorVal, int transparencyVal) {
        return Color.argb(transparencyVal, Color.red(colorVal), Color.green(colorVal), Color.blue(colorVal));
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by a caller are seen by every
     * other reader of the shared instance.
     */
    public JSONArray getAppCategories() {
        return appCategories;
    }

    public JSONArray getAppCategoriesIssues() {
        return appCategoriesIssues;
    }

    public JSONArray getAppCategoriesArticles() {
        return appCategoriesArticles;
    }

    public void setAppCategories(JSONArray appCategories) {
        this.appCategories = appCategories;
    }

    public void setAppCategoriesIssues(JSONArray appCategoriesIssues) {
        this.appCategoriesIssues = appCategoriesIssues;
    }

    public void setAppCategoriesArticles(JSONArray appCategoriesArticles) {
        this.appCategoriesArticles = appCategoriesArticles;
    }

    /**
     * Returns the default set during the last applied update, or null before any update has been
     * applied.
     */
    public String getAppBundleDefaultVersion() {
        return appBundleDefaultVersion;
    }

    public int getAppArticleRequestLimit() {
        return appArticleRequestLimit;
    }

    public void setAppArticleRequestLimit(int appArticleRequestLimit) {
        this.appArticleRequestLimit = appArticleRequestLimit;
    }

    public boolean isEnableAppTutorials() {
        return isEnableAppTutorials;
    }

    public void setEnableAppTutorials(boolean enableAppTutorials) {
        isEnableAppTutorials = enableAppTutorials;
    }

    public boolean isEnableRelatedArticles() {
        return isEnableRelatedArticles;
    }

    public void setEnableRelatedArticles(boolean enableRelatedArticles) {
        isEnableRelatedArticles = enableRelatedArticles;
    }

    public JSONArray getAppSubscriptionsDetail()
    {
        return appSubscriptionsDetail;
    }

    /**
     * Unlike setAppSubscriptions, this setter accepts null and sends no change notification.
     */
    public void setAppSubscriptionsDetail(JSONArray appSubscriptionsDetail)
    {
        this.appSubscriptionsDetail  = appSubscriptionsDetail;
    }

    public boolean isEnableShareIssue() {
        return isEnableShareIssue;
    }

    public void setEnableShareIssue(boolean enableShareIssue) {
        isEnableShareIssue = enableShareIssue;
    }

    public boolean isEnableShareArticle() {
        return isEnableShareArticle;
    }

    public void setEnableShareArticle(boolean enableShareArticle) {
        isEnableShareArticle = enableShareArticle;
    }

    public boolean isEnableShareModalWebViewUrl() {
        return isEnableShareModalWebViewUrl;
    }

    public void setEnableShareModalWebViewUrl(boolean enableShareModalWebViewUrl) {
        isEnableShareModalWebViewUrl = enableShareModalWebViewUrl;
    }

    public int getAppSubscriptionTrialBackgroundColor()
    {
        return appSubscriptionTrialBackgroundColor;
    }

    public void setAppSubscriptionTrialBackgroundColor(String appSubscriptionTrialBackgroundColor)
    {
        this.appSubscriptionTrialBackgroundColor = intColor(appSubscriptionTrialBackgroundColor);
    }

    public boolean isEnableEmailPhoneNumber() {
        return isEnableEmailPhoneNumber;
    }

    public void setEnableEmailPhoneNumber(boolean enableEmailPhoneNumber) {
        isEnableEmailPhoneNumber = enableEmailPhoneNumber;
    }

    public boolean isEnableContactUs() {
        return isEnableContactUs;
    }

    public void setEnableContactUs(boolean enableContactUs) {
        isEnableContactUs = enableContactUs;
    }

    public int getAppSubscriptionTrialTextColor()
    {
        return appSubscriptionTrialTextColor;
    }

    public void setAppSubscriptionTrialTextColor(String appSubscriptionTrialTextColor)
    {
        this.appSubscriptionTrialTextColor = intColor(appSubscriptionTrialTextColor);
    }

    /**
     * accessToken and appId are never assigned by updateProperties. They change only through their
     * own setters.
     */
    @Bindable
    public String getAccessToken() {
        return accessToken;
    }

    @Bindable
    public String getAppId() {
        return appId;
    }

    /**
     * updateData reads this value to decide whether an incoming payload is applied.
     */
    @Bindable
    public String getHash() {
        return hash;
    }

    @Bindable
    public JSONArray getAppBanners() {
        return appBanners;
    }

    @Bindable
    public int getAppNavBackgroundColor() {
        return appNavBackgroundColor;
    }

    @Bindable
    public int getAppNavButtonColor() {
        return appNavButtonColor;
    }

    @Bindable
    public int getAppNavTitleColor() {
        return appNavTitleColor;
    }

    @Bindable
    public String getAppIcon() {
        return appIcon;
    }

    @Bindable
    public String getEmailReplyTo() {
        return emailReplyTo;
    }

    @Bindable
    public String getEmailSenderName() {
        return emailSenderName;
    }

    @Bindable
    public JSONArray getAppSubscriptions() {
        return appSubscriptions;
    }

    public boolean getIsSupportRedeemCode() {
        return isSupportRedeemCode;
    }

    public boolean getIsShowAccount() {
        return isShowAccount;
    }

    public String getAppModalBackgroundImage() {
        return appModalBackgroundImage;
    }

    public boolean getIsShowSignup() {
        return isShowSignup;
    }

    public boolean getIsShowNewsletterSetting() {
        return isShowNewsletterSetting;
    }

    public boolean getIsAppShowLogin() {
        return appShowLogin;
    }

    public JSONObject getRatingOptions() {
        return ratingOptions;
    }

    public String getMarketingUrl() {
        return marketingUrl;
    }

    public boolean isEnablePreviewMode() {
        return isEnablePreviewMode;
    }

    public String getAppInfoTabHtml() {
        return appInfoTabHtml;
    }

    public String getAppCustomSignupText() {
        return appCustomSignupText;
    }

    public boolean isEnableTokenParser() {
        return isEnableTokenParser;
    }

    public String getAppPrivacyPolicy() {
        return appPrivacyPolicy;
    }

    public String getAppTermsOfService() {
        return appTermsOfService;
    }

    public boolean isAppReviewMode() {
        return isAppReviewMode;
    }

    public boolean isShowSocialLogin() {
        return isShowSocialLogin;
    }

    public String getAppSeverityLog() {
        return appSeverityLog;
    }

    public JSONArray getAppPages() {
        return appPages;
    }

    /**
     * The whole properties object of the last applied payload, or null before the first one.
     */
    public JSONObject getAppProperties() {
        return appProperties;
    }

    public String getAppBundleVersion() {
        return appBundleVersion;
    }

    @Bindable
    public int getAppSideBarBackgroundColor() {
        return appSideBarBackgroundColor;
    }

    @Bindable
    public int getAppSideBarIconColor() {
        return appSideBarIconColor;
    }

    @Bindable
    public int getAppSideBarTextColor() {
        return appSideBarTextColor;
    }

    public String getAppBundleSpec() {
        return appBundleSpec;
    }

    /**
     * Each notifying setter assigns the field first and notifies afterwards, so observers that
     * re-read the getter see the new value.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        notifyPropertyChanged(BR.accessToken);
    }

    public void setAppId(String appId) {
        this.appId = appId;
        notifyPropertyChanged(BR.appId);
    }

    public void setHash(String hash) {
        this.hash = hash;
        notifyPropertyChanged(BR.hash);
    }

    public void setAppBanners(JSONArray appBanners) {
        this.appBanners = appBanners;
        notifyPropertyChanged(BR.appBanners);
    }

    /**
     * Stores intColor's result, so an unparseable string becomes -1 and still fires the
     * notification.
     */
    public void setAppNavBackgroundColor(String color) {
        this.appNavBackgroundColor = intColor(color);
        notifyPropertyChanged(BR.appNavBackgroundColor);
    }

    public void setAppNavButtonColor(String color) {
        this.appNavButtonColor = intColor(color);
        notifyPropertyChanged(BR.appNavButtonColor);
    }

    public void setAppNavTitleColor(String color) {
        this.appNavTitleColor = intColor(color);
        notifyPropertyChanged(BR.appNavTitleColor);
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
        notifyPropertyChanged(BR.appIcon);
    }

    public void setEmailReplyTo(String emailReplyTo) {
        this.emailReplyTo = emailReplyTo;
        notifyPropertyChanged(BR.emailReplyTo);
    }

    public void setEmailSenderName(String emailSenderName) {
        this.emailSenderName = emailSenderName;
        notifyPropertyChanged(BR.emailSenderName);
    }

    /**
     * A null array is ignored: the previous value stays and no notification is sent.
     */
    public void setAppSubscriptions(JSONArray appSubscriptions) {
        if (appSubscriptions != null) {
            this.appSubscriptions = appSubscriptions;
            notifyPropertyChanged(BR.appSubscriptions);
        }
    }

    public void setIsSupportRedeemCode(boolean isSupportRedeemCode) {
        this.isSupportRedeemCode = isSupportRedeemCode;
    }

    public void setIsShowAccount(boolean isShowAccount) {
        this.isShowAccount = isShowAccount;
    }

    public void setAppModalBackgroundImage(String appModalBackgroundImage) {
        this.appModalBackgroundImage = appModalBackgroundImage;
    }

    public void setIsShowSignup(boolean showSignup) {
        isShowSignup = showSignup;
    }

    public void setIsShowNewsletterSetting(boolean showNewsletterSetting) {
        isShowNewsletterSetting = showNewsletterSetting;
    }

    public void setAppShowLogin(boolean appShowLogin) {
        this.appShowLogin = appShowLogin;
    }

    public void setMarketingUrl(String marketingUrl) {
        this.marketingUrl = marketingUrl;
    }

    public void setRatingOptions(JSONObject ratingOptions) {
        this.ratingOptions = ratingOptions;
    }

    public void setEnablePreviewMode(boolean enablePreviewMode) {
        isEnablePreviewMode = enablePreviewMode;
    }

    public void setAppInfoTabHtml(String appInfoTabHtml) {
        this.appInfoTabHtml = appInfoTabHtml;
    }

    public void setEnableTokenParser(boolean enableTokenParser) {
        isEnableTokenParser = enableTokenParser;
    }

    public void setAppPrivacyPolicy(String appPrivacyPolicy) {
        this.appPrivacyPolicy = appPrivacyPolicy;
    }

    public void setAppTermsOfService(String appTermsOfService) {
        this.appTermsOfService = appTermsOfService;
    }

    public void setAppCustomSignupText(String appCustomSignupText) {
        this.appCustomSignupText = appCustomSignupText;
    }

    public void setAppReviewMode(boolean appReviewMode) {
        isAppReviewMode = appReviewMode;
    }

    public void setShowSocialLogin(boolean isShowSocialLogin) {
        this.isShowSocialLogin = isShowSocialLogin;
    }

    public void setAppSeverityLog(String appSeverityLog) {
        this.appSeverityLog = appSeverityLog;
    }

    public void setAppPages(JSONArray appPages) {
        this.appPages = appPages;
    }

    public void setAppProperties(JSONObject appProperties) {
        this.appProperties = appProperties;
    }

    public void setAppBundleVersion(String appBundleVersion) {
        this.appBundleVersion = appBundleVersion;
    }

    /**
     * Receives either the payload string or a hex default from updateProperties, so after any
     * applied update this field holds a parsed color.
     */
    public void setAppSideBarBackgroundColor(String color) {
        this.appSideBarBackgroundColor = intColor(color);
        notifyPropertyChanged(BR.appSideBarBackgroundColor);
    }

    public void setAppSideBarIconColor(String color) {
        this.appSideBarIconColor = intColor(color);
        notifyPropertyChanged(BR.appSideBarIconColor);
    }

    public void setAppSideBarTextColor(String color) {
        this.appSideBarTextColor = intColor(color);
        notifyPropertyChanged(BR.appSideBarTextColor);
    }

    public void setAppBundleSpec(String appBundleSpec) {
        this.appBundleSpec = appBundleSpec;
    }
}
