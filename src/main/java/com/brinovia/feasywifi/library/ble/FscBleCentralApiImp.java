/*
 * Runs one BLE central session at a time: it scans and parses advertisements, connects,
 * authenticates, opens an AT command channel and streams queued writes. A singleton's shared
 * fields (gatt, writeCharacteristic, remoteDevice, authToken, sendQueue) carry state between the
 * steps. Control flows connect, then onConnectionStateChange, requestMtu, onMtuChanged,
 * discoverServices and onServicesDiscovered, which enables notifications and writes the auth
 * packet 1 s later. onCharacteristicChanged checks the reply, sends the open command and, on the
 * open confirmation, starts writeLoop to drain sendQueue. Main-looper timers bound each phase, and
 * setCallback must run first because every event is reported through callback without a null
 * check.
 */
package com.brinovia.feasywifi.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;

import com.brinovia.encrypted.bean.EncryptAlgorithm;
import com.brinovia.encrypted.bean.EncryptInfo;
import com.brinovia.feasysens.App;

import app.bluetooth.scan.SensorData;
import app.bluetooth.scan.ScanDevice;
import app.bluetooth.scan.ScanState;
import app.encrypt.EncryptService;
import app.encrypt.EncryptManager;

import app.library.bluetooth.ble.callback.BleCallback;
import app.library.bluetooth.ble.callback.DefaultBleCallback;
import app.library.bluetooth.ble.util.HexUtils;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Use getInstance rather than the constructor so that every caller shares one GATT client, queue
 * and set of timers.
 */
public class FscBleCentralApiImp {
    /**
     * Lazily created by either getInstance overload and never reset.
     */
    public static FscBleCentralApiImp instance = null;
    /**
     * Passed to every connectGatt call, so getInstance(Context) must have run at least once before
     * connecting.
     */
    public static Context context;
    /**
     * Holds the byte arrays for writeLoop, which takes them in FIFO order; put blocks the caller
     * once 81920 entries are waiting.
     */
    public final ArrayBlockingQueue sendQueue;
    public EncryptService authHelper;
    /**
     * Set when the device answers the open command.
     */
    public boolean opened;
    public BluetoothDevice remoteDevice;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt gatt;
    public BleCallback callback;
    /**
     * Stays null until the device's AUTH reply matches; the connect-timeout runnable disconnects
     * while it is still null.
     */
    public String authToken;
    /**
     * Null until services are found and again after teardown; while null, enqueueBytes drops
     * payloads and writeLoop exits.
     */
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public byte[] currentPacket = new byte[0];
    public final UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public final UUID notifyUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public final UUID writeUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * The ATT payload size, that is the negotiated MTU minus its 3-byte header.
     */
    public int mtuPayloadSize;
    /**
     * Reset by connect and raised once per retry; since the check is "<= 5", a single connect call
     * allows six reconnects before failing.
     */
    public int reconnectCount;
    /**
     * Built by connect and written only after service discovery.
     */
    public byte[] authPacket;
    /**
     * Posted by connect with a 10 s delay and cancelled by the first connection state change, so
     * it fires only when the stack never reports one.
     */
    public Runnable disconnectTask = () -> FscBleCentralApiImp.this.disconnect();
    /**
     * Posted by startScan to end the scan after its timeout.
     */
    public Runnable stopScanTask = () -> FscBleCentralApiImp.this.stopScan();
    public boolean scanning = false;
    /**
     * Every delayed task and the status-133 retry run on the main thread through this handler.
     */
    public final Handler handler;

    /**
     * Each byte becomes two uppercase hex digits followed by a space, so {0x0A, 0xFF} gives "0A FF
     * " with a trailing space; callers that need a compact form strip the spaces.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            sb.append(String.format("%02x ", b).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * A non-null password must parse as an int and be 1 to 6 characters long, or false is returned
     * before any timer or connection is started; null skips both checks.
     */
    public boolean connect(String address, String password) {
        if (password != null) {
            try {
                Integer.valueOf(password);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FscBleCentralApiImp", "connect: 1");
                return false;
            }

            if (password.length() == 0 || password.length() > 6) {
                return false;
            }
        }

        // Watchdog: if no state change arrives within 10 s, disconnect runs.
        handler.postDelayed(this.disconnectTask, 10000L);
        EncryptManager manager = (EncryptManager) this.authHelper;
        byte[] auth;
        // The info stored here is read again in onCharacteristicChanged to pick the algorithm that
        // checks the device's reply.
        manager.info = EncryptInfo.create(address, password, "Beacon");
        String primary = manager.info.primary;
        String prefix = "AUTH";
        auth = prefix.getBytes();
        byte[] challenge;
        // An empty primary gives an empty challenge, so the packet is only the four bytes of
        // "AUTH".
        if (primary.length() <= 0) {
            challenge = new byte[0];
        } else {
            primary = primary.replace(" ", "");
            // An odd-length hex string gets a '0' inserted before its last digit, so "ABC" becomes
            // "AB0C" and parses to the bytes AB 0C.
            if (primary.length() % 2 == 1) {
                StringBuffer stringBuffer = new StringBuffer(primary);
                stringBuffer.insert(primary.length() - 1, '0');
                primary = stringBuffer.toString();
            }

            challenge = new byte[primary.length() / 2];

            for (int i = 0; i < primary.length(); i += 2) {
                String pair = primary.substring(i, i + 2);
                // When i is 0, challenge[i] and challenge[i / 2] are the same slot.
                if (i == 0) {
                    challenge[i] = (byte) Integer.parseInt(pair, 16);
                } else {
                    challenge[i / 2] = (byte) Integer.parseInt(pair, 16);
                }
            }
        }

        // The packet is the four ASCII bytes of "AUTH" followed by the challenge; primary "0102"
        // yields 6 bytes, the last two being 01 02.
        byte[] send = new byte[challenge.length + 4];
        System.arraycopy(auth, 0, send, 0, 4);
        System.arraycopy(challenge, 0, send, 4, challenge.length);
        this.authPacket = send;
        BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
        Log.e("FscBleCentralApiImp", "connectGatt: 开始连接");
        // Clears the session state of any earlier connection: no packet in flight, no retries
        // used, not authenticated.
        this.currentPacket = new byte[0];
        this.reconnectCount = 0;
        this.authToken = null;
        // An auth timeout left over from a previous session must not disconnect the new one.
        this.handler.removeCallbacks(this.mOnConnectTimeoutCallback);
        // The client of an earlier attempt is released before a new one is made.
        this.closeGatt(this.gatt);
        // On API 23 and above the LE transport is requested explicitly; autoConnect is false in
        // both branches, so the stack makes one direct attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("FscBleCentralApiImp", "connectGatt: 连接1");
            this.gatt = device.connectGatt(context, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            Log.e("FscBleCentralApiImp", "connectGatt: 连接");
            this.gatt = device.connectGatt(context, false, this.gattCallback);
        }

        // Kept for the retries in onConnectionStateChange, which reconnect through this device,
        // and as a condition of writeLoop.
        this.remoteDevice = device;
        return false;
    }

    /**
     * The timestamp is joined to the message with no separator.
     */
    public final void log(Object msg) {
        String msgStr = msg.toString();
        Log.i("FscBleCentralApiImp", (new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS")).format(new Date()) + msgStr);
    }

    /**
     * Each call replaces the static context, even when the instance already exists.
     */
    public static FscBleCentralApiImp getInstance(Context c) {
        context = c;
        if (instance == null) {
            instance = new FscBleCentralApiImp();
        }

        return instance;
    }

    /**
     * Leaves context unchanged, so it stays null unless the Context overload has been called.
     */
    public static FscBleCentralApiImp getInstance() {
        if (instance == null) {
            instance = new FscBleCentralApiImp();
        }

        return instance;
    }

    public FscBleCentralApiImp() {
        this.handler = new Handler(Looper.getMainLooper());
        // The system service comes from the application context and not from the static context
        // field.
        bluetoothManager = (BluetoothManager) App.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        authHelper = EncryptManager.getInstance();
        this.sendQueue = new ArrayBlockingQueue(81920);
        // Posted 6 s after the auth packet is written and removed at connect and at full teardown;
        // it disconnects only when authentication has not finished by then.
        this.mOnConnectTimeoutCallback = new Runnable() {
            public void run() {
                if (FscBleCentralApiImp.this.authToken == null) {
                    Log.e("FscBleCentralApiImp", "run: 断开连接");
                    FscBleCentralApiImp.this.disconnect();
                }

            }
        };
        // Runs on its own thread, started when the device confirms the open command. It polls the
        // queue while device, characteristic and client are all set, and ends once teardown nulls
        // writeCharacteristic or remoteDevice.
        this.writeLoop = new Runnable() {
            public void run() {
                while (FscBleCentralApiImp.this.remoteDevice != null && FscBleCentralApiImp.this.writeCharacteristic != null && FscBleCentralApiImp.this.gatt != null) {
                    if (!FscBleCentralApiImp.this.sendQueue.isEmpty()) {
                        try {
                            // take does not block here, since isEmpty was checked first and this
                            // thread is the only consumer.
                            FscBleCentralApiImp.this.currentPacket = (byte[]) FscBleCentralApiImp.this.sendQueue.take();
                            FscBleCentralApiImp.this.writeCharacteristic.setValue(FscBleCentralApiImp.this.currentPacket);

                            try {
                                // writeCharacteristic returns false while another GATT operation
                                // is pending, so the same packet is retried every 5 ms until the
                                // stack accepts it.
                                while (!FscBleCentralApiImp.this.gatt.writeCharacteristic(FscBleCentralApiImp.this.writeCharacteristic)) {
                                    Thread.sleep(5);
                                    Log.i("FscBleCentralApiImp", "onCharacteristicChanged: 发送失败  重新发送  " + new String(FscBleCentralApiImp.this.currentPacket));
                                }
                            } catch (NullPointerException n) {
                                n.printStackTrace();
                            }

                            // onSend reports the packet once the write has been queued, as text,
                            // as spaced hex and as raw bytes; it does not wait for
                            // onCharacteristicWrite.
                            FscBleCentralApiImp.this.callback.onSend(FscBleCentralApiImp.this.remoteDevice, new String(FscBleCentralApiImp.this.currentPacket), bytesToHex(FscBleCentralApiImp.this.currentPacket), FscBleCentralApiImp.this.currentPacket);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };
        // One instance is passed to every connectGatt call, including retries, so all clients
        // report here.
        this.gattCallback = new BluetoothGattCallback() {
            // Service discovery starts only after the MTU exchange, whatever its status, which
            // keeps discovery behind the MTU request sent on connect.
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);
                gatt.discoverServices();
                FscBleCentralApiImp.this.mtuPayloadSize = mtu - 3;
            }

            // When discovery fails, nothing is set and no auth write or auth timeout is scheduled.
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BluetoothGattCharacteristic notifyCharacteristic;
                    BluetoothGattCharacteristic writeCharacteristic;
                    BluetoothGattService gattService = gatt.getService(FscBleCentralApiImp.this.serviceUuid);
                    // Fallback when the preferred service is absent: every service except 180a is
                    // scanned, and in each one the last notify characteristic and the last write
                    // characteristic are kept.
                    if (gattService == null) {
                        List<BluetoothGattService> gattServices = gatt.getServices();
                        Iterator serviceIterator = gattServices.iterator();

                        serviceLoop:
                        while (true) {
                            BluetoothGattService service;
                            do {
                                if (!serviceIterator.hasNext()) {
                                    break serviceLoop;
                                }

                                service = (BluetoothGattService) serviceIterator.next();
                            } while (service == null);

                            // Characters 4 to 8 of the UUID string are its 16-bit short form, so
                            // "0000180a-0000-..." gives "180a".
                            String uuid = service.getUuid().toString().substring(4, 8);
                            if (!"180a".equals(uuid.toLowerCase(Locale.ROOT))) {
                                writeCharacteristic = null;
                                notifyCharacteristic = null;
                                Iterator characteristicIterator = service.getCharacteristics().iterator();

                                while (characteristicIterator.hasNext()) {
                                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristicIterator.next();
                                    int property = characteristic.getProperties();
                                    if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                        notifyCharacteristic = characteristic;
                                    }

                                    if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                                        writeCharacteristic = characteristic;
                                    }
                                }

                                // Each service with both kinds of characteristic gets
                                // notifications enabled and overwrites the field, so the last such
                                // service in list order is the one written to.
                                if (writeCharacteristic != null && notifyCharacteristic != null) {
                                    FscBleCentralApiImp.this.setNotification(gatt, notifyCharacteristic, true, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    FscBleCentralApiImp.this.writeCharacteristic = writeCharacteristic;
                                }
                            }
                        }
                    } else {
                        // Either characteristic may be null if the service lacks that UUID; a null
                        // write characteristic makes the delayed auth step below do nothing.
                        FscBleCentralApiImp.this.writeCharacteristic = gattService.getCharacteristic(FscBleCentralApiImp.this.writeUuid);
                        notifyCharacteristic = gattService.getCharacteristic(FscBleCentralApiImp.this.notifyUuid);
                        FscBleCentralApiImp.this.setNotification(gatt, notifyCharacteristic, true, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }

                    // The auth packet goes out 1 s after discovery, behind the descriptor writes
                    // that setNotification queued.
                    FscBleCentralApiImp.this.handler.postDelayed(new Runnable() {
                        public void run() {
                            if (FscBleCentralApiImp.this.writeCharacteristic != null) {
                                try {
                                    // Starts the 6 s authentication window before the write, so it
                                    // is armed even if the write call throws.
                                    FscBleCentralApiImp.this.handler.postDelayed(FscBleCentralApiImp.this.mOnConnectTimeoutCallback, 6000L);
                                    Log.e("FscBleCentralApiImp", "onServicesDiscovered: 发送加密信息");
                                    FscBleCentralApiImp.this.writeCharacteristic.setValue(FscBleCentralApiImp.this.authPacket);
                                    FscBleCentralApiImp.this.gatt.writeCharacteristic(FscBleCentralApiImp.this.writeCharacteristic);
                                } catch (NullPointerException e) {
                                    Log.i("FscBleCentralApiImp", "run: " + e);
                                }
                            }

                        }
                    }, 1000L);
                }

            }

            // Any state change counts as an answer to connect, so the 10 s watchdog is cancelled
            // first.
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                FscBleCentralApiImp.this.handler.removeCallbacks(FscBleCentralApiImp.this.disconnectTask);
                FscBleCentralApiImp.this.log("status: " + status + ",newState: " + newState);
                Log.e("FscBleCentralApiImp", "status: " + status + ",newState: " + newState);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The MTU request leads on to service discovery through onMtuChanged.
                    gatt.requestMtu(185);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // For status 133 the failed client is closed on the main thread and a fresh
                    // one is opened to the same device, until the retry count runs out.
                    if (status == 133) {
                        FscBleCentralApiImp.this.handler.post(() -> {
                            FscBleCentralApiImp.this.closeGatt(gatt);
                            if (FscBleCentralApiImp.this.reconnectCount <= 5) {
                                ++FscBleCentralApiImp.this.reconnectCount;
                                Log.e("FscBleCentralApiImp", FscBleCentralApiImp.this.reconnectCount + "");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    FscBleCentralApiImp.this.gatt = FscBleCentralApiImp.this.remoteDevice.connectGatt(FscBleCentralApiImp.context, false, FscBleCentralApiImp.this.gattCallback, BluetoothDevice.TRANSPORT_LE);
                                } else {
                                    FscBleCentralApiImp.this.gatt = FscBleCentralApiImp.this.remoteDevice.connectGatt(FscBleCentralApiImp.context, false, FscBleCentralApiImp.this.gattCallback);
                                }
                            } else {
                                Log.e("FscBleCentralApiImp", "onConnectionStateChange: 断开连接");
                                gatt.disconnect();
                                // The client is closed, so no further state change comes: report the failure here
                                FscBleCentralApiImp.this.callback.onDisconnected(gatt, gatt.getDevice());
                            }

                        });
                    } else if (status == 22) {
                        FscBleCentralApiImp.this.closeGatt(gatt);
                        BluetoothDevice device = gatt.getDevice();
                        // Clear the stale bond through the hidden removeBond method
                        try {
                            // removeBond is looked up by reflection; any failure is only logged
                            // and the retry still goes ahead.
                            Method method = device.getClass().getMethod("removeBond");
                            method.setAccessible(true);
                            method.invoke(device);
                        } catch (Exception e) {
                            Log.e("ble", e.toString());
                        }
                        if (FscBleCentralApiImp.this.reconnectCount <= 5) {
                            ++FscBleCentralApiImp.this.reconnectCount;
                            Log.e("FscBleCentralApiImp", FscBleCentralApiImp.this.reconnectCount + "");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                FscBleCentralApiImp.this.gatt = FscBleCentralApiImp.this.remoteDevice.connectGatt(FscBleCentralApiImp.context, false, FscBleCentralApiImp.this.gattCallback, BluetoothDevice.TRANSPORT_LE);
                            } else {
                                FscBleCentralApiImp.this.gatt = FscBleCentralApiImp.this.remoteDevice.connectGatt(FscBleCentralApiImp.context, false, FscBleCentralApiImp.this.gattCallback);
                            }
                        } else {
                            Log.e("FscBleCentralApiImp", "onConnectionStateChange: 断开连接");
                            gatt.disconnect();
                            // The client is closed, so no further state change comes: report the failure here
                            FscBleCentralApiImp.this.callback.onDisconnected(gatt, gatt.getDevice());
                        }
                    } else {
                        Log.e("FscBleCentralApiImp", "onConnectionStateChange: 断开连接");
                        FscBleCentralApiImp.this.handler.removeCallbacks(FscBleCentralApiImp.this.mOnConnectTimeoutCallback);
                        FscBleCentralApiImp.this.closeGatt(gatt);

                        try {
                            // refresh drops the cached service table, so the next connection
                            // rediscovers services; its boolean result is ignored.
                            Method localMethod = gatt.getClass().getMethod("refresh");
                            ((Boolean) localMethod.invoke(gatt)).booleanValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Clearing the queue and nulling the characteristic and device ends
                        // writeLoop and makes enqueueBytes drop new payloads.
                        FscBleCentralApiImp.this.currentPacket = new byte[0];
                        FscBleCentralApiImp.this.sendQueue.clear();
                        FscBleCentralApiImp.this.writeCharacteristic = null;
                        FscBleCentralApiImp.this.remoteDevice = null;
                        FscBleCentralApiImp.this.callback.onDisconnected(gatt, gatt.getDevice());
                    }
                }

            }

            // Only logs; the value is read as a string from offset 0 of the characteristic.
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                FscBleCentralApiImp.this.log("发送数据：  " + characteristic.getStringValue(0));
            }

            // Incoming notifications take one of three routes: the AUTH reply before
            // authentication, the exact open confirmation, and everything else as data for the
            // callback.
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                String receiveStr = new String(characteristic.getValue());
                Log.e("FscBleCentralApiImp", "onCharacteristicChanged: 收到数据  " + receiveStr);
                // Only the first matching reply is checked; once authToken is set, later payloads
                // containing "AUTH" fall through to the other branches.
                if (receiveStr.contains("AUTH") && FscBleCentralApiImp.this.authToken == null) {
                    EncryptManager manager = (EncryptManager) FscBleCentralApiImp.this.authHelper;
                    byte[] value = characteristic.getValue();
                    // Check the device's answer against the random number of the selected algorithm
                    String hexValue = bytesToHex(value).replace(" ", "").toUpperCase();
                    boolean matched = false;
                    // An algorithm other than the two names below leaves matched false, and the
                    // connection is dropped.
                    String algorithm = manager.info.algorithm;
                    if (algorithm != null && algorithm.equals("Universal")) {
                        matched = EncryptAlgorithm.Universal.randomNumberMatches(manager.info, hexValue);
                    } else if (algorithm != null && algorithm.equals("Beacon")) {
                        matched = EncryptAlgorithm.Beacon.randomNumberMatches(manager.info, hexValue);
                    }
                    if (matched) {
                        Log.e("FscBleCentralApiImp", "onCharacteristicChanged: 验证成功");
                        // Setting the token stops the pending timeout from disconnecting.
                        FscBleCentralApiImp.this.authToken = receiveStr;
                        // The open command; the device is expected to answer with the exact string
                        // checked below.
                        FscBleCentralApiImp.this.writeCharacteristic.setValue("$OpenFscAtEngine$");
                        FscBleCentralApiImp.this.gatt.writeCharacteristic(FscBleCentralApiImp.this.writeCharacteristic);
                    } else {
                        Log.e("FscBleCentralApiImp", "onCharacteristicChanged: 验证失败");
                        FscBleCentralApiImp.this.disconnect();
                    }
                } else if ("$OK,Opened$".equals(receiveStr)) {
                    FscBleCentralApiImp.this.opened = true;
                    FscBleCentralApiImp.this.callback.onOpened(gatt, gatt.getDevice());
                    (new Thread(FscBleCentralApiImp.this.writeLoop)).start();
                } else {
                    // Forwards the payload as text, spaced hex and raw bytes.
                    String hexStr = bytesToHex(characteristic.getValue());
                    FscBleCentralApiImp.this.callback.onReceive(gatt.getDevice(), receiveStr, hexStr, characteristic.getValue());
                }

            }
        };
    }

    /**
     * With a client and a characteristic, reporting is left to onConnectionStateChange. Otherwise
     * onDisconnected(null, null) is called at once, after gatt.disconnect when a client exists, so
     * the state-change path may report as well.
     */
    public void disconnect() {
        if (this.gatt != null) {
            this.gatt.disconnect();
            if (this.writeCharacteristic != null) {
                return;
            }
        }

        this.callback.onDisconnected(null, null);
    }

    /**
     * Accepts null; it closes only the client passed in and leaves the gatt field as it is.
     */
    public void closeGatt(BluetoothGatt gatt) {
        Log.e("FscBleCentralApiImp", "close: " + (gatt != null));
        if (gatt != null) {
            gatt.close();
        }

    }

    /**
     * Notification is switched on through the gatt field, but descriptors are written through the
     * parameter. If the local switch fails, no descriptor is written; otherwise the value goes to
     * every descriptor, one write after another.
     */
    public final void setNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enabled, byte[] value) {
        if (this.gatt.setCharacteristicNotification(characteristic, enabled)) {
            List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
            if (descriptorList != null && descriptorList.size() > 0) {
                Iterator descriptorIterator = descriptorList.iterator();

                while (descriptorIterator.hasNext()) {
                    BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor) descriptorIterator.next();
                    descriptor.setValue(value);
                    gatt.writeDescriptor(descriptor);
                }
            }

        }
    }

    /**
     * A null argument installs DefaultBleCallback, so later calls on callback do not hit null
     * after this runs.
     */
    public void setCallback(BleCallback callback) {
        if (callback == null) {
            callback = new DefaultBleCallback();
        }

        this.callback = callback;
    }

    /**
     * Does nothing while a scan is running. The timeout must not be null, since comparing it with
     * 0L unboxes it, and 0 means 15000 ms.
     */
    public void startScan(Long timeout) {
        if (!this.scanning) {
            if (timeout == 0L) {
                timeout = 15000L;
            }

            // A stop still pending from an earlier scan does not end this one
            this.handler.removeCallbacks(this.stopScanTask);
            this.handler.postDelayed(this.stopScanTask, timeout);
            this.log("开始扫描");
            // Uses the legacy LeScanCallback API; results arrive in leScanCallback until stopScan.
            this.bluetoothAdapter.startLeScan(this.leScanCallback);
            this.scanning = true;
        }

    }

    /**
     * Walks the advertisement's length-type-data structures, marks gateways and sensors by their
     * payload, and reports every advertisement to onScan whether or not it matched.
     */
    public final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            ScanState scanState = null;
            ScanDevice scanDevice = new ScanDevice(device, rssi);

            // Each step skips the length byte plus length bytes; a zero length ends the record.
            for (int i = 0; i < scanRecord.length; i += (scanRecord[i] & 255) + 1) {
                if (scanRecord[i] == 0) {
                    break;
                }

                // At least the type byte and the first data byte must be inside the array before
                // they are read.
                if (i + 2 >= scanRecord.length) {
                    break;
                }

                int length = scanRecord[i] & 255;
                int type = scanRecord[i + 1] & 255;
                int index = i + 2;
                int factory = scanRecord[index] & 255;
                // Needs type 22 with first data byte 240. length > 12 makes rtcBytes[12] readable,
                // and the bound check keeps the copy inside scanRecord; for length 14 at i = 0 it
                // copies bytes 2 to 15, so the record must be at least 16 bytes.
                if (type == 22 && factory == 240 && length > 12 && index + length <= scanRecord.length) {
                    byte[] rtcBytes = new byte[length];
                    ByteBuffer buffer = ByteBuffer.wrap(scanRecord);
                    ((Buffer) buffer).position(index);
                    buffer.get(rtcBytes, 0, rtcBytes.length);
                    // Module type 28 marks a gateway, whose battery value is rtcBytes[12]; it
                    // carries no sensor data.
                    if (rtcBytes[2] == 28) {
                        Log.i("TAG", "getBeacon: gateway");
                        Log.i("TAG", "原数据: " + HexUtils.toHex(rtcBytes, false));
                        Log.i("TAG", "模块类型: " + rtcBytes[2]);
                        Log.i("TAG", "电池: " + rtcBytes[12]);
                        scanState = new ScanState(null, true, rtcBytes[12]);
                        break;
                    } else {
                        boolean isSensor = false;

                        int start;
                        // Searches the whole record again for a structure whose bytes after the
                        // length are 255, 255, 240 and 2.
                        for (start = 0; start < scanRecord.length - 1 && scanRecord[start] != 0; start += (scanRecord[start] & 255) + 1) {
                            if (start + 4 < scanRecord.length && (scanRecord[start + 1] & 255) == 255 && (scanRecord[start + 2] & 255) == 255 && (scanRecord[start + 3] & 255) == 240 && (scanRecord[start + 4] & 255) == 2) {
                                isSensor = true;
                                break;
                            }
                        }

                        if (isSensor) {
                            Log.i("TAG", "getBeacon: sensor");
                            Log.i("TAG", "原数据: " + HexUtils.toHex(rtcBytes, false));
                            Log.i("TAG", "模块类型: " + rtcBytes[2]);
                            Log.i("TAG", "电池: " + rtcBytes[12]);
                            SensorData sensorData = null;

                            // The same search repeated, this time to extract the version and name
                            // bytes.
                            for (start = 0; start < scanRecord.length - 1 && scanRecord[start] != 0; start += (scanRecord[start] & 255) + 1) {
                                if (start + 4 < scanRecord.length && (scanRecord[start + 1] & 255) == 255 && (scanRecord[start + 2] & 255) == 255 && (scanRecord[start + 3] & 255) == 240 && (scanRecord[start + 4] & 255) == 2) {
                                    // The name occupies the structure's length minus 9 bytes,
                                    // starting at start + 10. A negative length or one overrunning
                                    // the record stops the search, and sensorData stays null.
                                    int len = (scanRecord[start] & 255) - 9;
                                    if (len < 0 || start + 10 + len > scanRecord.length) {
                                        break;
                                    }
                                    // Bytes start+6 to start+9 carry the four values that become
                                    // temperature and humidity.
                                    byte[] versionBytes = new byte[4];
                                    System.arraycopy(scanRecord, start + 6, versionBytes, 0, 4);
                                    sensorData = new SensorData();
                                    byte[] nameBytes = new byte[len];
                                    System.arraycopy(scanRecord, start + 10, nameBytes, 0, len);
                                    // The advertised name is used only when the scan result has
                                    // none, and scanDevice.name must be non-null for isEmpty.
                                    if (scanDevice.name.isEmpty()) scanDevice.name = new String(nameBytes);
                                    // The four version bytes print as two hex pairs, so 01 02 10
                                    // 0A gives temperature "1.2" and humidity "10.a".
                                    sensorData.temperature = Integer.toHexString(versionBytes[0] & 255) + "." + Integer.toHexString(versionBytes[1] & 255);
                                    sensorData.humidity = Integer.toHexString(versionBytes[2] & 255) + "." + Integer.toHexString(versionBytes[3] & 255);
                                    break;
                                }
                            }

                            // A matching service-data structure that is neither gateway nor sensor
                            // leaves scanState null, and the outer loop continues.
                            scanState = new ScanState(sensorData, false, rtcBytes[12]);
                            break;
                        }
                    }
                }
            }

            // Advertisements with no match keep whatever scanState ScanDevice starts with.
            if (scanState != null) {
                scanDevice.scanState = scanState;
            }

            FscBleCentralApiImp.this.callback.onScan(scanDevice, rssi, scanRecord);
        }
    };

    /**
     * Returns true in every case: with no write characteristic the payload is dropped silently,
     * and an interrupt during put drops it after logging.
     */
    public boolean enqueueBytes(byte[] payload) {
        try {
            if (this.writeCharacteristic == null) {
                return true;
            }

            this.sendQueue.put(payload);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds "AT+RAP=<mac>,<cmd>\r\n" in the platform charset, so mac "11:22" and cmd "ON" send
     * "AT+RAP=11:22,ON\r\n".
     */
    public void sendRapCommand(String mac, String cmd) {
        byte[] val = ("AT+RAP=" + mac + "," + cmd + "\r\n").getBytes();
        this.enqueueBytes(val);
    }

    /**
     * The ssid and password are joined with a comma without escaping, so a comma inside either is
     * sent as-is.
     */
    public void sendWifiConfig(String ssid, String password) {
        this.enqueueBytes(("AT+WIFI=" + ssid + "," + password + "\r\n").getBytes());
    }

    public boolean isBluetoothEnabled() {
        return this.bluetoothAdapter.isEnabled();
    }

    /**
     * Also run by stopScanTask when the scan timeout expires; the pending task is not removed
     * here, and the next startScan removes it.
     */
    public void stopScan() {
        if (this.scanning) {
            this.log("停止扫描");
            this.bluetoothAdapter.stopLeScan(this.leScanCallback);
            this.scanning = false;
        }

    }

    /**
     * Assigned in the constructor; connect and full teardown remove it from the handler by this
     * reference.
     */
    @Keep
    public Runnable mOnConnectTimeoutCallback;
    /**
     * Assigned in the constructor; a new Thread runs it each time the device confirms the open
     * command.
     */
    public final Runnable writeLoop;
    /**
     * Assigned in the constructor before any connect can use it.
     */
    public final BluetoothGattCallback gattCallback;
}
