package cyralix.servo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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

/** What the job tests share: the backend stub, waiting on the app's threads, starting and signing in. */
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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs in as sign-in leaves it: the account stored on the backend and saved on the phone. */
    public static Account2 signIn(String email, String nickname) {
        JsonObject json = backend().put(BackendStub.ACCOUNTS,
                "{\"name\":\"" + email + "\",\"creatorName\":\"" + nickname + "\",\"regId\":\"reg-" + nickname + "\"}");
        Account2 account = new Account2();
        account.setName(email);
        account.setCreatorName(nickname);
        account.setRegId("reg-" + nickname);
        account.setKey(new Key().setId(json.getAsJsonObject("key").get("id").getAsLong()));
        ServoUtils.saveAccount(prefs(), account);
        return account;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserAccount", 0);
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
}
