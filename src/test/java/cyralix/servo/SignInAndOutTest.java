/*
 * Tests signing in from the list screen's prompt through SplashActivity, and signing out from
 * MainActivity. The email typed on the splash screen is saved trimmed and lower-cased, both as a
 * new account in the backend stub and in shared preferences, while a known email loads the stored
 * account instead of adding one. signInWith builds a SplashActivity, optionally from the intent
 * the prompt started, fills in the email and clicks sign in.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;
import stubs.BackendStub;

/** The sign-in prompt's Yes signs in through SplashActivity; signing out clears the account. */
@RunWith(ServoTestRunner.class)
public class SignInAndOutTest {

    @Before
    public void setUp() {
        resetApp();
    }

    @Test
    public void promptYesSignsInAndSignOutClearsIt() {
        MainActivity main = startApp();
        MainActivity2 fragment = (MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container);
        // While signed out, the find-people menu item shows a sign-in prompt whose Yes button
        // starts SplashActivity.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuFindPeople));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main thread's posted work so the click's started activity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());

        SplashActivity splash = signInWith(intent, " Ann@Mail.Example ");
        // The welcome toast uses the part of the address before the @.
        waitFor("the welcome", () -> "Welcome ann!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann@mail.example", backend().list(BackendStub.ACCOUNTS).get(0).get("name").getAsString());
        assertEquals("ann@mail.example", ServoUtils.loadAccount(prefs()).getName());
        // After sign-in both the list screen and the splash finish, and the splash starts a new
        // MainActivity.
        assertTrue(main.isFinishing() && splash.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        assertEquals("Welcome ann!", ((TextView) again.findViewById(R.id.textView1)).getText().toString());
        // Signing out resets the stored name to empty and the account number to 0.
        again.signInOutClicked();
        assertEquals("You have been signed out.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ServoUtils.loadAccount(prefs()).getName());
        assertEquals(0L, prefs().getLong("account_number", -1L));
    }

    @Test
    public void splashRefusesABadEmailAndLoadsAKnownAccount() {
        // An address with nothing after the @ is refused with a toast, and no account is saved.
        signInWith(null, "ann@");
        assertEquals("Invalid email address!", ShadowToast.getTextOfLatestToast());
        assertEquals("", ServoUtils.loadAccount(prefs()).getName());

        // An existing account with a creatorName: the welcome uses that name rather than the
        // address, and no second account is made.
        long id = backend().put(BackendStub.ACCOUNTS, "{\"name\":\"bob@mail.example\",\"creatorName\":\"Bobby\"}")
                .getAsJsonObject("key").get("id").getAsLong();
        signInWith(null, "bob@mail.example");
        waitFor("the welcome", () -> "Welcome Bobby!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(id, prefs().getLong("account_number", 0L));
        assertEquals(1, backend().list(BackendStub.ACCOUNTS).size());
    }

    /**
     * A null intent builds the splash as if it were launched directly.
     */
    private SplashActivity signInWith(Intent intent, String email) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ((EditText) splash.findViewById(R.id.splash_email)).setText(email);
        splash.findViewById(R.id.splash_sign_in).performClick();
        return splash;
    }
}
