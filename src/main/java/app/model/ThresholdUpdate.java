/*
 * Four float limits for temperature and humidity, all set together by the constructor. toString
 * prints them under snake_case labels such as temperature_min.
 */
package app.model;

public class ThresholdUpdate {

    public float temperatureMin;
    public float temperatureMax;
    public float humidityMax;
    public float humidityMin;

    /**
     * Arguments go min then max for each measure, while the humidity fields are declared max
     * before min, so callers must follow this parameter order.
     */
    public ThresholdUpdate(float TemperatureMin, float TemperatureMax, float HumidityMin, float HumidityMax) {
        temperatureMin = TemperatureMin;
        temperatureMax = TemperatureMax;
        humidityMin = HumidityMin;
        humidityMax = HumidityMax;
    }

    @Override
    public String toString() {
        return "UpdateThresh{" +
                "temperature_min=" + temperatureMin +
                ", temperature_max=" + temperatureMax +
                ", humidity_min=" + humidityMin +
                ", humidity_max=" + humidityMax +
                '}';
    }

}
