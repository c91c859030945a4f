/*
 * E-mail form of AlarmActivity. It uses the e-mail layout and the ViewIds.email field and reads
 * addresses from Notify.email. The subscriptions GET and the save button go to the e-mail query
 * callback and click listener, both given this activity.
 */
package com.brinovia.feasysens.activity;

import android.view.View;

import com.brinovia.feasysens.R;

import app.handler.AlarmEmailClickListener;
import app.handler.AlarmEmailQueryCallback;
import app.model.Notify;
import app.net.NetworkCallback;
import app.resources.ViewIds;

/**
 * The alarm e-mail subscription.
 */
public class AlarmEmailActivity extends AlarmActivity {
    @Override
    int layout() {
        return R.layout.activity_alarm_email;
    }

    @Override
    int field() {
        return ViewIds.email;
    }

    @Override
    String address(Notify item) {
        return item.email;
    }

    @Override
    NetworkCallback query() {
        return new AlarmEmailQueryCallback(this);
    }

    @Override
    View.OnClickListener save() {
        return new AlarmEmailClickListener(this);
    }
}
