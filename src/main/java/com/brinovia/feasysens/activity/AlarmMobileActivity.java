/*
 * Mobile form of AlarmActivity. It uses the mobile layout and the ViewIds.mobile field and reads
 * addresses from Notify.mobile. The subscriptions GET and the save button go to the mobile query
 * callback and click listener, both given this activity.
 */
package com.brinovia.feasysens.activity;

import android.view.View;

import com.brinovia.feasysens.R;

import app.handler.AlarmMobileClickListener;
import app.handler.AlarmMobileQueryCallback;
import app.model.Notify;
import app.net.NetworkCallback;
import app.resources.ViewIds;

/**
 * The alarm mobile subscription.
 */
public class AlarmMobileActivity extends AlarmActivity {
    @Override
    int layout() {
        return R.layout.activity_alarm_mobile;
    }

    @Override
    int field() {
        return ViewIds.mobile;
    }

    @Override
    String address(Notify item) {
        return item.mobile;
    }

    @Override
    NetworkCallback query() {
        return new AlarmMobileQueryCallback(this);
    }

    @Override
    View.OnClickListener save() {
        return new AlarmMobileClickListener(this);
    }
}
