/*
 * Pull-to-refresh handler for the sensor tab of HomeFragment. It picks a reload path from the
 * saved project_id. After either path it sends message 0 to the fragment's handler and ends the
 * refresh indicator.
 */
package app.ui.list;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.brinovia.feasysens.App;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import kotlin.jvm.internal.Intrinsics;

public final class SensorLoadListener implements OnRefreshListener {
    public final HomeFragment fragment;


    /**
     * With no project id, the list is reset and sensors are requested from the server; otherwise
     * the lists are cleared and the device adapter is reattached before loadReadings() runs.
     */
    @Override
    public final void onRefresh(RefreshLayout it) {
        Intrinsics.checkNotNullParameter(it, "it");
        String project = App.getAuthPreferences().getString("project_id", "");
        if (Intrinsics.areEqual(project, "")) {
            // The BLE scan is stopped before deviceList is emptied and the adapter notified, then
            // the server request runs.
            fragment.bleApi().stopScan();
            fragment.deviceList.clear();
            RecyclerView.Adapter adapter = fragment.adapter;
            // The adapter must be set by now; a null adapter throws here instead of being skipped.
            Intrinsics.checkNotNull(adapter);
            adapter.notifyDataSetChanged();
            Log.e("SensorFragment", "initView: 1");
            HomeFragment homeFragment = fragment;
            Context context = homeFragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            homeFragment.requestSensors(context);
        } else {
            // Both selectedGateway branches clear the same two lists, and the size checks only
            // skip calling clear on lists that are already empty.
            if (fragment.selectedGateway == null) {
                if (fragment.deviceList.size() != 0) {
                    fragment.deviceList.clear();
                }

                if (fragment.sensorList.size() != 0) {
                    fragment.sensorList.clear();
                }
            } else {
                if (fragment.deviceList.size() != 0) {
                    fragment.deviceList.clear();
                }

                if (fragment.sensorList.size() != 0) {
                    fragment.sensorList.clear();
                }

            }
            // The devices view gets deviceAdapter on this path, replacing whatever adapter it had
            // before loadReadings runs.
            RecyclerView sensors = (RecyclerView) fragment.findView(ViewIds.devices);
            Intrinsics.checkNotNullExpressionValue(sensors, "devices");
            sensors.setAdapter(fragment.deviceAdapter);

            fragment.loadReadings();
        }

        // Message 0 is sent on both paths after the lists are changed; what it does is up to the
        // fragment's handler.
        fragment.handler.sendEmptyMessage(0);
        // As on the gateway tab, the refresh indicator ends here, before the reload finishes.
        it.finishRefresh();
    }

    public SensorLoadListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
