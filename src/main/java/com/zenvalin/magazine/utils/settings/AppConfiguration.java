package com.zenvalin.magazine.utils.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.magazine.models.ShelfStatus;

import java.io.File;
import java.util.Random;

/**
 * This class holds application configuration settings.
 * Some of them are constants and others are generated on run-time.
 */
public class AppConfiguration {

    private static final String TAG = AppConfiguration.class.getSimpleName();

    public static final String KEY_CACHE_USER_HAS_REGISTER = "com.zenvalin.magazine.USER_HAS_REGISTER";
    public static final String KEY_CACHE_USER_HAS_LOGIN = "com.zenvalin.magazine.USER_HAS_LOGIN";
    public static final String KEY_CACHE_USER_ISSUE_DOWNLOADED = "com.zenvalin.magazine.USER_ISSUE_DOWNLOAD";
    public static final String KEY_CACHE_USER_PASSWORD = "com.zenvalin.magazine.USER_PASSWORD";
    public static final String KEY_CACHE_USER_SUBSCRIBED = "com.zenvalin.magazine.USER_SUBSCRIBED";
    public static final String KEY_CACHE_USER_PURCHASED = "com.zenvalin.magazine.PURCHASED";

    public static final String ISSUE_ID = "com.zenvalin.magazine.ISSUE_ID";
    public static final String ISSUE_ENABLE_TUTORIAL = "com.zenvalin.magazine.ISSUE_ENABLE_TUTORIAL";

    public static final String BOOK_NAME = "com.zenvalin.magazine.BOOK_NAME";
    public static final String BOOK_JSON_KEY = "com.zenvalin.magazine.BOOK_JSON_KEY";

    // tutorial keys
    public static final String KEY_TUTORIAL_SHELF = "com.zenvalin.TutorialShelf";
    public static final String KEY_TUTORIAL_ISSUE = "com.zenvalin.TutorialIssue";
    public static final String KEY_TUTORIAL_ARTICLE = "com.zenvalin.TutorialArticle";

    // Private constructor prevents instantiation
    private AppConfiguration() {}

    /************************************************************************************************************/
    /******************************************** Settings variables *********************************************/
    /************************************************************************************************************/

    public static final String MAGAZINES_FILES_DIR = "issues";

    /**
     * Returns the appId from the bundle, falling back to the settings
     * @return App id
     */
    public static String getAppId(){

        final String bundleAppId = Bundle.getInstance().getAppId();
        final String settingsAppId = Settings.getInstance().getAppId();

        // A non-null bundle id wins even if it is empty. The settings id is used only when the
        // bundle id is null, and the result is null if both are null.
        return bundleAppId != null ? bundleAppId : settingsAppId;
    }

    /**
     * Returns the platform name
     * @return Device platform
     */
    public static String getPlatform() {
        return "android";
    }

    /**
     * Returns the currently running OS version of a device
     * @return Device OS version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the installed version of the app
     * @return App version
     */
    public static String getAppVersion() {
        return "5.2.2";
    }

    /**
     * Returns last updated app bundle version
     * @return App bundle version
     */
    public static String getAppBundleVersion() {
        final String versionShelf = ShelfStatus.getInstance().getShelfLastUpdate();
        final String version = Bundle.getInstance().getAppBundleDefaultVersion();
        // The shelf's last-update value is used only when it is non-empty. Otherwise the bundle
        // default is used, and null becomes "" so callers never get null.
        final String currentBundleVersion = versionShelf != null && versionShelf.length() > 0 ? versionShelf : version;

        return currentBundleVersion != null ? currentBundleVersion : "";
    }

    /**
     * Returns the cached user identifier, initialized with the Android Id
     * @return User id
     */
    public static String getUserId() {

        // The id is created once and then persisted. Later calls return the stored value even if
        // the Android Id changes.
        String userId = SharedPreferenceManager.getInstance().getStringWithKey("user_id");
        if(userId == null) {
            userId = getAndroidID();
            SharedPreferenceManager.getInstance().saveStringWithKey(
                    "user_id",
                    userId);
        }

        return userId;
    }

    /**
     * Returns the type of your device (Phone; Tablet)
     * @return Type of device
     */
    public static String getDeviceType() {

        Context context = ApplicationManager.getInstance().getApplicationContext();
        // The mask isolates the size bits from the other screenLayout flags. Large and xlarge
        // count as tablet, and small, normal or undefined count as phone.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE;

        boolean isTablet = (xlarge || large);

        return isTablet ? "tablet" : "phone";
    }

    /**
     * Returns the Android Id for this app
     * @return Android Id
     */
    public static String getAndroidID() {

        // The first value read is cached in preferences, so later calls skip the content resolver
        // and return the same value.
        String deviceId = SharedPreferenceManager.getInstance().getStringWithKey("android_id");
        if(deviceId == null) {
            deviceId = android.provider.Settings.Secure.getString(ApplicationManager.getInstance().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            SharedPreferenceManager.getInstance().saveStringWithKey(
                    "android_id",
                    deviceId);
        }

        return deviceId;
    }

    /**
     * Returns the Signup Source (String that indicates that the user signed up using the signup method)
     * @return Signup method
     */
    public static String getSignupSource() {
        return "signup";
    }

    /**
     * Returns the defined access token string
     * @return Access token, or an empty string if none is set
     */
    public static String getAccessToken() {
        final String bundleToken = Bundle.getInstance().getAccessToken();
        final String settingsToken = Settings.getInstance().getZenvalinAccessToken();

        // A non-null bundle token is returned even if it is empty. The settings token must be
        // non-empty, and the result is never null.
        if(bundleToken != null) return bundleToken;
        if(settingsToken != null && settingsToken.length() > 0) return settingsToken;
        return "";
    }

    /**
     * Returns the root directory for application magazine files
     * @return Files directory
     */
    public static String getFilesDirectory() {

        String filesDir;

        // External storage is preferred when it is mounted. getExternalFilesDir can still return
        // null, so the internal files dir is the fallback. Results can differ between calls if the
        // storage state changes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            File externalFile = ApplicationManager.getInstance().getExternalFilesDir(null);

            if (externalFile != null)
                filesDir = externalFile.getPath();
            else
                filesDir = ApplicationManager.getInstance().getFilesDir().getPath();
        }
        else {
            filesDir = ApplicationManager.getInstance().getFilesDir().getPath();
        }

        return filesDir;
    }

    /**
     * Returns magazine directory
     *
     * @return Magazine files directory
     */
    public static String getMagazinesDirectory() {
        // For a files dir of "/data/x/files", this gives "/data/x/files/issues" with no trailing
        // separator.
        return getFilesDirectory() + File.separator + MAGAZINES_FILES_DIR;
    }

    /**
     * Returns path to the private files folder for magazine (App Internal Storage)
     * @param fileName String
     * @return Path to private core file (String)
     */
    public static String getPrivateMagazineAssetPath(final String fileName) {

        // getFileStreamPath resolves fileName inside the internal files dir. The trailing
        // separator lets callers append a child name directly, so "core" becomes
        // ".../files/core/".
        return ApplicationManager.getInstance().getApplicationContext().getFileStreamPath(fileName).getPath() + File.separator;
    }

    /**
     * Returns file URL of the private files folder for magazine (App Internal Storage)
     * @param fileName String
     * @return File URL of private core file (String)
     */
    public static String getPrivateMagazineAssetFilePath(final String fileName) {

        return "file://" + getPrivateMagazineAssetPath(fileName);
    }

    /**
     * Returns file URL of the private files folder (App Internal Storage)
     * @return File URL of private core files
     */
    public static String getPrivateAssetsPath() {
        return "file://" + ApplicationManager.getInstance().getApplicationContext().getFilesDir() + File.separator;
    }

    /**
     * Returns file path with magazine files, ending with File.separator
     * @return Path to magazine files
     */
    public static String getMagazineAssetPath() {
        return "file://" + getMagazinesDirectory() + File.separator;
    }

    /**
     * Returns the root directory where our applications tutorial native content is stored, ending with File.separator
     * @return File path to tutorial files
     */
    public static String getTutorialAssetPath() {
        // This is the URL prefix a WebView uses to load files packaged in the APK's assets folder.
        return "file:///android_asset" + File.separator;
    }

    /**
     * Returns the root directory for application cache files
     * @return Cache files directory
     */
    public static String getCacheDirectory() {

        String filesDir;

        // This uses the same external-then-internal fallback as getFilesDirectory, but for cache
        // dirs.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            File externalFile = ApplicationManager.getInstance().getExternalCacheDir();

            if (externalFile != null)
                filesDir = externalFile.getPath();
            else
                filesDir = ApplicationManager.getInstance().getCacheDir().getPath();
        }
        else {
            filesDir = ApplicationManager.getInstance().getCacheDir().getPath();
        }

        return filesDir;
    }

    /**
     * Checks that connection is Wi-Fi
     * @return Boolean value of the connection type
     */
    public static boolean connectionIsWiFi() {

        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationManager.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Deletes directory and all files inside it
     * @param filesDirectory Directory that we want to remove
     * @return Returns true in case if we succeeded and false if not
     */
    public static boolean deleteDirectory(final String filesDirectory) {

        File fileOrDirectory = new File(filesDirectory);
        // A path that does not exist counts as already deleted and returns true.
        if (fileOrDirectory.exists()) {

            File[] files = fileOrDirectory.listFiles();
            if (files == null)
                return true;

            for (File child: files) {
                if (child.isDirectory())
                    deleteDirectory(child.getPath());
                else if (!child.delete())
                    return false;
            }

            return fileOrDirectory.delete();
        }
        else
            return true;
    }

    /**
     * Generates a random value
     * @return Random value of 16 letters and digits
     */
    public static String generateUniqueHash() {
        final int size = 16;
        StringBuilder builder = new StringBuilder(size);

        for (int i = 0; i < size; i++) {

            int n = new Random().nextInt(62);
            char c = (char) (n < 10 ? '0' + n : n < 36 ? 'a' + n - 10 : 'A' + n - 36);
            builder.append(c);
        }

        return builder.toString();
    }

    public static String getBuildType() {
        return "production";
    }

    public static String getStore() {
        return "google";
    }
}
