package com.zenvalin.magazine.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An issue's book.json: its pages ("contents") in reading order, in the folder.
 */
public class Book {

    private final JSONObject mJson;
    private final String mMagazineName;
    private final List<String> mContents = new ArrayList<>();

    public Book(JSONObject json, String magazineName) throws JSONException {
        mJson = json;
        mMagazineName = magazineName;
        JSONArray contents = json.getJSONArray("contents");
        for (int i = 0; i < contents.length(); i++) {
            mContents.add(contents.getString(i));
        }
    }

    public String getMagazineName() {
        return mMagazineName;
    }

    public List<String> getContents() {
        return mContents;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject(mJson.toString());
    }
}
