/*
 * Holds the signed-in reader's JSON in a lazily made singleton and mirrors it into shared
 * preferences under one key, so a session survives restarts. Every change goes through
 * setReaderData, which refreshes the two name fields and rewrites the stored string. signIn and
 * logoutUser then post UserSessionChangedEvent so subscribers can react. A session exists exactly
 * when the held JSON is non-null.
 */
package com.zenvalin.magazine.models;

import android.content.Context;

import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in reader, kept in preferences across launches.
 */
public class Reader {

    private static final String KEY_READER = "com.zenvalin.magazine.READER";

    private static Reader ourInstance;

    /**
     * Created on the first call, and the constructor reads preferences, so that first call also
     * does storage work.
     */
    public static Reader getInstance() {
        if (ourInstance == null) {
            ourInstance = new Reader();
        }
        return ourInstance;
    }

    public String firstName;
    public String lastName;
    private JSONObject mReaderData;

    /**
     * With nothing saved, the reader starts signed out and both names are null. Saved text that
     * can't be parsed is only logged: setReaderData is then never called, so every field stays
     * null.
     */
    Reader() {
        String saved = SharedPreferenceManager.getInstance().getStringWithKey(KEY_READER);
        try {
            setReaderData(saved != null ? new JSONObject(saved) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the one write path. It keeps the object, derives both names from it and writes the
     * serialized JSON, or null, to preferences, so memory and storage never disagree after a call.
     */
    private void setReaderData(JSONObject data) {
        mReaderData = data;
        firstName = data != null ? data.optString("first_name") : null;
        lastName = data != null ? data.optString("last_name") : null;
        SharedPreferenceManager.getInstance().saveStringWithKey(KEY_READER, data != null ? data.toString() : null);
    }

    public boolean isUserSession() {
        return mReaderData != null;
    }

    public JSONObject getReaderData() {
        return mReaderData;
    }

    /**
     * Returns null both when signed out and when the stored JSON has no token key.
     */
    public String getToken() {
        return mReaderData != null ? mReaderData.optString("token", null) : null;
    }

    /** Keeps the custom data that the platform holds for the reader. */
    public void setCustomData(JSONObject customData) {
        try {
            setReaderData(mReaderData.put("custom_data", customData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs in (or up) with the email and password in parameters (and the names for a sign-up); on
     * success the reader is kept and the session change posted before the callback.
     */
    public void signIn(JSONObject parameters, boolean signUp, NetworkManager.NetworkCallback callback) {
        // signUp picks the endpoint path, and the response of either endpoint is taken as the
        // reader JSON.
        NetworkManager.getInstance().post(signUp ? "readers/signup" : "readers/signin", parameters, new NetworkManager.NetworkCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    // The reader is stored before the event and the callback run, so listeners
                    // already see the new session. A body that isn't a JSON object goes to
                    // onFailure instead, which skips both.
                    setReaderData(new JSONObject(body));
                } catch (JSONException e) {
                    onFailure(e);
                    return;
                }
                EventBus.getDefault().post(new UserSessionChangedEvent());
                callback.onResponse(body);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Clears memory and preferences in one step. With notify false the caller signs out without
     * waking event subscribers.
     */
    public void logoutUser(Context context, boolean notify) {
        setReaderData(null);
        if (notify) {
            EventBus.getDefault().post(new UserSessionChangedEvent());
        }
    }
}
