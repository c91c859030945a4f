package com.brinovia.feasysens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        assertEquals(SplashScreenActivity.class, activity);
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).create();
    }

    @Test
    public void countsDownThenOpensMain() throws Exception {
        backend.setSplashImageUrl("https://media.vendor.example/splash.png");
        ActivityController<SplashScreenActivity> controller = launch();
        SplashScreenActivity splash = controller.get();
        TextView label = splash.findViewById(R.id.to_main);
        List<String> seen = new ArrayList<>();
        label.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        controller.start().resume().visible();
        waitFor(splash::isFinishing);
        List<String> all = List.of("5s | Close", "4s | Close", "3s | Close", "2s | Close", "1s | Close");
        // A slow machine may run the first ticks while the screen is still being created.
        assertTrue(seen.toString(), seen.size() >= 1);
        assertEquals(all.subList(all.size() - seen.size(), all.size()), seen);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        AppViewModel model = (AppViewModel) splash.viewModel$delegate.getValue();
        assertEquals("https://media.vendor.example/splash.png", model.imageUrl.getValue());
    }

    @Test
    public void tapOpensMainOnce() throws Exception {
        SplashScreenActivity splash = launch().start().resume().visible().get();
        splash.findViewById(R.id.to_main).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(1500);
        waitFor(() -> true);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
