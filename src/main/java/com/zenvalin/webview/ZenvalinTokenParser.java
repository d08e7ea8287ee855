/*
 * Fetches the signed-in reader's custom data from the platform's "readers/data" endpoint and
 * stores it on the Reader singleton. This happens only when the bundle enables the token parser
 * and a reader session exists. A single instance, created eagerly, serves all callers.
 */
package com.zenvalin.webview;

import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Reader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the signed-in reader's custom data from the platform when the bundle enables the token parser.
 */
public class ZenvalinTokenParser {

    private static final ZenvalinTokenParser ourInstance = new ZenvalinTokenParser();

    public static ZenvalinTokenParser getInstance() {
        return ourInstance;
    }

    private ZenvalinTokenParser() {}

    public void requestReaderCustomData() {
        // Both checks run before any request, so anonymous readers and bundles without the flag
        // cause no network traffic.
        if (!Bundle.getInstance().isEnableTokenParser() || !Reader.getInstance().isUserSession()) {
            return;
        }

        NetworkManager.getInstance().get("readers/data", null, new NetworkManager.NetworkCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    // The session is checked again because the reader may have signed out while
                    // the request was in flight; a late answer is then dropped.
                    if (Reader.getInstance().isUserSession()) {
                        Reader.getInstance().setCustomData(new JSONObject(body));
                    }
                } catch (JSONException e) {
                    // A malformed body leaves the previous custom data in place, and the error is
                    // only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
            }
        });
    }
}
