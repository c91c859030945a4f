/*
 * Empty implementation of every BleCallback method, so a subclass overrides only the reports it
 * needs; the fragments' scan callbacks override onScan alone and leave the other reports ignored.
 */
package app.library.bluetooth.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import app.bluetooth.scan.ScanDevice;

/**
 * Ignores every report; screens override the ones they need.
 */
public class DefaultBleCallback implements BleCallback {
    @Override
    public void onScan(ScanDevice device, int rssi, byte[] scanRecord) {
    }

    @Override
    public void onOpened(BluetoothGatt gatt, BluetoothDevice device) {
    }

    @Override
    public void onReceive(BluetoothDevice device, String text, String hex, byte[] raw) {
    }

    @Override
    public void onSend(BluetoothDevice device, String text, String hex, byte[] raw) {
    }

    @Override
    public void onDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
    }
}
