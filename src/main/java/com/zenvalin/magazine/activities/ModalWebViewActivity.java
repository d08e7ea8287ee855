/*
 * A single full-height web view whose content comes from getContent(). The article, info, policy
 * and terms screens override only that method.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;

/**
 * Shows the "url" extra in a web view: a URL is loaded, other text is shown as HTML. The other web
 * screens give their own content.
 */
public class ModalWebViewActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(addWebView(), getContent());
    }

    protected String getContent() {
        return getIntent().getStringExtra("url");
    }
}
