/*
 * Handles a tap on a found gateway. It stops the BLE scan, opens WiFi settings for the tapped
 * device's address, and then closes the list screen.
 */
package app.handler;

import app.callback.ValueListener;

import com.brinovia.feasysens.activity.AddGatewayActivity;
import com.brinovia.feasysens.activity.WiFiSettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GatewayItemClickListener implements ValueListener {

    public final AddGatewayActivity activity;

    public GatewayItemClickListener(AddGatewayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValue(int position) {
        activity.bleApi.stopScan();
        // position must be a valid index into devices, or get throws.
        final String address = activity.devices.get(position).address;
        Intrinsics.checkNotNullExpressionValue(address,"devices[position].address");
        WiFiSettingActivity.start(activity, address, true);
        activity.finish();
    }
}
