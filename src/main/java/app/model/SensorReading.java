package app.model;

import java.io.Serializable;

public class SensorReading implements Serializable {
    public float temperature;
    public float humidity;
    /**
     * Starts in the normal-range state until a threshold check changes it.
     */
    public ThresholdStatus status = ThresholdStatus.正常范围;
}
