/*
 * Drives the app's local BLE lists in Robolectric with no user logged in. Each list test seeds
 * Devices with sensors and gateways, builds MainActivity and waits for HomeFragment to resume. It
 * then calls advertise and waits on the RecyclerView adapter's count before reading the rows.
 * Pull-to-refresh is checked in two steps: the list first empties, then only the devices still
 * held by Devices come back on the next advertise. The last test skips the lists and hands raw
 * scan records straight to the BLE scan callback, then checks the ScanDevice objects it reports.
 */
package com.brinovia.feasysens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brinovia.feasysens.activity.FilterActivity;
import com.brinovia.feasysens.activity.MainActivity;
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;
import com.google.android.material.tabs.TabLayout;
import com.jaygoo.widget.RangeSeekBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bluetooth.scan.ScanDevice;
import app.library.bluetooth.ble.callback.DefaultBleCallback;
import app.ui.list.GatewayFragment;
import app.ui.list.HomeFragment;
import stubs.device.Devices;

/** The BLE lists of a logged-out user (sensors with the filter, gateways) and the scan-record parser. */
public class LocalListsTest extends AppTestBase {
    /**
     * Built fresh in phone() for each test; tests change its sensors list or a gateway's rssi
     * between advertise calls to see the lists follow.
     */
    private Devices devices;

    @Before
    public void phone() {
        App app = ApplicationProvider.getApplicationContext();
        // Bluetooth is switched on in the shadow adapter before any activity is built, since every
        // test starts its activities after this setup.
        shadowOf(adapter()).setEnabled(true);
        // With firstRun false the first-run agreement dialog is skipped, and MainScreenTest shows
        // no tabs appear while that dialog is open, so main() can reach HomeFragment directly.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstRun", false).commit();
        devices = new Devices(app);
    }

    private static BluetoothAdapter adapter() {
        Context app = ApplicationProvider.getApplicationContext();
        // The same adapter the shadow setEnabled and getRemoteDevice calls act on, taken from the
        // application context's BluetoothManager.
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Only resumed fragments count, so null means none of that type is resumed yet; main() and the
     * gateway test poll on this.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static MainActivity main() {
        // setup() runs the activity through create, start and resume, but the tab fragment still
        // arrives through the looper, hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> fragment(main, HomeFragment.class) != null);
        return main;
    }

    /** The texts of a list's rows, each row's texts joined by " | ". */
    private static List<String> rows(RecyclerView list) {
        // Measuring and laying out at an exact 1080 by 5000 makes the RecyclerView bind its view
        // holders; findViewHolderForAdapterPosition below gives null for unbound positions, so
        // this assumes every row fits in 5000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A row's texts come out in depth-first order, which fixes the column order the
            // assertions match.
            collect(list.findViewHolderForAdapterPosition(i).itemView, texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /**
     * Walks the tree depth-first, children in index order; any TextView, including subclasses such
     * as buttons, adds its text, and views that are neither TextView nor ViewGroup add nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static int icon(View row, int id) {
        // Gives the resource id the drawable was created from, so the row's icon can be compared
        // with an R.drawable constant.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void pullToRefresh(SmartRefreshLayout layout) {
        // autoRefresh starts the refresh, and idling the main looper for two seconds of its clock
        // lets the delayed work of the layout and its listener run before the caller asserts.
        layout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }


    @Test
    public void sensorTabListsTheSensorsHeardAndRescansOnPull() {
        // Arguments are MAC, name, rssi, battery, temperature and humidity, as the row texts below
        // show: -55 becomes "-55dB" and 85 becomes "85%".
        devices.sensor("C0:00:00:00:00:01", "T-Room", -55, 85, 23.45, 56.78);
        Devices.Sensor cellar = devices.sensor("C0:00:00:00:00:02", "T-Cellar", -75, 30, 12.5, 80.1);
        devices.gateway("D0:00:00:00:00:01", "GW-Hall", -40, 90, "A1B2C3D4E5F6", "1.0.0");
        MainActivity main = main();
        HomeFragment home = fragment(main, HomeFragment.class);
        RecyclerView list = (RecyclerView) home.findView(R.id.devices);
        devices.advertise();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        List<String> rows = rows(list);
        // Each sensor row ends with a yyyy-MM-dd HH:mm:ss timestamp whose value the test cannot
        // know, so only its shape is matched.
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        assertTrue(rows.get(0), rows.get(0).matches(
                "T-Room \\| MAC: C0:00:00:00:00:01 \\| 85% \\| -55dB \\| 23\\.45℃ \\| 56\\.78% \\| " + time));
        // Values are shown with two decimals: 12.5 becomes "12.50" and 80.1 becomes "80.10".
        assertTrue(rows.get(1), rows.get(1).matches(
                "T-Cellar \\| MAC: C0:00:00:00:00:02 \\| 30% \\| -75dB \\| 12\\.50℃ \\| 80\\.10% \\| " + time));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Battery 85 gives battery5 and rssi -55 gives rssi4; the gateway test pairs battery 65
        // with battery4 and rssi -45 with rssi5.
        assertEquals(R.drawable.battery5, icon(row, R.id.battery_img));
        assertEquals(R.drawable.rssi4, icon(row, R.id.rssi_img));

        // After the cellar sensor is dropped, the refresh first clears the list to zero rows, and
        // the next advertise brings back only T-Room.
        devices.sensors.remove(cellar);
        pullToRefresh((SmartRefreshLayout) home.findView(R.id.refreshLayout));
        assertEquals(0, list.getAdapter().getItemCount());
        devices.advertise();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("T-Room | "));
    }

    @Test
    public void filterKeepsOnlySensorsInsideItsRanges() {
        // Both sensors share rssi, battery and humidity; only the temperature differs, 25.5 inside
        // the 20 to 30 range set below and 12.25 outside it.
        devices.sensor("C0:00:00:00:00:01", "T-Warm", -50, 90, 25.5, 40.0);
        devices.sensor("C0:00:00:00:00:02", "T-Cold", -50, 90, 12.25, 40.0);
        MainActivity main = main();
        HomeFragment home = fragment(main, HomeFragment.class);
        RecyclerView list = (RecyclerView) home.findView(R.id.devices);
        devices.advertise();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        home.findView(R.id.to_filter).performClick();
        FilterActivity filter = follow(main, FilterActivity.class);
        // The doc comment on MainScreenTest.tabs relies on a wait whose condition is already true
        // still letting the looper run, and here that lets the filter screen finish starting.
        waitFor(() -> true);
        // Untouched filter defaults: the full ranges for rssi, temperature and humidity.
        assertEquals("-128dB ~ 127dB", ((TextView) filter.findViewById(R.id.rssi)).getText().toString());
        assertEquals("-45℃ ~ 125℃", ((TextView) filter.findViewById(R.id.temperature)).getText().toString());
        assertEquals("0% ~ 100%", ((TextView) filter.findViewById(R.id.humidity)).getText().toString());
        ((RangeSeekBar) filter.findViewById(R.id.temperature_bar)).setProgress(20f, 30f);
        assertEquals("20℃ ~ 30℃", ((TextView) filter.findViewById(R.id.temperature)).getText().toString());
        filter.findViewById(R.id.toolbat_rigth).performClick();
        assertTrue(filter.isFinishing());
        // Robolectric does not deliver activity results on its own, so the filter's result code
        // and intent are handed to MainActivity by hand.
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(),
                shadowOf(filter).getResultIntent());
        waitFor(() -> true);
        // Applying a filter empties the list; rows come back only with the next advertise, and
        // only T-Warm passes.
        assertEquals(0, list.getAdapter().getItemCount());
        devices.advertise();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("T-Warm | "));

        // Opened again, the screen shows the saved ranges; closing it returns nothing and keeps the list.
        home.findView(R.id.to_filter).performClick();
        FilterActivity again = follow(main, FilterActivity.class);
        waitFor(() -> true);
        assertEquals("20℃ ~ 30℃", ((TextView) again.findViewById(R.id.temperature)).getText().toString());
        RangeSeekBar bar = again.findViewById(R.id.temperature_bar);
        assertEquals(20f, bar.getLeftSeekBar().getProgress(), 0f);
        assertEquals(30f, bar.getRightSeekBar().getProgress(), 0f);
        assertEquals("-128dB ~ 127dB", ((TextView) again.findViewById(R.id.rssi)).getText().toString());
        // The navigation button backs out without applying anything: the result stays
        // RESULT_CANCELED with no intent, and the list keeps its one row.
        navigation(again).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
        shadowOf(main).receiveResult(again.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void gatewayTabListsTheGatewaysHeardAndRescansOnPull() {
        devices.sensor("C0:00:00:00:00:01", "T-Room", -55, 85, 23.45, 56.78);
        Devices.Gateway hall = devices.gateway("D0:00:00:00:00:01", "GW-Hall", -45, 65, "A1B2C3D4E5F6", "1.0.0");
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.table)).getTabAt(1).select();
        waitFor(() -> fragment(main, GatewayFragment.class) != null);
        GatewayFragment gateways = fragment(main, GatewayFragment.class);
        RecyclerView list = (RecyclerView) gateways.findView(R.id.gateways);
        devices.advertise();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A second advertise of the same gateway, after the looper settles, must still leave one
        // row, so repeated advertisements update the row rather than add a new one.
        devices.advertise();
        waitFor(() -> true);
        // Gateway rows read name, "Unknown", MAC, battery and rssi; the serial and version given
        // to Devices.gateway do not appear.
        assertEquals(List.of("GW-Hall | Unknown | D0:00:00:00:00:01 | 65% | -45dB"), rows(list));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(R.drawable.battery4, icon(row, R.id.battery_img));
        assertEquals(R.drawable.rssi5, icon(row, R.id.rssi_img));

        // The new rssi is seen only after the refresh clears the list and the gateway is heard
        // again, showing "-72dB".
        hall.rssi = -72;
        pullToRefresh((SmartRefreshLayout) gateways.findView(R.id.refreshLayout));
        assertEquals(0, list.getAdapter().getItemCount());
        devices.advertise();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("GW-Hall | Unknown | D0:00:00:00:00:01 | 65% | -72dB"), rows(list));
    }

    @Test
    public void scanRecordsTellGatewaysFromSensors() {
        List<ScanDevice> heard = new ArrayList<>();
        // The shared instance's callback is replaced so that every ScanDevice reported by onScan
        // is collected in heard.
        FscBleCentralApiImp ble = FscBleCentralApiImp.getInstance(ApplicationProvider.getApplicationContext());
        ble.setCallback(new DefaultBleCallback() {
            @Override
            public void onScan(ScanDevice device, int rssi, byte[] scanRecord) {
                heard.add(device);
            }
        });
        byte[] flags = {2, 0x01, 0x06};
        byte[] gatewayData = {14, 0x16, (byte) 0xF0, (byte) 0xFF, 28, 0, 0, 0, 0, 0, 0, 0, 0, 0, 77};
        byte[] sensorData = {14, 0x16, (byte) 0xF0, (byte) 0xFF, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 42};
        byte[] maker = {12, (byte) 0xFF, (byte) 0xFF, (byte) 0xF0, 0x02, 0x01, 0x23, 0x45, 0x56, 0x78, 'T', '-', '1'};
        byte[] shortMaker = {20, (byte) 0xFF, (byte) 0xFF, (byte) 0xF0, 0x02, 0x01, 0x23, 0x45, 0x56, 0x78, 'T'};
        byte[] shortData = {14, 0x16, (byte) 0xF0, (byte) 0xFF, 28, 0, 0, 0};
        // MAC 05 receives record 4, which carries the same maker bytes as record 1, so giving this
        // device a name shows that its own name wins over the advertised "T-1".
        shadowOf(adapter().getRemoteDevice("E0:00:00:00:00:05")).setName("Named");
        String[] macs = {"E0:00:00:00:00:01", "E0:00:00:00:00:02", "E0:00:00:00:00:03", "E0:00:00:00:00:04",
                "E0:00:00:00:00:05", "E0:00:00:00:00:06"};
        // One record per MAC, in order: gateway data with padding, sensor data with maker bytes,
        // sensor data alone, sensor data with shortMaker, sensor data and maker without flags, and
        // flags with shortData; records 3 and 5 end early, matching the past-the-end cases
        // asserted below.
        byte[][] records = {join(flags, gatewayData, new byte[20]), join(flags, sensorData, maker, new byte[10]),
                join(flags, sensorData, new byte[20]), join(flags, sensorData, shortMaker),
                join(sensorData, maker), join(flags, shortData)};
        for (int i = 0; i < records.length; i++) {
            // onLeScan is called directly with rssi -60 instead of through a real scan, and the
            // asserts follow with no wait, so onScan is reached within each call.
            ble.leScanCallback.onLeScan(adapter().getRemoteDevice(macs[i]), -60, records[i]);
        }

        // All six records are reported, including those left with no scanState.
        assertEquals(6, heard.size());
        assertTrue(heard.get(0).scanState.isGateway);                   // gateway: module type 28
        assertEquals(77, heard.get(0).scanState.battery);
        assertFalse(heard.get(1).scanState.isGateway);                  // sensor: values and the advertised name
        assertEquals(42, heard.get(1).scanState.battery);
        assertEquals("23.45", heard.get(1).scanState.sensorData.temperature);
        assertEquals("56.78", heard.get(1).scanState.sensorData.humidity);
        assertEquals("T-1", heard.get(1).name);
        assertNull(heard.get(2).scanState);                              // neither: no sensor structure
        assertNull(heard.get(3).scanState.sensorData);                   // sensor structure past the end
        assertEquals("Named", heard.get(4).name);                        // the device's own name wins
        assertNull(heard.get(5).scanState);                              // service data past the end
    }

    /**
     * Copies the parts end to end in argument order; with no parts it returns an empty array.
     */
    private static byte[] join(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }
}
