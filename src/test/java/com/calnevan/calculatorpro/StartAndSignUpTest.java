/*
 * Tests of start-up and sign-up against a local API server, which a test starts when it needs one
 * and tearDown stops. The splash checks the app version with the server. A matching version goes
 * on to sign-up, or to the calculator once OneTimeLogin is set; another version offers an update
 * dialog. With no server, no network or an unusable answer, the splash still goes on to sign-up.
 * Sign-up validates its form, posts the email, stores the account and opens the calculator. The
 * last test checks that ApiService answers each request under its own tag and sends the params set
 * for it.
 */
package com.calnevan.calculatorpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.calnevan.calculatorpro.activity.LoginActivity;
import com.calnevan.calculatorpro.activity.SplashActivity;
import com.calnevan.calculatorpro.api.ActivityNetworkListener;
import com.calnevan.calculatorpro.api.ApiService;
import com.calnevan.calculatorpro.calculator.CalculatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import apiserver.ApiServer;

import static com.calnevan.calculatorpro.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignUpTest {

    /**
     * Stays null in tests that run with no server, which is why tearDown checks it first.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Intent started(final android.app.Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the last polled intent. It is null if nothing
        // started within settle's 200 rounds.
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String opened(android.app.Activity activity) throws Exception {
        Intent next = started(activity);
        // Class name of the started component, or null when nothing started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startChecksTheVersionThenOpensSignUpOrCalculator() throws Exception {
        server = new ApiServer(ApiServer.PORT, "2.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), opened(splash));
        // Going on to sign-up also finishes the splash.
        assertTrue(splash.isFinishing());
        prefs().setBooleanValue("OneTimeLogin", true);
        // Once sign-up is marked done, a new splash opens the calculator instead.
        assertEquals(CalculatorActivity.class.getName(), opened(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    @Test
    public void anotherVersionOffersTheUpdate() throws Exception {
        // A version other than 2.0 makes the splash offer an update.
        server = new ApiServer(ApiServer.PORT, "3.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.calnevan.calculatorpro", started(splash).getDataString());
        // Accepting starts the store intent and keeps the splash open.
        assertFalse(splash.isFinishing());

        // Reset so that settle waits for the new splash's dialog, not the one already shown.
        ShadowAlertDialog.reset();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), opened(splash));
        // Declining goes on to sign-up and finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startGoesOnWithoutServerOrNetwork() throws Exception {
        // No server is started here: the failed request still leads to sign-up.
        assertEquals(LoginActivity.class.getName(), opened(Robolectric.buildActivity(SplashActivity.class).setup().get()));

        noNetwork();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With no network the splash waits. Nothing has started at 900 ms, but sign-up has started
        // by 1000 ms.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SplashActivity garbled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        garbled.onResponse("{\"andriondversion\":\"2.0\"}", "version_check");
        // An answer the splash cannot use leads to sign-up at once, with no wait.
        assertEquals(LoginActivity.class.getName(), shadowOf(garbled).getNextStartedActivity().getComponent().getClassName());
    }

    private static void noNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info reads as offline to the app.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static LoginActivity fill(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.pwdEditText)).setText(password);
        ((EditText) login.findViewById(R.id.securityEditText)).setText("999");
        // The security entry is fixed, so only email and password vary between forms.
        login.findViewById(R.id.submitButton).performClick();
        return login;
    }

    @Test
    public void signUpRegistersTheEmailAndStoresTheAccount() throws Exception {
        server = new ApiServer(ApiServer.PORT, "2.0");
        LoginActivity login = fill("me@example.com", "1234");
        assertEquals(CalculatorActivity.class.getName(), opened(login));
        // The server recorded exactly one email: the one submitted.
        assertEquals("[me@example.com]", server.getEmails().toString());
        assertEquals("me@example.com", prefs().getStringValue("Email"));
        assertEquals("1234", prefs().getStringValue("Password"));
        assertEquals("999", prefs().getStringValue("Security"));
        assertTrue(prefs().getBooleanValue("OneTimeLogin"));
        // Sign-up stores all three account values, marks itself done and finishes.
        assertTrue(login.isFinishing());
    }

    private static String popup() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void signUpRefusesBadFormsAndReportsFailures() throws Exception {
        fill("", "1234");
        // The checks run in order: empty email, email without a domain ending, empty password,
        // then a password under 4 characters. Each one shows its own popup.
        assertEquals("Please enter email id", popup());
        fill("me@example", "1234");
        assertEquals("Please enter valid email Id", popup());
        fill("me@example.com", "");
        assertEquals("Please enter password", popup());
        fill("me@example.com", "123");
        assertEquals("Password length should be minimum 4 digits", popup());

        LoginActivity login = fill("me@example.com", "1234");
        settle(() -> ShadowToast.getLatestToast() != null);
        // No server is running here, so the post fails and a toast reports it.
        assertEquals("Failed to connect to server", ShadowToast.getTextOfLatestToast());
        login.onResponse("{\"status\":\"0\",\"msg\":\"email is missing\"}", "add_email");
        // An answer with status 0 is reported as a failure toast.
        assertEquals("Failure response from server", ShadowToast.getTextOfLatestToast());
        noNetwork();
        fill("me@example.com", "1234");
        assertEquals("Active network connection not found", ShadowToast.getTextOfLatestToast());
        // Without a network nothing is sent; after every failure above, OneTimeLogin is still
        // false.
        assertFalse(prefs().getBooleanValue("OneTimeLogin"));
    }

    /** An activity that uses the API service, and notes the tag that each answer comes under. */
    public static class Listener extends Activity implements ActivityNetworkListener {
        /**
         * Tags in the order their answers arrived, errors included.
         */
        final List<String> tags = new ArrayList<String>();

        @Override
        public <T> void onResponse(T response, String tagName) {
            tags.add(tagName);
        }

        @Override
        public void onError(Object errorResponse, String tagName) {
            tags.add(tagName);
        }
    }

    @Test
    public void eachRequestAnswersUnderItsOwnTagWithItsOwnForm() throws Exception {
        Listener listener = Robolectric.buildActivity(Listener.class).setup().get();
        ApiService service = new ApiService(listener, "service");
        String addEmail = listener.getString(R.string.api_add_email);
        // No server yet, so both requests fail, and each error still comes back under its own tag.
        service.makeStringGetRequest(listener.getString(R.string.api_version_check), "version_check");
        service.makeStringPostRequest(addEmail, "add_email");
        settle(() -> listener.tags.size() == 2);
        // Sorted because the two answers can arrive in either order.
        Collections.sort(listener.tags);
        assertEquals("[add_email, version_check]", listener.tags.toString());

        // The server is started only after the failures, on the same port.
        server = new ApiServer(ApiServer.PORT, "2.0");
        for (String email : new String[]{"a@example.com", "b@example.com", "c@example.com"}) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", email);
            // Params are set before each post. Each post must carry the params set at that moment,
            // giving three distinct emails.
            service.setParams(params);
            service.makeStringPostRequest(addEmail, "add_email");
        }
        settle(() -> server.getEmails().size() == 3);
        // Compared as sets because the server may receive the posts in any order.
        assertEquals(new HashSet<String>(Arrays.asList("a@example.com", "b@example.com", "c@example.com")), new HashSet<String>(server.getEmails()));
    }
}
