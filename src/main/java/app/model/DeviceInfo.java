/*
 * Gateway details whose two address fields use the fastjson keys wifi_addr and ether_addr. The
 * constructor sets all four fields, and they stay public and mutable afterwards.
 */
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
     * The description is the gateway's BLE name.
     */
    public DeviceInfo(String name, String wifiAddress, String macAddress, String description) {
        this.name = name;
        this.wifiAddress = wifiAddress;
        this.macAddress = macAddress;
        this.description = description;
    }
}
