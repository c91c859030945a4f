/*
 * Gateway record that fastjson fills from JSON, with the keys wifi_addr and ether_addr going to
 * the two address fields. Its toString labels the object Thing and prints those JSON key names,
 * not the Java field names.
 */
package app.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Device {
    public String id;
    public String name;
    @JSONField(name = "wifi_addr")
    public String wifiAddress;
    @JSONField(name = "ether_addr")
    public String macAddress;
    public int status;
    public String description;

    @Override
    public String toString() {
        return "Thing{" +
                "status=" + status +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", wifi_addr='" + wifiAddress + '\'' +
                ", ether_addr='" + macAddress + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
