/*
 * Four threshold-status constants; a new SensorReading starts at 正常范围.
 */
package app.model;

public enum ThresholdStatus {
    正常范围,
    温度超过阈值,
    湿度超过阈值,
    温湿度超过阈值
}
