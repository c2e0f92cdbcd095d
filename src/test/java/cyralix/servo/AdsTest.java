/*
 * Counts the ads-tagged log lines that report a loaded banner, after resetApp clears the state
 * earlier tests leave. The second test turns MyApplication.amazonAdsEnabled off and restores it in
 * finally, so later tests get the original flag even when the assertion fails.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/** As the app starts, both banners load through the ads stand-in and MainActivity2's listener logs them. */
@RunWith(ServoTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        resetApp();
    }

    @Test
    public void adsLoadBothBannersAsTheAppStartsAndTheListenerLogsThem() {
        startApp();
        // Loading is asynchronous, so waitFor runs the looper until exactly two loads are logged.
        waitFor("both banners", () -> loadedBanners() == 2);
    }

    @Test
    public void adsOffLoadNothing() {
        boolean enabled = MyApplication.amazonAdsEnabled;
        MyApplication.amazonAdsEnabled = false;
        try {
            startApp();
            // One idle pass lets the work posted at start run before zero is asserted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, loadedBanners());
        } finally {
            MyApplication.amazonAdsEnabled = enabled;
        }
    }

    private long loadedBanners() {
        // Only exact message matches count, so other ad log lines are ignored.
        return ShadowLog.getLogsForTag("Amazon").stream()
                .filter(log -> log.msg.equals("IMAGE_BANNER Ad loaded successfully.")).count();
    }
}
