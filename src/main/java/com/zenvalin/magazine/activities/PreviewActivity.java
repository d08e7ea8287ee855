/*
 * Pages through an issue's preview URLs in a web view. When the action button is pressed, it
 * returns RESULT_OK with the issue id to the caller.
 */
package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zenvalin.magazine.R;

/**
 * An issue's preview pages, one after the other, and the button that asks the shelf for the issue.
 */
public class PreviewActivity extends FormActivity {

    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] previewUrls = getIntent().getStringArrayExtra("previewUrls");
        // A missing extra becomes an empty array, which hides the next button and leaves the web
        // view blank.
        String[] urls = previewUrls != null ? previewUrls : new String[0];
        String title = getIntent().getStringExtra("actionButtonTitle");

        WebView webView = addWebView();
        // The index wraps around. With 3 URLs, successive presses show 1, 2, 0, 1 and so on.
        addButton(getString(R.string.BUTTON_NEXT_PAGE), view -> show(webView, urls[++mIndex % urls.length]))
                .setVisibility(urls.length > 1 ? View.VISIBLE : View.GONE);
        addButton(title != null ? title : getString(R.string.PREVIEW_ACTION_TITLE), view -> {
            setResult(RESULT_OK, new Intent().putExtra("issueId", getIntent().getStringExtra("issueId")));
            finish();
        });
        if (urls.length > 0) {
            show(webView, urls[0]);
        }
    }
}
