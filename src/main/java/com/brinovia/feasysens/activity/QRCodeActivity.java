/*
 * Screen holding one image chosen from the intent, with a toolbar whose back arrow is handled by
 * QRCodeCloseListener.
 */
package com.brinovia.feasysens.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.brinovia.feasysens.R;

import app.handler.QRCodeCloseListener;
import app.ui.base.BaseActivity;

/**
 * Shows the WeChat QR code (extra "wx" true) or the Facebook one.
 */
public class QRCodeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new QRCodeCloseListener(this));
        // A missing "wx" extra defaults to true, so only an explicit false shows the Facebook
        // code.
        boolean wx = getIntent().getBooleanExtra("wx", true);
        ((ImageView) findViewById(R.id.img)).setImageResource(wx ? R.drawable.qr_wechat : R.drawable.qr_facebook);
    }
}
