/*
 * Provisions a BLE-connected device onto a Wi-Fi network. It connects to the device address passed
 * in the intent and lists nearby networks that have a non-empty SSID. It then sends the
 * credentials that another activity returns. The GATT callback and the HTTP reply handler post
 * MessageEvent codes 8 (link opened), 9 (configured) and 10 (registration refused) to EventBus,
 * and onEventMainThread turns these into status text, icons and dialogs. When the "flag" extra is
 * set, the device's MAC is requested first with AT+MAC, and the device is registered over HTTP
 * after its OK reply. The BLE callback and the EventBus subscription are attached in onResume, and
 * the subscription is dropped in onPause.
 */
package com.brinovia.feasysens.activity

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.wifi.ScanResult
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinovia.feasysens.App
import com.brinovia.feasysens.R
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp

import app.adapter.WifiListAdapter
import app.handler.WiFiNetworkClickListener
import app.model.DeviceInfo
import app.model.MessageEvent
import app.net.NetworkCallback
import app.util.HttpUtil
import app.util.WifiScanner
import app.library.bluetooth.ble.callback.DefaultBleCallback
import app.ui.base.BaseActivity

import com.alibaba.fastjson.JSON

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WiFiSettingActivity : BaseActivity() {

    /**
     * Raw scanner output; scanResults below is the filtered copy handed to the adapter.
     */
    private var scanList: List<ScanResult>? = null
    /**
     * Left holding the last entry of scanList, whether or not its SSID was empty.
     */
    var scanResult: ScanResult? = null
    @JvmField val scanResults = mutableListOf<ScanResult>()

    var address: String? = null

    private lateinit var scanner: WifiScanner
    private lateinit var adapter: WifiListAdapter

    /**
     * One builder serves every dialog; each use overwrites the title, message and button before
     * create().
     */
    val dialogBuilder: AlertDialog.Builder by lazy { AlertDialog.Builder(this) }
    private val bleApi: FscBleCentralApiImp by lazy { FscBleCentralApiImp.getInstance() }

    /**
     * Holds the dialog last built, so that an open one can be dismissed before a new one replaces
     * it.
     */
    @JvmField var dialog: AlertDialog? = null

    lateinit var wifiList: RecyclerView
    lateinit var toolbar: Toolbar

    lateinit var stateIcon: ImageView
    lateinit var statusText: TextView

    var ssid: String? = null
    var password: String? = null

    /**
     * Set when the GATT link opens; onDisconnected uses it to tell a failed connect (toast and
     * finish) from a drop after opening (no action).
     */
    @JvmField var connected = false
    /**
     * Read from the "flag" extra; chooses the AT+MAC-first path and HTTP registration, and is
     * cleared once success is reported.
     */
    var registerGateway = false
    /**
     * Makes sure AT+REBOOT is queued at most once per activity instance, even if event 9 arrives
     * more than once.
     */
    var rebootSent = false
    /**
     * Stays null until an AT+MAC reply is parsed; while null, an OK reply counts as plain success,
     * and once set an OK starts registration instead.
     */
    var mac: String? = null
    /**
     * Copied into the adapter as the connected network when configuration succeeds.
     */
    @JvmField var selectedBssid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wifi_setting)

        toolbar = findViewById<Toolbar>(R.id.toolbar).apply {
            setSupportActionBar(this)
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.drawable.back)
        // Closes the BLE link before finishing, as the back key does in onKeyDown.
        toolbar.setNavigationOnClickListener { bleApi.disconnect(); finish() }

        address = intent.getStringExtra("address")

        // Without an address extra no connection is made, so no BLE callbacks or events follow.
        address?.let {
            bleApi.connect(it, "000000")
        }

        registerGateway = intent.getBooleanExtra("flag", false)

        // The results are read right after scan() returns and are not refreshed later in this
        // class.
        scanner = WifiScanner(this).apply { scan() }
        scanList = scanner.scanResults
        scanList?.forEach {
            scanResult = it
            // Entries with an empty SSID are skipped; e.g. five results with one blank SSID give
            // four rows.
            if (it.SSID != "") scanResults.add(it)
        }

        stateIcon = findViewById<ImageView>(R.id.state)
        stateIcon.setImageDrawable(resources.getDrawable(R.drawable.wifi_state_4, null))

        statusText = findViewById(R.id.title)

        wifiList = findViewById(R.id.wifis)
        wifiList.layoutManager = LinearLayoutManager(applicationContext)

        adapter = WifiListAdapter(scanResults)
        wifiList.adapter = adapter
        adapter.clickListener = WiFiNetworkClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. Both extras must be present, and a password under 8
        // characters is refused with a toast: "abc1234" (7) is rejected, "abc12345" (8) is sent.
        if (resultCode == RESULT_OK) {
            ssid = data!!.getStringExtra("ssid")
            password = data.getStringExtra("password")
            if (ssid != null && password != null) {
                if (password!!.length >= 8) {
                    // With the flag set the gateway's MAC is read first; the credentials follow in the reply handler
                    if (registerGateway) {
                        bleApi.enqueueBytes("AT+MAC\r\n".toByteArray())
                    } else {
                        bleApi.sendWifiConfig(ssid!!, password!!)
                    }
                    // This text stays until event 9 or 10 replaces it.
                    statusText.text = getString(R.string.configuring_network)
                } else {
                    Toast.makeText(this, getString(R.string.wifi_password_error), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        when(event.type) {
            // Link opened: any open dialog is swapped for a success notice, which is shown by the
            // show() call after the when.
            8 -> {
                if (dialog?.isShowing ?: false)
                    dialog?.dismiss()
                dialog = dialogBuilder.setTitle(getString(R.string.tips))
                    .setCancelable(false)
                    .setMessage(getString(R.string.connected_device_successfully))
                    .setPositiveButton(getString(R.string.ok), DismissClickListener.ok)
                    .create()
            }
            // Configuration succeeded: the icon, text and list highlight are updated, and the
            // early return means no dialog is shown.
            9 -> {
                stateIcon.setImageDrawable(resources.getDrawable(R.drawable.sucess, null))
                statusText.text = getString(R.string.configuration_succeeded)
                adapter.connectedBssid = selectedBssid
                adapter.notifyDataSetChanged()

                // Every OK reply without a MAC posts 9, so this guard keeps the reboot command
                // from repeating.
                if (!rebootSent) {
                    bleApi.enqueueBytes("AT+REBOOT\r\n".toByteArray())
                    rebootSent = true
                }

                // Clearing the flag means later OK replies, with mac already set, neither
                // re-register nor post 9.
                if (registerGateway) {
                    registerGateway = false
                }
                return
            }
            // Registration refused: the dialog names the device by its MAC, and the event's extra
            // payload is not read here.
            10 -> {
                stateIcon.setImageDrawable(resources.getDrawable(R.drawable.fail, null))
                statusText.text = getString(R.string.add_gateway_failed)
                if (dialog?.isShowing ?: false)
                    dialog?.dismiss()
                dialog = dialogBuilder.setTitle(getString(R.string.tips))
                    .setCancelable(false)
                    .setMessage(getString(R.string.gateway_repeat, "BP201-$mac"))
                    .setPositiveButton(getString(R.string.ok), DismissClickListener.failed)
                    .create()
            }
            else -> return
        }
        // Only events 8 and 10 reach this line.
        dialog?.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Closes the BLE link, then lets default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) bleApi.disconnect()
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Events posted while the activity is paused are not delivered to it.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The BLE callback is set again on every resume, before the EventBus subscription.
        bleApi.setCallback(gattCallback)
        EventBus.getDefault().register(this)
    }

    /**
     * UI work reaches the main thread either through EventBus MAIN delivery or through
     * runOnUiThread.
     */
    private val gattCallback = object : DefaultBleCallback() {
        override fun onOpened(bluetoothGatt: BluetoothGatt?, bluetoothDevice: BluetoothDevice?) {
            connected = true
            EventBus.getDefault().post(MessageEvent(8))
        }

        override fun onDisconnected(bluetoothGatt: BluetoothGatt?, bluetoothDevice: BluetoothDevice?) {
            runOnUiThread { if (!connected) {
                Toast.makeText(this@WiFiSettingActivity, getString(R.string.connect_fail), Toast.LENGTH_SHORT).show()
                finish()
            } }
        }

        override fun onReceive(device: BluetoothDevice?, text: String?, detail: String?, data: ByteArray?) {
            if (text != null) {
                if (text.contains("MAC")) {
                    // Reply to AT+MAC: keep the MAC, then send the Wi-Fi credentials
                    mac = text.split("=")[1].split("\r\n")[0]
                    bleApi.sendWifiConfig(ssid!!, password!!)
                } else if (text == "\r\nOK\r\n"){
                    if (mac != null) {
                        if (registerGateway) {
                            val deviceInfo = DeviceInfo("BP201-$mac", mac, device?.address, device?.name)
                            // The project id comes from auth preferences, with an empty default.
                            // The body is the DeviceInfo as JSON, and the outcome is reported as
                            // an event by ThingsResponseCallback.
                            HttpUtil.post(
                                "https://things.example:7443/aws/v1/${App.authPreferences.getString("project_id", "")}/things",
                                JSON.toJSONString(deviceInfo),
                                ThingsResponseCallback()
                            )
                        }
                    } else {
                        EventBus.getDefault().post(MessageEvent(9))
                    }
                }
            }
        }

        override fun onSend(device: BluetoothDevice?, text: String?, detail: String?, data: ByteArray?) {

        }

    }

    /**
     * A status of exactly 200 posts success (9). Any other status posts 10 with the response body
     * followed by "." as payload.
     */
    class ThingsResponseCallback : NetworkCallback() {
        override fun onResponse(call: Call, response: Response) {
            super.onResponse(call, response)
            if (response.code == 200) {
                EventBus.getDefault().post(MessageEvent(9))
            } else {
                EventBus.getDefault().post(MessageEvent(10, response.body!!.string() + "."))
            }
        }
    }

    /**
     * Both shared instances only dismiss the dialog.
     */
    internal class DismissClickListener(private val kind: Int) : DialogInterface.OnClickListener {
        companion object {
            val ok = DismissClickListener(0)
            val failed = DismissClickListener(1)
        }
        override fun onClick(dialog: DialogInterface, which: Int) {
            when(kind) {
                0 -> {
                    dialog.dismiss()
                }
                1 -> {
                    dialog.dismiss()
                }
                else -> throw NullPointerException()
            }
        }
    }

    companion object {
        /**
         * A null registerGateway reads back as false through getBooleanExtra in onCreate.
         */
        @JvmStatic fun start(context: Context, address: String, registerGateway: Boolean?) {
            val intent = Intent(context, WiFiSettingActivity::class.java).apply {
                putExtra("address", address)
                putExtra("flag", registerGateway)
            }
            context.startActivity(intent)
        }
    }
}
