/*
 * Drives MainActivity's sensor tab, DeviceActivity and SettingActivity under Robolectric against
 * the inherited backend, for readings, units, threshold sliders and the history chart.
 * openSensorTab seeds one gateway and runs the readings the test passes in, then logs in and
 * builds the main screen. openDetail taps the first row and builds DeviceActivity from the intent
 * it started, keeping its controller in detailScreen. The default time zone is set to UTC+8 before
 * each test and put back after, because the expected timestamps and chart labels depend on it.
 * Expected values are worked out from the backend's default thresholds and the
 * Celsius-to-Fahrenheit rule.
 */
package com.brinovia.feasysens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinovia.feasysens.activity.DeviceActivity;
import com.brinovia.feasysens.activity.MainActivity;
import com.brinovia.feasysens.activity.SettingActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.TimeZone;

import app.util.HttpUtil;
import app.webbridge.JsBridge;

/** The cloud sensors of the main screen's sensor tab, the sensor detail, its thresholds and history. */
public class CloudSensorTest extends AppTestBase {
    /**
     * Sensor address without separators, as posted by the gateway; the screens show it as
     * AA:BB:CC:DD:EE:01.
     */
    private static final String FRIDGE = "AABBCCDDEE01";
    /**
     * Project id returned by addUser, used to read back thresholds and build the history URL.
     */
    private String project;
    private ActivityController<MainActivity> main;
    /**
     * Set by openDetail so a test can pause and resume the detail screen.
     */
    private ActivityController<DeviceActivity> detailScreen;
    /**
     * The zone in force before the test, put back by restoreZone so other tests are not affected.
     */
    private TimeZone zone;

    @Before
    public void localZone() {
        // Readings come in UTC; the list shows them in the phone's zone (UTC+8, no daylight saving).
        zone = TimeZone.getDefault();
        // A fixed zone keeps the expected local times the same on any machine; for example, 10:00
        // UTC shows as 18:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void listShowsReadingsThenFahrenheitAfterSettings() throws Exception {
        RecyclerView list = openSensorTab(() -> {
            // The name is posted with a trailing newline, and the row is expected to show plain
            // "Fridge".
            backend.report("C0A1B2C3D4E5", FRIDGE, "Fridge\n", 25.5, 45, "75%", Instant.parse("2024-05-01T10:00:00Z"));
            backend.report("C0A1B2C3D4E5", "AABBCCDDEE02", "Oven", 60.25, 30, "15%", Instant.parse("2024-05-01T10:05:00Z"));
        });
        // Both sensors report through the same gateway, so the list holds two rows, fridge first.
        waitFor(() -> list.getChildCount() == 2);
        View fridge = list.getChildAt(0);
        assertEquals("Fridge", text(fridge, R.id.name));
        assertEquals("AA:BB:CC:DD:EE:01", text(fridge, R.id.mac));
        assertEquals("75%", text(fridge, R.id.battery));
        assertEquals(R.drawable.battery4, shadowOf(((ImageView) fridge.findViewById(R.id.battery_img)).getDrawable())
                .getCreatedFromResId());
        // Temperature is shown with two decimals and the Celsius sign U+2103: 25.5 becomes
        // "25.50℃".
        assertEquals("25.50\u2103", text(fridge, R.id.temperature));
        assertEquals("45.00%", text(fridge, R.id.humidity));
        // 10:00 UTC plus eight hours gives 18:00 local.
        assertEquals("2024-05-01 18:00:00", text(fridge, R.id.timestamp));
        int red = fridge.getResources().getColor(R.color.red, null);
        // 25.5 lies inside the default -10..50 range, so the temperature is not red.
        assertNotEquals(red, ((TextView) fridge.findViewById(R.id.temperature)).getCurrentTextColor());
        // 60.25 is above the default 50 maximum: the oven's temperature is red, its humidity is not.
        View oven = list.getChildAt(1);
        assertEquals("60.25\u2103", text(oven, R.id.temperature));
        assertEquals(red, ((TextView) oven.findViewById(R.id.temperature)).getCurrentTextColor());
        assertNotEquals(red, ((TextView) oven.findViewById(R.id.humidity)).getCurrentTextColor());
        // Only the two battery icons below are pinned: "75%" gives battery4 and "15%" gives
        // battery1.
        assertEquals(R.drawable.battery1, shadowOf(((ImageView) oven.findViewById(R.id.battery_img)).getDrawable())
                .getCreatedFromResId());

        // Settings: switch the unit to Fahrenheit, then back to the list.
        navigation(main.get()).performClick();
        // The navigation button starts SettingActivity from the application context, so the intent
        // is taken from there and not from the main screen.
        Intent settingsIntent = shadowOf(ApplicationProvider.<App>getApplicationContext()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // The main screen is paused and stopped, and the settings screen is built from the
        // captured intent, as on a device.
        main.pause().stop();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
        // A tap on the temperature row switches the unit to Fahrenheit: 25.5 × 9/5 + 32 = 77.9,
        // shown as "77.90℉".
        settings.findViewById(R.id.temperature).performClick();
        settings.finish();
        // Resuming the main screen makes it show the list again in the new unit.
        main.restart().resume();
        waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.temperature).equals("77.90\u2109"));
        // Calls still running from the resume are let finish, so the answer checked after the pull
        // comes from the pull.
        waitFor(() -> HttpUtil.client.dispatcher().runningCallsCount() == 0);

        // A pull shows what the gateway has posted since.
        backend.report("C0A1B2C3D4E5", FRIDGE, "Fridge", 26, 47.5, "74%", null);
        // The list sits inside the SmartRefreshLayout, so its parent is the refresh control.
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        refresh.autoRefresh();
        // autoRefresh goes through its animation on the main looper; a second of looper time lets
        // it send the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 26 °C gives 26 × 9/5 + 32 = 78.8, shown as "78.80℉"; humidity 47.5 shows as "47.50%".
        waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.temperature).equals("78.80\u2109"));
        assertEquals("47.50%", text(list.getChildAt(0), R.id.humidity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After another second the refresh has ended and the layout is back to RefreshState.None.
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void rowsReusedWhileScrollingShowTheirOwnReading() throws Exception {
        // Ten sensors too hot and too damp, then ten in range with more decimals than a row shows.
        RecyclerView list = openSensorTab(() -> {
            // Sensors 0 to 9 get 60.25 °C and 95 %, both above the 50 and 90 maxima; sensors 10 to
            // 19 get 20.125 and 33.333, both in range.
            for (int i = 0; i < 20; i++) {
                backend.report("C0A1B2C3D4E5", String.format("AABBCCDDEE%02d", i), "S" + i, i < 10 ? 60.25 : 20.125,
                        i < 10 ? 95 : 33.333, "50%", null);
            }
        });
        // Besides 20 items in the adapter, at least one row must be attached before a child can be
        // read.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        int red = list.getResources().getColor(R.color.red, null);
        // Sensor 0's humidity of 95 is above the 90 maximum, so it is red.
        assertEquals(red, ((TextView) list.getChildAt(0).findViewById(R.id.humidity)).getCurrentTextColor());
        // Forty scrolls of 100 px, 4000 px in all, are enough to reach the end: the last attached
        // row must be adapter position 19.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 100);
        }
        assertEquals(19, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows at position 10 and above may reuse views that showed a red reading, so each
            // must show its own values and colours. 20.125 is expected as "20.12" and 33.333 as
            // "33.33".
            if (list.getChildAdapterPosition(row) >= 10) {
                assertEquals("20.12\u2103", text(row, R.id.temperature));
                assertEquals("33.33%", text(row, R.id.humidity));
                assertNotEquals(red, ((TextView) row.findViewById(R.id.temperature)).getCurrentTextColor());
                assertNotEquals(red, ((TextView) row.findViewById(R.id.humidity)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void detailLoadsThresholdsAndSavesThemInCelsius() throws Exception {
        // The Fahrenheit setting is stored before the detail opens, so the screen shows 77.90℉ at
        // once.
        App.authPreferences.edit().putBoolean("temperature", true).commit();
        DeviceActivity detail = openFridge();
        assertEquals("Fridge", text(detail, R.id.name));
        assertEquals("mac: AA:BB:CC:DD:EE:01", text(detail, R.id.mac));
        assertEquals("Kitchen", text(detail, R.id.thing));
        assertEquals("77.90\u2109", text(detail, R.id.temperature));
        assertEquals("45.00%", text(detail, R.id.humidity));
        // The stand-in's default thresholds, -10..50 °C and 10..90 %, shown in °F.
        waitFor(() -> detail.temperatureBar.getLeftSeekBar().getProgress() == 14f);
        assertEquals(122f, detail.temperatureBar.getRightSeekBar().getProgress(), 0.01f);
        assertEquals("< 14\u2109", text(detail, R.id.temperature_min));
        assertEquals("> 122\u2109", text(detail, R.id.temperature_max));
        assertEquals("< 10%", text(detail, R.id.humidity_min));
        assertEquals("> 90%", text(detail, R.id.humidity_max));

        // Back from a pause (screen off and on), the labels still follow the sliders.
        detailScreen.pause().resume();
        // The sliders are set in the shown unit: 50 °F is (50 − 32) × 5/9 = 10 °C, and 104 °F is
        // 40 °C.
        detail.temperatureBar.setProgress(50f, 104f);
        detail.humidityBar.setProgress(20f, 80f);
        assertEquals("< 50\u2109", text(detail, R.id.temperature_min));
        assertEquals("> 104\u2109", text(detail, R.id.temperature_max));
        // The labels are checked after the pause and resume, so the slider listeners must still
        // update them.
        assertEquals("> 80%", text(detail, R.id.humidity_max));
        detail.findViewById(R.id.toolbat_rigth).performClick();
        // The screen finishes at once on save, before the server answers; the wait below watches
        // the backend for the new humidity maximum.
        assertTrue(detail.isFinishing());
        waitFor(() -> ((Number) backend.thresholds(project, FRIDGE).get("humidityMax")).doubleValue() == 80);
        Map<String, Object> saved = backend.thresholds(project, FRIDGE);
        // Thresholds are stored in Celsius even though the sliders showed Fahrenheit: 10, 40 and
        // 20.
        assertEquals(10.0, ((Number) saved.get("temperatureMin")).doubleValue(), 0.01);
        assertEquals(40.0, ((Number) saved.get("temperatureMax")).doubleValue(), 0.01);
        assertEquals(20.0, ((Number) saved.get("humidityMin")).doubleValue(), 0.01);

        // A save that cannot reach the server says so.
        DeviceActivity again = openDetail(main.get().findViewById(R.id.devices));
        waitFor(() -> again.temperatureBar.getLeftSeekBar().getProgress() == 50f);
        // With the backend stopped the save cannot connect; clearing the toasts makes the latest
        // toast come from this save.
        backend.stop();
        ShadowToast.reset();
        again.findViewById(R.id.toolbat_rigth).performClick();
        waitFor(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pageLoadAndTabsRequestTheirRangeAndHandItToTheChart() throws Exception {
        // Readings are placed relative to now because the chart asks for ranges that end now.
        Instant now = Instant.now();
        DeviceActivity detail = openSensorTabAndFridge(() -> {
            // Ten days, two days and thirty minutes ago: one reading lies only inside the last
            // hour, two inside the last week.
            backend.report("C0A1B2C3D4E5", FRIDGE, "Fridge", 20, 40, "80%", now.minus(Duration.ofDays(10)));
            backend.report("C0A1B2C3D4E5", FRIDGE, "Fridge", 21, 41, "80%", now.minus(Duration.ofDays(2)));
            backend.report("C0A1B2C3D4E5", FRIDGE, "Fridge", 22, 42, "80%", now.minus(Duration.ofMinutes(30)));
        });
        WebView web = detail.findViewById(R.id.echart);
        // The chart page is loaded from the app's assets into the WebView.
        assertEquals("file:///android_asset/echarts.html", shadowOf(web).getLastLoadedUrl());
        // The page finishing its load asks for the last hour.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // With no earlier data any setData call is accepted; the hour range holds just the reading
        // from 30 minutes ago.
        JSONObject hour = chartData(web, null);
        assertEquals(Duration.ofHours(1), range(hour));
        assertEquals(1, hour.getJSONArray("data").size());
        // The shown start and end labels must span the same hour.
        assertEquals(Duration.ofHours(1), labelRange(detail));
        // The page's bridge is registered under the name "android"; its URL must ask the history
        // endpoint for this project and sensor from the same start.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("android");
        assertTrue(bridge.getUrl(), bridge.getUrl().startsWith("https://things.example:7443/aws/v1/" + project
                + "/devices/" + FRIDGE + "/history?start=" + hour.getString("start") + "&end="));

        ((TabLayout) detail.findViewById(R.id.table)).getTabAt(2).select();
        // Passing the hour's data makes chartData wait until the week's data replaces it.
        JSONObject week = chartData(web, hour);
        assertEquals(Duration.ofDays(7), range(week));
        // The week holds the readings from 2 days and 30 minutes ago; the one from 10 days ago is
        // left out.
        assertEquals(2, week.getJSONArray("data").size());
        assertEquals(Duration.ofDays(7), labelRange(detail));
        assertTrue(bridge.getUrl(), bridge.getUrl().contains("?start=" + week.getString("start") + "&end="));
    }

    /** Waits for a setData call other than the one before and returns the JSON object it hands the page. */
    private static JSONObject chartData(WebView web, JSONObject before) {
        // The call has the form javascript:setData("…"): the argument is a JSON string literal
        // that itself holds the JSON object.
        String prefix = "javascript:setData(";
        waitFor(() -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            // Javascript from the earlier range is skipped by comparing its parsed data with
            // before, so the check waits for new data.
            return js != null && (before == null || !data(js.substring(prefix.length(), js.length() - 1)).equals(before));
        });
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The prefix and closing bracket are asserted before they are cut off, so a different call
        // fails with its text.
        assertTrue(js, js.startsWith(prefix) && js.endsWith(")"));
        return data(js.substring(prefix.length(), js.length() - 1));
    }

    private static JSONObject data(String stringLiteral) {
        // Parsed twice: first the quoted literal to a Java String, then that String to the object.
        return JSON.parseObject((String) JSON.parse(stringLiteral));
    }

    /** The range of a history answer, to the minute (the end is taken when the request is sent). */
    private static Duration range(JSONObject history) {
        // start and end are read as ISO instants.
        Duration exact = Duration.between(Instant.parse(history.getString("start")), Instant.parse(history.getString("end")));
        // Rounded to the minute: an exact 59 min 58 s is 3598 s, 3598 / 60 ≈ 59.97, which rounds
        // to 60 minutes, one hour.
        return Duration.ofMinutes(Math.round(exact.toSeconds() / 60.0));
    }

    private static Duration labelRange(DeviceActivity detail) throws Exception {
        // The labels carry no zone, so they are read in the default zone set before the test; the
        // label format keeps no seconds.
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm");
        return Duration.ofMillis(format.parse(text(detail, R.id.endAt)).getTime()
                - format.parse(text(detail, R.id.startAt)).getTime());
    }

    private DeviceActivity openFridge() throws Exception {
        // One reading of 25.5 °C and 45 %, so the detail shows 77.90℉ once Fahrenheit is on.
        return openSensorTabAndFridge(() ->
                backend.report("C0A1B2C3D4E5", FRIDGE, "Fridge", 25.5, 45, "75%", null));
    }

    private DeviceActivity openSensorTabAndFridge(Runnable readings) throws Exception {
        RecyclerView list = openSensorTab(readings);
        // The readings of this test come from one sensor, so exactly one row is waited for.
        waitFor(() -> list.getChildCount() == 1);
        return openDetail(list);
    }

    /** Taps the first row and shows the detail screen it asks for. */
    private DeviceActivity openDetail(RecyclerView list) {
        list.getChildAt(0).performClick();
        // The row's click may start the detail asynchronously, so the started intent is waited for
        // before it is taken.
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // The controller is kept in detailScreen for tests that pause and resume the detail.
        detailScreen = Robolectric.buildActivity(DeviceActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        return detailScreen.get();
    }

    private static String text(View view, int id) {
        // Reads a text inside a list row.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(DeviceActivity activity, int id) {
        // Same read for a view of the detail screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A user logged in as LoginActivity leaves it, whose gateway "Kitchen" has posted the readings; the main screen. */
    private RecyclerView openSensorTab(Runnable readings) throws Exception {
        // The gateway Kitchen has Wi-Fi address C0A1B2C3D4E5, the address every report in this
        // class goes through.
        project = backend.addUser("ann@home.example", "secret7");
        backend.addThing(project, "BP201-C0A1B2C3D4E5", "Kitchen", "C0A1B2C3D4E5", "DC:0D:30:00:00:01");
        // Readings are posted before login, so the first list load already includes them.
        readings.run();
        logIn("ann@home.example", "secret7");
        // The flag is written before MainActivity is built, so the activity reads it as false when
        // it is created.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.<App>getApplicationContext())
                .edit().putBoolean("firstRun", false).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> main.get().findViewById(R.id.devices) != null);
        // The sensor list is the first tab's list, the one the tests read.
        return main.get().findViewById(R.id.devices);
    }
}
