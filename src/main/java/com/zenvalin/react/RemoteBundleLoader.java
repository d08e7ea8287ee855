/*
 * Keeps the shelf's JavaScript bundle as one file in the app's files folder and replaces it when
 * the bundle model reports a newer app bundle version than the one currently held. update compares
 * the two versions with compareVersions, fetches "bundle.js" through NetworkManager, writes the
 * body over the file and only then records the new version in ShelfStatus. removeJSBundleFile
 * deletes the file and clears that record. getJSBundleFile returns the path whether or not the
 * file exists yet.
 */
package com.zenvalin.react;

import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.ShelfStatus;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The shelf's JS bundle in the app's files, replaced when the platform has a newer version.
 */
public class RemoteBundleLoader {

    private File getFile() {
        return new File(ApplicationManager.getInstance().getFilesDir(), "index.android.bundle");
    }

    public String getJSBundleFile() {
        return getFile().getPath();
    }

    /** Downloads the bundle when the bundle's app_bundle_version is newer than the one held. */
    public void update() {
        String version = Bundle.getInstance().getAppBundleVersion();
        // A null version, or one equal to or older than the held one, skips the request. For
        // example, "1.9" against a held "1.10" compares as negative and returns here.
        if (version == null || compareVersions(version, AppConfiguration.getAppBundleVersion()) <= 0) {
            return;
        }

        NetworkManager.getInstance().get("bundle.js", null, new NetworkManager.NetworkCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    // The file is written before the version is recorded, so a failed write leaves
                    // the old version in ShelfStatus and a later update tries again.
                    Files.writeString(getFile().toPath(), body);
                    ShelfStatus.getInstance().setShelfLastUpdate(version);
                    ShelfStatus.getInstance().save();
                } catch (IOException e) {
                    // Write errors go through the same logging path as network errors.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogManager.getInstance().addLog("error", "RemoteBundleLoader - bundle not updated: " + error.getMessage());
            }
        });
    }

    /** Removes the bundle; the version held falls back to the bundle's default. */
    public void removeJSBundleFile() {
        getFile().delete();
        ShelfStatus.getInstance().setShelfLastUpdate(null);
        ShelfStatus.getInstance().save();
    }

    /** Compares dotted versions part by part, numerically; a missing or unreadable part counts as 0. */
    static int compareVersions(String first, String second) {
        // The dot is escaped because split takes a regex. Worked example: "1.10" against "1.9"
        // gives parts 1,10 and 1,9, and index 1 compares 10 with 9, so the result is positive.
        // "2.0" against "2" pads the shorter one with 0 and returns 0.
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int compared = Integer.compare(part(firstParts, i), part(secondParts, i));
            if (compared != 0) return compared;
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        try {
            // Parts are trimmed before parsing, so "1. 2" reads as 1 and 2. A part such as "2b"
            // lands in the catch and counts as 0.
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
