/*
 * Sign-up screen that checks the email, password and repeated password fields, then posts a
 * UserInfo as JSON to the backend and reports the outcome in an alert dialog. Validation problems
 * are shown straight from onClick, each with a DialogButtonAction that only dismisses. The network
 * callback shows no dialog itself; it posts a MessageEvent on the default EventBus, which
 * onEventMainThread receives on the main thread only while the activity is registered between
 * onResume and onPause. On success the email is stored in shared preferences, and after the user
 * acknowledges the dialog the login screen opens.
 */
package com.brinovia.feasysens.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.resources.ViewIds;
import app.model.MessageEvent;
import app.model.UserInfo;
import app.net.NetworkCallback;
import app.util.HttpUtil;
import app.ui.base.BaseActivity;
import app.ui.dialog.ProgressDialogFragment;

import com.brinovia.feasysens.App;
import com.brinovia.feasysens.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class SignupActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Per-activity cache of views keyed by resource id, filled lazily by findCachedView.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // findViewById only finds the toolbar once the layout above is set, so setContentView has
        // to come first.
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
        Intrinsics.checkNotNull(toolbar);
        // The title and up arrow are hidden above; this icon is the only back control, and its
        // click is handled just below.
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Back opens the login screen and finishes this one, so the sign-up screen does
                // not stay underneath it.
                LoginActivity.LoginLauncher.start(SignupActivity.this);
                SignupActivity.this.finish();
            }
        });
        toolbar.inflateMenu(R.menu.toolbar);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.jia));
        EditText email = (EditText) findCachedView(ViewIds.email);
        Intrinsics.checkNotNullExpressionValue(email, "email");
        // All three fields share this activity's onFocusChange, which restyles whichever field
        // gains or loses focus.
        email.setOnFocusChangeListener(this);
        EditText password = (EditText) findCachedView(ViewIds.password);
        Intrinsics.checkNotNullExpressionValue(password, "password");
        password.setOnFocusChangeListener(this);
        EditText repeat_password = (EditText) findCachedView(ViewIds.repeat_password);
        Intrinsics.checkNotNullExpressionValue(repeat_password, "repeat_password");
        repeat_password.setOnFocusChangeListener(this);
        ((Button) findCachedView(ViewIds.sign_up)).setOnClickListener(this);
        ((Button) findCachedView(ViewIds.to_login)).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration follows the resumed state: a result posted while the screen is paused or
        // gone is not delivered here, so no dialog appears for it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives both success and failure results from the network callback; the payload's message
     * field carries the message text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(final MessageEvent event) {
        String message;
        Intrinsics.checkNotNullParameter(event, "event");
        // A server message of exactly "Email is invalid." is shown as the localized format error;
        // "Email already exists." as the email-already-used text with the typed email filled in;
        // any other message (such as the success text) is shown as it is.
        if (Intrinsics.areEqual(event.message, "Email is invalid.")) {
            message = getString(R.string.mailbox_format_error);
        } else if (Intrinsics.areEqual(event.message, "Email already exists.")) {
            EditText email = (EditText) findCachedView(ViewIds.email);
            Intrinsics.checkNotNullExpressionValue(email, "email");
            message = getString(R.string.email_repeat, email.getText().toString());
        } else {
            message = event.message;
        }
        // A null message, such as from an error body with no message field, makes this check throw
        // instead of showing a dialog.
        Intrinsics.checkNotNullExpressionValue(message, "if(event.message == \"Ema\u2026/ event.message\n        }");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips));
        // Not cancelable, so the dialog closes only through the OK button, whose handler decides
        // whether to go on to login.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.dismiss();
                // Only a message equal to the localized success string moves on to login. Because
                // the message text was replaced above, this compares the raw event message, not the
                // shown text.
                if (Intrinsics.areEqual(SignupActivity.this.getString(R.string.sigunp_success), event.message)) {
                    SignupActivity.this.startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                    SignupActivity.this.finish();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Only sign_up and to_login are handled; a click from any other view id does nothing.
        int id = view.getId();
        if (id != R.id.sign_up) {
            if (id == R.id.to_login) {
                LoginActivity.LoginLauncher.start(this);
                finish();
                return;
            }
            return;
        }
        // The checks run in this order: email and password both non-empty, then a password longer
        // than six characters (seven or more), then a password equal to the repeat field; only
        // after all three is the request sent. For example, a six-character password typed
        // identically in both fields still gets the format-error dialog.
        EditText email = (EditText) findCachedView(ViewIds.email);
        Intrinsics.checkNotNull(email);
        // An empty email or an empty password skips this whole block and falls through to the
        // emptiness dialogs further down.
        if (email.getText().toString().length() > 0) {
            EditText password = (EditText) findCachedView(ViewIds.password);
            Intrinsics.checkNotNull(password);
            if (password.getText().toString().length() > 0) {
                EditText password2 = (EditText) findCachedView(ViewIds.password);
                Intrinsics.checkNotNullExpressionValue(password2, "password");
                if (password2.getText().toString().length() > 6) {
                    EditText password3 = (EditText) findCachedView(ViewIds.password);
                    Intrinsics.checkNotNull(password3);
                    String passwordText = password3.getText().toString();
                    EditText repeat_password = (EditText) findCachedView(ViewIds.repeat_password);
                    Intrinsics.checkNotNull(repeat_password);
                    // The comparison is exact, so a trailing space in only one of the two fields
                    // counts as a mismatch.
                    if (!Intrinsics.areEqual(passwordText, repeat_password.getText().toString())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.tips));
                        builder.setMessage(getString(R.string.two_password_are_inconsistent));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.ok), DialogButtonAction.MISMATCH);
                        builder.show();
                        return;
                    }
                    // Shown before the request and dismissed in both callbacks, so it covers the
                    // whole network round trip.
                    final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
                    progressDialogFragment.show(getSupportFragmentManager(), "signup");
                    EditText email2 = (EditText) findCachedView(ViewIds.email);
                    Intrinsics.checkNotNull(email2);
                    String emailText = email2.getText().toString();
                    EditText password4 = (EditText) findCachedView(ViewIds.password);
                    Intrinsics.checkNotNull(password4);
                    // The body is the JSON form of a UserInfo built from the email and password
                    // text as typed, untrimmed.
                    HttpUtil.post("https://www.backend.example:7443/v1/users", JSON.toJSONString(new UserInfo(emailText, password4.getText().toString())), new NetworkCallback() {
                        @Override
                        public void onFailure(Call call, IOException exception) {
                            Intrinsics.checkNotNullParameter(call, "call");
                            Intrinsics.checkNotNullParameter(exception, "e");
                            super.onFailure(call, exception);
                            // Only the progress dialog is closed here; no MessageEvent is posted,
                            // so a transport failure shows no message to the user.
                            progressDialogFragment.dismiss(false, false);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            Intrinsics.checkNotNullParameter(call, "call");
                            Intrinsics.checkNotNullParameter(response, "response");
                            super.onResponse(call, response);
                            progressDialogFragment.dismiss(false, false);
                            // Only status 200 counts as success; any other status is read as a
                            // JSON body whose message field becomes the dialog text.
                            if (response.code() == 200) {
                                SharedPreferences.Editor editor = App.getEmailPreferences().edit();
                                EditText signedUpEmail = (EditText) SignupActivity.this.findCachedView(ViewIds.email);
                                Intrinsics.checkNotNullExpressionValue(signedUpEmail, "email");
                                // The email is read from the field again at response time and
                                // saved under the key "email"; apply writes to storage in the
                                // background.
                                editor.putString("email", signedUpEmail.getText().toString());
                                editor.apply();
                                // The posted text has to stay equal to R.string.sigunp_success,
                                // because the dialog's OK handler compares the raw event message
                                // against that string.
                                EventBus.getDefault().post(new MessageEvent(SignupActivity.this.getString(R.string.sigunp_success)));
                            } else {
                                ResponseBody body = response.body();
                                Intrinsics.checkNotNull(body);
                                try {
                                    // Only an IOException from reading the body is caught; it is
                                    // printed, no event is posted, and so no dialog appears.
                                    JSONObject json = JSON.parseObject(body.string());
                                    // For example, a reply whose message is "Email already
                                    // exists." reaches onEventMainThread and is shown as the
                                    // email_repeat text with the typed email filled in.
                                    EventBus.getDefault().post(new MessageEvent((String) json.get("message")));
                                } catch (IOException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    });
                    return;
                }
                // Reached when both fields are non-empty but the password has six or fewer
                // characters.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.tips));
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.password_format_wrong));
                builder.setPositiveButton(getString(R.string.ok), DialogButtonAction.FORMAT_ERROR);
                builder.show();
                return;
            }
        }
        // Reached only when the email or the password is empty; the checks below decide which
        // dialog to show.
        EditText email3 = (EditText) findCachedView(ViewIds.email);
        Intrinsics.checkNotNullExpressionValue(email3, "email");
        // Both fields empty gives the combined dialog; any other case continues to the
        // single-field checks.
        if (email3.getText().toString().length() == 0) {
            EditText password5 = (EditText) findCachedView(ViewIds.password);
            Intrinsics.checkNotNullExpressionValue(password5, "password");
            if (password5.getText().toString().length() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.tips));
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.email_password_empty));
                builder.setPositiveButton(getString(R.string.ok), DialogButtonAction.BOTH_EMPTY);
                builder.show();
                return;
            }
        }
        EditText email4 = (EditText) findCachedView(ViewIds.email);
        Intrinsics.checkNotNullExpressionValue(email4, "email");
        // An empty email with a password typed lands in this branch.
        if (email4.getText().toString().length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tips));
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.email_empty));
            builder.setPositiveButton(getString(R.string.ok), DialogButtonAction.EMAIL_EMPTY);
            builder.show();
        } else {
            // The email is non-empty here, so the password must be the empty field.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tips));
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.password_empty));
            builder.setPositiveButton(getString(R.string.ok), DialogButtonAction.PASSWORD_EMPTY);
            builder.show();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText;
        Resources resources;
        int hintColor;
        Intrinsics.checkNotNullParameter(view, "view");
        // A focused field gets edit_background with white hints, and an unfocused one goes back to
        // edit_default_background with edit_default_color hints. Views other than the three fields
        // are ignored.
        int id = view.getId();
        if (id == R.id.email) {
            EditText email = (EditText) findCachedView(ViewIds.email);
            Intrinsics.checkNotNull(email);
            if (hasFocus) {
                email.setBackground(getResources().getDrawable(R.drawable.edit_background, null));
                editText = (EditText) findCachedView(ViewIds.email);
                Intrinsics.checkNotNull(editText);
                resources = getResources();
                hintColor = R.color.white;
            } else {
                email.setBackground(getResources().getDrawable(R.drawable.edit_default_background, null));
                editText = (EditText) findCachedView(ViewIds.email);
                Intrinsics.checkNotNull(editText);
                resources = getResources();
                hintColor = R.color.edit_default_color;
            }
            editText.setHintTextColor(resources.getColor(hintColor));
        } else if (id == R.id.password) {
            EditText password = (EditText) findCachedView(ViewIds.password);
            Intrinsics.checkNotNull(password);
            if (hasFocus) {
                password.setBackground(getResources().getDrawable(R.drawable.edit_background, null));
                editText = (EditText) findCachedView(ViewIds.password);
                Intrinsics.checkNotNull(editText);
                resources = getResources();
                hintColor = R.color.white;
            } else {
                password.setBackground(getResources().getDrawable(R.drawable.edit_default_background, null));
                editText = (EditText) findCachedView(ViewIds.password);
                Intrinsics.checkNotNull(editText);
                resources = getResources();
                hintColor = R.color.edit_default_color;
            }
            editText.setHintTextColor(resources.getColor(hintColor));
        } else if (id == R.id.repeat_password) {
            EditText repeat_password = (EditText) findCachedView(ViewIds.repeat_password);
            Intrinsics.checkNotNullExpressionValue(repeat_password, "repeat_password");
            if (hasFocus) {
                repeat_password.setBackground(getResources().getDrawable(R.drawable.edit_background, null));
                editText = (EditText) findCachedView(ViewIds.repeat_password);
                resources = getResources();
                hintColor = R.color.white;
            } else {
                repeat_password.setBackground(getResources().getDrawable(R.drawable.edit_default_background, null));
                editText = (EditText) findCachedView(ViewIds.repeat_password);
                resources = getResources();
                hintColor = R.color.edit_default_color;
            }
            editText.setHintTextColor(resources.getColor(hintColor));
        }
    }

    /**
     * Returns the view for id from viewCache, creating the map on first use. A hit skips
     * findViewById. A miss, including a cached null, looks the id up again and stores the result,
     * so an id missing from the layout is searched for on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }
}
