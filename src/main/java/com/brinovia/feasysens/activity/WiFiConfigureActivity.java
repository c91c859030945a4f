/*
 * Shows a network SSID received in the launching intent's "ssid" extra, lets the user type a
 * password, and hands both back to the caller. The toolbar's right-hand text works as a save
 * button: it sets an OK result holding "ssid" and "password" extras, then closes. The navigation
 * button closes without setting a result, so the caller sees the default cancel.
 */
package com.brinovia.feasysens.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinovia.feasysens.R;
import app.ui.base.BaseActivity;

public class WiFiConfigureActivity extends BaseActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public TextView ssidView;
    public EditText passwordView;
    public String ssid;
    public TextView saveView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_configure);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.drawable.back);
        // Navigation clicks reach onClick below, where they are matched by View.NO_ID.
        toolbar.setNavigationOnClickListener(this);

        ssid = getIntent().getStringExtra("ssid");

        saveView = findViewById(R.id.toolbat_rigth);
        saveView.setText(R.string.save);
        saveView.setOnClickListener(this);
        ssidView = findViewById(R.id.ssid);
        passwordView = findViewById(R.id.password);

        ssidView.setText(ssid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbat_rigth:
                Intent intent = new Intent();
                // The SSID returned is the one received, not text read back from the view.
                intent.putExtra("ssid",ssid);
                intent.putExtra("password",passwordView.getText().toString());
                // There is no break here, so the save case falls through to finish() and saving
                // also closes the screen.
                setResult(Activity.RESULT_OK,intent);
            // the toolbar's navigation button has no id
            case View.NO_ID:
                finish();
                break;
        }
    }
}
