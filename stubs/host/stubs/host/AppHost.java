// The start command's host part (run with `mvn -B test -Dtest=AppHost`): starts the stand-ins (the backend and two
// BLE sensors and a gateway nearby, Bluetooth on), runs the manifest's
// launcher activity under Robolectric through the splash to the main screen (answering the first-run dialog with
// "Cancel" and granting the location permission, as a user would), prints the texts the screen shows and writes
// target/screenshots/main.png.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Backend;
import stubs.device.Devices;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            Application app = ApplicationProvider.getApplicationContext();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
            Devices devices = new Devices(app);
            devices.sensor("C0:00:00:00:00:01", "T-Room", -55, 85, 23.45, 56.78);
            devices.sensor("C0:00:00:00:00:02", "T-Cellar", -75, 30, 12.5, 80.1);
            devices.gateway("D0:00:00:00:00:01", "GW-Hall", -40, 90, "A1B2C3D4E5F6", "1.0.0");
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = (Activity) Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                    .setup().get();
            System.out.println("started " + activity.getClass().getSimpleName());
            while (shadowOf(activity).peekNextStartedActivity() == null) {
                idle();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            }
            for (int i = 0; i < 100; i++) {
                idle();
            }
            devices.advertise();
            idle();
            System.out.println("screen " + main.getClass().getSimpleName() + " shows:");
            View root = main.getWindow().getDecorView();
            print(root);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/main.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot " + out.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static void idle() throws InterruptedException {
        // Robolectric's paused main looper runs only tasks that are due by its own clock, and
        // Thread.sleep does not move that clock. So postDelayed tasks, such as a gateway's OTA
        // progress lines, stay queued however often this runs; the sleep only gives other threads
        // real time.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
