/*
 * Checks MainActivity from launch onwards. On a first run, tabs appear only after the agreement
 * dialog is answered; on later runs they appear only after the location permission is granted. The
 * add-gateway menu item is shown only when a token and project_id are saved in authPreferences.
 * Two quick back presses close every activity and stop BLE scanning. Settings are reached from the
 * main toolbar. The backend from AppTestBase supplies agreement texts and users, and the helpers
 * inspect the fragments placed in the fl_main container.
 */
package com.brinovia.feasysens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.brinovia.feasysens.activity.AddGatewayActivity;
import com.brinovia.feasysens.activity.MainActivity;
import com.brinovia.feasysens.activity.QRCodeActivity;
import com.brinovia.feasysens.activity.SettingActivity;
import com.brinovia.feasysens.activity.SplashScreenActivity;
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.GatewayFragment;
import app.ui.list.HomeFragment;
import app.ui.stack.ActivityStack;

/** The main screen after the splash (first-run agreements, permission, tabs, "+", exit) and settings. */
public class MainScreenTest extends AppTestBase {
    /**
     * The application context, typed as App so shadowOf(app) can grant and deny permissions.
     */
    private final App app = ApplicationProvider.getApplicationContext();

    @Test
    public void firstRunAgreementThenTabs() {
        // The launcher intent from the package manager starts the splash screen the way a real
        // launch does.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        splash.findViewById(R.id.to_main).performClick();
        MainActivity main = follow(splash, MainActivity.class);
        // This platform dialog is kept so that the second launch below can be shown to add no new
        // one.
        android.app.AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("User and privacy agreements", shadowOf(first).getTitle().toString());
        assertEquals(List.of(), tabs(main));
        // The neutral button accepts the agreement; only then is HomeFragment added.
        first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> tabs(main).size() == 1);
        assertShown(main, HomeFragment.class);
        com.google.android.material.tabs.TabLayout table = main.findViewById(R.id.table);
        // Each tab switch leaves exactly one tab visible, and assertShown also fails if selecting
        // a tab again adds a second fragment of its class.
        table.getTabAt(1).select();
        assertShown(main, GatewayFragment.class);
        table.getTabAt(0).select();
        assertShown(main, HomeFragment.class);
        table.getTabAt(1).select();
        assertShown(main, GatewayFragment.class);

        // Later runs ask for the permission at once; the tabs come when it is granted.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(again).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(again).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(request.requestedPermissions));
        // The latest alert dialog is still the first-run one, so the second launch showed no
        // agreement.
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of(), tabs(again));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer permission requests, so the result is passed back by hand
        // with the request's own code.
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> tabs(again).size() == 1);
        assertShown(again, HomeFragment.class);
    }

    @Test
    public void agreementTextFromStandIn() {
        // The title asserted below, "User agreement", differs in case from the one set here, so
        // the dialog takes its title from the app rather than from the backend; only the body text
        // comes from setAgreement.
        backend.setAgreement(1, "User Agreement", "Terms from the stand-in, clause 7.");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the first-run dialog the negative button opens the user agreement instead of closing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> alert() != null);
        assertEquals("User agreement", text(alert(), androidx.appcompat.R.id.alertTitle));
        assertEquals("Terms from the stand-in, clause 7.", text(alert(), android.R.id.message));
        assertEquals(List.of(), tabs(main));
        // Confirming the agreement dialog also leads on to the tabs.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> tabs(main).size() == 1);
        assertShown(main, HomeFragment.class);
    }

    @Test
    public void addGatewayFollowsProjectId() {
        notFirstRun();
        // With no token or project_id saved, the add-gateway item is hidden.
        assertFalse(addGateway(Robolectric.buildActivity(MainActivity.class).setup().get()).isVisible());
        String project = backend.addUser("ann@example.com", "secret77");
        App.authPreferences.edit().putString("token", "t").putString("project_id", project).commit();
        // A new MainActivity is built after saving the token and project_id; only this new one is
        // asserted to show the item.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(addGateway(main).isVisible());
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_gateway, 0);
        assertEquals(AddGatewayActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceExits() throws InterruptedException {
        notFirstRun();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until scanning has started, so that exiting can be seen to stop it.
        waitFor(() -> FscBleCentralApiImp.instance != null && FscBleCentralApiImp.instance.scanning);
        // Settings stays open behind, to show that exiting also finishes activities other than
        // MainActivity.
        navigation(main).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // MainActivity reads the wall clock (System.currentTimeMillis), which Robolectric's looper does not move.
        Thread.sleep(2000);
        ShadowToast.reset();
        // After two seconds of sleep the earlier press no longer counts and the toast shows again;
        // the third press comes at once and exits, so the window is under two seconds.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        // Exiting empties ActivityStack, clears the scanning flag and removes every LE scan
        // callback from the adapter.
        assertEquals(List.of(), ActivityStack.activities);
        assertFalse(FscBleCentralApiImp.instance.scanning);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void settingsFromMain() {
        notFirstRun();
        // A saved true for "temperature" starts the unit switch checked.
        App.authPreferences.edit().putBoolean("temperature", true).commit();
        backend.setAgreement(0, "Privacy Agreement", "Privacy text from the stand-in.");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigation(main).performClick();
        // Settings is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((shadowOf(main).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SettingActivity settings = follow(main, SettingActivity.class);
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.ver)).getText().toString());
        // No token is saved in this test, and the email row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.email).getVisibility());
        SwitchCompat unit = settings.findViewById(R.id.temperature);
        assertTrue(unit.isChecked());
        // Each click writes the new switch state to authPreferences straight away.
        unit.performClick();
        assertFalse(App.authPreferences.getBoolean("temperature", true));
        unit.performClick();
        assertTrue(App.authPreferences.getBoolean("temperature", false));
        settings.findViewById(R.id.privacyAgreement).performClick();
        waitFor(() -> alert() != null);
        assertEquals("Privacy text from the stand-in.", text(alert(), android.R.id.message));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !alert().isShowing());
        // Pairs each settings row id with the drawable its QR screen must show.
        int[][] rows = {{R.id.wx_qr, R.drawable.qr_wechat}, {R.id.facebook_qr, R.drawable.qr_facebook}};
        for (int[] row : rows) {
            settings.findViewById(row[0]).performClick();
            QRCodeActivity qr = follow(settings, QRCodeActivity.class);
            ImageView image = qr.findViewById(R.id.img);
            assertEquals(row[1], shadowOf(image.getDrawable()).getCreatedFromResId());
            navigation(qr).performClick();
            assertTrue(qr.isFinishing());
        }
    }

    private void notFirstRun() {
        // The same flag LocalListsTest sets, so launches skip the first-run agreement.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstRun", false).commit();
    }

    /** The fragments in the tab area, after the looper has run. */
    private static List<Fragment> tabs(MainActivity main) {
        // Lets the looper run first, so fragments added by pending transactions are counted.
        waitFor(() -> true);
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in the fl_main container count; any others are ignored.
            if (fragment.getId() == R.id.fl_main) {
                tabs.add(fragment);
            }
        }
        return tabs;
    }

    /** The tab of that class is the one shown; each tab is added once. */
    private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
        List<Class<?>> seen = new ArrayList<>();
        for (Fragment tab : tabs(main)) {
            assertFalse(seen.contains(tab.getClass()));
            seen.add(tab.getClass());
            // Only the requested class may be visible; every other tab must be hidden.
            assertEquals(tab.getClass().getSimpleName(), tab.getClass() != shown, tab.isHidden());
        }
        assertTrue(seen.contains(shown));
    }

    /** The agreement dialog (the first-run dialog is a platform one, this one AppCompat's). */
    private static AlertDialog alert() {
        // Gives null while the latest dialog is the platform first-run one.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog ? (AlertDialog) latest : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }


    private static MenuItem addGateway(MainActivity main) {
        // The item stays in the menu even when hidden, so callers check isVisible rather than
        // null.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add_gateway);
    }
}
