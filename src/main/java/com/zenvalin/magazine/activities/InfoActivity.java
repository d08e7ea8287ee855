/*
 * Shows the bundle's app info in the shared web view screen; nothing is shown when it is null.
 */
package com.zenvalin.magazine.activities;

import com.zenvalin.magazine.models.Bundle;

/**
 * The bundle's app information.
 */
public class InfoActivity extends ModalWebViewActivity {

    @Override
    protected String getContent() {
        return Bundle.getInstance().getAppInfoTabHtml();
    }
}
