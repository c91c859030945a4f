package app.model;

import java.io.Serializable;

public class SensorReading implements Serializable {
    public String name;
    public String mac;
    /**
     * Battery level as text with a percent sign, for example "75%".
     */
    public String battery;
    /**
     * UTC time of the reading, "yyyy-MM-dd'T'HH:mm:ss'Z'".
     */
    public String time;
    /**
     * Name of the gateway the sensor reports through.
     */
    public String thing;
    public float temperature;
    public float humidity;
    /**
     * Starts in the normal-range state until a threshold check changes it.
     */
    public ThresholdStatus thresholdStatus = ThresholdStatus.正常范围;
}
