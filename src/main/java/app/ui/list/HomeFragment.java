/*
 * Shows sensors in one of two modes, chosen on each load by whether the auth preferences hold a
 * project_id. Without one, BLE scan reports pass through show and the optional filter into
 * deviceList. With one, loadReadings replaces sensorList from the cloud devices list. Both lists
 * are changed on the main-looper handler, and its message 0 redraws whichever adapter the list
 * currently shows. The filter comes back from FilterActivity in onActivityResult and applies only
 * to later scan reports. Nothing here polls on a timer: readings reload on each resume or reshow.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brinovia.feasysens.App;
import com.brinovia.feasysens.R;
import com.brinovia.feasysens.activity.DeviceActivity;
import com.brinovia.feasysens.activity.FilterActivity;
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.adapter.SensorAdapter;
import app.adapter.SensorListAdapter;
import app.api.ApiUrls;
import app.bluetooth.scan.ScanDevice;
import app.library.bluetooth.ble.callback.DefaultBleCallback;
import app.model.Device;
import app.model.SensorReading;
import app.model.SensorSettings;
import app.net.NetworkCallback;
import app.util.HttpUtil;
import app.resources.ViewIds;
import kotlin.Unit;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The sensor tab: logged out, the sensors heard over BLE (with the filter); logged in, the latest cloud readings.
 */
public class HomeFragment extends Fragment {
    public final List<ScanDevice> deviceList = new ArrayList<>();
    public SensorAdapter adapter;
    public final List<SensorReading> sensorList = new ArrayList<>();
    public SensorListAdapter deviceAdapter;
    public Device selectedGateway;
    /**
     * Null until the filter screen returns a result; while it is null, passes lets every sensor
     * through.
     */
    public SensorSettings settings;
    /** Message 0, sent after every load, redraws the shown list. */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        // The adapter is read when the message arrives rather than cached, since load may swap
        // adapters between the post and its delivery.
        RecyclerView.Adapter<?> shown = ((RecyclerView) findView(ViewIds.devices)).getAdapter();
        if (shown != null) {
            shown.notifyDataSetChanged();
        }
        return true;
    });
    private View view;

    /**
     * Only non-gateway reports that carry parsed sensor data are kept, because passes reads
     * temperature and humidity from sensorData; show then runs on the main handler.
     */
    private final DefaultBleCallback scanCallback = new DefaultBleCallback() {
        @Override
        public void onScan(ScanDevice device, int rssi, byte[] scanRecord) {
            if (device.scanState == null || device.scanState.isGateway || device.scanState.sensorData == null) {
                return;
            }
            handler.post(() -> show(device));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        ((RecyclerView) findView(ViewIds.devices)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((SmartRefreshLayout) findView(ViewIds.refreshLayout)).setOnRefreshListener(new SensorLoadListener(this));
        adapter = new SensorAdapter(deviceList);
        deviceAdapter = new SensorListAdapter(sensorList);
        // The listener is a Kotlin function type, so it must return Unit.INSTANCE; position
        // indexes sensorList, the list that deviceAdapter wraps.
        deviceAdapter.clickListener = position -> {
            DeviceActivity.launch(requireContext(), sensorList.get(position));
            return Unit.INSTANCE;
        };
        // The current settings go out under "filter" (null the first time) with request code 1;
        // the edited filter comes back in onActivityResult.
        findView(ViewIds.to_filter).setOnClickListener(v -> startActivityForResult(
                new Intent(getContext(), FilterActivity.class).putExtra("filter", settings), 1));
        return view;
    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            load();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            load();
        }
    }

    private void load() {
        boolean local = App.getAuthPreferences().getString("project_id", "").isEmpty();
        // The filter only applies to scanned sensors, so its button is hidden in cloud mode.
        findView(ViewIds.to_filter).setVisibility(local ? View.VISIBLE : View.GONE);
        ((RecyclerView) findView(ViewIds.devices)).setAdapter(local ? adapter : deviceAdapter);
        if (local) {
            // requestSensors does not stop the scan itself, so stopping first makes each load
            // begin a new scan with this fragment's callback.
            bleApi().stopScan();
            requestSensors(requireContext());
        } else {
            loadReadings();
        }
    }

    /** The BLE layer that scans for the local sensors. */
    public FscBleCentralApiImp bleApi() {
        // Each call looks the instance up again through requireContext, so it may only run while
        // the fragment is attached.
        return FscBleCentralApiImp.getInstance(requireContext());
    }

    /** Restarts the BLE scan; each sensor heard is listed once, by address, when it passes the filter. */
    public void requestSensors(Context context) {
        FscBleCentralApiImp ble = FscBleCentralApiImp.getInstance(context);
        ble.setCallback(scanCallback);
        ble.startScan(30000L);
    }

    /**
     * A known address is replaced rather than ignored. The old entry is removed and the new report
     * is appended if it passes, so each sensor appears at most once and shows its latest reading.
     * It moves to the end on each report and drops out once a report fails the filter. One break
     * is enough because this is the only method that adds.
     */
    private void show(ScanDevice device) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).address.equals(device.address)) {
                deviceList.remove(i);
                break;
            }
        }
        if (passes(device)) {
            deviceList.add(device);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each enabled range is inclusive at both ends, and a disabled one lets every value through.
     * Example: rssi on with -80..-40 and temperature on with 20..30. A report at rssi -65 with
     * temperature "23.5" passes; one at -90 fails on RSSI alone.
     */
    private boolean passes(ScanDevice device) {
        if (settings == null) {
            return true;
        }
        float temperature = Float.parseFloat(device.scanState.sensorData.temperature);
        float humidity = Float.parseFloat(device.scanState.sensorData.humidity);
        return (!settings.rssi || device.rssi >= settings.rssiMin && device.rssi <= settings.rssiMax)
                && (!settings.temperature || temperature >= settings.tempMin && temperature <= settings.tempMax)
                && (!settings.humidity || humidity >= settings.humidityMin && humidity <= settings.humidityMax);
    }

    /** Reloads the latest cloud readings. */
    public void loadReadings() {
        // Answers other than 200 leave sensorList as it was. A 200 body is read as an object whose
        // "devices" field is parsed as an array of SensorReading.
        HttpUtil.get(ApiUrls.ApiEndpoints.devicesUrl(), new NetworkCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                super.onResponse(call, response);
                if (response.code() != 200) {
                    return;
                }
                try {
                    List<SensorReading> readings = JSON.parseArray(
                            JSON.parseObject(response.body().string()).getString("devices"), SensorReading.class);
                    // The fragment's handler, not the callback's own: only the fragment's redraws the list.
                    HomeFragment.this.handler.post(() -> {
                        // Clearing and refilling happen in one posted task on the main thread, so
                        // the adapter never sees a half-filled list; message 0 then redraws.
                        sensorList.clear();
                        sensorList.addAll(readings);
                        HomeFragment.this.handler.sendEmptyMessage(0);
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted when the result is OK with data. The list is emptied so
        // entries judged by the old filter are not kept, and later scan reports refill it.
        if (resultCode == Activity.RESULT_OK && data != null) {
            settings = (SensorSettings) data.getSerializableExtra("filter");
            deviceList.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
