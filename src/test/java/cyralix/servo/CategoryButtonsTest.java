/*
 * Drives the category buttons on the main screen and checks both the shared preferences they write
 * and the offer list they reload. seed stores two offers near the same point, and only one of them
 * carries hasPhoto. The first test waits for both offers, opens the button panel through the home
 * item, then presses goods and expects a single row. The second test presses several buttons in
 * turn against the same preferences, so each assertion relies on the previous press having been
 * overwritten, and answer handles the providing-or-seeking question that two of the buttons raise.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** The category buttons store category_filter, clear the other filters and reload. */
@RunWith(ServoTestRunner.class)
public class CategoryButtonsTest {

    @Before
    public void seed() {
        resetApp();
        putOffer("Bike without photo", 47.68, -122.12, "");
        // The JSON fragment marks only this offer as having a photo, while the other passes an
        // empty fragment, so a photo-only reload must drop "Bike without photo".
        putOffer("Bike with photo", 47.69, -122.12, "\"hasPhoto\":true");
    }

    @Test
    public void goodsButtonShowsOnlyOffersWithPhotos() {
        // "bike" matches both seeded names, so the first load shows two rows, and the empty string
        // read back later proves the goods press cleared it.
        prefs().edit().putString("description_filter", "bike").commit();
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        waitFor("both offers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        MainActivity2 fragment = (MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container);
        // Selecting the home item is what makes the elelButtons panel visible before a button
        // inside it is clicked.
        fragment.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, main.findViewById(R.id.elelButtons).getVisibility());

        main.findViewById(R.id.goods).performClick();
        assertEquals(400, prefs().getInt("category_filter", 0));
        assertTrue(prefs().getBoolean("only_with_photos", false));
        assertEquals("", prefs().getString("description_filter", null));
        // The reload happens after the click returns, so the count is polled until it falls from 2
        // to 1.
        waitFor("the photo offer alone", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(texts(list).toString(), texts(list).get(0).startsWith("Bike with photo"));
        // The request log must carry the flag, showing that the photo filter was sent to the
        // backend.
        assertTrue(backend().requests().toString().contains("onlyWithPhotos=true"));
    }

    @Test
    public void eachButtonStoresItsCodeAndClearsTheOtherFilters() {
        MainActivity main = startApp();
        // Each filter gets a non-default value here so that every assertion after the press can
        // tell the value was reset.
        prefs().edit().putBoolean("only_my_activity", true).putBoolean("only_another_persons_activity", true)
                .putLong("parent_channel_id", 7).putString("parent_channel_name", "Shop")
                .putString("description_filter", "bike").commit();

        main.findViewById(R.id.button24).performClick();
        assertEquals(424, prefs().getInt("category_filter", 0));
        assertTrue(prefs().getBoolean("only_with_photos", false));
        // The fallback of true makes assertFalse pass only if false was actually stored, and -1
        // and null do the same for the channel fields.
        assertFalse(prefs().getBoolean("only_my_activity", true));
        assertFalse(prefs().getBoolean("only_another_persons_activity", true));
        assertEquals(0, prefs().getLong("parent_channel_id", -1));
        assertEquals("", prefs().getString("parent_channel_name", null));
        assertEquals("", prefs().getString("description_filter", null));

        main.findViewById(R.id.services).performClick();
        // Pressing services stores 200 and turns only_with_photos back off, so the flag is
        // rewritten on every press.
        assertEquals(200, prefs().getInt("category_filter", 0));
        assertFalse(prefs().getBoolean("only_with_photos", true));

        main.findViewById(R.id.button101).performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "Providing");
        assertEquals(101, prefs().getInt("category_filter", 0));

        main.findViewById(R.id.button120).performClick();
        // Pressing button120 and answering Seeking stores 220, not 120, while the Providing answer
        // to button101 kept 101.
        answer(DialogInterface.BUTTON_NEGATIVE, "Seeking");
        assertEquals(220, prefs().getInt("category_filter", 0));
        assertFalse(prefs().getBoolean("only_with_photos", true));
    }

    /** Presses a button of the "providing or seeking" question. */
    private static void answer(int which, String label) {
        // The latest alert dialog is the question that the preceding button click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you providing or seeking services?",
                shadowOf(dialog).getMessage().toString());
        // Checking the label before clicking makes a swapped button order fail here instead of
        // storing the other code.
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the click posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
