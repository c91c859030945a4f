/*
 * Lists gateways in one of two modes, chosen on each load by whether the auth preferences hold a
 * project_id. Without one, a BLE scan feeds localGateways through scanCallback. With one,
 * refreshTask fetches the things list and its answers go to GatewayResponseCallback. scanCallback
 * changes localGateways only on the main-looper handler, which also carries the repeating refresh.
 * onResume and onHiddenChanged start a load, while onPause and hiding cancel the pending refresh,
 * so polling runs only while the tab is shown.
 */
package app.ui.list;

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
import com.brinovia.feasysens.activity.GatewayActivity;
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.GatewayAdapter;
import app.adapter.GatewayStatusAdapter;
import app.api.ApiUrls;
import app.bluetooth.scan.ScanDevice;
import app.library.bluetooth.ble.callback.DefaultBleCallback;
import app.model.Device;
import app.model.MessageEvent;
import app.util.HttpUtil;
import app.resources.ViewIds;

/**
 * The gateway tab: logged out, the gateways heard over BLE; logged in, the project's things, refreshed every
 * 10 s while shown.
 */
public class GatewayFragment extends Fragment {
    public final List<ScanDevice> localGateways = new ArrayList<>();
    public final List<Device> things = new ArrayList<>();
    /** Posted with the list view to have MainActivity redraw it. */
    public final MessageEvent refreshEvent = new MessageEvent(4);
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run sends one GET and then leaves exactly one pending repeat. Removing itself first
     * drops any other queued copy, for example a post from load while a 10 s delay was still
     * pending, so repeated loads never stack up parallel polling loops.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            HttpUtil.get(ApiUrls.ApiEndpoints.thingsUrl(), new GatewayResponseCallback(GatewayFragment.this));
            handler.removeCallbacks(this);
            handler.postDelayed(this, 10000L);
        }
    };
    private View view;
    private GatewayStatusAdapter localAdapter;
    private GatewayAdapter adapter;

    /**
     * Reports without parsed scan state, or that are not gateways, are dropped at once. The
     * duplicate check and the add run on the main handler, so localGateways is touched on one
     * thread. The first report of an address is kept and later ones are ignored, so its entry is
     * not updated.
     */
    private final DefaultBleCallback scanCallback = new DefaultBleCallback() {
        @Override
        public void onScan(ScanDevice device, int rssi, byte[] scanRecord) {
            if (device.scanState == null || !device.scanState.isGateway) {
                return;
            }
            handler.post(() -> {
                for (ScanDevice known : localGateways) {
                    if (known.address.equals(device.address)) {
                        return;
                    }
                }
                localGateways.add(device);
                localAdapter.notifyDataSetChanged();
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gateway, container, false);
        ((RecyclerView) findView(ViewIds.gateways)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((SmartRefreshLayout) findView(ViewIds.refreshLayout)).setOnRefreshListener(new GatewayLoadListener(this));
        // Both adapters are built here, but which one the list shows is decided in load on each
        // resume, since project_id can change while the fragment lives.
        localAdapter = new GatewayStatusAdapter(localGateways);
        adapter = new GatewayAdapter(things);
        // A tapped thing is handed to GatewayActivity as its fastjson string under the extra
        // "thing"; position indexes the things list that the adapter wraps.
        adapter.listener = position -> startActivity(new Intent(getContext(), GatewayActivity.class)
                .putExtra("thing", JSON.toJSONString(things.get(position))));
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
        if (hidden) {
            handler.removeCallbacks(refreshTask);
        } else {
            load();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels the pending refresh; onResume restarts it through load.
        handler.removeCallbacks(refreshTask);
    }

    /**
     * The chosen list is cleared before it is refilled, so entries from an earlier visit are not
     * shown. In local mode a fresh scan repopulates it; in cloud mode refreshTask is posted at
     * once rather than after 10 s.
     */
    private void load() {
        boolean local = App.getAuthPreferences().getString("project_id", "").isEmpty();
        ((RecyclerView) findView(ViewIds.gateways)).setAdapter(local ? localAdapter : adapter);
        if (local) {
            localGateways.clear();
            localAdapter.notifyDataSetChanged();
            requestGateways(requireContext());
        } else {
            things.clear();
            adapter.notifyDataSetChanged();
            handler.post(refreshTask);
        }
    }

    /** Restarts the BLE scan; each gateway heard is listed once, by address. */
    public void requestGateways(Context context) {
        // Stopping before setting the callback and starting again makes every call begin a new
        // scan that reports to this fragment's callback.
        FscBleCentralApiImp ble = FscBleCentralApiImp.getInstance(context);
        ble.stopScan();
        ble.setCallback(scanCallback);
        ble.startScan(30000L);
    }
}
