package com.zenvalin.magazine.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the "url" extra in a web view: a URL is loaded, other text is shown as HTML. The other web
 * screens give their own content.
 */
public class ModalWebViewActivity extends Activity {

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        show(getContent());
    }

    protected String getContent() {
        return getIntent().getStringExtra("url");
    }

    protected void show(String content) {
        if (content == null) {
            return;
        }
        if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("file://")) {
            mWebView.loadUrl(content);
        } else {
            mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}
