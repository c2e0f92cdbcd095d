package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/** Job 18: with ads on, both banners load through the ads stand-in and MainActivity2's listener logs them. */
@RunWith(ServoTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        backend().reset();
    }

    @After
    public void adsOff() {
        MyApplication.amazonAdsEnabled = false;
    }

    @Test
    public void adsOnLoadBothBannersAndTheListenerLogsThem() {
        MyApplication.amazonAdsEnabled = true;
        startApp();
        waitFor("both banners", () -> loadedBanners() == 2);
    }

    @Test
    public void adsOffLoadNothing() {
        MyApplication.amazonAdsEnabled = false;
        startApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loadedBanners());
    }

    private long loadedBanners() {
        return ShadowLog.getLogsForTag("Amazon").stream()
                .filter(log -> log.msg.equals("IMAGE_BANNER Ad loaded successfully.")).count();
    }
}
