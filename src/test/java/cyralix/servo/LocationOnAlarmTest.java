/*
 * Checks the location alarm path. Starting the app enables the alarm and boot receivers and
 * schedules a repeating RTC_WAKEUP alarm aimed at MainActivity2.AlarmReceiver. When it fires, the
 * receiver reads the last GPS fix and, for a signed-in account with location broadcasting on,
 * saves the new latitude to preferences and posts it to the backend stub. Fixes are injected
 * through the shadow LocationManager, and the receiver runs either from the fired shadow alarm or
 * from a direct onReceive call.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import cyralix.servo.account.model.Account2;
import stubs.BackendStub;

/** The repeating alarm sends the signed-in account's new position through AccountEndpoint. */
@RunWith(ServoTestRunner.class)
public class LocationOnAlarmTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        resetApp();
        app = RuntimeEnvironment.getApplication();
        // Grants fine location to the application before any location read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // MainActivity2 keeps the preferences of an earlier test's Application in a static field.
        Field prefs = MainActivity2.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // Nulling the static field drops that stale reference before this test starts the app.
        prefs.set(null, null);
    }

    @Test
    public void startSchedulesTheAlarmWhichSendsTheNewPosition() {
        signIn("ann@mail.example", "ann");
        moveTo(47.60);
        startApp();
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, MainActivity2.AlarmReceiver.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, MainActivity2.SampleBootReceiver.class)));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm repeats every 300000 ms, which is five minutes.
        assertEquals(300000, alarm.interval);
        assertEquals(MainActivity2.AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A newer fix placed after startup is what the fired alarm must send.
        moveTo(47.62);
        alarms.fireAlarm(alarm);
        // The post to the backend is asynchronous, so the test waits on the stub.
        waitFor("the new position on the backend", () -> backendLatitude() == 47.62f);
        assertEquals(47.62f, ServoUtils.loadAccount(prefs()).getLatitude(), 0f);
    }

    @Test
    public void sendsOnlyAfterAMoveOfAtLeast002Miles() {
        Account2 ann = signIn("ann@mail.example", "ann");
        // The saved position at 47.6, -122.3 is the starting point the next moves are measured
        // from.
        ServoUtils.saveAccount(prefs(), ann.setLatitude(47.6f).setLongitude(-122.3f));
        moveTo(47.60027); // 0.0186 miles north
        alarm();
        // Below the 0.02-mile threshold nothing is saved, so the stored latitude is unchanged.
        assertEquals(47.6f, ServoUtils.loadAccount(prefs()).getLatitude(), 0f);
        moveTo(47.6003); // 0.0207 miles north
        alarm();
        // Past the threshold the new latitude is already saved when onReceive returns, while the
        // backend post follows later.
        assertEquals(47.6003f, ServoUtils.loadAccount(prefs()).getLatitude(), 0f);
        waitFor("the new position on the backend", () -> backendLatitude() == 47.6003f);
    }

    @Test
    public void doesNothingSignedOutOrWithBroadcastLocationOff() {
        moveTo(47.60);
        alarm();
        // Signed out, the alarm stores no account at all.
        assertEquals("", prefs().getString("account", ""));
        signIn("ann@mail.example", "ann");
        // With broadcasting off, the account keeps a null latitude and the stub records no POST.
        prefs().edit().putBoolean("broadcast_location", false).commit();
        alarm();
        assertNull(ServoUtils.loadAccount(prefs()).getLatitude());
        assertFalse(backend().requests().toString().contains("POST"));
    }

    /** The device's GPS fix, newer than any earlier one. */
    private void moveTo(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        // The longitude stays fixed, so every move differs only in latitude.
        location.setLongitude(-122.3);
        // Stamping the current time makes each fix newer than the one before.
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void alarm() {
        // Calls the receiver directly without any scheduled alarm.
        new MainActivity2.AlarmReceiver().onReceive(app, new Intent(app, MainActivity2.AlarmReceiver.class));
    }

    /**
     * Returns the latitude of the first account stored on the stub, or 0 until a position has been
     * sent.
     */
    private float backendLatitude() {
        return backend().list(BackendStub.ACCOUNTS).get(0).has("latitude")
                ? backend().list(BackendStub.ACCOUNTS).get(0).get("latitude").getAsFloat() : 0f;
    }
}
