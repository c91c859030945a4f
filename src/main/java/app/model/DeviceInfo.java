package app.model;

import com.alibaba.fastjson.annotation.JSONField;

public class DeviceInfo {
    public String name;
    @JSONField(name = "wifi_addr")
    public String wifiAddress;
    @JSONField(name = "ether_addr")
    public String macAddress;
    public String description;

    /**
     * Arguments, in order: thing name, Wi-Fi MAC, BLE address, BLE name (the description).
     */
    public DeviceInfo(String scanResult, String startSendPacketsOpCode, String deviceName, String okCode) {
        this.name = scanResult;
        this.wifiAddress = startSendPacketsOpCode;
        this.macAddress = deviceName;
        this.description = okCode;
    }
}
