/*
 * Drives adding a gateway, changing its Wi-Fi and updating its firmware under Robolectric, with
 * simulated BLE gateways from Devices and the inherited backend. The @Before step logs a user in,
 * clears firstRun and sets four Wi-Fi scan results, one of them with an empty SSID. Each test then
 * switches the Bluetooth and GPS radios with radios and opens the screen it exercises. Time is
 * moved with advance and linkUp, and progress is read through dialogText, toasts and the AT
 * commands each gateway records. Results from screens started for a result are handed back with
 * receiveResult, since Robolectric does not deliver them by itself.
 */
package com.brinovia.feasysens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.brinovia.feasysens.activity.AddGatewayActivity;
import com.brinovia.feasysens.activity.GatewayActivity;
import com.brinovia.feasysens.activity.MainActivity;
import com.brinovia.feasysens.activity.WiFiConfigureActivity;
import com.brinovia.feasysens.activity.WiFiSettingActivity;
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.device.Devices;

/** Adding a gateway (BLE scan, Wi-Fi provisioning, cloud registration), Wi-Fi re-configuration and OTA. */
public class GatewaySetupTest extends AppTestBase {
    /**
     * BLE address of the gateway being added; the backend stores it as ether_addr.
     */
    private static final String NEW_BLE = "D0:00:00:00:00:01";
    /**
     * Wi-Fi address of that gateway; the thing name is "BP201-" followed by it.
     */
    private static final String NEW_WIFI = "A1B2C3D4E5F6";
    private App app;
    private Devices devices;
    private String project;

    @Before
    public void phone() throws Exception {
        // The application context is kept for system services, strings and intents.
        app = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstRun", false).commit();
        devices = new Devices(app);
        project = backend.addUser("ann@example.com", "secret-1");
        logIn("ann@example.com", "secret-1");
        // Four networks: HomeNet −55, an unnamed one −50, Office −75 and Cellar −85 dBm; only the
        // three named ones are expected in the list.
        ScanResult home = network("HomeNet", "00:11:22:33:44:01", -55);
        ScanResult hidden = network("", "00:11:22:33:44:02", -50);
        ScanResult office = network("Office", "00:11:22:33:44:03", -75);
        ScanResult cellar = network("Cellar", "00:11:22:33:44:04", -85);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(home, hidden, office, cellar));
    }

    private static ScanResult network(String ssid, String bssid, int level) {
        // Only SSID, BSSID and level are set; the other fields keep their defaults.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        return result;
    }

    private void radios(boolean bluetooth, boolean gps) {
        // Bluetooth is switched on the adapter's shadow and location on the GPS provider; the add
        // screen checks both before it scans.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(bluetooth);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
    }

    private boolean scanning() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A scan counts as running while the adapter holds at least one LE scan callback.
        return !shadowOf(adapter).getLeScanCallbacks().isEmpty();
    }

    /** Moves the clock past the 1 s the app waits after service discovery, then waits for the AT engine. */
    private static void linkUp(Devices.Gateway gateway) {
        // Once the gateway reports a link, a second of looper time passes the wait after service
        // discovery.
        waitFor(gateway::connected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void advance(int seconds) {
        // Moves the main looper clock, firing the app's delayed steps and timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String dialogText() {
        // Returns null when no dialog has been shown or the latest one is closed, so tests can
        // assert that nothing is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        if (dialog instanceof ProgressDialog) {
            // A ProgressDialog's message is read from its shadow.
            return shadowOf((ProgressDialog) dialog).getMessage().toString();
        }
        TextView message = dialog.findViewById(android.R.id.message);
        // Other dialogs are read from the standard message view, or null if they have none.
        return message == null ? null : message.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Without a measure and layout the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition would return null; 1080 × 3000 px holds every row of
        // these lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    /** Taps a network, types the password on the next screen and saves it, as the user does. */
    private static void choose(WiFiSettingActivity setting, int position, String password) {
        // The row's click starts WiFiConfigureActivity, which follow builds from the started
        // intent.
        row(setting.findViewById(R.id.wifis), position).performClick();
        WiFiConfigureActivity configure = follow(setting, WiFiConfigureActivity.class);
        ((EditText) configure.findViewById(R.id.password)).setText(password);
        configure.findViewById(R.id.toolbat_rigth).performClick();
        // The password screen closes on save, and its result then goes back to the network list.
        assertTrue(configure.isFinishing());
        // Robolectric does not deliver the result, so it is handed over with the intent that
        // started the password screen.
        shadowOf(setting).receiveResult(configure.getIntent(), shadowOf(configure).getResultCode(),
                shadowOf(configure).getResultIntent());
    }

    private GatewayActivity gatewayScreen(Devices.Gateway gateway) {
        // The thing is registered with the gateway's real addresses, so the detail screen can
        // reach it over BLE.
        backend.addThing(project, "BP201-" + gateway.wifiMac, "GW-Hall", gateway.wifiMac, gateway.device.getAddress());
        Intent intent = new Intent(app, GatewayActivity.class)
                .putExtra("thing", JSON.toJSONString(backend.things(project).get(0)));
        return Robolectric.buildActivity(GatewayActivity.class, intent).setup().get();
    }

    @Test
    public void addingAGatewayProvisionsItsWiFiAndRegistersIt() {
        // Both radios are on, so the add screen scans at once.
        radios(true, true);
        Devices.Gateway fresh = devices.gateway(NEW_BLE, "GW-New", -48, 90, NEW_WIFI, "1.0.0");
        // GW-Old is already registered in the project and must not appear in the scan list; the
        // sensor T-Room is not a gateway.
        devices.gateway("D0:00:00:00:00:02", "GW-Old", -52, 80, "0A0B0C0D0E0F", "1.0.0");
        backend.addThing(project, "BP201-0A0B0C0D0E0F", "GW-Old", "0A0B0C0D0E0F", "D0:00:00:00:00:02");
        devices.sensor("C0:00:00:00:00:01", "T-Room", -55, 85, 23.45, 56.78);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The add-gateway action is waited for until the main screen shows it in the toolbar.
        waitFor(() -> toolbar.getMenu().findItem(R.id.add_gateway).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.add_gateway, 0);
        AddGatewayActivity add = follow(main, AddGatewayActivity.class);

        // The scan lists the gateway not yet in the project, once; the hint goes with the first one.
        waitFor(this::scanning);
        // The hint is shown while the scan has found nothing yet.
        assertEquals(View.VISIBLE, add.findViewById(R.id.text).getVisibility());
        devices.advertise();
        // Two rounds of advertising still give one row, so a gateway seen twice is listed once.
        devices.advertise();
        RecyclerView gateways = add.findViewById(R.id.things);
        assertEquals(1, gateways.getAdapter().getItemCount());
        assertEquals("GW-New", ((TextView) row(gateways, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("mac: " + NEW_BLE, ((TextView) row(gateways, 0).findViewById(R.id.mac)).getText().toString());
        assertEquals(View.GONE, add.findViewById(R.id.text).getVisibility());
        ((SmartRefreshLayout) add.findViewById(R.id.refreshLayout)).autoRefresh();
        // A pull clears the list; two seconds let the refresh run, and the next advertising round
        // adds the gateway again.
        advance(2);
        assertEquals(0, gateways.getAdapter().getItemCount());
        devices.advertise();
        assertEquals(1, gateways.getAdapter().getItemCount());

        // Choosing the gateway stops the scan and closes the add screen before the network list
        // opens.
        row(gateways, 0).findViewById(R.id.gateway).performClick();
        assertFalse(scanning());
        assertTrue(add.isFinishing());
        WiFiSettingActivity setting = follow(add, WiFiSettingActivity.class);
        RecyclerView networks = setting.findViewById(R.id.wifis);
        // The unnamed network is left out, so four scan results give three rows: HomeNet, Office,
        // Cellar.
        assertEquals(3, networks.getAdapter().getItemCount());
        assertEquals("HomeNet", ((TextView) row(networks, 0).findViewById(R.id.ssid)).getText().toString());
        assertEquals("Office", ((TextView) row(networks, 1).findViewById(R.id.ssid)).getText().toString());
        assertEquals(R.drawable.wifi3, shadowOf(((ImageView) row(networks, 1).findViewById(R.id.level))
                .getDrawable()).getCreatedFromResId());
        // The weakest signal shows the weakest level, not the strongest one's.
        assertEquals(R.drawable.wifi1, shadowOf(((ImageView) row(networks, 0).findViewById(R.id.level))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.wifi3, shadowOf(((ImageView) row(networks, 2).findViewById(R.id.level))
                .getDrawable()).getCreatedFromResId());

        // Before the link is up a tap only asks to wait; then PIN, AUTH and the AT engine open it.
        row(networks, 0).performClick();
        assertEquals(app.getString(R.string.connect_device), dialogText());
        linkUp(fresh);
        waitFor(() -> app.getString(R.string.connected_device_successfully).equals(dialogText()));

        // The password "short" is refused with a toast; the list stays and the next try is
        // accepted.
        choose(setting, 0, "short");
        assertEquals(app.getString(R.string.wifi_password_error), ShadowToast.getTextOfLatestToast());
        choose(setting, 0, "garden-path-42");
        // Success is shown in the title, the state icon and the chosen network's icon.
        waitFor(() -> text(setting, R.id.title).equals(app.getString(R.string.configuration_succeeded)));
        assertEquals(R.drawable.sucess, shadowOf(((ImageView) setting.findViewById(R.id.state)).getDrawable())
                .getCreatedFromResId());
        assertEquals(R.drawable.wifisuccess, shadowOf(((ImageView) row(networks, 0).findViewById(R.id.level))
                .getDrawable()).getCreatedFromResId());
        List<Map<String, Object>> things = backend.things(project);
        assertEquals(2, things.size());
        // The new thing is named "BP201-" plus the Wi-Fi address the gateway sent back for AT+MAC.
        assertEquals("BP201-" + NEW_WIFI, things.get(1).get("name"));
        assertEquals(NEW_WIFI, things.get(1).get("wifi_addr"));
        assertEquals(NEW_BLE, things.get(1).get("ether_addr"));
        assertEquals("GW-New", things.get(1).get("description"));
        // After the reboot command the app drops the link.
        waitFor(() -> !fresh.connected());
        // Three commands in this order: read the Wi-Fi address, set the network, reboot.
        assertEquals(List.of("AT+MAC\r\n", "AT+WIFI=HomeNet,garden-path-42\r\n", "AT+REBOOT\r\n"), fresh.commands);
        assertEquals("HomeNet", fresh.ssid);
        // The simulated gateway posts status 1 once it is on the chosen network.
        waitFor(() -> backend.things(project).get(1).get("status").equals(1));     // back online on that network
    }

    @Test
    public void addGatewayAsksForBluetoothAndLocationFirst() {
        // With both radios off the screen must ask for Bluetooth first.
        radios(false, false);
        ActivityController<AddGatewayActivity> screen = Robolectric.buildActivity(AddGatewayActivity.class).setup();
        AddGatewayActivity add = screen.get();
        waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent enable = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        radios(true, false);
        // Bluetooth is turned on before the result arrives, so the screen moves on to location and
        // shows the GPS prompt.
        shadowOf(add).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.scanning_gps), dialogText());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent location = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, location.getAction());
        assertFalse(scanning());
        radios(true, true);
        // Even with RESULT_CANCELED the scan starts, because location is on by the time the result
        // arrives.
        shadowOf(add).receiveResult(location, Activity.RESULT_CANCELED, null);
        assertTrue(scanning());

        // Leaving the screen stops the scan; with Bluetooth on, a screen opened while location is off asks at once.
        screen.pause().stop().destroy();
        assertFalse(scanning());
        radios(true, false);
        ShadowDialog.reset();
        // A new screen with Bluetooth on skips the Bluetooth request and asks for location at
        // once.
        Robolectric.buildActivity(AddGatewayActivity.class).setup();
        waitFor(() -> app.getString(R.string.scanning_gps).equals(dialogText()));
        assertFalse(scanning());
    }

    @Test
    public void aGatewayAlreadyRegisteredIsReportedAsRepeated() {
        // The backend already holds a thing for NEW_WIFI, with no BLE address, in the same
        // project.
        radios(true, true);
        Devices.Gateway gateway = devices.gateway(NEW_BLE, "GW-New", -48, 90, NEW_WIFI, "1.0.0");
        backend.addThing(project, "BP201-" + NEW_WIFI, "GW-Elsewhere", NEW_WIFI, "");
        // The intent carries the gateway's BLE address and the flag extra set to true.
        Intent intent = new Intent(app, WiFiSettingActivity.class).putExtra("address", NEW_BLE).putExtra("flag", true);
        WiFiSettingActivity setting = Robolectric.buildActivity(WiFiSettingActivity.class, intent).setup().get();
        linkUp(gateway);
        waitFor(() -> app.getString(R.string.connected_device_successfully).equals(dialogText()));
        // Row 1 is Office, the second named network in level order.
        choose(setting, 1, "garden-path-42");

        // The dialog names the thing already registered under "BP201-" plus the Wi-Fi address.
        waitFor(() -> app.getString(R.string.gateway_repeat, "BP201-" + NEW_WIFI).equals(dialogText()));
        assertEquals(app.getString(R.string.add_gateway_failed), text(setting, R.id.title));
        assertEquals(1, backend.things(project).size());
        // No AT+REBOOT is sent: only the address read and the network set before the match was
        // found.
        assertEquals(List.of("AT+MAC\r\n", "AT+WIFI=Office,garden-path-42\r\n"), gateway.commands);
        navigation(setting).performClick();
        // The condition holds at once, so this only gives waitFor one turn before the link is
        // checked.
        waitFor(() -> true);
        assertFalse(gateway.connected());
    }

    @Test
    public void reconfiguringAGatewaySendsOnlyTheNetwork() {
        radios(true, true);
        // The gateway is registered through gatewayScreen, so the screen opens on an existing
        // thing.
        Devices.Gateway gateway = devices.gateway(NEW_BLE, "GW-Hall", -48, 90, NEW_WIFI, "1.0.0");
        GatewayActivity screen = gatewayScreen(gateway);
        screen.findViewById(R.id.configure).performClick();
        WiFiSettingActivity setting = follow(screen, WiFiSettingActivity.class);
        linkUp(gateway);
        waitFor(() -> app.getString(R.string.connected_device_successfully).equals(dialogText()));
        // A volume key leaves the link up.
        setting.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        waitFor(() -> true);
        assertTrue(gateway.connected());
        choose(setting, 1, "garden-path-42");

        waitFor(() -> text(setting, R.id.title).equals(app.getString(R.string.configuration_succeeded)));
        waitFor(() -> !gateway.connected());
        // Only the network set and the reboot are sent: no AT+MAC, since the gateway is already
        // known.
        assertEquals(List.of("AT+WIFI=Office,garden-path-42\r\n", "AT+REBOOT\r\n"), gateway.commands);
        waitFor(() -> backend.things(project).get(0).get("status").equals(1));
        assertEquals(1, backend.things(project).size());
        // No POST to the project's things path is made, and the backend still holds one thing.
        assertFalse(backend.requests().toString(), backend.requests().contains(
                "POST things.example /aws/v1/" + project + "/things"));
    }

    @Test
    public void otaUpdatesTheFirmwareAndShowsBothVersions() {
        radios(true, true);
        Devices.Gateway gateway = devices.gateway(NEW_BLE, "GW-Hall", -48, 90, NEW_WIFI, "1.0.0");
        // The simulated gateway has firmware 1.1.0 to install.
        gateway.update = "1.1.0";
        GatewayActivity screen = gatewayScreen(gateway);
        screen.findViewById(R.id.ota).performClick();
        // The OTA button first shows the connection dialog.
        assertEquals(app.getString(R.string.connection), dialogText());
        linkUp(gateway);
        waitFor(() -> text(screen, R.id.beforeVersion).trim().equals("1.0.0"));
        // Two commands mark the start of the update; progress is read after each second.
        waitFor(() -> gateway.commands.size() == 2);
        advance(1);
        // One second in the dialog shows 25; the "%) ..." suffix is appended to the formatted
        // string.
        assertEquals(app.getString(R.string.ota_schedule, "25") + "%) ...", dialogText());
        // Four more seconds, five in all, reach the finish message.
        advance(4);
        assertEquals(app.getString(R.string.ota_finish), dialogText());

        // The gateway reboots into the new firmware; the app connects again to read its version.
        advance(1);
        linkUp(gateway);
        waitFor(() -> text(screen, R.id.afterVersion).trim().equals("1.1.0"));
        assertEquals("1.0.0", text(screen, R.id.beforeVersion).trim());
        waitFor(() -> true);
        // After the second read the link is closed and no dialog is left showing.
        assertFalse(gateway.connected());
        assertEquals(null, dialogText());
    }

    @Test
    public void aGatewayOutOfReachIsReportedAndItsLinkReleased() {
        radios(true, true);
        // The thing is registered but no simulated gateway answers at NEW_BLE.
        backend.addThing(project, "BP201-" + NEW_WIFI, "GW-Far", NEW_WIFI, NEW_BLE);
        Intent intent = new Intent(app, GatewayActivity.class)
                .putExtra("thing", JSON.toJSONString(backend.things(project).get(0)));
        GatewayActivity screen = Robolectric.buildActivity(GatewayActivity.class, intent).setup().get();
        // The library's instance is read directly for its gatt and gattCallback fields.
        FscBleCentralApiImp ble = FscBleCentralApiImp.getInstance();
        // No answer in 10 s: the attempt fails, and the next one releases its link first.
        screen.findViewById(R.id.ota).performClick();
        // The first link object is kept to check that the next attempt closes it.
        BluetoothGatt first = ble.gatt;
        // Ten seconds without an answer end the attempt with the failure message.
        advance(10);
        assertEquals(app.getString(R.string.ota_fail), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.ota).performClick();
        // The second attempt closes the first link before opening its own.
        assertTrue(shadowOf(first).isClosed());
        // The stack failing every attempt with status 133: after the retries the failure is reported.
        for (int attempt = 0; attempt < 7; attempt++) {
            ble.gattCallback.onConnectionStateChange(ble.gatt, 133, BluetoothGatt.STATE_DISCONNECTED);
            waitFor(() -> true);
        }
        assertEquals(app.getString(R.string.ota_fail), dialogText());
    }

    @Test
    public void otaFailuresAreReportedAndStopDisconnects() {
        radios(true, true);
        // No update version is set on this gateway, so the update step fails.
        Devices.Gateway gateway = devices.gateway(NEW_BLE, "GW-Hall", -48, 90, NEW_WIFI, "1.0.0");
        GatewayActivity screen = gatewayScreen(gateway);
        screen.findViewById(R.id.ota).performClick();
        linkUp(gateway);
        waitFor(() -> gateway.commands.size() == 2);
        // Five seconds after the two commands the failure message shows, the link is released and
        // the firmware stays 1.0.0.
        advance(5);
        assertEquals(app.getString(R.string.ota_fail), dialogText());
        waitFor(() -> !gateway.connected());
        // No new version is shown after a failed update.
        assertEquals("", text(screen, R.id.afterVersion));
        assertEquals("1.0.0", gateway.version);

        // The link lost during an update is a failure too.
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.ota).performClick();
        linkUp(gateway);
        // Each attempt adds two commands, so the second attempt is at four.
        waitFor(() -> gateway.commands.size() == 4);
        advance(1);
        List<BluetoothGatt> links = shadowOf(gateway.device).getBluetoothGatts();
        // The most recent link is the current one; dropping it in the middle of the update must
        // also report the failure.
        shadowOf(links.get(links.size() - 1)).notifyDisconnection(NEW_BLE);
        waitFor(() -> app.getString(R.string.ota_fail).equals(dialogText()));

        // Stop ends the attempt and the link.
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.ota).performClick();
        linkUp(gateway);
        // The third attempt reaches six commands before the negative button is pressed.
        waitFor(() -> gateway.commands.size() == 6);
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        // Pressing stop closes the link and the dialog.
        assertFalse(gateway.connected());
        assertEquals(null, dialogText());
    }
}
