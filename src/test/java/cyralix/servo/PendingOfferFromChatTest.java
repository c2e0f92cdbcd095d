/*
 * Checks the hand-off of an offer from a chat thread to the main screen through static fields of
 * MyApplication. Opening a thread that names an offer sets openPendingOffer and pendingOfferId.
 * The main screen then loads that offer through a sharedOfferId request and opens the chat dialog
 * on it, clearing the flags. The second test shows the hand-off is held back until
 * pendingOfferTime has passed. seed clears these fields because static state survives between
 * tests.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** A chat thread about an offer queues it; the main screen loads it and opens the chat on it. */
@RunWith(ServoTestRunner.class)
public class PendingOfferFromChatTest {

    @Before
    public void seed() {
        resetApp();
        MyApplication.openPendingOffer = false;
        MyApplication.pendingOfferId = 0L;
    }

    @Test
    public void threadAboutAnOfferOpensTheChatOnThatOffer() {
        signIn("me@mail.example", "me");
        putOffer("Tent", 47.68, -122.13, "");
        // The bike's id is what the thread points to and what the shared-offer request must carry.
        long bike = putOffer("Bicycle for sale", 47.68, -122.13, "").getAsJsonObject("key").get("id").getAsLong();
        ContentValues thread = new ContentValues();
        thread.put("email", "ann@mail.example");
        thread.put("my_email", "me@mail.example");
        thread.put("name", "ann");
        thread.put("reg_id", "reg-ann");
        thread.put("offer_id", bike);
        thread.put("last_timestamp", System.currentTimeMillis());
        // The thread row is written straight into the provider's profile table, with offer_id
        // tying it to the bike.
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.getProfileUri(), thread);
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        waitFor("the nearby offers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        ((MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container))
                .onOptionsItemSelected(new RoboMenuItem(R.id.menuChatList));
        // Clicking the thread queues its offer; the two asserts below read the queued state before
        // the main screen picks it up.
        main.findViewById(R.id.container).findViewById(R.id.elelChatItem).performClick();
        assertTrue(MyApplication.openPendingOffer);
        assertEquals(bike, MyApplication.pendingOfferId);

        waitFor("the chat dialog on the offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.offerTitleTextView) != null
                && texts(ShadowDialog.getLatestDialog().findViewById(R.id.offerTitleTextView)).contains("Bicycle for sale"));
        Dialog chat = ShadowDialog.getLatestDialog();
        assertTrue(chat.isShowing());
        assertEquals("ann", ((TextView) chat.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.offerLinearLayout).getVisibility());
        assertTrue(backend().requests().toString().contains("sharedOfferId=" + bike));
        // The list narrows from two nearby offers to the one shared offer, under a label naming
        // the chat.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Chat is regarding this offer:", ((TextView) main.findViewById(R.id.PlacesListLabel)).getText().toString());
        // The shared offer is used once, and nothing is left pending.
        assertEquals(0L, MyApplication.sharedOfferId);
        assertFalse(MyApplication.openPendingOffer);
    }

    @Test
    public void pendingOfferWaitsForItsTime() {
        startApp();
        // Waits for the main screen's first backend request, so the pending offer is set only
        // after that first load has begun.
        waitFor("the first load", () -> backend().requests().size() > 0);
        MyApplication.pendingOfferId = 42L;
        // Due 1.5 s ahead; the flag is set last, after the id and time it refers to. At 0.7 s the
        // flag must still be set and nothing shared; later it must clear and a sharedOfferId=42
        // request follow.
        MyApplication.pendingOfferTime = System.currentTimeMillis() + 1500;
        MyApplication.openPendingOffer = true;
        long soon = System.currentTimeMillis() + 700;
        waitFor("a moment", () -> System.currentTimeMillis() > soon);
        assertTrue(MyApplication.openPendingOffer);
        assertEquals(0L, MyApplication.sharedOfferId);

        waitFor("the pending offer handed on", () -> !MyApplication.openPendingOffer);
        waitFor("the shared offer load", () -> backend().requests().toString().contains("sharedOfferId=42"));
    }
}
