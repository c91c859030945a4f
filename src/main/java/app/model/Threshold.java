package app.model;

public class Threshold {
    public float temperatureMin;
    public float temperatureMax;
    public float humidityMin;
    public float humidityMax;

    @Override
    public String toString() {
        // project_id and device always print as null.
        return "Thresh{" +
                "project_id='" + (String) null + '\'' +
                ", device='" + (String) null + '\'' +
                ", TemperatureMin=" + temperatureMin +
                ", TemperatureMax=" + temperatureMax +
                ", HumidityMin=" + humidityMin +
                ", HumidityMax=" + humidityMax +
                '}';
    }
}
