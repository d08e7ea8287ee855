/*
 * Wraps one page object from the bundle's JSON and reads each field from it on every call, with no
 * copying or checks. Every getter uses optString, so a missing key yields an empty string instead
 * of throwing.
 */
package com.zenvalin.magazine.models;

import org.json.JSONObject;

/**
 * A page of the bundle's app_pages: where it shows ("launch", "side_menu" or "purchase"), the reader
 * status it needs ("any", "login", "register", "download", "subscribe" or "purchase") and its content.
 */
public class AppPage {

    private final JSONObject mData;

    public AppPage(JSONObject data) {
        mData = data;
    }

    public String getPageId() {
        return mData.optString("id");
    }

    public String getPageTitle() {
        return mData.optString("title");
    }

    public String getPageIcon() {
        return mData.optString("icon");
    }

    public String getPageContent() {
        return mData.optString("content");
    }

    public String getShowOn() {
        return mData.optString("show_on");
    }

    public String getReaderStatus() {
        // A page with no reader_status key counts as open to every reader.
        return mData.optString("reader_status", "any");
    }
}
