/*
 * Registers a new reader with first name, last name, email and password through
 * FormActivity.signIn in sign-up mode, and records the register flag on success.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the email and password are checked before sending; empty name fields are sent as empty
 * strings.
 */
public class SignupActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText firstName = addField(R.string.HINT_FIRST_NAME, InputType.TYPE_CLASS_TEXT);
        EditText lastName = addField(R.string.HINT_LAST_NAME, InputType.TYPE_CLASS_TEXT);
        EditText email = addField(R.string.HINT_EMAIL, TYPE_EMAIL);
        EditText password = addField(R.string.HINT_PASSWORD, TYPE_PASSWORD);
        addButton(getString(R.string.BUTTON_SIGN_UP), view -> {
            try {
                // The name keys are snake_case, and the email and password keys are the same ones
                // that signIn checks.
                signIn(new JSONObject().put("first_name", firstName.getText().toString()).put("last_name", lastName.getText().toString())
                        .put("email", email.getText().toString()).put("password", password.getText().toString()),
                        true, AppConfiguration.KEY_CACHE_USER_HAS_REGISTER);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        mLabelMessage = addLabel("");
    }
}
