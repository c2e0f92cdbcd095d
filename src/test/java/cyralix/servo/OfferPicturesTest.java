/*
 * Checks how list rows get their pictures. An offer with a picture URL is drawn from that URL and
 * cached under the URL with "EBAYPICTURE" in front. An offer without one is drawn from the image
 * of its first ticket, which is fetched from the stubbed backend with limit=1. Loads finish off
 * the test thread, so most checks poll with waitFor. Single-colour 4x4 PNGs from png tell which
 * image reached which ImageView, and resourceOf tells resource placeholders apart from decoded
 * bitmaps.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;
import stubs.BackendStub;

/** Row pictures from a picture URL or from the offer's first ticket image. */
@RunWith(ServoTestRunner.class)
public class OfferPicturesTest {

    /**
     * Picture URL given to the Lamp offer; the first test expects the bitmap cache to hold it
     * under this string with "EBAYPICTURE" in front.
     */
    private static final String PICTURE = "http://api.walmartlabs.com/img/7.png";

    @Before
    public void seed() {
        resetApp();
        // These static id sets are cleared here as well, because the tests add ids to them (a
        // person's ticket, a delivery offer) and static state outlives a single test.
        MyApplication.personTicketIds.clear();
        MyApplication.deliveryIconOfferIds.clear();
    }

    /**
     * The tall h1200dp screen lets both rows be laid out as ListView children; icon reads
     * getChildAt, which returns null for a row that has not been laid out.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void rowsShowTheirPictureOrFirstTicketImage() {
        // Only the Lamp carries a picture URL, as an extra JSON field; the Chair has none, so its
        // row must fall back to its ticket's red image.
        putOffer("Lamp", 47.68, -122.13, "\"ebaySmallImage\":\"" + PICTURE + "\"");
        long chair = id(putOffer("Chair", 47.68, -122.13, ""));
        backend().put(BackendStub.TICKETS, "{\"offer\":\"" + chair + "\",\"image\":\"" + png(Color.RED) + "\"}");
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        waitFor("both rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        waitFor("both pictures", () -> showsBitmap(icon(list, 0)) && showsBitmap(icon(list, 1)));
        // The two rows are told apart differently: the URL picture by its width, the ticket
        // picture by its colour.
        assertEquals(64, ((BitmapDrawable) icon(list, 0).getDrawable()).getBitmap().getWidth());
        assertEquals(Color.RED, ((BitmapDrawable) icon(list, 1).getDrawable()).getBitmap().getPixel(1, 1));
        assertNotNull(MyApplication.stringBitmapCache.get("EBAYPICTURE" + PICTURE));
        // The chair's picture must come from a request for a single ticket; both parameter orders
        // are accepted, so the test does not depend on how the query string is built.
        assertTrue(backend().requests().toString().contains("/ticket?limit=1&offerId=" + chair)
                || backend().requests().toString().contains("/ticket?offerId=" + chair + "&limit=1"));
    }

    @Test
    public void aTicketImageShowsWhenItArrivesAndOnlyInTheViewThatStillHoldsIt() throws Exception {
        // Chair and desk get tickets with red and blue images; the lamp gets none.
        long chair = id(putOffer("Chair", 47.68, -122.13, ""));
        backend().put(BackendStub.TICKETS, "{\"offer\":\"" + chair + "\",\"image\":\"" + png(Color.RED) + "\"}");
        long desk = id(putOffer("Desk", 47.68, -122.13, ""));
        backend().put(BackendStub.TICKETS, "{\"offer\":\"" + desk + "\",\"image\":\"" + png(Color.BLUE) + "\"}");
        long lamp = id(putOffer("Lamp", 47.68, -122.13, ""));
        // The person's picture is a ticket with no offer, addressed by its negated id; adding that
        // id to personTicketIds is what marks it as a person's ticket rather than an offer id.
        long face = -backend().put(BackendStub.TICKETS, "{\"image\":\"" + png(Color.GREEN) + "\"}")
                .getAsJsonObject("key").get("id").getAsLong();
        MyApplication.personTicketIds.add(face);
        ImageView row = new ImageView(RuntimeEnvironment.getApplication());

        TicketViewBinder.loadTicketImage(row, chair, false);
        // The chair's id is expected to leave pendingImageOfferIds when its load ends, after which
        // the row shows red.
        waitFor("the chair's image", () -> !MyApplication.pendingImageOfferIds.contains(chair));
        assertEquals(Color.RED, pixel(row));

        // The row is reused for the chair while a person's picture is still on its way.
        TicketViewBinder.loadTicketImage(row, face, false);
        // The row is asked for the chair right after the face, so its latest request is the chair;
        // when the face's bitmap lands in longBitmapCache the row must still show red, not the
        // late green result.
        TicketViewBinder.loadTicketImage(row, chair, false);
        waitFor("the person's picture", () -> MyApplication.longBitmapCache.containsKey(face));
        assertEquals(Color.RED, pixel(row));

        // A waiting load is not woken by another row's load that ends first.
        CountDownLatch gate = new CountDownLatch(1);
        // Blocks AsyncTask's serial executor until the gate opens, so work queued there behind it
        // cannot finish yet.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The lamp's load goes into a throwaway view while the executor is blocked; it stands for
        // another row's load that ends first.
        TicketViewBinder.loadTicketImage(new ImageView(RuntimeEnvironment.getApplication()), lamp, false);
        // A daemon timer opens the gate after 300 ms from its own thread, so the executor resumes
        // while the call below is still waiting.
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                gate.countDown();
            }
        }, 300);
        ImageView waited = new ImageView(RuntimeEnvironment.getApplication());
        // The pixel is read right after this call with no waitFor, so with true the call is
        // expected to return only once the desk's blue image is shown, and not be released by the
        // lamp's load ending.
        TicketViewBinder.loadTicketImage(waited, desk, true);
        assertEquals(Color.BLUE, pixel(waited));
    }

    @Test
    public void offerWithoutTicketShowsPlaceholderThenFallbackAndIsAskedOnce() {
        long lamp = id(putOffer("Lamp", 47.68, -122.13, ""));
        long van = id(putOffer("Van", 47.68, -122.13, ""));
        // Listing the van in deliveryIconOfferIds is what makes its row expect the delivery icon
        // at the end.
        MyApplication.deliveryIconOfferIds.add(van);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        // While the lamp's ticket request is pending, the row shows the faded camera.
        TicketViewBinder.loadTicketImage(view, lamp, false);
        assertEquals(R.drawable.camera_faded, resourceOf(view));
        // A second call during the pending request must not start another one; the final count of
        // 1 checks this.
        TicketViewBinder.loadTicketImage(view, lamp, false);
        waitFor("the empty answer", () -> MyApplication.longBitmapCache.containsKey(lamp) && !MyApplication.pendingImageOfferIds.contains(lamp));
        // containsKey is true but get returns null: a cached null records that the offer has no
        // ticket image, so the third call draws the fallback icon without fetching.
        assertNull(MyApplication.longBitmapCache.get(lamp));
        TicketViewBinder.loadTicketImage(view, lamp, false);
        assertEquals(R.drawable.ic_offeria_new, resourceOf(view));
        // One /ticket request for the lamp across three loads.
        assertEquals(1, count("offerId=" + lamp));

        TicketViewBinder.loadTicketImage(view, van, true);
        assertEquals(R.drawable.ic_delivery_offeria, resourceOf(view));
    }

    @Test
    public void pictureThatFailsShowsCameraAndIsNotFetchedAgain() {
        // A picture key with the EBAYPICTURE prefix whose load is expected to fail.
        String missing = "EBAYPICTUREhttp://api.walmartlabs.com/missing/7.png";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        TicketViewBinder.loadPictureImage(view, missing, false);
        assertEquals(R.drawable.camera_faded, resourceOf(view));
        // A failure is expected to be cached as a null entry under the key, and the row to switch
        // from the faded camera to the plain camera.
        waitFor("the failed picture", () -> MyApplication.stringBitmapCache.containsKey(missing));
        assertNull(MyApplication.stringBitmapCache.get(missing));
        assertEquals(R.drawable.camera, resourceOf(view));

        // A picture (here a profile picture, no "EBAYPICTURE") that failed before is not fetched again.
        MyApplication.stringBitmapCache.put(PICTURE, null);
        TicketViewBinder.loadPictureImage(view, PICTURE, false);
        assertEquals(R.drawable.person_small, resourceOf(view));
        // Waits a full second so that a fetch, had one been started, would have had time to
        // replace the null entry or the drawable.
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
        assertNull(MyApplication.stringBitmapCache.get(PICTURE));
        assertEquals(R.drawable.person_small, resourceOf(view));
    }

    /**
     * Counts backend requests that are /ticket calls containing part. The match is on substrings,
     * so part "offerId=5" would also count a request for offerId=55.
     */
    private static int count(String part) {
        int n = 0;
        for (String request : backend().requests()) {
            n += request.contains("/ticket?") && request.contains(part) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns null for a row that is not laid out yet, which showsBitmap then treats as no
     * picture.
     */
    private static ImageView icon(ListView list, int row) {
        View item = list.getChildAt(row);
        return item == null ? null : (ImageView) item.findViewById(R.id.place_Icon);
    }

    /**
     * A BitmapDrawable counts as a loaded picture only when it was not created from a resource id,
     * because resource placeholders can be BitmapDrawables too.
     */
    private static boolean showsBitmap(ImageView view) {
        return view != null && view.getDrawable() instanceof BitmapDrawable
                && resourceOf(view) <= 0;
    }

    /**
     * Samples pixel (1,1), inside the 4x4 images png makes; returns 0 when no bitmap is shown, a
     * value none of the test colours have.
     */
    private static int pixel(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) : 0;
    }

    /**
     * Robolectric records the resource id a drawable was created from; decoded bitmaps have no
     * such id, so their value is not positive.
     */
    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static long id(com.google.gson.JsonObject offer) {
        return offer.getAsJsonObject("key").get("id").getAsLong();
    }

    /**
     * Builds a 4x4 PNG filled with one colour and Base64-encodes it; NO_WRAP keeps newlines out of
     * the string, which goes inside a JSON string literal.
     */
    private static String png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
