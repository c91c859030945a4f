/*
 * Per-device temperature and humidity limits tied to a project id, with project_id as the fastjson
 * key for projectId. toString prints the object as Thresh with capitalised labels.
 */
package app.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Threshold {
    @JSONField(name = "project_id")
    public String projectId;
    public String device;
    public float temperatureMin;
    public float temperatureMax;
    public float humidityMin;
    public float humidityMax;

    @Override
    public String toString() {
        return "Thresh{" +
                "project_id='" + projectId + '\'' +
                ", device='" + device + '\'' +
                ", TemperatureMin=" + temperatureMin +
                ", TemperatureMax=" + temperatureMax +
                ", HumidityMin=" + humidityMin +
                ", HumidityMax=" + humidityMax +
                '}';
    }
}
