/*
 * Taps rows of MainActivity's offer list and checks where each tap leads. An ordinary offer opens
 * its details, geocoding first when the offer has no coordinates. Someone else's channel reloads
 * the list with that channel's offers, and one's own channel asks through an Options dialog.
 * PhoneGeocoder replaces the platform Geocoder for the whole class through @Config shadows, and
 * its static answer picks the outcome, so seed resets it to null (no service) before each test.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** Tapping a row opens OfferDetailsActivity with that offer, or the channel's offers. */
@RunWith(ServoTestRunner.class)
@Config(shadows = OpenOfferTest.PhoneGeocoder.class)
public class OpenOfferTest {

    /**
     * The phone's Geocoder: Robolectric has no geocoding service and its request waits 15 s before
     * failing; here it answers at once, with no service (IOException) or with the given addresses.
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * null makes the lookup throw the no-service IOException, an empty list means nothing was
         * found, and any other list is returned as is; static so a test can set it before tapping.
         */
        static List<Address> answer;

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
            if (answer == null) {
                throw new IOException("Service not Available");
            }
            return answer;
        }
    }

    @Before
    public void seed() {
        resetApp();
        PhoneGeocoder.answer = null;
    }

    @Test
    public void tappingARowOpensItsDetails() {
        putOffer("Bicycle for sale", 47.68, -122.13, "");
        MainActivity main = startApp();
        ListView list = rows(main, 1);

        tapRow(list, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the captured intent is
        // fed to a new OfferDetailsActivity; the name field shows the offer travelled in the
        // intent.
        OfferDetailsActivity details = Robolectric.buildActivity(OfferDetailsActivity.class, intent).setup().get();
        assertEquals("Bicycle for sale", ((EditText) details.findViewById(R.id.offer_name)).getText().toString());
    }

    @Test
    public void offersWithoutCoordinatesAreGeocoded() {
        for (String zip : new String[] {"10001", "98101", "nowhere"}) {
            // Each offer is put at 0,0 and then loses its coordinate fields from the object
            // putOffer returned, so the listed offers come without coordinates; the description
            // carries the text to geocode.
            JsonObject offer = putOffer("Lamp " + zip, 0, 0, "\"description\":\"" + zip + "\"");
            offer.remove("latitude");
            offer.remove("longitude");
        }
        MainActivity main = startApp();
        ListView list = rows(main, 3);

        // No geocoding service: the web geocoder (StoreStub's maps.google.com) places the zip code.
        tapRow(list, 0);
        // With answer null the phone geocoder throws, so these coordinates for zip 10001 must come
        // from the web geocoder, within 0.001 degrees, and no toast is shown.
        assertEquals(40.7506f, OfferDetailsActivity.currentOffer.getLatitude(), 0.001f);
        assertEquals(-73.9972f, OfferDetailsActivity.currentOffer.getLongitude(), 0.001f);
        assertNull(ShadowToast.getTextOfLatestToast());

        Address found = new Address(Locale.US);
        found.setLatitude(47.61);
        found.setLongitude(-122.33);
        // The phone geocoder now answers with one address, whose latitude the details are expected
        // to take.
        PhoneGeocoder.answer = Collections.singletonList(found);
        tapRow(list, 1);
        assertEquals(47.61f, OfferDetailsActivity.currentOffer.getLatitude(), 0.001f);

        // The geocoder finds nothing: the default location, with a toast; the web is not asked.
        PhoneGeocoder.answer = Collections.emptyList();
        tapRow(list, 2);
        // An empty answer gives the default location, checked to 0.0001 degrees; the details still
        // open, as the started-activity check below shows.
        assertEquals(47.67399f, OfferDetailsActivity.currentOffer.getLatitude(), 0.0001f);
        assertEquals(-122.12151f, OfferDetailsActivity.currentOffer.getLongitude(), 0.0001f);
        assertEquals("Location could not be determined.  A default location has been used.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(OfferDetailsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void someoneElsesChannelShowsItsOffers() {
        // Category 500 with isRetailer false makes this row a channel in this test; its creator
        // "77" is not a signed-in user here.
        JsonObject channel = putOffer("Ann's Bakery", 47.68, -122.13, "\"category\":500,\"creator\":\"77\",\"isRetailer\":false");
        long channelId = channel.getAsJsonObject("key").get("id").getAsLong();
        // The child offer points to the channel through parentChannel, so it is the one row left
        // after the channel is opened.
        putOffer("Sourdough loaf", 47.68, -122.13, "\"creator\":\"77\",\"parentChannel\":\"" + channelId + "\"");
        MainActivity main = startApp();
        ListView list = rows(main, 2);

        tapRow(list, 0);
        // No activity starts; the channel's id and name go into preferences, and the list reloads
        // through a parentChannelId request showing only the child offer.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(channelId, prefs().getLong("parent_channel_id", 0));
        assertEquals("Ann's Bakery", prefs().getString("parent_channel_name", ""));
        waitFor("the channel's offers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && texts(list).toString().contains("Sourdough loaf"));
        assertTrue(backend().requests().toString().contains("parentChannelId=" + channelId));
    }

    @Test
    public void ownChannelAsksWhatToDo() {
        // The signed-in user's id becomes the channel's creator, which is what leads to the
        // Options dialog instead of a list reload.
        long me = signIn("ann@mail.example", "ann").getKey().getId();
        putOffer("My Bakery", 47.68, -122.13, "\"category\":500,\"creator\":\"" + me + "\",\"isRetailer\":false");
        MainActivity main = startApp();
        ListView list = rows(main, 1);

        tapRow(list, 0);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Options", shadowOf(options).getTitle().toString());
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click handler's work is posted to the main looper; idling it lets the details
        // activity be started before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OfferDetailsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("My Bakery", OfferDetailsActivity.currentOffer.getName());

        tapRow(list, 0);
        // The negative button instead stores the channel as the parent; the id is compared with
        // the bakery still held in currentOffer from the first tap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OfferDetailsActivity.currentOffer.getKey().getId().longValue(),
                prefs().getLong("parent_channel_id", 0));
    }

    private static ListView rows(MainActivity main, int count) {
        ListView list = main.findViewById(R.id.PlacesList);
        // Polls until the adapter exists and holds exactly count rows, so the test never taps a
        // list that is still loading.
        waitFor("the offer rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static void tapRow(ListView list, int position) {
        // getView with a null convertView builds a fresh row, so the tap works even for rows the
        // ListView has not laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }
}
