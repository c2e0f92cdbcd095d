/*
 * Drives the Find people flow against the backend stub. seed resets app state and stores one
 * person together with a review and an offer for that person. Each test signs in, starts
 * MainActivity, submits an email in the lookup dialog and waits for the asynchronous lookup to
 * fill the creator panel and the offers list. The tests cover rejected input, a padded mixed-case
 * email, the toast for an unknown or repeated email, the sign-in prompt when signed out, and the
 * panel's spammer, blocked and no-ratings texts.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.sliding_drawer.MainActivity;
import stubs.BackendStub;

/** Find people looks an email up and shows that person's offers under the creator panel. */
@RunWith(ServoTestRunner.class)
public class FindPeopleTest {

    /**
     * Holds the seeded person's id as text; the review, the offer and the block list all refer to
     * that person through it.
     */
    private String annId;

    @Before
    public void seed() {
        resetApp();
        annId = putPerson("ann@mail.example", "Ann", "").getAsJsonObject("key").get("id").getAsString();
        // The review is tied to the seeded person through its account field, and its date is the
        // current time in milliseconds.
        backend().put(BackendStub.REVIEWS, "{\"account\":\"" + annId + "\",\"review\":\"Quick and friendly\","
                + "\"rating\":4.5,\"date\":\"" + System.currentTimeMillis() + "\"}");
        // The extra JSON fragment marks the seeded person as the offer's creator.
        putOffer("Ann's bicycle", 47.68, -122.13, "\"creator\":\"" + annId + "\"");
    }

    @Test
    public void aKnownEmailOpensThatPersonsOffersWithTheCreatorPanel() {
        signIn("me@mail.example", "Me");
        MainActivity main = startApp();
        Dialog dialog = findPerson(main, "not-an-email");
        // Input that isn't an email only raises this toast; the dialog stays open for another try.
        assertEquals("Invalid email address!", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.email)).setText(" Ann@Mail.example ");
        // The padded, mixed-case email still finds the stored person.
        dialog.findViewById(R.id.signInButton).performClick();
        ListView list = main.findViewById(R.id.PlacesList);
        // The lookup is asynchronous. The wait ends once the list has exactly one header view
        // whose rows include the seeded review text.
        waitFor("Ann's offers and reviews", () -> list.getHeaderViewsCount() == 1
                && texts(list.getAdapter().getView(0, null, list)).contains("Quick and friendly"));
        assertFalse(dialog.isShowing());
        assertEquals("Ann's offers:", text(main, R.id.PlacesListLabel));
        assertEquals("Ann", text(main, R.id.creatorName));
        assertEquals("(2 ratings)", text(main, R.id.numRatingsTextView1));
        assertTrue(text(main, R.id.numRatingsTextView2), text(main, R.id.numRatingsTextView2).contains("Member since:"));
        // The header view opens with this heading above the reviews.
        assertEquals("Most recent reviews:", texts(list.getAdapter().getView(0, null, list)).get(0));
        assertTrue(texts(list).toString().contains("Ann's bicycle"));
    }

    @Test
    public void anUnknownOrRepeatedEmailSaysNoRecords() {
        signIn("me@mail.example", "Me");
        MainActivity main = startApp();
        Dialog dialog = findPerson(main, "nobody@mail.example");
        waitFor("the lookup", () -> "No records found!".equals(ShadowToast.getTextOfLatestToast()));
        // Records the toast count and the number of stub requests for the unknown email before the
        // same email is submitted again.
        int toasts = ShadowToast.shownToastCount();
        long lookups = lookups();

        dialog.findViewById(R.id.signInButton).performClick();
        // The repeat shows the toast again without waiting and sends no new request, and the
        // dialog stays open.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("No records found!", ShadowToast.getTextOfLatestToast());
        assertEquals(lookups, lookups());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void signedOutFindPeopleAsksToSignIn() {
        // With no account stored, choosing Find people from the fragment's menu raises this
        // sign-in alert.
        MainActivity main = startApp();
        ((MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container))
                .onOptionsItemSelected(new RoboMenuItem(R.id.menuFindPeople));
        assertEquals("Please sign in first.  Would you like to sign in now?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void thePanelFlagsASpammerOrAPersonYouBlocked() {
        putPerson("sam@mail.example", "Sam", "\"isSpammer\":true");
        Account2 me = signIn("me@mail.example", "Me");
        // Saving the account with the seeded person's id in blockedPeople, preceded by a comma,
        // makes that person blocked for this session.
        me.setBlockedPeople("," + annId);
        ServoUtils.saveAccount(prefs(), me);
        MainActivity main = startApp();

        findPerson(main, "sam@mail.example");
        waitFor("Sam's panel", () -> panelOf(main, "Sam"));
        assertTrue(text(main, R.id.numRatingsTextView2).contains("Flagged Spammer"));
        findPerson(main, "ann@mail.example");
        waitFor("Ann's panel", () -> panelOf(main, "Ann"));
        assertTrue(text(main, R.id.numRatingsTextView2).contains("Click here to unblock this person."));

        // A person stored with null rating fields shows "(No ratings)" in the panel.
        putPerson("bea@mail.example", "Bea", "\"numRatings\":null,\"cumRatings\":null");
        findPerson(main, "bea@mail.example");
        waitFor("Bea's panel", () -> panelOf(main, "Bea"));
        assertEquals("(No ratings)", text(main, R.id.numRatingsTextView1));
    }

    /**
     * Lookups finish asynchronously, so waitFor polls this until the creator panel is visible and
     * shows the given name.
     */
    private static boolean panelOf(MainActivity main, String name) {
        return main.findViewById(R.id.creatorLinearLayout).getVisibility() == View.VISIBLE
                && name.equals(text(main, R.id.creatorName));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Counts the stub requests that contain "nobody", meaning lookups of the unknown email.
     */
    private static long lookups() {
        return backend().requests().stream().filter(r -> r.contains("nobody")).count();
    }
}
