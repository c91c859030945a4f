/*
 * Shows one gateway device passed in as JSON and offers three actions on it: Wi-Fi configuration,
 * a firmware update over Bluetooth, and removal through an HTTP delete. The update runs as a small
 * state machine spread across onClick, the BLE callback set in onResume and the otaInProgress
 * flag. The OTA button connects, onOpened queries the version and sends the update command,
 * progress lines update the dialog, and a success reply sets the flag. The next disconnect then
 * triggers a reconnect whose version reply fills the after-version field and clears the flag.
 * Description edits come back through onActivityResult and refresh the title and description
 * together.
 */
package com.brinovia.feasysens.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.brinovia.feasysens.R
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp

import app.model.Device
import app.ui.base.BaseActivity
import app.net.NetworkCallback
import app.util.HttpUtil
import app.api.ApiUrls
import app.library.bluetooth.ble.callback.DefaultBleCallback
import com.alibaba.fastjson.JSON
import okhttp3.Call
import okhttp3.Response

/**
 * Implements View.OnClickListener itself, so the single onClick serves the configure, remove, ota
 * and edit_description views registered in onCreate.
 */
class GatewayActivity : BaseActivity(), View.OnClickListener {

    private lateinit var toolbar: Toolbar
    private lateinit var progressDialog: ProgressDialog
    /**
     * Obtained once per activity instance; the callback installed in onResume decides how its
     * connection and data events affect this screen.
     */
    private val bleApi: FscBleCentralApiImp = FscBleCentralApiImp.getInstance(this)
    /**
     * Keeps the finish or failure dialog so that the version reply after a successful update can
     * dismiss the finish dialog.
     */
    private var otaDialog: AlertDialog? = null

    /**
     * Set only when the device reports $OTA=1, and cleared by onResume and by the version reply
     * that follows. While it is set, a disconnect triggers a reconnect, and an opened link only
     * asks for the version instead of starting another update.
     */
    private var otaInProgress = false

    /**
     * 物品
     */
    private lateinit var deviceInfo: Device
    lateinit var titleView: TextView
    lateinit var descriptionView: TextView
    private lateinit var macView: TextView
    private lateinit var ipView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gatrway_1)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        toolbar.setNavigationIcon(R.drawable.back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        progressDialog = ProgressDialog(this)
        deviceInfo = JSON.parseObject(intent.getStringExtra("thing"), Device::class.java)
        findViewById<Button>(R.id.configure).setOnClickListener(this)
        findViewById<Button>(R.id.remove).setOnClickListener(this)
        findViewById<Button>(R.id.ota).setOnClickListener(this)
        findViewById<TextView>(R.id.edit_description).setOnClickListener(this)

        titleView = findViewById<TextView>(R.id.toolbat_title)
        titleView.setText(deviceInfo.description)
        descriptionView = findViewById<TextView>(R.id.description)
        descriptionView.setText(deviceInfo.description)
        ipView = findViewById<TextView>(R.id.ip)
        // Only an empty string shows the placeholder; any other value, null included, goes to
        // formatMac with a colon separator.
        if (deviceInfo.wifiAddress == "") {
            ipView.setText("WIFI: null")
        } else {
            ipView.setText("WIFI: ${ApiUrls.ApiEndpoints.formatMac(deviceInfo.wifiAddress, ":")}")
        }

        macView = findViewById<TextView>(R.id.mac)
        // The elvis fallback covers a null Bluetooth address.
        macView.setText("Bluetooth: ${deviceInfo.macAddress ?: "null"}")
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag on each resume means an update sequence interrupted by leaving the
        // screen is not picked up again when the user comes back.
        otaInProgress = false
        bleApi.setCallback(object : DefaultBleCallback() {
            override fun onDisconnected(gatt: BluetoothGatt?, device: BluetoothDevice?) {
                // A disconnect while the progress dialog is up means the link dropped before any
                // success or failure reply, so it is reported as a failed update. After a success
                // reply the dialog is already gone, so the otaInProgress branch reconnects instead
                // to read the new version.
                if (progressDialog?.isShowing() == true) {
                    runOnUiThread {
                        progressDialog?.dismiss()
                        AlertDialog.Builder(this@GatewayActivity)
                            .setTitle(getString(R.string.tips))
                            .setMessage(getString(R.string.ota_fail))
                            .setCancelable(false)
                            .setPositiveButton(
                                getString(R.string.ok)
                            ) { dialogInterface, i ->
                                dialogInterface.dismiss()
                            }
                            .show()
                    }
                } else if (otaInProgress) {
                    // Reconnects with the same arguments as the OTA button; the resulting onOpened
                    // sees the flag and sends only the version query.
                    bleApi.connect(deviceInfo.macAddress, "000000")
                }
            }

            @SuppressLint("StringFormatInvalid")
            override fun onReceive(device: BluetoothDevice?, strValue: String?, hexString: String?, rawValue: ByteArray?) {
                runOnUiThread {
                    // Branches are tried in order and the first match wins; a null strValue throws
                    // at the first check. Text matching none of the markers is ignored.
                    when {
                        strValue!!.contains("\$PROGRESS=") -> {
                            progressDialog?.run {
                                // Takes everything from index 12 onward as the progress value and
                                // trims it before formatting it into the ota_schedule string with
                                // a trailing "%) ...".
                                val progress = strValue.substring(12)
                                setMessage(
                                    "${
                                        getString(
                                            R.string.ota_schedule,
                                            progress.trim().replace("/(\\r\\n|\\n|\\r)/".toRegex(), "")
                                        )
                                    }%) ..."
                                )
                            }
                        }
                        strValue!!.contains("\$OTA=1") -> {
                            // Marks success so the disconnect that follows is answered with a
                            // reconnect. The failure dialog does not fire then, because the
                            // progress dialog is dismissed on the next line.
                            otaInProgress = true
                            progressDialog?.dismiss()
                            otaDialog = AlertDialog.Builder(this@GatewayActivity)
                                .setTitle(getString(R.string.tips))
                                .setMessage(getString(R.string.ota_finish))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.ok)) { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                }
                                .show()
                        }
                        strValue!!.contains("\$OTA=0") -> {
                            progressDialog?.dismiss()
                            otaDialog = AlertDialog.Builder(this@GatewayActivity)
                                .setTitle(getString(R.string.tips))
                                .setMessage(getString(R.string.ota_fail))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.ok)) { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                }
                                .show()
                            // After a failure the progress dialog is already dismissed, so with
                            // the flag clear, this disconnect leaves onDisconnected with nothing
                            // to do.
                            bleApi.disconnect()
                        }
                        strValue.contains("+VER=") -> {
                            // The same reply fills a different field depending on the phase.
                            // Before the update it goes to beforeVersion. Once the flag is set it
                            // is the post-update version, so the link is closed, the flag cleared
                            // and the finish dialog dismissed before afterVersion is written.
                            // Because the flag is cleared here, the resulting disconnect triggers
                            // no further reconnect.
                            val textView = if (otaInProgress) {
                                bleApi.disconnect()
                                otaInProgress = false
                                otaDialog?.dismiss()
                                findViewById<TextView>(R.id.afterVersion)
                            } else {
                                findViewById<TextView>(R.id.beforeVersion)
                            }
                            // The version text starts at index 7 of the received line.
                            textView.text = strValue.substring(7)
                        }
                    }
                }
            }

            override fun onOpened(gatt: BluetoothGatt?, device: BluetoothDevice?) {
                runOnUiThread {
                    // Two phases share this hook. After a successful update only the version is
                    // queried. Otherwise the version query is queued ahead of the update command,
                    // so beforeVersion is filled from the device before the update begins.
                    if (otaInProgress) {
                        bleApi.enqueueBytes("AT+VER\r\n".toByteArray())
                    } else {
                        bleApi.enqueueBytes("AT+VER\r\n".toByteArray())
                        progressDialog?.run {
                            setMessage(this@GatewayActivity.getString(R.string.start_ota))
                        }
                        bleApi.enqueueBytes("AT+OTA=1,updates.vendor.example,FeasySenS\r\n".toByteArray())
                    }

                }
            }

        })
    }

    override fun onClick(view: View) {
        // Only the edit_description branch assigns this.
        var intent: Intent? = null
        when (view.id) {
            R.id.configure -> {
                // Configuring and OTA both need Bluetooth on and the GPS provider enabled. When
                // Bluetooth is off, its enable request (REQUEST_ENABLE_BLUETOOTH) runs the location
                // check again once the user agrees.
                if (bleApi.isBluetoothEnabled()) {
                    val locationManager: LocationManager = getSystemService(
                        Context.LOCATION_SERVICE
                    ) as LocationManager
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 还未打开GPS定位功能
                        val builder = AlertDialog.Builder(this)
                        builder.setMessage(this.getString(R.string.scanning_gps)).setCancelable(false)
                            .setPositiveButton(this.getString(R.string.ok)) { _, _ ->
                                val intent =
                                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                this.startActivityForResult(intent, REQUEST_LOCATION_SETTINGS)
                            }.setNegativeButton(
                                this.getString(R.string.cancel)
                            ) { dialogInterface, _ ->
                                dialogInterface.dismiss()
                            }.show()
                    } else {
                        // With both checks passed, configuration continues in WiFiSettingActivity
                        // with the device's Bluetooth address.
                        WiFiSettingActivity.start(this, deviceInfo.macAddress, false)
                    }
                } else {
                    startActivityForResult(
                        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        REQUEST_ENABLE_BLUETOOTH
                    )
                }
            }
            R.id.ota -> {
                // Same Bluetooth and GPS gate as configure, except that the GPS prompt's dismiss
                // button uses the close string.
                if (bleApi.isBluetoothEnabled()) {
                    val locationManager: LocationManager = getSystemService(
                        Context.LOCATION_SERVICE
                    ) as LocationManager
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 还未打开GPS定位功能
                        val builder = AlertDialog.Builder(this)
                        builder.setMessage(this.getString(R.string.scanning_gps)).setCancelable(false)
                            .setPositiveButton(this.getString(R.string.ok)) { _, _ ->
                                val intent =
                                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                this.startActivityForResult(intent, REQUEST_LOCATION_SETTINGS)
                            }.setNegativeButton(
                                this.getString(R.string.close)
                            ) { dialogInterface, _ ->
                                dialogInterface.dismiss()
                            }.show()

                    } else {
                        // The progress dialog doubles as the update's status display. Its text is
                        // replaced by onOpened and by each progress line, and onDisconnected uses
                        // its visibility to tell a dropped update from a completed one. The Stop
                        // button disconnects before dismissing.
                        progressDialog?.run {
                            setMessage(this@GatewayActivity.getString(R.string.connection))
                            setCanceledOnTouchOutside(false)
                            setOnCancelListener {
                            }
                            setButton(
                                DialogInterface.BUTTON_NEGATIVE,
                                this@GatewayActivity.getString(R.string.stop)
                            ) { dialogInterface, _ ->
                                bleApi.disconnect()
                                dialogInterface.dismiss()
                            }
                        }
                        progressDialog?.show()
                        // Connecting is the only step taken here; the version query and the update
                        // command are sent from onOpened once the link is open.
                        bleApi.connect(deviceInfo.macAddress, "000000")
                        val mode = Mode.OTA升级
                        // Both version fields are cleared so values from an earlier run do not
                        // linger next to the new ones.
                        findViewById<TextView>(R.id.afterVersion).text = ""
                        findViewById<TextView>(R.id.beforeVersion).text = ""
                    }
                } else {
                    startActivityForResult(
                        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        REQUEST_ENABLE_BLUETOOTH
                    )
                }
            }
            R.id.remove -> {
                // The device is deleted by id; only a 200 response closes the screen, and any
                // other code leaves it open with nothing shown here.
                HttpUtil.delete(
                    ApiUrls.ApiEndpoints.thingUrl(deviceInfo.id),
                    object : NetworkCallback() {
                        override fun onResponse(call: Call, response: Response) {
                            super.onResponse(call, response)
                            if (response.code == 200) {
                                finish()
                            }
                        }

                    })
            }
            R.id.edit_description -> {
                intent = Intent(this, UpdateDescriptionActivity::class.java)
                // The whole device is passed as JSON under the same "thing" key read in onCreate;
                // only the description comes back, in the result's "description" extra.
                intent.putExtra("thing", JSON.toJSONString(deviceInfo))
                startActivityForResult(intent, REQUEST_UPDATE_DESCRIPTION)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // After Bluetooth is enabled this only checks GPS; the configure or OTA action
                // itself is not started, so the user has to tap its button again.
                REQUEST_ENABLE_BLUETOOTH -> {
                    val locationManager: LocationManager = getSystemService(
                        Context.LOCATION_SERVICE
                    ) as LocationManager
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 还未打开GPS定位功能
                        val builder = AlertDialog.Builder(this)
                        builder.setMessage(this.getString(R.string.scanning_gps)).setCancelable(false)
                            .setPositiveButton(this.getString(R.string.ok)) { _, _ ->
                                val intent =
                                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                this.startActivityForResult(intent, REQUEST_LOCATION_SETTINGS)
                            }.setNegativeButton(
                                this.getString(R.string.cancel)
                            ) { dialogInterface, _ ->
                                dialogInterface.dismiss()
                            }.show()
                    }
                }
                REQUEST_UPDATE_DESCRIPTION -> {
                    // data!! throws if RESULT_OK came back without an intent. The new description
                    // updates the model, the body text and the toolbar title so all three agree.
                    deviceInfo.description =
                        data!!.getStringExtra("description")
                    descriptionView.text = deviceInfo.description
                    titleView.text = deviceInfo.description
                }
            }
        }
    }

    enum class Mode {
        配置网络, OTA升级
    }

    companion object {
        /**
         * Request codes must differ so onActivityResult can tell replies apart: 0x403 is 1027,
         * alongside 1024 and 1025.
         */
        const val REQUEST_ENABLE_BLUETOOTH = 1024
        const val REQUEST_LOCATION_SETTINGS = 1025
        const val REQUEST_UPDATE_DESCRIPTION = 0x403
    }


}
