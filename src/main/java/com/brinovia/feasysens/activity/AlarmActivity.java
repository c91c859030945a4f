/*
 * Base screen shared by the e-mail and mobile alarm subscriptions. A subclass names its layout,
 * its address field and the Notify field that holds the address. It also supplies the callback for
 * the subscriptions GET and the listener of the save button. onCreate builds the toolbar,
 * registers on the EventBus and sends the first GET. Events of type 6 and 7 then arrive on the
 * main thread.
 */
package com.brinovia.feasysens.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brinovia.feasysens.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.model.MessageEvent;
import app.model.Notify;
import app.net.NetworkCallback;
import app.util.HttpUtil;
import app.ui.base.BaseActivity;

/**
 * An alarm subscription screen: loads the project's subscriptions into items (event 6 shows the current address)
 * and shows the handlers' messages (event 7), reloading the list after each.
 */
public abstract class AlarmActivity extends BaseActivity {
    public List<Notify> items = new ArrayList<>();
    public Notify selectedItem;

    /** The layout, the id of its address field, and the address of a subscription. */
    abstract int layout();

    abstract int field();

    abstract String address(Notify item);

    /**
     * Called once per GET, so each request gets its own callback instance.
     */
    abstract NetworkCallback query();

    abstract View.OnClickListener save();

    public View findCachedView(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView save = findViewById(R.id.toolbat_rigth);
        save.setText(R.string.save);
        save.setOnClickListener(save());
        // Registration comes before the GET, so an event posted from its answer cannot arrive
        // before the activity subscribes; onDestroy unregisters.
        EventBus.getDefault().register(this);
        HttpUtil.get(ApiUrls.ApiEndpoints.subscriptionsUrl(), query());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.type == 6) {
            // The last subscription in items is taken as the current one; with none, selectedItem
            // becomes null and the field is emptied.
            selectedItem = items.isEmpty() ? null : items.get(items.size() - 1);
            ((EditText) findCachedView(field())).setText(selectedItem == null ? "" : address(selectedItem));
        } else if (event.type == 7) {
            Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
            // After each message the list is fetched again with a new query callback.
            HttpUtil.get(ApiUrls.ApiEndpoints.subscriptionsUrl(), query());
        }
    }
}
