package app.library.bluetooth.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import app.bluetooth.scan.ScanDevice;

/**
 * What FscBleCentralApiImp reports: scan results, the link opened (authenticated, AT engine open), packets received
 * and sent, and the link closed.
 */
public interface BleCallback {
    /**
     * Every advertisement heard comes here; the fragments sort gateways from sensors by
     * device.scanState.
     */
    void onScan(ScanDevice device, int rssi, byte[] scanRecord);

    void onOpened(BluetoothGatt gatt, BluetoothDevice device);

    void onReceive(BluetoothDevice device, String text, String hex, byte[] raw);

    void onSend(BluetoothDevice device, String text, String hex, byte[] raw);

    void onDisconnected(BluetoothGatt gatt, BluetoothDevice device);
}
