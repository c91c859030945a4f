/*
 * Robolectric tests for the alarm e-mail and mobile subscription screens, reached from
 * SettingActivity after a real login over HTTP. A Loads subscriber on the default EventBus counts
 * each MessageEvent of type 6, which the tests treat as a shown subscription list. open and save
 * take the count, act, and wait until it rises, so their checks run against a screen that has
 * finished reloading. The checks cover the toast messages, the field contents and the
 * subscriptions the backend keeps for the project, including which DELETE requests were sent.
 */
package com.brinovia.feasysens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brinovia.feasysens.activity.AlarmActivity;
import com.brinovia.feasysens.activity.AlarmEmailActivity;
import com.brinovia.feasysens.activity.AlarmMobileActivity;
import com.brinovia.feasysens.activity.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.model.MessageEvent;
import app.util.HttpUtil;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.Okio;
import okio.Source;
import okio.Timeout;

/** The alarm e-mail and mobile subscriptions, opened from Settings while logged in. */
public class AlarmSubscriptionTest extends AppTestBase {
    /**
     * The subscriptionArn that the backend's stored e-mail subscriptions carry until
     * backend.confirm is called for them.
     */
    private static final String PENDING = "PendingConfirmation";

    /** Counts the subscription lists the screen has shown (runs after the screen's own subscriber). */
    public static class Loads {
        int count;

        /**
         * EventBus delivers higher priorities first on the same thread mode. At -1 this counts
         * after subscribers at the default 0, and it ignores events whose type is not 6.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
        public void on(MessageEvent event) {
            if (event.type == 6) {
                count++;
            }
        }
    }

    private final Loads loads = new Loads();
    private String project;
    private SettingActivity settings;
    private ActivityController<? extends AlarmActivity> screen;

    @Before
    public void logInAndOpenSettings() throws Exception {
        backend.addUser("ann@example.com", "secret1");
        project = logIn("ann@example.com", "secret1");
        EventBus.getDefault().register(loads);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps the Settings row and waits until the screen it opens has shown the list (closing an earlier one). */
    private AlarmActivity open(int row, Class<? extends AlarmActivity> expected) {
        // Destroys the previous alarm screen, so only one is alive to post list events.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        int before = loads.count;
        settings.findViewById(row).performClick();
        // getNextStartedActivity removes the intent from the queue, and the screen is built from
        // it, extras included.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(expected, intent).setup();
        waitFor(() -> loads.count > before);
        return screen.get();
    }

    /** Types the text, taps save, and waits for the message and the list reloaded after it. */
    private String save(AlarmActivity activity, int field, String text) {
        int before = loads.count;
        ((EditText) activity.findViewById(field)).setText(text);
        // The toolbar's right-hand button saves what the field holds.
        activity.findViewById(R.id.toolbat_rigth).performClick();
        waitFor(() -> loads.count > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String field(AlarmActivity activity, int field) {
        return ((EditText) activity.findViewById(field)).getText().toString();
    }

    private List<Map<String, Object>> subscriptions() {
        return backend.subscriptions(project);
    }

    private static Map<String, Object> email(String address, String arn) {
        return Map.of("email", address, "subscriptionArn", arn);
    }

    @Test
    public void subscribesEmailFromSettings() {
        AlarmActivity screen = open(R.id.email, AlarmEmailActivity.class);
        assertEquals("", field(screen, R.id.email));
        assertEquals(settings.getString(R.string.verification_mail), save(screen, R.id.email, "bob@example.com"));
        // An unconfirmed e-mail is stored with the pending arn, and the field shows it after the
        // reload.
        assertEquals(List.of(email("bob@example.com", PENDING)), subscriptions());
        assertEquals("bob@example.com", field(screen, R.id.email));
    }

    @Test
    public void replacingAndClearingEmailRemoveConfirmedKeepPending() {
        AlarmActivity screen = open(R.id.email, AlarmEmailActivity.class);
        // "wait" stays pending. "old" is then confirmed by the backend, and the screen is reopened
        // to load it.
        save(screen, R.id.email, "wait@example.com");
        save(screen, R.id.email, "old@example.com");
        backend.confirm(project, "old@example.com");
        screen = open(R.id.email, AlarmEmailActivity.class);
        assertEquals("old@example.com", field(screen, R.id.email));

        assertEquals(settings.getString(R.string.verification_mail), save(screen, R.id.email, "new@example.com"));
        // Saving a new address removes the confirmed one, keeps the pending one and adds the new
        // one as pending. This uses waitFor because the list can reach that state after the reload
        // that save waited for.
        waitFor(() -> subscriptions().equals(List.of(email("wait@example.com", PENDING),
                email("new@example.com", PENDING))));

        // confirm returns the arn that the later DELETE must name.
        String arn = backend.confirm(project, "new@example.com");
        screen = open(R.id.email, AlarmEmailActivity.class);
        assertEquals("new@example.com unsubscribed", save(screen, R.id.email, ""));
        assertEquals(List.of(email("wait@example.com", PENDING)), subscriptions());
        assertTrue(backend.requests().contains("DELETE things.example /aws/v1/" + project + "/subscriptions/" + arn));
        // The pending subscription was never deleted, and no request used the pending arn in its
        // path.
        assertFalse(backend.requests().toString().contains("/subscriptions/" + PENDING));
    }

    @Test
    public void emailMessagesForBadAddressesAndUnchangedOneCloses() {
        AlarmActivity screen = open(R.id.email, AlarmEmailActivity.class);
        // An address without a dot after the @ is refused on the device, before any PUT is sent.
        assertEquals(settings.getString(R.string.mailbox_format_error), save(screen, R.id.email, "bob@example"));
        assertFalse(backend.requests().toString().contains("PUT"));
        // The app finds an address inside the text; the server wants only the address.
        assertEquals(settings.getString(R.string.email_is_invalid), save(screen, R.id.email, "to bob@example.com"));
        save(screen, R.id.email, "bob@example.com");
        save(screen, R.id.email, "eve@example.com");
        // The check ignores case: an upper-case copy of a saved address counts as existing, and
        // the count stays 2.
        assertEquals(settings.getString(R.string.mailbox_already_exists), save(screen, R.id.email, "BOB@example.com"));
        assertEquals(2, subscriptions().size());

        ((EditText) screen.findViewById(R.id.email)).setText("eve@example.com");
        // Saving the address already shown closes the screen at once, with no request and nothing
        // to wait for.
        screen.findViewById(R.id.toolbat_rigth).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void subscribesAndUnsubscribesMobileFromSettings() {
        AlarmActivity screen = open(R.id.mobile, AlarmMobileActivity.class);
        // A mobile subscription gets a real arn at once rather than the pending one.
        assertEquals(settings.getString(R.string.subscription_successful), save(screen, R.id.mobile, "+4915112345678"));
        assertEquals(1, subscriptions().size());
        assertEquals("+4915112345678", subscriptions().get(0).get("mobile"));
        assertNotEquals(PENDING, subscriptions().get(0).get("subscriptionArn"));
        assertEquals("+4915112345678", field(screen, R.id.mobile));

        // A session the server no longer takes: nothing is removed, and the screen does not say it was.
        String token = App.authPreferences.getString("token", "");
        App.authPreferences.edit().putString("token", "expired").commit();
        ((EditText) screen.findViewById(R.id.mobile)).setText("");
        screen.findViewById(R.id.toolbat_rigth).performClick();
        waitFor(() -> settings.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // Waits until no call is in flight, so no late request can change the list before it is
        // counted.
        waitFor(() -> HttpUtil.client.dispatcher().runningCallsCount() == 0);
        assertEquals(1, subscriptions().size());
        // With the real token back, the same empty save unsubscribes the number.
        App.authPreferences.edit().putString("token", token).commit();
        assertEquals("+4915112345678 unsubscribed", save(screen, R.id.mobile, ""));
        assertEquals(List.of(), subscriptions());
        assertEquals("", field(screen, R.id.mobile));
    }

    @Test
    public void mobileBadNumberIsRefusedAndUnchangedOneCloses() {
        AlarmActivity screen = open(R.id.mobile, AlarmMobileActivity.class);
        // A number in this form is refused, and nothing reaches the backend's list.
        assertEquals(settings.getString(R.string.phone_format_error), save(screen, R.id.mobile, "0151-123"));
        assertEquals(List.of(), subscriptions());
        save(screen, R.id.mobile, "015112345678");
        ((EditText) screen.findViewById(R.id.mobile)).setText("015112345678");
        screen.findViewById(R.id.toolbat_rigth).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mobileListCutOffWhileReadShowsANetworkError() {
        // The answer's headers arrive, then the connection drops while its body is read.
        answerWith(200, ResponseBody.create(MediaType.get("application/json"), -1, Okio.buffer(new Source() {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Every read fails, so no byte of the list ever arrives.
                throw new IOException("connection reset");
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }

            @Override
            public void close() {
            }
        })));
        settings.findViewById(R.id.mobile).performClick();
        // The screen is built without open(), because no list event is expected; only the "Network
        // error" toast is awaited.
        Robolectric.buildActivity(AlarmMobileActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        waitFor(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
    }
}
