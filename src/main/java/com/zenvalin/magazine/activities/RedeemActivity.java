/*
 * Sends a typed code to the platform's "readers/redeem" endpoint. On success it asks
 * PurchaseManager to load purchased data again and shows the result. A reader without a session
 * goes to SigninActivity flagged with isRedeemCode, which opens this screen again after signing
 * in.
 */
package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.managers.PurchaseManager;
import com.zenvalin.magazine.models.Reader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeems a code at the platform for the signed-in reader; without one, sign-in comes first.
 */
public class RedeemActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Reader.getInstance().isUserSession()) {
            Intent intent = new Intent(this, SigninActivity.class);
            intent.putExtra("isRedeemCode", true);
            startActivity(intent);
            // finish and return end onCreate before any view is added, so this instance never
            // shows a form; the sign-in screen starts a new one.
            finish();
            return;
        }

        EditText code = addField(R.string.HINT_REDEEM_CODE, InputType.TYPE_CLASS_TEXT);
        addButton(getString(R.string.BUTTON_REDEEM), view -> redeem(code.getText().toString().trim()));
        mLabelMessage = addLabel("");
    }

    private void redeem(String code) {
        try {
            NetworkManager.getInstance().post("readers/redeem", new JSONObject().put("code", code), new NetworkManager.NetworkCallback() {
                @Override
                public void onResponse(String body) {
                    PurchaseManager.getInstance().loadPurchasedData();
                    mLabelMessage.setText(R.string.REDEEM_SUCCESS_MESSAGE);
                }

                @Override
                public void onFailure(Throwable error) {
                    mLabelMessage.setText(R.string.REDEEM_FAILED_MESSAGE);
                }
            });
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, so with a fixed key and a
            // String value this branch is not expected to run.
            e.printStackTrace();
        }
    }
}
