// Devices: a stand-in for the BLE gateways and temperature/humidity sensors around the phone, on Robolectric's
// Bluetooth shadows (used by the tests in the same JVM). advertise() hands every LeScanCallback registered on the
// adapter one scan record per device, in the format FscBleCentralApiImp parses: service data (type 0x16) F0 FF,
// module type (28 = gateway), battery in data byte 12; a sensor adds the manufacturer structure (type 0xFF)
// FF F0 02, model, temperature and humidity as BCD-style bytes (0x23 0x45 = "23.45"), then its name.
// A gateway also plays its GATT side (service fff0: notify fff1, write fff2), answering on the main looper:
//   AUTH + challenge        -> AUTH + answer by EncryptAlgorithm.Beacon's rule with the PIN 000000
//   $OpenFscAtEngine$       -> $OK,Opened$                      AT+MAC\r\n    -> \r\n+MAC=<wifi mac>\r\n
//   AT+WIFI=<ssid>,<pw>\r\n -> \r\nOK\r\n (keeps the network)   AT+VER\r\n    -> \r\n+VER=<version>\r\n
//   AT+OTA=...              -> \r\n$PROGRESS=<n>\r\n a second apart, then \r\n$OTA=1\r\n and a reboot into the
//                              offered firmware, or \r\n$OTA=0\r\n when none is offered
//   AT+REBOOT\r\n           -> drops the link; a gateway with a Wi-Fi network then posts its nearby sensors'
//                              readings as a real one does: POST https://things.example:7443/aws/v1/gateways/{wifi mac}/readings
// A disconnection reaches the app's callback on the main looper afterwards, as from a real Bluetooth stack.
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.brinovia.encrypted.bean.EncryptAlgorithm;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Devices {
    public static final String PIN = "000000";
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final List<Sensor> sensors = new ArrayList<>();
    public final List<Gateway> gateways = new ArrayList<>();
    private final BluetoothAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Devices(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public Sensor sensor(String mac, String name, int rssi, int battery, double temperature, double humidity) {
        Sensor sensor = new Sensor(adapter.getRemoteDevice(mac), name, rssi, battery, temperature, humidity);
        sensors.add(sensor);
        return sensor;
    }

    public Gateway gateway(String mac, String name, int rssi, int battery, String wifiMac, String version) {
        Gateway gateway = new Gateway(adapter.getRemoteDevice(mac), name, rssi, battery, wifiMac, version);
        gateways.add(gateway);
        return gateway;
    }

    /** Every device advertises once to every scan running now. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            for (Gateway gateway : gateways) {
                scan.onLeScan(gateway.device, gateway.rssi, record(28, gateway.battery, null));
            }
            for (Sensor sensor : sensors) {
                scan.onLeScan(sensor.device, sensor.rssi, record(33, sensor.battery, sensor));
            }
        }
    }

    private static byte[] record(int module, int battery, Sensor sensor) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{2, 0x01, 0x06});
        byte[] service = new byte[15];
        service[0] = 14;
        service[1] = 0x16;
        service[2] = (byte) 0xF0;
        service[3] = (byte) 0xFF;
        service[4] = (byte) module;
        service[14] = (byte) battery;
        out.writeBytes(service);
        if (sensor != null) {
            byte[] name = sensor.name.getBytes(StandardCharsets.UTF_8);
            int hundredths = (int) Math.round(sensor.temperature * 100);
            int humidity = (int) Math.round(sensor.humidity * 100);
            out.writeBytes(new byte[]{(byte) (9 + name.length), (byte) 0xFF, (byte) 0xFF, (byte) 0xF0, 0x02, 0x01,
                    bcd(hundredths / 100), bcd(hundredths % 100), bcd(humidity / 100), bcd(humidity % 100)});
            out.writeBytes(name);
        }
        out.writeBytes(new byte[62 - Math.min(62, out.size())]);
        return out.toByteArray();
    }

    /** 0..99 as the byte whose hex digits are its decimal digits. */
    private static byte bcd(int value) {
        return (byte) Integer.parseInt(Integer.toString(value), 16);
    }

    public static final class Sensor {
        public final BluetoothDevice device;
        public final String name;
        public int rssi;
        public int battery;
        public double temperature;
        public double humidity;

        Sensor(BluetoothDevice device, String name, int rssi, int battery, double temperature, double humidity) {
            this.device = device;
            this.name = name;
            this.rssi = rssi;
            this.battery = battery;
            this.temperature = temperature;
            this.humidity = humidity;
        }
    }

    public final class Gateway {
        public final BluetoothDevice device;
        public int rssi;
        public int battery;
        public final String wifiMac;
        public String version;
        /** The firmware version AT+OTA installs; null: the update fails. */
        public String update;
        /** The Wi-Fi network last received (AT+WIFI). */
        public String ssid;
        public String password;
        /** Every AT command received, in order. */
        public final List<String> commands = new ArrayList<>();
        private Link link;

        Gateway(BluetoothDevice device, String name, int rssi, int battery, String wifiMac, String version) {
            this.device = device;
            this.rssi = rssi;
            this.battery = battery;
            this.wifiMac = wifiMac;
            this.version = version;
            shadowOf(device).setName(name);
            shadowOf(device).setGattConnectionInterceptor(this::accept);
        }

        public boolean connected() {
            return link != null;
        }

        private void accept(BluetoothGatt gatt) {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            Link next = new Link(gatt, shadowOf(gatt).getGattCallback(), notify);
            shadowOf(gatt).setGattCallback(next);
            main.post(() -> {
                link = next;
                shadowOf(gatt).notifyConnection(device.getAddress());
            });
        }

        /** Runs on the main looper for each packet written to fff2. */
        private void receive(Link from, byte[] packet) {
            if (link != from) {
                return;
            }
            String text = new String(packet, StandardCharsets.ISO_8859_1);
            if (!from.authenticated) {
                if (text.startsWith("AUTH")) {
                    from.authenticated = true;
                    from.reply(EncryptAlgorithm.Beacon.answer(Arrays.copyOfRange(packet, 4, packet.length), PIN));
                }
                return;
            }
            if (text.equals("$OpenFscAtEngine$")) {
                from.opened = true;
                from.reply("$OK,Opened$");
                return;
            }
            if (!from.opened) {
                return;
            }
            commands.add(text);
            if (text.equals("AT+MAC\r\n")) {
                from.reply("\r\n+MAC=" + wifiMac + "\r\n");
            } else if (text.startsWith("AT+WIFI=") && text.endsWith("\r\n") && text.contains(",")) {
                String network = text.substring(8, text.length() - 2);
                ssid = network.substring(0, network.lastIndexOf(','));
                password = network.substring(network.lastIndexOf(',') + 1);
                from.reply("\r\nOK\r\n");
            } else if (text.equals("AT+VER\r\n")) {
                from.reply("\r\n+VER=" + version + "\r\n");
            } else if (text.startsWith("AT+OTA=")) {
                String firmware = update;
                for (int step = 1; step <= 4; step++) {
                    String line = "\r\n$PROGRESS=" + step * 25 + "\r\n";
                    main.postDelayed(() -> from.reply(line), step * 1000L);
                }
                main.postDelayed(() -> {
                    if (link != from) {
                        return;
                    }
                    if (firmware == null) {
                        from.reply("\r\n$OTA=0\r\n");
                        return;
                    }
                    version = firmware;
                    from.reply("\r\n$OTA=1\r\n");
                    main.postDelayed(() -> reboot(from), 1000L);
                }, 5000L);
            } else if (text.equals("AT+REBOOT\r\n")) {
                reboot(from);
            }
        }

        private void reboot(Link from) {
            if (link != from) {
                return;
            }
            link = null;
            shadowOf(from.gatt).notifyDisconnection(device.getAddress());
            if (ssid != null) {
                List<Map<String, Object>> readings = new ArrayList<>();
                for (Sensor s : sensors) {
                    readings.add(Map.of("mac", s.device.getAddress(), "name", s.name, "temperature", s.temperature,
                            "humidity", s.humidity, "battery", s.battery + "%"));
                }
                byte[] body = JSON.toJSONString(Map.of("readings", readings)).getBytes(StandardCharsets.UTF_8);
                new Thread(() -> post("https://things.example:7443/aws/v1/gateways/" + wifiMac + "/readings", body),
                        "gateway-stand-in").start();
            }
        }

        private void post(String url, byte[] body) {
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                http.setRequestMethod("POST");
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body);
                }
                http.getResponseCode();
                http.disconnect();
            } catch (Exception e) {
                System.err.println("gateway stand-in: readings not posted: " + e);
            }
        }

        /** One GATT connection: passes every event on to the app's callback and sees each write. */
        private final class Link extends BluetoothGattCallback {
            /**
             * Link forwards only connection state, MTU, service discovery, descriptor write and
             * characteristic write events; any other callback, such as a read or an RSSI read,
             * ends in BluetoothGattCallback's empty default and never reaches the app.
             */
            final BluetoothGatt gatt;
            final BluetoothGattCallback app;
            final BluetoothGattCharacteristic notify;
            boolean authenticated;
            boolean opened;

            Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
                this.gatt = gatt;
                this.app = app;
                this.notify = notify;
            }

            void reply(String text) {
                reply(text.getBytes(StandardCharsets.ISO_8859_1));
            }

            /**
             * The app's onCharacteristicChanged runs at once on the calling thread, which is the
             * main looper here. A real Bluetooth stack runs these callbacks on a binder thread
             * unless connectGatt was given a handler.
             */
            void reply(byte[] value) {
                if (link == this) {
                    notify.setValue(value);
                    app.onCharacteristicChanged(gatt, notify);
                }
            }

            /** A disconnection reaches the app later, as from a real Bluetooth stack, not inside disconnect(). */
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState != BluetoothGatt.STATE_DISCONNECTED) {
                    app.onConnectionStateChange(g, status, newState);
                    return;
                }
                if (link == this) {
                    link = null;
                }
                main.post(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] packet = characteristic.getValue().clone();
                app.onCharacteristicWrite(g, characteristic, status);
                main.post(() -> receive(this, packet));
            }
        }
    }
}
