/*
 * Reads a downloaded issue page by page. The book JSON and the name from the intent give an
 * ordered list of page paths, and each page loads from the magazine asset path under a folder
 * named after the book. Two buttons step back and forth through the pages.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a downloaded issue: its book's pages from the issue's folder, with next and previous.
 */
public class IssueActivity extends FormActivity {

    private List<String> mPages = new ArrayList<>();
    private int mIndex;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(AppConfiguration.BOOK_NAME);
        try {
            // When the book JSON does not parse, mPages stays empty, every showPage call does
            // nothing, and the web view stays blank.
            mPages = new Book(new JSONObject(getIntent().getStringExtra(AppConfiguration.BOOK_JSON_KEY)), name).getContents();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mWebView = addWebView();
        // File access is switched on before any page loads, because pages are loaded by path under
        // the magazine asset folder.
        mWebView.getSettings().setAllowFileAccess(true);
        addButton(getString(R.string.BUTTON_PREVIOUS_PAGE), view -> showPage(name, mIndex - 1));
        addButton(getString(R.string.BUTTON_NEXT_PAGE), view -> showPage(name, mIndex + 1));
        showPage(name, 0);
    }

    private void showPage(String name, int index) {
        // Steps out of range are ignored, so Previous on page 0 or Next on the last page leaves
        // mIndex and the shown page unchanged.
        if (index >= 0 && index < mPages.size()) {
            mIndex = index;
            mWebView.loadUrl(AppConfiguration.getMagazineAssetPath() + name + "/" + mPages.get(index));
        }
    }
}
