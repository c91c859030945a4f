/*
 * Holds temperature and humidity readings as text, exactly as the caller stores them.
 */
package app.bluetooth.scan;

public class SensorData {
    public String temperature;
    public String humidity;
}
