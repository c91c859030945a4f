package app.bluetooth.scan;

public class DeviceInfo {
    public String temperature;
    public String humidity;
}
