/*
 * Fetches the full shelf data from the "data" endpoint, sending the stored PIN when there is one.
 * On success it writes the raw reply to data.json and a reduced copy to data-small.json in the
 * app's files folder, then applies it. Applying passes the bundle to Bundle, and the issues and
 * articles to their managers. loadData applies the saved full file again, while loadSmallData only
 * returns the reduced copy to the caller. One listener at a time hears the outcome of each
 * download.
 */
package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.models.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the shelf data from the platform, keeps it (and a small snapshot for an instant start) in
 * the app's files, and hands it to the bundle, the issues and the articles.
 */
public class DataManager {

    public interface DataManagerListener {
        void onDataDownloaded();
        void onDataDownloadFailed(Throwable error);
    }

    public static final String KEY_PIN = "com.zenvalin.magazine.PIN";

    private static final String DATA_FILE = "data.json";
    private static final String SMALL_DATA_FILE = "data-small.json";

    private static final DataManager ourInstance = new DataManager();

    public static DataManager getInstance() {
        return ourInstance;
    }

    private DataManager() {}

    /**
     * A single listener, replaced by each setListener call; PinActivity sets itself before it
     * downloads.
     */
    private DataManagerListener mListener;

    public void setListener(DataManagerListener listener) {
        mListener = listener;
    }

    public void downloadData() {
        Map<String, String> params = new HashMap<>();
        String pin = SharedPreferenceManager.getInstance().getStringWithKey(KEY_PIN);
        // A null PIN, which PinActivity stores after a refusal, sends the request without a pin
        // parameter.
        if (pin != null) {
            params.put("pin", pin);
        }

        NetworkManager.getInstance().get("data", params, new NetworkManager.NetworkCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject data = new JSONObject(body);
                    // getJSONObject throws when "bundle" or its "properties" is missing, so such a
                    // reply is reported as a failure and no file is written.
                    JSONObject properties = data.getJSONObject("bundle").getJSONObject("properties");
                    // The reduced copy keeps only the bundle properties, banners, issues and
                    // articles, and puts an empty array in place of any that are missing.
                    JSONObject smallData = new JSONObject()
                            .put("bundle", properties)
                            .put("banners", optArray(properties, "app_banners"))
                            .put("issues", optArray(data, "issues"))
                            .put("articles", optArray(data, "articles"));
                    // Both files are written before the data is applied. If a write fails, nothing
                    // is applied and the listener hears of the failure.
                    Files.writeString(getFile(DATA_FILE).toPath(), body);
                    Files.writeString(getFile(SMALL_DATA_FILE).toPath(), smallData.toString());

                    applyData(data);
                    if (mListener != null) {
                        mListener.onDataDownloaded();
                    }
                } catch (JSONException | IOException e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (mListener != null) {
                    mListener.onDataDownloadFailed(error);
                }
            }
        });
    }

    private static JSONArray optArray(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    private void applyData(JSONObject data) {
        // A missing section reaches its setter as null; ArticleManager treats a null list as
        // empty.
        Bundle.getInstance().processData(data.optJSONObject("bundle"));
        IssueManager.getInstance().setIssues(data.optJSONArray("issues"));
        ArticleManager.getInstance().setArticles(data.optJSONArray("articles"));
    }

    private File getFile(String name) {
        return new File(ApplicationManager.getInstance().getFilesDir(), name);
    }

    private JSONObject readFile(String name) {
        try {
            // A missing or unparsable file gives null instead of an exception, and loadData then
            // applies nothing.
            return new JSONObject(Files.readString(getFile(name).toPath()));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isLocalCacheAvailable() {
        // Checks only that the file exists, not that it parses.
        return getFile(DATA_FILE).isFile();
    }

    public boolean isLocalCacheSmallDataAvailable() {
        return getFile(SMALL_DATA_FILE).isFile();
    }

    public void loadData() {
        JSONObject data = readFile(DATA_FILE);
        if (data != null) {
            applyData(data);
        }
    }

    public JSONObject loadSmallData() {
        return readFile(SMALL_DATA_FILE);
    }

    public void removeDataFile() {
        getFile(DATA_FILE).delete();
    }

    public void removeSmallDataFile() {
        getFile(SMALL_DATA_FILE).delete();
    }
}
