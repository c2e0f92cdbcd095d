/*
 * Covers creating an offer from the "+" menu, editing and deleting it as its creator, and the
 * checks that keep OfferDetailsActivity open on bad input. seed gives the LocationHelper singleton
 * a fix so that new offers take its coordinates, and forgetLocation clears the fix again
 * afterwards. The main test walks one offer through create, edit and delete. At each step it
 * catches the intent MainActivity started, builds OfferDetailsActivity from it with Robolectric,
 * then refreshes the list to see the backend state. Two more tests check the signed-out refusal,
 * the read-only screen for another creator's offer, and the validation toasts.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cyralix.eventsofferia.R;
import cyralix.servo.api.model.SaleItem;
import cyralix.sliding_drawer.MainActivity;
import stubs.BackendStub;

/** The "+" menu creates an offer; its creator edits and deletes it; the list follows. */
@RunWith(ServoTestRunner.class)
public class CreateEditDeleteOfferTest {

    @Before
    public void seed() {
        resetApp();
        Location here = new Location("gps");
        here.setLatitude(47.68);
        here.setLongitude(-122.13);
        // The fix is 47.68, -122.13, and the created offer's stored latitude is later compared
        // with 47.68.
        LocationHelper.getInstance().onLocationChanged(here);
    }

    /** LocationHelper is a singleton: its fix would outlive this test. */
    @After
    public void forgetLocation() {
        LocationHelper.getInstance().onLocationChanged((Location) null);
    }

    @Test
    public void createEditAndDeleteOwnOffer() {
        signIn("ann@mail.example", "ann");
        MainActivity main = startApp();
        MainActivity2 fragment = (MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container);
        ListView rows = main.findViewById(R.id.PlacesList);
        // The test waits for the first offer request before adding, so the later refreshes start
        // from a loaded list.
        waitFor("the first load", () -> backend().requests().toString().contains("offerendpoint"));

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuAddOffer));
        OfferDetailsActivity details = open(main);
        type(details, R.id.offer_name, "Board games night");
        type(details, R.id.offer_amount, "5");
        save(details);
        // The new offer is the only one stored, and its creatorName comes from the signed-in name.
        JsonObject stored = backend().list(BackendStub.OFFERS).get(0);
        assertEquals("ann", stored.get("creatorName").getAsString());
        // A tolerance of 0.001 allows for rounding of the stored coordinate.
        assertEquals(47.68, stored.get("latitude").getAsDouble(), 0.001);
        refresh(fragment, rows, "Board games night");

        tapRow(rows);
        details = open(main);
        type(details, R.id.offer_name, "Chess night");
        save(details);
        assertEquals("Chess night", backend().list(BackendStub.OFFERS).get(0).get("name").getAsString());
        refresh(fragment, rows, "Chess night");

        tapRow(rows);
        details = open(main);
        details.findViewById(R.id.offer_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the delete finishes the activity, and only then is the backend read.
        waitFor("the delete", details::isFinishing);
        assertTrue(backend().list(BackendStub.OFFERS).isEmpty());
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuRefresh));
        waitFor("the empty list", () -> texts(main.findViewById(R.id.PlacesListLabel)).toString().contains("No offers found nearby."));
        // With no offers, the label reports none and the list has no adapter.
        assertNull(rows.getAdapter());
    }

    @Test
    public void signedOutPlusOnlyAsksToSignIn() {
        MainActivity main = startApp();
        ((MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container))
                .onOptionsItemSelected(new RoboMenuItem(R.id.menuAddOffer));
        assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast());
        // No activity is started while signed out.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onlyTheCreatorEditsAndBadInputOrAFailedSaveKeepTheScreen() {
        long me = signIn("ann@mail.example", "ann").getKey().getId();
        // Creator 77 is not Ann, so the screen opens with the name disabled and the save and
        // delete buttons hidden.
        OfferDetailsActivity.currentOffer = fromJson(putOffer("Bicycle", 47.68, -122.13, "\"creator\":\"77\""));
        OfferDetailsActivity details = Robolectric.buildActivity(OfferDetailsActivity.class).setup().get();
        assertFalse(details.findViewById(R.id.offer_name).isEnabled());
        assertEquals(View.GONE, details.findViewById(R.id.offer_save).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.offer_delete).getVisibility());

        // The creator is Ann's own id, so this copy can be edited.
        OfferDetailsActivity.currentOffer = fromJson(putOffer("Old sofa", 47.68, -122.13, "\"creator\":\"" + me + "\""));
        details = Robolectric.buildActivity(OfferDetailsActivity.class).setup().get();
        // A name of a single space is refused, and "cheap" is then refused as an amount.
        type(details, R.id.offer_name, " ");
        details.findViewById(R.id.offer_save).performClick();
        assertEquals("Please enter a name!", ShadowToast.getTextOfLatestToast());
        type(details, R.id.offer_name, "Sofa");
        type(details, R.id.offer_amount, "cheap");
        details.findViewById(R.id.offer_save).performClick();
        assertEquals("Invalid amount!", ShadowToast.getTextOfLatestToast());
        // No PUT request means that neither invalid input reached the backend.
        assertFalse(backend().requests().toString().contains("PUT"));

        // Saving an offer the backend no longer holds: the error toast, and the screen stays.
        backend().reset();
        type(details, R.id.offer_amount, "10");
        details.findViewById(R.id.offer_save).performClick();
        waitFor("the failed save", () -> "Sorry, an error occurred. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The failed save shows the error toast and leaves the activity running.
        assertFalse(details.isFinishing());
    }

    private static SaleItem fromJson(JsonObject json) {
        try {
            // The stored JSON is parsed into a SaleItem, and any IOException becomes a test
            // failure.
            return new GsonFactory().fromString(json.toString(), SaleItem.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static OfferDetailsActivity open(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The next started intent must target OfferDetailsActivity before the activity is built
        // from it.
        assertEquals(OfferDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OfferDetailsActivity.class, intent).setup().get();
    }

    private static void type(OfferDetailsActivity details, int field, String text) {
        ((EditText) details.findViewById(field)).setText(text);
    }

    private static void save(OfferDetailsActivity details) {
        details.findViewById(R.id.offer_save).performClick();
        // A successful save finishes the activity and shows "Saved!".
        waitFor("the save", details::isFinishing);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
    }

    private static void refresh(MainActivity2 fragment, ListView rows, String name) {
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuRefresh));
        // The list must hold exactly one row containing the expected name.
        waitFor(name + " in the list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1
                && texts(rows).toString().contains(name));
    }

    private static void tapRow(ListView rows) {
        // Taps the first row, the only one, which opens it for editing.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
    }
}
