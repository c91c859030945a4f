/*
 * A settings screen that keeps two things in App.authPreferences: the "temperature" switch value
 * and the login session. A non-empty "project_id" counts as logged in; onResume reads it to label
 * the login row and to show the e-mail and mobile alarm rows only while logged in. Logging out
 * removes "token" and "project_id" and calls onResume directly, so the screen redraws in place.
 * The other rows open the alarm screens, the agreement dialogs or the QR screen.
 */
package com.brinovia.feasysens.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.brinovia.feasysens.App;
import com.brinovia.feasysens.R;

import app.handler.DialogButtonListener;
import app.ui.base.BaseActivity;

/**
 * Settings: log in / log out, the temperature unit, the alarm subscriptions, the agreements, the QR codes and the
 * app version.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /** The caller may pass the application context, so the screen starts in a new task. */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because the layout's title view, set just below, shows
        // the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.toolbat_title)).setText(R.string.settings);
        SwitchCompat unit = findViewById(R.id.temperature);
        // An absent key reads as false. Each toggle is written back with apply(), which updates
        // the in-memory preferences at once and writes to disk later.
        unit.setChecked(App.authPreferences.getBoolean("temperature", false));
        unit.setOnCheckedChangeListener((button, checked) ->
                App.authPreferences.edit().putBoolean("temperature", checked).apply());
        // One listener serves all seven rows. onClick tells them apart by view id, and the two QR
        // rows reach its default branch.
        for (int id : new int[]{R.id.login, R.id.email, R.id.mobile, R.id.privacyAgreement, R.id.userAgreement,
                R.id.wx_qr, R.id.facebook_qr}) {
            findViewById(id).setOnClickListener(this);
        }
        String version;
        try {
            // If the package lookup fails, the version is an empty string that is still formatted
            // into R.string.version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.ver)).setText(getString(R.string.version, version));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only "project_id" decides the login state; "token" is not checked. This runs on every
        // resume, so returning from the login screen relabels the row.
        boolean loggedIn = !App.authPreferences.getString("project_id", "").isEmpty();
        ((TextView) findViewById(R.id.login)).setText(loggedIn ? R.string.log_out : R.string.log_in);
        findViewById(R.id.email).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        findViewById(R.id.mobile).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                if (App.authPreferences.getString("project_id", "").isEmpty()) {
                    LoginActivity.LoginLauncher.start(this);
                } else {
                    // Only the two session keys are removed, so other preferences such as the
                    // saved e-mail stay. Calling onResume redraws the row and hides the alarm rows
                    // without leaving the screen.
                    App.authPreferences.edit().remove("token").remove("project_id").apply();
                    onResume();
                }
                break;
            case R.id.email:
                startActivity(new Intent(this, AlarmEmailActivity.class));
                break;
            case R.id.mobile:
                startActivity(new Intent(this, AlarmMobileActivity.class));
                break;
            case R.id.privacyAgreement:
                // The index picks the text: 0 for the privacy row, 1 for the user row below. The
                // callback does nothing here.
                DialogButtonListener.showAgreement(this, 0, () -> { });
                break;
            case R.id.userAgreement:
                DialogButtonListener.showAgreement(this, 1, () -> { });
                break;
            default:
                // Of the registered ids, only wx_qr and facebook_qr reach this branch. The "wx"
                // extra is true for the first and false for the second.
                startActivity(new Intent(this, QRCodeActivity.class).putExtra("wx", view.getId() == R.id.wx_qr));
                break;
        }
    }
}
