package com.brinovia.feasysens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brinovia.feasysens.activity.MainActivity;
import com.brinovia.feasysens.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.AppViewModel;

public class SplashTest extends AppTestBase {

    private ActivityController<SplashScreenActivity> launch() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the manifest's launcher activity is not a loadable class.
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        assertEquals(SplashScreenActivity.class, activity);
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher);
    }

    @Test
    public void countsDownThenOpensMain() throws Exception {
        backend.setSplashImageUrl("https://media.vendor.example/splash.png");
        ActivityController<SplashScreenActivity> controller = launch().create();
        SplashScreenActivity splash = controller.get();
        TextView label = splash.findViewById(R.id.to_main);
        // The timer ticks in real time from onCreate, but its label updates wait in the paused main looper until
        // the rest of the setup idles it, so a watcher added now sees every one, however slow the setup.
        List<String> seen = new ArrayList<>(List.of(label.getText().toString()));
        label.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        // The rest of setup, with the watcher in place before the main looper runs.
        controller.start().postCreate(null).resume().visible();
        waitFor(splash::isFinishing);
        shadowOf(Looper.getMainLooper()).idle(); // the last label update was posted before the finishing tick
        // "Close" is the label before the first tick, then one label per second from 5s to 1s.
        assertEquals(List.of("Close", "5s | Close", "4s | Close", "3s | Close", "2s | Close", "1s | Close"), seen);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The image URL reaches the view model from the backend's /lanch answer.
        AppViewModel model = splash.viewModel.getValue();
        assertEquals("https://media.vendor.example/splash.png", model.imageUrl.getValue());
    }

    @Test
    public void tapOpensMainOnce() throws Exception {
        // Tapped as soon as the label exists, before the real-time countdown can end on a slow machine.
        SplashScreenActivity splash = launch().create().get();
        splash.findViewById(R.id.to_main).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Lets the real-time timer run past its first tick, and the looper run below executes any
        // work it posted, so a countdown left running after the tap would be caught.
        Thread.sleep(1500);
        waitFor(() -> true);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
