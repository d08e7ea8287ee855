/*
 * Supplies the modal web view with the terms-of-service text taken from the shared Bundle
 * instance.
 */
package com.zenvalin.magazine.activities;

import com.zenvalin.magazine.models.Bundle;

/**
 * The bundle's terms of service.
 */
public class TermsAndPrivacyActivity extends ModalWebViewActivity {

    @Override
    protected String getContent() {
        return Bundle.getInstance().getAppTermsOfService();
    }
}
