package app.bluetooth.scan;

public class DeviceInfo {
    public String key;
    public String value;
}
