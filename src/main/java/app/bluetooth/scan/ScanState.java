package app.bluetooth.scan;

public class ScanState {
    public DeviceInfo sensorData;
    public int battery;
    public boolean isGateway;

    public ScanState(DeviceInfo sensorData, boolean isGateway,int battery) {
        this.sensorData = sensorData;
        this.isGateway = isGateway;
        this.battery = battery;
    }
}
