package app.handler;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;

import androidx.appcompat.app.AlertDialog;

import com.brinovia.feasysens.R;
import com.brinovia.feasysens.activity.WiFiConfigureActivity;
import com.brinovia.feasysens.activity.WiFiSettingActivity;

import app.callback.ValueListener;
import kotlin.jvm.internal.Intrinsics;

/**
 * 扫描的WiFi列表条目的监听器
 */
public final class WiFiNetworkClickListener implements ValueListener {

    public final WiFiSettingActivity activity;

    public WiFiNetworkClickListener(WiFiSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * position indexes the activity's scanResults list.
     */
    @Override
    public final void onValue(int position) {
        WiFiSettingActivity wiFiSettingActivity = this.activity;
        // When connected, the tapped network's BSSID is stored in selectedBssid and its SSID is
        // passed to WiFiConfigureActivity with request code 1. When not connected, a tips dialog
        // is shown instead.
        if (wiFiSettingActivity.connected) {
            ScanResult scanResult = wiFiSettingActivity.scanResults.get(position);
            Intrinsics.checkNotNull(scanResult);
            wiFiSettingActivity.selectedBssid = scanResult.BSSID;
            Intent intent = new Intent(this.activity, WiFiConfigureActivity.class);
            ScanResult ssidResult = this.activity.scanResults.get(position);
            Intrinsics.checkNotNull(ssidResult);
            intent.putExtra("ssid", ssidResult.SSID);
            this.activity.startActivityForResult(intent, 1);
            return;
        }
        Dialog dialog = wiFiSettingActivity.dialog;
        // Any dialog already showing is dismissed first, so repeated taps never stack tips
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            AlertDialog shownDialog = this.activity.dialog;
            if (shownDialog != null) {
                shownDialog.dismiss();
            }
        }
        AlertDialog.Builder builder = this.activity.getDialogBuilder();
        builder.setTitle(this.activity.getString(R.string.tips));
        // The dialog is built not cancelable before it is shown and stored on the activity,
        // so the check above can dismiss it on the next tap.
        builder.setCancelable(false);
        builder.setMessage(this.activity.getString(R.string.connect_device));
        // The OK button shares the single DialogDismissListener instance, which only dismisses the
        // dialog.
        builder.setPositiveButton(this.activity.getString(R.string.ok), DialogDismissListener.INSTANCE);
        this.activity.dialog = builder.show();
    }
}
