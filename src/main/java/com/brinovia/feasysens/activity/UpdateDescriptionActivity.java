/*
 * Screen for editing a gateway's description. The gateway arrives as JSON in the "thing" intent
 * extra and is parsed into a Device whose description fills the input. The clear button empties
 * the input, and the toolbar save button sends a PUT with a JSON object holding only the
 * description to the thing URL for the gateway's id. On status 200 the activity returns RESULT_OK
 * with the new text in the "description" extra and finishes on the main thread; any other status
 * is only logged, and the screen stays open.
 */
package com.brinovia.feasysens.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.handler.UpdateDescriptionCloseListener;
import app.model.Device;
import app.net.NetworkCallback;
import app.util.HttpUtil;
import app.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.brinovia.feasysens.R;

import app.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateDescriptionActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView;
    public TextView saveButton;
    public Toolbar toolbarView;
    public ImageView clearButton;
    public EditText descriptionInput;
    public Device gateway;
    public String description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_description);

        // Requires the "thing" extra to parse into a Device with a non-null description, since
        // setText and setSelection below read gateway.description directly.
        this.gateway = JSON.parseObject(getIntent().getStringExtra("thing"), Device.class);

        toolbarView = findViewById(R.id.toolbar);
        saveButton = findViewById(R.id.toolbat_rigth);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this);
        setSupportActionBar(toolbarView);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbarView.setNavigationIcon(R.drawable.back);
        toolbarView.setNavigationOnClickListener(new UpdateDescriptionCloseListener(this));
        titleView = findViewById(R.id.toolbat_title);
        titleView.setText(getString(R.string.gateway_name));
        descriptionInput = findViewById(R.id.description);
        descriptionInput.setText(gateway.description);
        // Puts the cursor after the last character, so typing appends to the current description.
        descriptionInput.setSelection(gateway.description.length());
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                descriptionInput.setText("");
                break;

            case R.id.toolbat_rigth:
                this.description = this.descriptionInput.getText().toString();
                // Empty input sends nothing and shows no feedback; text made only of spaces still
                // counts as non-empty.
                if (this.description.length() > 0) {
                    Map<String, String> descriptionMap = new HashMap<>();
                    descriptionMap.put("description", this.description);
                    if (this.gateway == null) {
                        throw null;
                    }
                    HttpUtil.put(ApiUrls.ApiEndpoints.thingUrl(this.gateway.id), JSON.toJSONString(descriptionMap), new NetworkCallback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            super.onResponse(call, response);
                            if (response.code() == 200) {
                                // Posting to the UI thread keeps setResult and finish on the main
                                // thread, whichever thread delivers the response.
                                UpdateDescriptionActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        // The caller gets the text that was read when save was
                                        // pressed, which is the same text that was sent in the
                                        // request.
                                        intent.putExtra("description", UpdateDescriptionActivity.this.description);
                                        UpdateDescriptionActivity.this.setResult(RESULT_OK, intent);
                                        UpdateDescriptionActivity.this.finish();
                                    }
                                });
                            } else {
                                Log.i("UpdateDescriptionActivi", "onResponse: 修改失败");
                            }
                        }
                    });
                }
                break;
        }
    }
}
