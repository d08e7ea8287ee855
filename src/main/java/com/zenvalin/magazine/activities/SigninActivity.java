/*
 * Signs a reader in through FormActivity.signIn and records the login flag. When opened from a
 * link, it signs in at once with the email and password parsed from the "parameterLogin" JSON, and
 * shows the invalid message if that JSON does not parse. After success it either just closes or,
 * when RedeemActivity started it, first opens the redeem screen.
 */
package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a reader in with an email and a password, typed or from an auth link ("parameterLogin").
 */
public class SigninActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText email = addField(R.string.HINT_EMAIL, TYPE_EMAIL);
        EditText password = addField(R.string.HINT_PASSWORD, TYPE_PASSWORD);
        addButton(getString(R.string.BUTTON_SIGN_IN), view -> signIn(email.getText().toString(), password.getText().toString()));
        mLabelMessage = addLabel("");

        // Link sign-in runs only after the label exists, because signIn writes its results to
        // mLabelMessage.
        if (getIntent().getBooleanExtra("isAccessFromURL", false)) {
            try {
                JSONObject parameters = new JSONObject(getIntent().getStringExtra("parameterLogin"));
                signIn(parameters.optString("email"), parameters.optString("password"));
            } catch (JSONException e) {
                mLabelMessage.setText(R.string.SIGN_IN_INVALID_MESSAGE);
            }
        }
    }

    private void signIn(String email, String password) {
        try {
            signIn(new JSONObject().put("email", email).put("password", password), false, AppConfiguration.KEY_CACHE_USER_HAS_LOGIN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSignedIn() {
        if (getIntent().getBooleanExtra("isRedeemCode", false)) {
            // RedeemActivity is started before finish, so the reader goes back to the form they
            // came from.
            startActivity(new Intent(this, RedeemActivity.class));
        }
        finish();
    }
}
