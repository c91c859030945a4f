/*
 * Requests a Wi-Fi scan and keeps the list of results the system reports.
 */
package app.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiScanner {

    public WifiManager wifiManager;
    public List<ScanResult> scanResults;

    public WifiScanner(Context context) {

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void scan() {
        wifiManager.startScan();
        // startScan only requests a scan and does not wait for it, so this reads whatever results
        // the system holds right now.
        scanResults = wifiManager.getScanResults();
    }
}
