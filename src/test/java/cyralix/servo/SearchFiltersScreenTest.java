/*
 * Tests FilterActivity: it opens from the list screen's menu, checks keywords, radius and zip code
 * before saving them to shared preferences, and takes a pasted share text carrying an offer id.
 * Each test starts from resetApp with stored filters of 75 miles and keyword 'old', and the
 * refusal checks confirm these stay untouched. A pasted id goes through the static
 * MyApplication.sharedOfferId: the next MainActivity sends it to the backend, and it reads 0 once
 * the shared offer is shown. Buttons are found by their label by walking the content view.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** The search filters screen shows, checks and saves the filters and takes a shared offer id. */
@RunWith(ServoTestRunner.class)
public class SearchFiltersScreenTest {

    @Before
    public void seed() {
        resetApp();
        // The stored values differ from the defaults, so the screen's prefill and a refused save
        // can both be told apart.
        prefs().edit().putInt("number_of_miles", 75).putString("description_filter", "old").commit();
    }

    @Test
    public void menuOpensFiltersAndAPastedShareShowsThatOffer() {
        putOffer("Old bike", 47.68, -122.12, "");
        // The second offer is far from the first, and only the first is expected in the nearby
        // list; the second's key id is what the share text will carry.
        long id = putOffer("Shared concert", 40.7, -74.0, "").getAsJsonObject("key").get("id").getAsLong();
        // Location permission is granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = first.get().findViewById(R.id.PlacesList);
        waitFor("the nearby offer", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        ((MainActivity2) first.get().getFragmentManager().findFragmentById(R.id.frame_container))
                .onOptionsItemSelected(new RoboMenuItem(R.id.menuSearchFilter));
        // The menu item starts FilterActivity; its intent is captured and replayed into a new
        // controller.
        Intent intent = shadowOf(first.get()).getNextStartedActivity();
        // The first activity is paused and stopped, as it would be beneath the filter screen.
        first.pause().stop();
        stopEarlierApp(); // its last 200 ms poll pass, long before a user has typed a filter
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        // The radius field is prefilled from the stored 75.
        assertEquals("75", text(filter, R.id.editDays));

        ((EditText) filter.findViewById(R.id.editDescription)).setText("Join me! OfferiaID:" + id + " on Offeria");
        // The share text in the keyword field is read as an offer id: the id is stored in
        // sharedOfferId, the keyword filter is saved empty, and both screens finish.
        button(filter, "Search").performClick();
        assertTrue(filter.isFinishing() && first.get().isFinishing());
        first.destroy();
        assertEquals(id, MyApplication.sharedOfferId);
        assertEquals("", prefs().getString("description_filter", null));

        // The filter screen's next intent starts a fresh MainActivity, which lists only the shared
        // offer under its own label.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(filter).getNextStartedActivity())
                .setup().get();
        ListView shown = main.findViewById(R.id.PlacesList);
        TextView label = main.findViewById(R.id.PlacesListLabel);
        waitFor("the shared offer", () -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1
                && texts(shown).get(0).startsWith("Shared concert"));
        assertEquals("Shared group or event:", label.getText().toString());
        // The backend stub records each request, and one of them must carry the id as
        // sharedOfferId.
        assertTrue(backend().requests().toString().contains("sharedOfferId=" + id));
        // The id reads 0 again after the shared offer has been shown.
        assertEquals(0, MyApplication.sharedOfferId);
    }

    @Test
    public void refusesLongKeywordsRadiusOutOfRangeAndBadZipCode() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        // Exactly 30 characters, two ten-letter words, two spaces and eight letters: the longest
        // keyword that is allowed.
        String thirty = "abcdefghij abcdefghij abcdefgh";
        // Each refusal keeps all but one field valid so only one rule fails; here the keywords are
        // 31 characters.
        refused(filter, thirty + "x", "75", "", "Keywords cannot be longer than 30 characters.");
        refused(filter, thirty, "0", "", "Distance radius should be at least 1 mile.");
        refused(filter, thirty, "15001", "", "Distance radius should be smaller than or equal to 15000 miles.");
        // Four digits are refused, and this case's radius of 15000 passes, so the upper bound is
        // inclusive.
        refused(filter, thirty, "15000", "9805", "Invalid default zip code.  Zip code must be 5 digits.");

        // With every field at its limit the save goes through and the screen finishes.
        fill(filter, thirty, "15000", "98052");
        assertTrue(filter.isFinishing());
        assertEquals(15000, prefs().getInt("number_of_miles", 0));
        assertEquals(thirty, prefs().getString("description_filter", null));
        assertEquals("98052", prefs().getString("default_zipcode", null));
    }

    @Test
    public void clearFiltersSavesTheDefaultsAndHelpExplainsTheOfferId() {
        // A nonzero pending id, so clearing the filters can be seen to reset it.
        MyApplication.sharedOfferId = 4503599627370497L;
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        // Clear filters saves the defaults right away, 50 miles and category 600, and refreshes
        // the radius field.
        button(filter, "Clear filters").performClick();
        assertEquals("50", text(filter, R.id.editDays));
        assertEquals(50, prefs().getInt("number_of_miles", 0));
        assertEquals(600, prefs().getInt("category_filter", 0));
        assertEquals(0, MyApplication.sharedOfferId);

        button(filter, "Help").performClick();
        // The help dialog explains the share text's id prefix.
        String help = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(help, help.contains("'OfferiaID:'"));
    }

    /**
     * Asserts a warning dialog with this message, the screen still open, and the stored 75 and
     * 'old' unchanged.
     */
    private static void refused(FilterActivity filter, String keywords, String radius, String zip, String warning) {
        fill(filter, keywords, radius, zip);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(filter.getString(R.string.warning), shadowOf(dialog).getTitle().toString());
        assertEquals(warning, shadowOf(dialog).getMessage().toString());
        assertFalse(filter.isFinishing());
        assertEquals(75, prefs().getInt("number_of_miles", 0));
        assertEquals("old", prefs().getString("description_filter", null));
    }

    private static void fill(FilterActivity filter, String keywords, String radius, String zip) {
        ((EditText) filter.findViewById(R.id.editDescription)).setText(keywords);
        ((EditText) filter.findViewById(R.id.editDays)).setText(radius);
        ((EditText) filter.findViewById(R.id.editZipcode)).setText(zip);
        button(filter, "Search").performClick();
    }

    private static String text(FilterActivity filter, int id) {
        return ((TextView) filter.findViewById(id)).getText().toString();
    }

    /** The screen's button with this label (the layout gives them no ids). */
    private static Button button(FilterActivity filter, String label) {
        // Searches from the activity's content frame, so buttons in nested layouts are reached
        // too.
        return find((ViewGroup) filter.findViewById(android.R.id.content), label);
    }

    private static Button find(ViewGroup group, String label) {
        Button found = null;
        // Depth-first: nested groups are searched recursively and the loop stops at the first
        // button whose text equals the label; null if none does.
        for (int i = 0; found == null && i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            found = child instanceof Button && label.contentEquals(((Button) child).getText()) ? (Button) child
                    : child instanceof ViewGroup ? find((ViewGroup) child, label) : null;
        }
        return found;
    }
}
