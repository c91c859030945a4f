/*
 * Eight system-condition constants, the type that StateChangeHandler.invoke accepts.
 */
package app.state;

public enum SystemState {
    GPS未打开,
    GPS已打开,
    蓝牙未打开,
    蓝牙正在打开,
    蓝牙已打开,
    蓝牙正在关闭,
    网络未连接,
    网络已连接,
}
