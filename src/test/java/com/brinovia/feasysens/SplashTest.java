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

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.AppViewModel;

public class SplashTest extends AppTestBase {

    private SplashScreenActivity launch() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        assertEquals(SplashScreenActivity.class, activity);
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    @Test
    public void countsDownThenOpensMain() throws Exception {
        backend.setSplashImageUrl("https://media.vendor.example/splash.png");
        SplashScreenActivity splash = launch();
        TextView label = splash.findViewById(R.id.to_main);
        // Setup may take over a second, so the ticks seen start at the label's text after it (a tick, not "Close").
        String shown = label.getText().toString();
        List<String> seen = new ArrayList<>(shown.contains("s | ") ? List.of(shown) : List.of());
        label.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        waitFor(splash::isFinishing);
        List<String> all = List.of("5s | Close", "4s | Close", "3s | Close", "2s | Close", "1s | Close");
        assertTrue(seen.toString(), seen.size() >= 2);
        assertEquals(all.subList(all.size() - seen.size(), all.size()), seen);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        AppViewModel model = (AppViewModel) splash.viewModel$delegate.getValue();
        assertEquals("https://media.vendor.example/splash.png", model.imageUrl.getValue());
    }

    @Test
    public void tapOpensMainOnce() throws Exception {
        SplashScreenActivity splash = launch();
        splash.findViewById(R.id.to_main).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(1500);
        waitFor(() -> true);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
