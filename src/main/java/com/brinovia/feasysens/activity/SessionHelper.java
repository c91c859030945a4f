package com.brinovia.feasysens.activity;

import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;

/**
 * Ends what the BLE singleton keeps running when the app exits: the scan and the link.
 */
public final class SessionHelper {
    public static void clear() {
        FscBleCentralApiImp ble = FscBleCentralApiImp.instance;
        if (ble != null) {
            ble.stopScan();
            // The link is closed only when one exists; the scan is stopped either way.
            if (ble.gatt != null) {
                ble.disconnect();
            }
        }
    }
}
