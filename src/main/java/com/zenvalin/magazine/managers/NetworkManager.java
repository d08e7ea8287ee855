/*
 * Sends HTTP requests to the platform on a shared thread pool and hands the response body or the
 * failure back on the main looper. Every request carries the app id and access token as query
 * parameters, plus a bearer Authorization header once the reader has a token; POST bodies are sent
 * as UTF-8 JSON. connect does the blocking work and turns any status of 400 or more into an
 * IOException, so callers see only two outcomes. purchaseVerification packs transaction details
 * into the JSON that the verify endpoint takes.
 */
package com.zenvalin.magazine.managers;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the reader platform at the settings' URL. The callbacks run on the main thread.
 */
public class NetworkManager {

    public interface NetworkCallback {
        void onResponse(String body);
        void onFailure(Throwable error);
    }

    /**
     * Success carries no data; the body of the answer is ignored.
     */
    public interface PurchaseVerificationCallback {
        void onPurchasesVerificationResponse();
        void onPurchasesVerificationFailure(Throwable throwable);
    }

    public static class PurchasesVerificationPayload {
        /**
         * Kept as given; toJSON reads the list each time it is called.
         */
        private final List<TransactionDetails> mTransactions;

        public PurchasesVerificationPayload(List<TransactionDetails> transactions) {
            mTransactions = transactions;
        }

        /**
         * Builds {"purchases":[{product_id, order_id, purchase_token, receipt, signature}, ...]}
         * from the library's purchase data; an empty list gives an empty array.
         */
        JSONObject toJSON() throws JSONException {
            JSONArray purchases = new JSONArray();
            for (TransactionDetails details : mTransactions) {
                // The library gives null for a product it no longer holds details of.
                if (details != null) {
                    purchases.put(new JSONObject()
                            .put("product_id", details.purchaseInfo.purchaseData.productId)
                            .put("order_id", details.purchaseInfo.purchaseData.orderId)
                            .put("purchase_token", details.purchaseInfo.purchaseData.purchaseToken)
                            .put("receipt", details.purchaseInfo.responseData)
                            .put("signature", details.purchaseInfo.signature));
                }
            }
            return new JSONObject().put("purchases", purchases);
        }
    }

    private static final NetworkManager ourInstance = new NetworkManager();

    public static NetworkManager getInstance() {
        return ourInstance;
    }

    /**
     * A cached pool uses one thread per concurrent request and reuses idle ones, so responses may
     * arrive in any order.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private NetworkManager() {}

    public void get(String path, Map<String, String> params, NetworkCallback callback) {
        request("GET", path, params, null, callback);
    }

    public void post(String path, JSONObject body, NetworkCallback callback) {
        request("POST", path, null, body, callback);
    }

    /**
     * The callback runs on the main thread with either the body or the IOException; only
     * IOException is caught.
     */
    private void request(String method, String path, Map<String, String> params, JSONObject body, NetworkCallback callback) {
        mExecutor.execute(() -> {
            // Made on the worker thread but bound to the main looper, so the callbacks posted to
            // it run there.
            Handler handler = new Handler(Looper.getMainLooper());
            try (InputStream is = connect(method, path, params, body).getInputStream()) {
                // The whole body is read as UTF-8 before the callback runs, and try-with-resources
                // closes the stream.
                String response = new String(is.readAllBytes(), StandardCharsets.UTF_8);
                handler.post(() -> callback.onResponse(response));
            } catch (IOException e) {
                handler.post(() -> callback.onFailure(e));
            }
        });
    }

    /**
     * Blocks until the platform answers, so it is for callers already off the main thread.
     */
    public HttpURLConnection connect(String method, String path, Map<String, String> params, JSONObject body) throws IOException {
        // The path is appended to the platform URL as it stands, with no separator added, and
        // app_id and access_token always come first in the query.
        Uri.Builder builder = Uri.parse(Settings.getInstance().getPlatformUrl() + path).buildUpon()
                .appendQueryParameter("app_id", AppConfiguration.getAppId())
                .appendQueryParameter("access_token", AppConfiguration.getAccessToken());
        // Caller parameters follow the fixed ones, and the builder encodes each value.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        connection.setRequestMethod(method);
        String token = Reader.getInstance().getToken();
        // Without a reader token the request goes out with no Authorization header.
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            // Must be set before getOutputStream; writing the body is what sends the request.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }

        // getResponseCode waits for the answer, which is what makes connect blocking.
        int code = connection.getResponseCode();
        if (code >= 400) {
            InputStream error = connection.getErrorStream();
            // The error body, when there is one, goes into the message, for example "HTTP 404: "
            // followed by the body; with no error stream the message ends after the colon.
            String message = error != null ? new String(error.readAllBytes(), StandardCharsets.UTF_8) : "";
            throw new IOException("HTTP " + code + ": " + message);
        }
        // The caller reads the response from this connection and closes the stream.
        return connection;
    }

    public void purchaseVerification(PurchasesVerificationPayload payload, PurchaseVerificationCallback callback) {
        try {
            // A JSONException while building the payload is reported through the same failure
            // callback, but synchronously on the caller's thread rather than the main looper.
            post("purchases/verify", payload.toJSON(), new NetworkCallback() {
                @Override
                public void onResponse(String body) {
                    callback.onPurchasesVerificationResponse();
                }

                @Override
                public void onFailure(Throwable error) {
                    callback.onPurchasesVerificationFailure(error);
                }
            });
        } catch (JSONException e) {
            callback.onPurchasesVerificationFailure(e);
        }
    }
}
