/*
 * Base for the app's small screens, which are built in code. onCreate installs a vertical
 * LinearLayout, and the add helpers append views to it in the order they are called, so subclasses
 * must call super.onCreate before adding anything. show() gives a web view either a URL or an HTML
 * string. signIn() checks the email and password locally, hands them to Reader, and on success
 * stores a preference flag and runs the onSignedIn hook. Subclasses create mLabelMessage, and
 * signIn writes its errors there.
 */
package com.zenvalin.magazine.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.models.Reader;

import org.json.JSONObject;

/**
 * A screen of plain views, one under the other, with the reader's sign-in that the account screens
 * share.
 */
public abstract class FormActivity extends Activity {

    /**
     * Shortest password that signIn accepts; a 5-character password is rejected before any network
     * call.
     */
    static final int MINIMUM_PASSWORD_LENGTH = 6;
    /**
     * Input types for the email and password fields; the password variation hides the typed
     * characters.
     */
    static final int TYPE_EMAIL = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    static final int TYPE_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private LinearLayout mLayout;
    /**
     * Created by each subclass, usually with addLabel(""), as the line where results appear. It
     * must exist before signIn or a network callback writes to it.
     */
    protected TextView mLabelMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLayout);
    }

    /**
     * Appends the view below the previous one with default layout params, and returns it with its
     * own type so callers can configure it in one expression.
     */
    protected <T extends View> T add(T view) {
        mLayout.addView(view);
        return view;
    }

    protected EditText addField(int hint, int inputType) {
        EditText field = add(new EditText(this));
        field.setHint(hint);
        field.setInputType(inputType);
        return field;
    }

    protected Button addButton(CharSequence title, View.OnClickListener listener) {
        Button button = add(new Button(this));
        button.setText(title);
        button.setOnClickListener(listener);
        return button;
    }

    protected TextView addLabel(CharSequence text) {
        TextView label = add(new TextView(this));
        label.setText(text);
        return label;
    }

    protected WebView addWebView() {
        WebView webView = new WebView(this);
        // Height 0 with weight 1 lets the web view take the vertical space the other views leave,
        // so buttons added after it stay visible below it.
        mLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return webView;
    }

    /** A URL is loaded, other text is shown as HTML. */
    protected static void show(WebView webView, String content) {
        if (content == null) {
            return;
        }
        if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("file://")) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    /**
     * Signs the reader in (or up) at the platform when the email and password are valid; on success
     * remembers it under preferenceKey and calls onSignedIn, else says why and stays.
     */
    protected void signIn(JSONObject parameters, boolean signUp, String preferenceKey) {
        // Both checks run before Reader is called; if either fails, the invalid message is shown
        // and nothing is sent.
        if (!ValidationManager.isValidEmail(parameters.optString("email"))
                || !ValidationManager.isValidLength(parameters.optString("password"), MINIMUM_PASSWORD_LENGTH)) {
            mLabelMessage.setText(R.string.SIGN_IN_INVALID_MESSAGE);
            return;
        }

        Reader.getInstance().signIn(parameters, signUp, new NetworkManager.NetworkCallback() {
            @Override
            public void onResponse(String body) {
                // The flag under preferenceKey (the login or register key, depending on the
                // caller) is stored before onSignedIn runs, so it is set even if the hook closes
                // the screen at once.
                SharedPreferenceManager.getInstance().saveBooleanWithKey(preferenceKey, true);
                onSignedIn();
            }

            @Override
            public void onFailure(Throwable error) {
                // The error's own message is put into the text; a null message is formatted as
                // "null".
                mLabelMessage.setText(getString(R.string.SIGN_IN_FAILED_MESSAGE, error.getMessage()));
            }
        });
    }

    /**
     * Runs after a successful sign-in. By default it closes the screen; SigninActivity overrides
     * it to go on to redeeming.
     */
    protected void onSignedIn() {
        finish();
    }
}
