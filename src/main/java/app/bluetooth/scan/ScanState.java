package app.bluetooth.scan;

public class ScanState {
    public DeviceInfo info;
    public int index;
    public boolean connected;

    public ScanState(DeviceInfo info, boolean connected,int index) {
        this.connected = false;
        this.info = info;
        this.connected = connected;
        this.index = index;
    }
}
