/*
 * Takes a numeric PIN, stores it in preferences and has DataManager download the data again.
 * DataManager reads the PIN back from preferences, sends it, and reports the outcome to this
 * screen as its listener. On success the screen ends with RESULT_OK.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.DataManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;

/**
 * Downloads the shelf data for a PIN; the shelf rebuilds from it when the result is OK.
 */
public class PinActivity extends FormActivity implements DataManager.DataManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText pin = addField(R.string.HINT_PIN, InputType.TYPE_CLASS_NUMBER);
        addButton(getString(R.string.BUTTON_SUBMIT), view -> {
            // The PIN must be saved before downloadData, because that method reads it from
            // preferences and takes no argument.
            SharedPreferenceManager.getInstance().saveStringWithKey(DataManager.KEY_PIN, pin.getText().toString().trim());
            // The listener is set before the download starts, so this screen receives the outcome
            // of this request.
            DataManager.getInstance().setListener(this);
            DataManager.getInstance().downloadData();
        });
        mLabelMessage = addLabel("");
    }

    @Override
    public void onDataDownloaded() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDataDownloadFailed(Throwable error) {
        // A refused PIN is not kept, so that the shelf goes on loading its own data.
        SharedPreferenceManager.getInstance().saveStringWithKey(DataManager.KEY_PIN, null);
        mLabelMessage.setText(R.string.PIN_FAILED_MESSAGE);
    }
}
