/*
 * Drives MainActivity's gateway tab, GatewayActivity and UpdateDescriptionActivity under
 * Robolectric against the inherited backend, and compares what the screens show with what the
 * backend holds. Every test starts with openGatewayTab. It seeds two gateways, logs in, selects
 * the second tab and stores the project id and the MainActivity controller in fields that
 * openDetail and the later steps reuse. The list is read through rows as "name | mac | status"
 * strings and checked with waitForRows, so asynchronous loads are awaited rather than assumed.
 * Main-looper time is moved forward with idleFor to fire the pull-to-refresh and the periodic
 * reload.
 */
package com.brinovia.feasysens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brinovia.feasysens.activity.GatewayActivity;
import com.brinovia.feasysens.activity.MainActivity;
import com.brinovia.feasysens.activity.UpdateDescriptionActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.ApiUrls;
import app.net.NetworkCallback;
import app.util.HttpUtil;

/** The cloud gateways of the main screen's gateway tab, their detail, rename and remove. */
public class CloudGatewayTest extends AppTestBase {
    /**
     * Project id returned by addUser in openGatewayTab; it keys every addThing and things lookup
     * in the backend.
     */
    private String project;
    /**
     * Kept as a controller, not just the activity, so tests can pause, stop, restart and resume
     * the main screen around the detail screens.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void listShowsThingsAndFollowsPull() throws Exception {
        // The kitchen gateway has just posted a reading, so it is online; the garage one has not.
        RecyclerView list = openGatewayTab();
        // Only the Kitchen gateway (Wi-Fi C0A1B2C3D4E5) got a sensor report in openGatewayTab, so
        // it alone is online.
        waitForRows(list, "Kitchen | DC:0D:30:00:00:01 | online", "Garage | DC:0D:30:00:00:02 | offline");

        // A report through the garage's Wi-Fi address C0A1B2C3D4E6 makes that gateway online;
        // Attic is added with no report, so it stays offline.
        backend.report("C0A1B2C3D4E6", "AABBCCDDEE02", "Car", 12, 70, "50%", null);
        backend.addThing(project, "BP201-C0A1B2C3D4E7", "Attic", "C0A1B2C3D4E7", "DC:0D:30:00:00:03");
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        // autoRefresh starts through the refresh animation on the main looper, so the clock must
        // move before the reload request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRows(list, "Kitchen | DC:0D:30:00:00:01 | online", "Garage | DC:0D:30:00:00:02 | online",
                "Attic | DC:0D:30:00:00:03 | offline");
    }

    @Test
    public void tenSecondTickMergesByThingId() throws Exception {
        RecyclerView list = openGatewayTab();
        waitForRows(list, "Kitchen | DC:0D:30:00:00:01 | online", "Garage | DC:0D:30:00:00:02 | offline");

        // The garage gateway comes online and a third gateway is added elsewhere: the next tick updates the
        // garage row in place and appends the new one, once.
        backend.report("C0A1B2C3D4E6", "AABBCCDDEE02", "Car", 12, 70, "50%", null);
        backend.addThing(project, "BP201-C0A1B2C3D4E7", "Attic", "C0A1B2C3D4E7", "DC:0D:30:00:00:03");
        // Ten seconds of looper time passes one periodic reload. The expected rows show Garage
        // changed at index 1 and Attic appended exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForRows(list, "Kitchen | DC:0D:30:00:00:01 | online", "Garage | DC:0D:30:00:00:02 | online",
                "Attic | DC:0D:30:00:00:03 | offline");

        // The garage gateway is removed elsewhere: the next tick drops its row.
        HttpUtil.delete(ApiUrls.ApiEndpoints.thingUrl((String) backend.things(project).get(1).get("id")), new NetworkCallback() {
        });
        // The delete goes through the app's own HttpUtil with an empty callback; waiting until the
        // backend holds two things makes sure the next tick runs after the removal.
        waitFor(() -> backend.things(project).size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Garage was index 1, so the surviving rows keep their order with Attic moving up.
        waitForRows(list, "Kitchen | DC:0D:30:00:00:01 | online", "Attic | DC:0D:30:00:00:03 | offline");
    }

    @Test
    public void renameRoundTrip() throws Exception {
        RecyclerView list = openGatewayTab();
        waitForRows(list, "Kitchen | DC:0D:30:00:00:01 | online", "Garage | DC:0D:30:00:00:02 | offline");
        // Row 0 is Kitchen, as the rows asserted above show.
        GatewayActivity detail = openDetail(list, 0);
        assertEquals("Kitchen", text(detail, R.id.toolbat_title));
        assertEquals("Kitchen", text(detail, R.id.description));
        // The Wi-Fi address C0A1B2C3D4E5 is shown split into colon pairs, C0:A1:B2:C3:D4:E5.
        assertEquals("WIFI: C0:A1:B2:C3:D4:E5", text(detail, R.id.ip));
        assertEquals("Bluetooth: DC:0D:30:00:00:01", text(detail, R.id.mac));

        detail.findViewById(R.id.edit_description).performClick();
        // Peeking leaves the intent queued for follow, and keeps a copy so receiveResult below can
        // match the request.
        Intent edit = shadowOf(detail).peekNextStartedActivityForResult().intent;
        UpdateDescriptionActivity update = follow(detail, UpdateDescriptionActivity.class);
        EditText input = update.findViewById(R.id.description);
        assertEquals("Kitchen", input.getText().toString());
        // Cleared, the save sends nothing and the screen stays.
        update.findViewById(R.id.clear).performClick();
        assertEquals("", input.getText().toString());
        // With the field empty the save does nothing: the screen stays, and no PUT is sent, which
        // the count of two below relies on.
        update.findViewById(R.id.toolbat_rigth).performClick();
        assertFalse(update.isFinishing());
        // A save the server refuses (the session has expired) keeps the screen open with the text.
        String token = App.authPreferences.getString("token", "");
        App.authPreferences.edit().putString("token", "expired").commit();
        input.setText("Cellar");
        update.findViewById(R.id.toolbat_rigth).performClick();
        // Waiting until the refused PUT has been answered and its callback has run keeps the
        // isFinishing check from passing only because no answer had arrived yet.
        waitForAnswers();
        assertFalse(update.isFinishing());
        assertEquals("Cellar", input.getText().toString());

        App.authPreferences.edit().putString("token", token).commit();
        update.findViewById(R.id.toolbat_rigth).performClick();
        // With the token restored the same text is saved again and the screen closes on success.
        waitFor(update::isFinishing);
        assertEquals("Cellar", backend.things(project).get(0).get("description"));
        waitForAnswers();
        // Two PUTs in all: the one refused with the expired token and the one accepted; the
        // cleared save sent none.
        assertEquals(2, backend.requests().stream().filter(r -> r.startsWith("PUT ")).count());
        // Robolectric does not deliver the result by itself, so the update screen's result code
        // and intent are handed to the detail screen here.
        shadowOf(detail).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("Cellar", text(detail, R.id.toolbat_title));
        assertEquals("Cellar", text(detail, R.id.description));

        detail.finish();
        // Restarting and resuming the main screen makes it reload the list, which now shows the
        // new name.
        main.restart().resume();
        waitForRows(list, "Cellar | DC:0D:30:00:00:01 | online", "Garage | DC:0D:30:00:00:02 | offline");
    }

    @Test
    public void removeRoundTrip() throws Exception {
        RecyclerView list = openGatewayTab();
        waitForRows(list, "Kitchen | DC:0D:30:00:00:01 | online", "Garage | DC:0D:30:00:00:02 | offline");
        // Row 1 is Garage, so the remaining gateway must be Kitchen.
        GatewayActivity detail = openDetail(list, 1);
        assertEquals("Garage", text(detail, R.id.toolbat_title));

        detail.findViewById(R.id.remove).performClick();
        // The detail screen finishes only once the remove has been done, so the backend can be
        // checked right after.
        waitFor(detail::isFinishing);
        List<Map<String, Object>> things = backend.things(project);
        assertEquals(1, things.size());
        assertEquals("Kitchen", things.get(0).get("description"));
        main.restart().resume();
        waitForRows(list, "Kitchen | DC:0D:30:00:00:01 | online");
    }

    /** The rows shown, as "name | mac | status". */
    private static List<String> rows(RecyclerView list) {
        // Only attached child views are read, not every adapter item; with two or three short rows
        // all of them are on screen.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText() + " | "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.mac)).getText() + " | "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.status)).getText());
        }
        return rows;
    }

    /**
     * Compares the shown rows with the expected list and waits until they match.
     */
    private static void waitForRows(RecyclerView list, String... expected) {
        try {
            // The expected rows must match in both order and count, so an extra or duplicated row
            // fails too.
            waitFor(() -> rows(list).equals(List.of(expected)));
        } catch (AssertionError e) {
            // If waitFor gives up with an AssertionError, this assertEquals fails first with
            // expected and actual rows side by side. The rethrow keeps the test failing if the
            // rows happen to match at that moment.
            assertEquals(List.of(expected), rows(list));
            throw e;
        }
    }

    private GatewayActivity openDetail(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        // The main screen is paused and stopped as it would be when the detail screen covers it;
        // restart().resume() later undoes this.
        main.pause().stop();
        // follow builds the activity from the intent the main screen started for the tapped row.
        return follow(main.get(), GatewayActivity.class);
    }

    private static String text(Activity activity, int id) {
        // The view behind the id must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until every request the app has sent has been answered and its callback has run. */
    private static void waitForAnswers() {
        // The client is OkHttp, as dispatcher() shows. Both counts must be zero: a queued call has
        // not started yet and a running one has not finished.
        waitFor(() -> HttpUtil.client.dispatcher().runningCallsCount() == 0
                && HttpUtil.client.dispatcher().queuedCallsCount() == 0);
    }

    /** A user, logged in as LoginActivity leaves it, with two gateways, and the main screen on the gateway tab. */
    private RecyclerView openGatewayTab() throws Exception {
        // Both gateways belong to this user's project; the Kitchen report below is what makes it
        // online at first.
        project = backend.addUser("ann@home.example", "secret7");
        backend.addThing(project, "BP201-C0A1B2C3D4E5", "Kitchen", "C0A1B2C3D4E5", "DC:0D:30:00:00:01");
        backend.addThing(project, "BP201-C0A1B2C3D4E6", "Garage", "C0A1B2C3D4E6", "DC:0D:30:00:00:02");
        backend.report("C0A1B2C3D4E5", "AABBCCDDEE01", "Fridge", 4.5, 60, "90%", null);
        logIn("ann@home.example", "secret7");
        // The flag is written before MainActivity is built, so the activity reads it as false when
        // it is created.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.<App>getApplicationContext())
                .edit().putBoolean("firstRun", false).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The sensor list is waited for first, as the sign that the main screen is up, before the
        // tab at index 1 is selected.
        waitFor(() -> main.get().findViewById(R.id.devices) != null);
        ((TabLayout) main.get().findViewById(R.id.table)).getTabAt(1).select();
        waitFor(() -> main.get().findViewById(R.id.gateways) != null);
        // The tab's list is returned for the rows helpers to read.
        return main.get().findViewById(R.id.gateways);
    }
}
