/*
 * Shows the signed-in reader's name and stored email, and a log-out button that ends the session
 * through Reader and then closes the screen.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Reader;

/**
 * The signed-in reader's name and email, and the log-out button.
 */
public class ProfileActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Reader reader = Reader.getInstance();
        // Without a session, only the log-out button appears.
        if (reader.isUserSession()) {
            addLabel(reader.firstName + " " + reader.lastName);
            addLabel(reader.getReaderData().optString("email"));
        }
        addButton(getString(R.string.BUTTON_LOG_OUT), view -> {
            Reader.getInstance().logoutUser(this, true);
            finish();
        });
    }
}
