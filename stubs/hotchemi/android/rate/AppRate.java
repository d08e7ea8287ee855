/*
 * Stand-in for the Android-Rate library (not served): counts launches and the days since install in
 * preferences, and shows a rate dialog whose rate button opens the app's store page.
 */
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate {

    private static final String KEY_INSTALL_DATE = "android_rate_install_date";
    private static final String KEY_LAUNCH_TIMES = "android_rate_launch_times";
    private static final String KEY_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static AppRate ourInstance;

    private Context mContext;
    private int mInstallDays = 10;
    private int mLaunchTimes = 10;
    private boolean isShowLaterButton = true;
    private boolean isDebug;
    private boolean isCancelable;
    private OnClickButtonListener mListener;

    public static AppRate with(Context context) {
        if (ourInstance == null) {
            ourInstance = new AppRate();
        }
        ourInstance.mContext = context.getApplicationContext();
        return ourInstance;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    /** Google Play is the only store type. */
    public AppRate setStoreType(StoreType storeType) {
        return this;
    }

    public AppRate setInstallDays(int installDays) {
        mInstallDays = installDays;
        return this;
    }

    public AppRate setLaunchTimes(int launchTimes) {
        mLaunchTimes = launchTimes;
        return this;
    }

    public AppRate setShowLaterButton(boolean showLaterButton) {
        isShowLaterButton = showLaterButton;
        return this;
    }

    public AppRate setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    public AppRate setCancelable(boolean cancelable) {
        isCancelable = cancelable;
        return this;
    }

    public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
        mListener = listener;
        return this;
    }

    /** Records the install date once and counts a launch. */
    public void monitor() {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public boolean shouldShowRateDialog() {
        SharedPreferences preferences = getPreferences();
        long installDate = preferences.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        return isDebug || (preferences.getBoolean(KEY_AGREE_SHOW_DIALOG, true)
                && preferences.getInt(KEY_LAUNCH_TIMES, 0) >= mLaunchTimes
                && System.currentTimeMillis() - installDate >= mInstallDays * DAY_MILLIS);
    }

    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        boolean isMeetsConditions = with(activity).shouldShowRateDialog();
        if (isMeetsConditions) {
            ourInstance.showRateDialog(activity);
        }
        return isMeetsConditions;
    }

    public void showRateDialog(Activity activity) {
        DialogInterface.OnClickListener never = (dialog, which) -> {
            getPreferences().edit().putBoolean(KEY_AGREE_SHOW_DIALOG, false).apply();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String packageName = activity.getPackageName();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
            if (mListener != null) mListener.onClickButton(which);
        };
        // The title, message and button texts are fixed English, whereas the library takes them
        // from string resources, so apps can translate or replace them.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
                .setCancelable(isCancelable)
                .setPositiveButton("Rate it now", never)
                .setNegativeButton("No, thanks", never);
        if (isShowLaterButton) {
            builder.setNeutralButton("Remind me later", (dialog, which) -> {
                // Remind me later resets both the install date and the launch count, so the dialog
                // again waits the full days and launches, whereas the library stores a remind date
                // and waits its remind interval.
                getPreferences().edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).putInt(KEY_LAUNCH_TIMES, 0).apply();
                if (mListener != null) mListener.onClickButton(which);
            });
        }
        // The dialog is shown even while the activity is finishing, whereas the library shows
        // nothing then.
        builder.show();
    }
}
