/*
 * Groups the readings decoded for a scanned device: its sensor values, its battery level and
 * whether it acts as a gateway.
 */
package app.bluetooth.scan;

public class ScanState {
    public SensorData sensorData;
    public int battery;
    public boolean isGateway;

    public ScanState(SensorData sensorData, boolean isGateway,int battery) {
        this.sensorData = sensorData;
        this.isGateway = isGateway;
        this.battery = battery;
    }
}
