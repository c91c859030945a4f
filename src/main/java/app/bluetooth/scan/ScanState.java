package app.bluetooth.scan;

public class ScanState {
    public DeviceInfo sensorData;
    public int battery;
    public boolean connected;

    public ScanState(DeviceInfo info, boolean connected,int index) {
        this.connected = false;
        this.sensorData = info;
        this.connected = connected;
        this.battery = index;
    }
}
