/*
 * Shows the Bluetooth LE gateways found nearby that are not yet in the cloud gateway list, so the
 * user can pick one to add. On resume the shown list is cleared and the cloud list is requested
 * over HTTP. Scan results arrive through the inner ScanCallback, which filters them against
 * pendingItems and the devices already shown, and then appends them to the list the adapter draws.
 * checkAndStartScan makes sure Bluetooth and GPS are on before it scans, and onActivityResult
 * carries that flow on after the system screens return. Scanning stops in both onPause and
 * onDestroy.
 */
package com.brinovia.feasysens.activity

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinovia.feasysens.R
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.resources.ViewIds
import app.handler.GatewayItemClickListener
import app.handler.GatewayListCallback
import app.handler.GatewayRefreshListener
import app.model.Device
import app.adapter.AddGatewayAdapter
import app.ui.base.BaseActivity
import app.util.HttpUtil
import app.bluetooth.scan.ScanDevice
import app.library.bluetooth.ble.callback.DefaultBleCallback
import app.api.ApiUrls

class AddGatewayActivity : BaseActivity(), View.OnClickListener {
    /**
     * The adapter is built on this same list object, so each add or clear must be followed by
     * notifyDataSetChanged, and assigning a new list would leave the adapter drawing the old one.
     */
    @JvmField var devices: MutableList<ScanDevice> = ArrayList()
    /**
     * Entries are matched by macAddress against scanned addresses; while this list is empty, no
     * gateway is filtered out as already registered.
     */
    @JvmField val pendingItems: MutableList<Device> = ArrayList()
    @JvmField var adapter: AddGatewayAdapter? = null
    private var recyclerView: RecyclerView? = null

    /**
     * The instance is made from this activity when the field is initialized, so one object gets
     * the scan callback in onCreate and is stopped in onPause and onDestroy.
     */
    @JvmField val bleApi: FscBleCentralApiImp = FscBleCentralApiImp.getInstance(this)
    private val scanCallback = ScanCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_gateway)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }
        toolbar.setNavigationIcon(R.drawable.back)
        toolbar.setNavigationOnClickListener(this)

        bleApi.setCallback(scanCallback)

        findViewById<TextView>(ViewIds.toolbat_title).setText(R.string.add_gateway)
        val refreshLayout = findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
        refreshLayout.setOnRefreshListener(GatewayRefreshListener(this))
        recyclerView = findViewById<View>(R.id.things) as RecyclerView
        // 设置布局管理器
        val layoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.setLayoutManager(layoutManager)
        // 创建一个新的RecyclerView Adapter实例，以显示扫描到的网关
        adapter = AddGatewayAdapter(devices)
        // 设置Adapter绑定数据到RecyclerView
        recyclerView!!.setAdapter(adapter)
        // 设置适配器的列表项点击监听器
        adapter!!.listener = GatewayItemClickListener(this)
    }

    /**
     * Delegates to findViewById on every call; nothing is stored between calls.
     */
    fun findCachedView(id: Int): View = findViewById(id)


    override fun onResume() {
        super.onResume()
        // The list is rebuilt on every resume, because scanning stops in onPause and the cloud
        // list may have changed in the meantime.
        devices.clear()
        adapter!!.notifyDataSetChanged()
        // The placeholder text shows again after the clear, and onScan hides it when the first
        // gateway arrives.
        findViewById<TextView>(ViewIds.text).visibility = View.VISIBLE
        // 从服务器获取网关列表数据，并通过callback处理获取到的数据
        HttpUtil.get(ApiUrls.ApiEndpoints.thingsUrl(), GatewayListCallback(this))
    }

    inner class ScanCallback : DefaultBleCallback() {
        /**
         * 该方法在搜索到BLE设备时被回调
         */
        override fun onScan(device: ScanDevice, rssi: Int, scanRecord: ByteArray?) {
            // Only devices whose beacon marks a gateway are listed; every other scan result is
            // ignored.
            if (device.scanState?.isGateway == true) {
                // 待处理列表不为空时，忽略已在云端注册的网关
                if (pendingItems.isNotEmpty()) {
                    // A device whose address matches a gateway already registered in the cloud list
                    // (pendingItems) is dropped, so only unregistered gateways are offered.
                    for (item in pendingItems) {
                        if (device.address == item.macAddress) {
                            return
                        }
                    }
                }

                // A linear search by address stops a gateway from being listed twice when the
                // scanner reports it again.
                for (added in devices) {
                    if (device.address == added.address) {
                        return
                    }
                }

                devices.add(device)
                // The placeholder is hidden only on the change from empty to one entry, not on
                // every later add.
                if (devices.size == 1) {
                    findViewById<TextView>(ViewIds.text).visibility = View.GONE
                }
                // 通知适配器数据集已更改，使RecyclerView更新显示
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    // 前提条件：已经初始化了ble，用来检查蓝牙是否已开启
    fun checkAndStartScan(context: Context) {
        // A false or null result both lead to the request to turn Bluetooth on.
        if (bleApi.isBluetoothEnabled() == true) {

            // 如果蓝牙已开启则检测手机GPS状态，因为BLE扫描需要定位服务支持
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // 判断GPS是否正常启动
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // 开始扫描
                bleApi.startScan(30000L)
            } else {
                // 弹出提示框，提示用户打开GPS
                val alertDialogBuilder = AlertDialog.Builder(context)
                // 设置对话框不可以取消
                alertDialogBuilder.setCancelable(false)
                alertDialogBuilder.setMessage(getString(R.string.scanning_gps))
                alertDialogBuilder.setPositiveButton(
                    getString(R.string.ok),
                    DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        // The request code 0x401 is matched in onActivityResult, which starts the
                        // scan when this screen returns.
                        startActivityForResult(intent, 0x401)
                    })
                alertDialogBuilder.setNegativeButton(
                    getString(R.string.cancel),
                    DismissListener
                )
                alertDialogBuilder.show()
            }
        } else {
            // 蓝牙未开启则请求用户开启蓝牙
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // On RESULT_OK, onActivityResult matches 0x400 and calls checkAndStartScan again, so
            // the GPS check still runs before any scan.
            startActivityForResult(enableBtIntent, 0x400)
        }
    }

    /**
     * 开启蓝牙的请求返回RESULT_OK时，再调用checkAndStartScan()；
     * 从定位设置页面返回时直接开始扫描。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Now user was asked whether to enable BLE, check if it was enabled or not
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x400) { // If it was enabled, start scanning
                checkAndStartScan(this)
            }
        } else if (resultCode == RESULT_CANCELED) {
            // The location settings screen normally returns RESULT_CANCELED, so the scan starts on
            // that result without checking the GPS provider again.
            if (requestCode == 0x401) {
                bleApi.startScan(30000L)
            }
        }
    }

    override fun onClick(view: View) {
        // 工具栏导航按钮的 id 为 View.NO_ID
        when (view.id) {
            View.NO_ID -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the scan whether or not onPause has already stopped it.
        bleApi.stopScan()
    }

    override fun onPause() {
        super.onPause()
        bleApi.stopScan()
    }
}
