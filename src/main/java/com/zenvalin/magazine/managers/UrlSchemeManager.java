package com.zenvalin.magazine.managers;

import android.net.Uri;

/**
 * Holds the app link that waits for the shelf.
 */
public class UrlSchemeManager {

    private static final UrlSchemeManager ourInstance = new UrlSchemeManager();

    public static UrlSchemeManager getInstance() {
        return ourInstance;
    }

    private UrlSchemeManager() {}

    /**
     * Null until set; holds one link at a time, and a new one replaces the last.
     */
    public Uri urlScheme;
}
