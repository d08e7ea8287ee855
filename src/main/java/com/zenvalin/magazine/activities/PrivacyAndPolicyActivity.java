/*
 * Shows the bundle's privacy policy, given as HTML or as a URL, in the shared web view screen.
 */
package com.zenvalin.magazine.activities;

import com.zenvalin.magazine.models.Bundle;

/**
 * The bundle's privacy policy.
 */
public class PrivacyAndPolicyActivity extends ModalWebViewActivity {

    @Override
    protected String getContent() {
        return Bundle.getInstance().getAppPrivacyPolicy();
    }
}
