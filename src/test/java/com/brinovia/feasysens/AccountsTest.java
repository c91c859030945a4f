/*
 * Robolectric tests that drive the login, sign-up, password-reset and logout screens the way a
 * user reaches them, against the backend that AppTestBase starts for each test. Every screen is
 * built through start, which appends its controller to screens. open takes the last controller,
 * checks the activity it asked for, then pauses and stops it before building the next, much as a
 * device does. press fills the fields, taps a button, waits for an AlertDialog, reads its message
 * and taps OK, so most checks are on the exact dialog text. The tests also check
 * App.authPreferences and the backend's stored users, passwords and request log.
 */
package com.brinovia.feasysens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.brinovia.feasysens.activity.LoginActivity;
import com.brinovia.feasysens.activity.MainActivity;
import com.brinovia.feasysens.activity.ResetPasswordActivity;
import com.brinovia.feasysens.activity.SettingActivity;
import com.brinovia.feasysens.activity.SignupActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.network.ServerConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** Log in, sign up, reset password and log out, from the screens the user reaches them on. */
public class AccountsTest extends AppTestBase {
    /**
     * Controllers in the order the screens were built. Index 0 is the test's first screen, and
     * tests use that index to replay lifecycle steps on it later.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * commit() writes synchronously, so the flag is stored before any screen reads it.
     */
    @Before
    public void notFirstRun() {
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("firstRun", false).commit();
    }

    @Test
    public void logInFromSettings() {
        // addUser returns the project id that a successful login should store as "project_id".
        String project = backend.addUser("ann@example.com", "secret77");
        // The main screen's toolbar navigation button leads to Settings.
        navigation(start(MainActivity.class, null)).performClick();
        TextView row = open(SettingActivity.class).findViewById(R.id.login);
        assertEquals("Log in", row.getText().toString());
        row.performClick();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.email, "ann@example.com");
        type(login, R.id.password, "secret77");
        login.findViewById(R.id.login).performClick();
        // After login the main screen is opened again and shows the add-gateway item, which the
        // tests use as the logged-in sign.
        assertTrue(addGateway(open(MainActivity.class)).isVisible());
        assertTrue(login.isFinishing());
        assertEquals(project, App.authPreferences.getString("project_id", ""));
        assertFalse(App.authPreferences.getString("token", "").isEmpty());
        assertEquals("ann@example.com", App.authPreferences.getString("email", ""));
        assertTrue(App.authPreferences.getLong("date", 0) > 0);
        // A fresh login screen prefills the e-mail saved by the last login.
        EditText email = start(LoginActivity.class, null).findViewById(R.id.email);
        assertEquals("ann@example.com", email.getText().toString());
        // The day's request log stays in the app's own files, out of the storage other apps read.
        Calendar day = Calendar.getInstance();
        // Calendar months count from 0, hence the +1, and no part is zero-padded. Month index 2
        // and day 5 give a name ending in "-3-5.txt".
        String log = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DATE) + ".txt";
        assertTrue(new File(login.getFilesDir(), log).exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), log).exists());
    }

    @Test
    public void logInMessages() {
        backend.addUser("ann@example.com", "secret77");
        backend.addUser("bob@example.com", "secret77");
        backend.disableUser("bob@example.com");
        LoginActivity login = start(LoginActivity.class, null);
        // With both fields empty there is one combined message. Otherwise the missing password is
        // reported, then the missing e-mail. The last two messages come from the server's answers.
        assertEquals("Please enter your e-mail address and password.", press(login, R.id.login, "", ""));
        assertEquals("Please enter your password.", press(login, R.id.login, "ann@example.com", ""));
        assertEquals("Please enter your e-mail address.", press(login, R.id.login, "", "secret77"));
        assertEquals("Wrong e-mail address or password.", press(login, R.id.login, "ann@example.com", "secret78"));
        assertEquals("User is disabled.", press(login, R.id.login, "bob@example.com", "secret77"));
        // An error page from a proxy, or an error without a message, asks to try again.
        answerWith(502, ResponseBody.create("<html>Bad Gateway</html>", MediaType.get("text/html")));
        assertEquals("Please try again.", press(login, R.id.login, "ann@example.com", "secret77"));
        answerWith(503, ResponseBody.create("{}", MediaType.get("application/json")));
        assertEquals("Please try again.", press(login, R.id.login, "ann@example.com", "secret77"));
        // None of the failed attempts stored a token or left the login screen.
        assertNull(App.authPreferences.getString("token", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpFromLogin() {
        start(LoginActivity.class, null).findViewById(R.id.to_register).performClick();
        SignupActivity signup = open(SignupActivity.class);
        // press fills only the e-mail and password fields, so the repeat field is typed first.
        type(signup, R.id.repeat_password, "seven77");
        assertEquals("Signed up successfully.", press(signup, R.id.sign_up, "cy@example.com", "seven77"));
        assertEquals("seven77", backend.password("cy@example.com"));
        // Once sign-up succeeds, the login screen opens with the new address already filled in.
        EditText email = open(LoginActivity.class).findViewById(R.id.email);
        assertTrue(signup.isFinishing());
        assertEquals("cy@example.com", email.getText().toString());
    }

    @Test
    public void signUpServerMessages() {
        backend.addUser("cy@example.com", "seven77");
        SignupActivity signup = start(SignupActivity.class, null);
        type(signup, R.id.repeat_password, "seven77");
        assertEquals("Invalid e-mail address format.", press(signup, R.id.sign_up, "cy.example.com", "seven77"));
        // The address was added before the screen opened, so the second attempt is refused as a
        // duplicate.
        assertEquals("cy@example.com is already registered.", press(signup, R.id.sign_up, "cy@example.com", "seven77"));
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void signUpChecksInOrder() {
        SignupActivity signup = start(SignupActivity.class, null);
        assertEquals("Please enter your e-mail address and password.", press(signup, R.id.sign_up, "", ""));
        assertEquals("Please enter your e-mail address.", press(signup, R.id.sign_up, "", "seven77"));
        assertEquals("Please enter your password.", press(signup, R.id.sign_up, "dee@example.com", ""));
        type(signup, R.id.repeat_password, "other");
        // "six666" is exactly 6 characters, so the length rule fails even though the repeat field
        // differs. This shows length is checked before the match.
        assertEquals("The password must be longer than 6 characters.",
                press(signup, R.id.sign_up, "dee@example.com", "six666"));
        // "seven77" has 7 characters and passes the length rule, so the mismatch with "other" is
        // what gets reported.
        assertEquals("The two passwords do not match.", press(signup, R.id.sign_up, "dee@example.com", "seven77"));
        // Every refusal happened on the device: no request reached the backend.
        assertEquals(List.of(), backend.requests());
    }

    @Test
    public void resetPasswordFromLogin() {
        backend.addUser("eve@example.com", "seven77");
        start(LoginActivity.class, null).findViewById(R.id.reset).performClick();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        Button get = reset.findViewById(R.id.get_verify);
        get.performClick();
        // Idles the main looper once. With an empty e-mail the tap sent nothing and started no
        // countdown.
        waitFor(() -> true);
        assertEquals(List.of(), backend.requests());
        type(reset, R.id.email, "eve@example.com");
        get.performClick();
        // The countdown starts at 30. Each pass advances the paused looper's clock by one second,
        // so after 30 passes the button reads "Get code" again and is enabled.
        waitFor(() -> get.getText().toString().equals("30"));
        for (int left = 30; left > 0; left--) {
            assertEquals(String.valueOf(left), get.getText().toString());
            assertFalse(get.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("Get code", get.getText().toString());
        assertTrue(get.isEnabled());
        // The code is taken from what the backend sent to that address.
        type(reset, R.id.verify, backend.mailbox("eve@example.com"));
        // Passing null leaves the screen's second field, the typed code, as it is.
        assertEquals("Password reset. Please check your e-mail.", press(reset, R.id.rest_password, "eve@example.com", null));
        assertNotEquals("seven77", backend.password("eve@example.com"));
        // After the reset, the stored password equals what the backend mailed.
        assertEquals(backend.mailbox("eve@example.com"), backend.password("eve@example.com"));
        open(LoginActivity.class);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void resetPasswordErrors() throws Exception {
        backend.addUser("eve@example.com", "seven77");
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, null);
        // An unknown address gets a dialog, and the button stays enabled with no countdown.
        assertEquals("The verification code could not be sent to this e-mail address.",
                press(reset, R.id.get_verify, "nobody@example.com", null));
        assertTrue(reset.findViewById(R.id.get_verify).isEnabled());
        type(reset, R.id.verify, "000000");
        // A wrong code leaves the stored password unchanged.
        assertEquals("Wrong verification code.", press(reset, R.id.rest_password, "eve@example.com", null));
        assertEquals("seven77", backend.password("eve@example.com"));
        // Stopping the backend frees its host and port for the silent socket below.
        backend.stop();
        // A server that takes the connection and never answers: the client's 30 s read timeout ends the request.
        try (ServerSocket silent = new ServerSocket(Integer.parseInt(ServerConfig.port), 50,
                InetAddress.getByName(ServerConfig.host))) {
            // press waits through waitLong, which covers this 30 s wait.
            assertEquals("The request timed out.", press(reset, R.id.get_verify, "eve@example.com", null));
        }
        assertTrue(reset.findViewById(R.id.get_verify).isEnabled());
        // The silent socket is closed by now, so nothing listens on the port.
        assertEquals("Network error", press(reset, R.id.rest_password, "eve@example.com", null));
        assertNull(shadowOf(reset).getNextStartedActivity());
        // Leaving the screen while a request waits for its answer shows nothing afterwards.
        try (ServerSocket silent = new ServerSocket(Integer.parseInt(ServerConfig.port), 50,
                InetAddress.getByName(ServerConfig.host))) {
            // Clears the dialogs shown so far, so alert() can only find one raised after this tap.
            ShadowDialog.reset();
            reset.findViewById(R.id.get_verify).performClick();
            waitFor(() -> true);
            // Index 0 is the reset screen, the only one this test built. It is destroyed while its
            // request still waits for an answer.
            screens.get(0).pause().stop().destroy();
            waitFor(() -> true);
            assertNull(alert());
        }
    }

    @Test
    public void logOutFromSettings() {
        String project = backend.addUser("ann@example.com", "secret77");
        // The session is stored before the main screen is built, so the screen starts logged in.
        App.authPreferences.edit().putString("token", "t").putString("project_id", project).commit();
        MainActivity main = start(MainActivity.class, null);
        assertTrue(addGateway(main).isVisible());
        navigation(main).performClick();
        SettingActivity settings = open(SettingActivity.class);
        TextView row = settings.findViewById(R.id.login);
        assertEquals("Log out", row.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.email).getVisibility());
        row.performClick();
        assertNull(App.authPreferences.getString("token", null));
        assertNull(App.authPreferences.getString("project_id", null));
        assertEquals("Log in", row.getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.email).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.mobile).getVisibility());
        navigation(settings).performClick();
        assertTrue(settings.isFinishing());
        // Index 1 is Settings and index 0 the main screen. The main screen is restarted as on
        // returning to it, and it must drop the add-gateway item once it sees the logout.
        screens.get(1).pause().stop().destroy();
        screens.get(0).restart().start().resume();
        waitFor(() -> !addGateway(main).isVisible());
    }

    /** Builds a screen (with the intent that asked for it, or none) and shows it. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Opens the screen the top one asked for; the top one pauses and stops, as on a device. */
    private <T extends Activity> T open(Class<T> expected) {
        ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
        // Waits because some screens ask for the next activity only after an answer arrives on
        // another thread.
        waitFor(() -> shadowOf(top.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(top.get()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is stopped but not destroyed, so a test can restart it later through its
        // controller.
        top.pause().stop();
        return start(expected, intent);
    }

    /** Fills the e-mail field and the password field (null leaves a screen's second field alone), presses the
     * button, and returns the message of the dialog that answers, after pressing its OK. */
    private static String press(Activity screen, int button, String email, String password) {
        type(screen, R.id.email, email);
        if (password != null) {
            type(screen, R.id.password, password);
        }
        ShadowDialog.reset();
        screen.findViewById(button).performClick();
        // Waits up to 30 s and then up to 15 s more, because some answers only arrive when the
        // client's 30 s read timeout ends.
        waitLong(() -> alert() != null);
        AlertDialog dialog = alert();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Tapping OK closes the dialog, and on some screens it also starts the next activity that
        // open then follows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /**
     * Returns the first AlertDialog among the dialogs shown since the last reset, skipping other
     * Dialog types, or null if there is none.
     */
    private static AlertDialog alert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** waitFor, for waits past its 15 s: the client's read timeout is 30 s. */
    private static void waitLong(BooleanSupplier condition) {
        // After the 30 s loop, waitFor gets up to 15 s more and fails the test if the condition
        // still does not hold.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        waitFor(condition);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }


    /**
     * The add-gateway item on the main toolbar; its visibility is the tests' sign of being logged
     * in.
     */
    private static MenuItem addGateway(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add_gateway);
    }
}
