package cyralix.servo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cyralix.servo.account.model.Account2;
import cyralix.servo.account.model.Key;
import cyralix.sliding_drawer.MainActivity;
import stubs.BackendStub;

/** What the tests share: the backend stub, waiting on the app's threads, starting and signing in. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static BackendStub backend() {
        return BackendStub.start(8089);
    }

    /** Runs the main looper (and the tasks it posts) until the condition holds, for 20 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as the launcher does: MyApplication is up already, then MainActivity. */
    public static MainActivity startApp() {
        stopEarlierApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs in as sign-in leaves it: the account stored on the backend and saved on the phone. */
    public static Account2 signIn(String email, String nickname) {
        JsonObject json = backend().put(BackendStub.ACCOUNTS,
                "{\"name\":\"" + email + "\",\"creatorName\":\"" + nickname + "\",\"regId\":\"reg-" + nickname
                + "\",\"numRatings\":0,\"cumRatings\":0,\"sendSms\":false,\"date\":\"" + System.currentTimeMillis() + "\"}");
        Account2 account = new Account2();
        account.setName(email);
        account.setCreatorName(nickname);
        account.setRegId("reg-" + nickname);
        account.setDate(json.get("date").getAsLong());
        account.setKey(new Key().setId(json.getAsJsonObject("key").get("id").getAsLong()));
        ServoUtils.saveAccount(prefs(), account);
        return account;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserAccount", Context.MODE_PRIVATE);
    }

    /** Stores an offer on the backend stub and returns it with its id. */
    public static JsonObject putOffer(String name, double latitude, double longitude, String extraJson) {
        return backend().put(BackendStub.OFFERS, "{\"name\":\"" + name + "\",\"latitude\":" + latitude
                + ",\"longitude\":" + longitude + ",\"category\":401,\"amount\":25.0,\"numBids\":0,\"priceIsFirm\":false"
                + ",\"priceUnit\":0,\"isSold\":false,\"hasPhoto\":false,\"creatorName\":\"ann\",\"description\":\"\""
                + ",\"date\":\"" + System.currentTimeMillis() + "\""
                + (extraJson.isEmpty() ? "" : "," + extraJson) + "}");
    }

    /** Every visible text below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Stops the earlier screen and clears the backend and the statics that outlive a test: the list
     * filters, the chosen channel tab, the chat flags, the caches that the Refresh menu clears (the
     * backend's ids start again) and the location fix of the LocationHelper singleton.
     */
    public static void resetApp() {
        stopEarlierApp();
        backend().reset();
        MyApplication.sharedOfferId = 0;
        MyApplication.showWishlist = false;
        MyApplication.loadChatsNext = false;
        MainActivity2.chatDialogShown = false;
        org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity2.class, "selectedTab", 0);
        MyApplication.longBitmapCache.clear();
        MyApplication.stringBitmapCache.clear();
        MyApplication.pendingImageOfferIds.clear();
        MyApplication.accountRequestMap.clear();
        org.robolectric.util.ReflectionHelpers.setField(LocationHelper.getInstance(), "lastLocation", null);
    }

    /**
     * Ends the 200 ms poll threads of the MainActivity2 screens still running (Robolectric never
     * pauses a screen after a test); ServoTestRunner calls it after each test. Otherwise their
     * fetches land in the new screen through MainActivity2's statics while their labels stay in the
     * old one. Each thread's next pass finds no activity to post to and ends, unreported.
     */
    public static void stopEarlierApp() {
        Object activity = org.robolectric.util.ReflectionHelpers.getStaticField(MainActivity2.class, "activity");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity2.class, "activity", null);
        // The passes they posted already then find no fetch to do.
        MyApplication.fetchRequested = false;
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity2.class, "activity", activity);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores another person's account on the backend, with the ratings, member date and SMS flag its
     * creator panel reads; a field in extraJson replaces the default one.
     */
    public static JsonObject putPerson(String email, String nickname, String extraJson) {
        return backend().put(BackendStub.ACCOUNTS, "{\"name\":\"" + email + "\",\"creatorName\":\"" + nickname
                + "\",\"regId\":\"reg-" + nickname + "\",\"numRatings\":2,\"cumRatings\":9,\"sendSms\":false,\"date\":\""
                + System.currentTimeMillis() + "\"" + (extraJson.isEmpty() ? "" : "," + extraJson) + "}");
    }

    /** Menu, Find people: types the email into the dialog, presses Look Up and returns the dialog. */
    public static android.app.Dialog findPerson(MainActivity main, String email) {
        ((MainActivity2) main.getFragmentManager().findFragmentById(cyralix.eventsofferia.R.id.frame_container))
                .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(cyralix.eventsofferia.R.id.menuFindPeople));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(cyralix.eventsofferia.R.id.email)).setText(email);
        dialog.findViewById(cyralix.eventsofferia.R.id.signInButton).performClick();
        return dialog;
    }
}
