/*
 * Sensor alarm settings: optional Integer limits for temperature, humidity and RSSI, plus Boolean
 * flags for each measure. Any field may be null.
 */
package app.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class SensorSettings implements Serializable {

    public Integer tempMin;
    public Integer tempMax;
    public Integer humidityMin;
    public Integer humidityMax;

    public Integer rssiMin;
    public Integer rssiMax;
    public Boolean rssi;
    public Boolean temperature;
    public Boolean humidity;

    public Integer getHumidityMax() {
        // Each limit getter returns null unchanged. Otherwise it wraps the value in a BigDecimal,
        // sets scale 2 rounding down and takes intValue, so an integer comes back as itself; for
        // example, 30 becomes 30.00 and then 30.
        return humidityMax == null ? humidityMax : Integer.valueOf(new BigDecimal(humidityMax).setScale(2, BigDecimal.ROUND_DOWN).intValue());
    }

    public Integer getTempMax() {
        return tempMax == null ? tempMax : Integer.valueOf(new BigDecimal(tempMax).setScale(2, BigDecimal.ROUND_DOWN).intValue());
    }

    public Integer getHumidityMin() {
        return humidityMin == null ? humidityMin : Integer.valueOf(new BigDecimal(humidityMin).setScale(2, BigDecimal.ROUND_DOWN).intValue());
    }

    public Integer getTempMin() {
        return tempMin == null ? tempMin : Integer.valueOf(new BigDecimal(tempMin).setScale(2, BigDecimal.ROUND_DOWN).intValue());
    }
}
