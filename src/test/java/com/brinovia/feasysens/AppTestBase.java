package com.brinovia.feasysens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util.HttpUtil;
import app.ui.stack.ActivityStack;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import stubs.backend.Backend;

/** Starts the backend stand-in for each test and drives the paused main looper while the app works. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    private OkHttpClient client;

    @Before
    public void startStandIns() {
        backend = Backend.start();
        // Kept so stopStandIns can undo a client that answerWith put in place.
        client = HttpUtil.client;
        // The app keeps these singletons in statics, which outlive one test in the same sandbox.
        FscBleCentralApiImp.instance = null;
        ActivityStack.activities.clear();
        try {
            // getDefault() keeps its bus in this private static. Nulling it makes the next
            // getDefault() build a fresh bus, without earlier tests' subscribers.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(ApplicationProvider.<App>getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopStandIns() {
        backend.stop();
        // Undoes answerWith, whose client would otherwise answer the next test's requests.
        HttpUtil.client = client;
    }

    /** From now on the app's requests get this answer instead of the server's, as from a proxy in the way. */
    protected void answerWith(int code, ResponseBody body) {
        OkHttpClient.Builder builder = client.newBuilder();
        // At index 0 and never calling proceed, this answers before any other interceptor, and no
        // request reaches the backend. Every call gets the same body object.
        builder.interceptors().add(0, chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(code).message("").body(body).build());
        HttpUtil.client = builder.build();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 15 s of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The main looper is paused, so callbacks posted from OkHttp's threads run only when
            // it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check after the deadline, failing with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs in over HTTP as LoginActivity does and keeps the session where the app reads it; returns the project. */
    public static String logIn(String email, String password) throws IOException {
        Request login = new Request.Builder().url("https://login.server.example:7443/v1/users/login")
                .post(RequestBody.create(JSON.toJSONString(Map.of("email", email, "password", password)),
                        MediaType.get("application/json"))).build();
        // A blocking call on the test thread. The response is closed when the block ends.
        try (Response response = HttpUtil.client.newCall(login).execute()) {
            JSONObject session = JSON.parseObject(response.body().string());
            App.authPreferences.edit().putString("token", session.getString("token"))
                    .putString("project_id", session.getString("project_id")).commit();
            return session.getString("project_id");
        }
    }

    /** The toolbar's navigation button (back, or settings on the main screen). */
    public static View navigation(Activity screen) {
        ViewGroup toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton among the toolbar's children is taken as the navigation
            // button.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Starts the activity that the last one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // The start may be asked for from a network callback, so it can come later than the tap.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
