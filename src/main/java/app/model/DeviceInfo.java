package app.model;

public class DeviceInfo {
    /**
     * Arguments are accepted and discarded; no fields are stored.
     */
    public DeviceInfo(String scanResult, String startSendPacketsOpCode, String deviceName, String okCode) {
    }
}
