/*
 * Reaches a person's creator panel through Find people and tests the Options dialog that the panel
 * opens: contacting by message, text or call, reporting, blocking and unblocking. seed stores Ann
 * and Bob, gives Bob sendSms and a phone number, signs in as Me and starts the app. It also clears
 * OfferDetailsActivity.messageCounts, a static map that would otherwise keep counts from an
 * earlier test. The helpers build on each other: option taps the panel and presses one dialog
 * button, contact picks the negative button and returns the dialog it opens, and send fills in
 * that dialog and submits it.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;
import stubs.BackendStub;

/** From the creator panel, contact a person (MessageSender to POST /send), text or call, report, block and unblock. */
@RunWith(ServoTestRunner.class)
public class ContactReportBlockTest {

    private static final String QUESTION = "Is the bicycle still available?";

    private MainActivity main;
    private String annId;

    @Before
    public void seed() {
        resetApp();
        OfferDetailsActivity.messageCounts.clear();
        // Ann's backend id is kept as a string so it can be compared with the comma-led
        // blockedPeople list.
        annId = putPerson("ann@mail.example", "Ann", "").getAsJsonObject("key").get("id").getAsString();
        // sendSms and a phone number are what let Bob's contact dialog offer texting and calling.
        putPerson("bob@mail.example", "Bob", "\"sendSms\":true,\"phone\":\"5551234\"");
        signIn("me@mail.example", "Me");
        main = startApp();
    }

    @Test
    public void contactSendsAMessageToThatPerson() {
        openPanel("ann@mail.example", "Ann");
        Dialog dialog = contact();
        dialog.findViewById(R.id.update).performClick();
        // An empty message is refused before anything is sent.
        assertEquals("Message too short!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.description)).setText(QUESTION);
        dialog.findViewById(R.id.update).performClick();
        assertEquals("Message sent!", ShadowToast.getTextOfLatestToast());
        waitFor("the message at /send", () -> backend().messages().size() == 1);
        JsonObject sent = backend().messages().get(0);
        assertEquals(QUESTION, sent.get("msg").getAsString());
        assertEquals("ann@mail.example", sent.get("to_email").getAsString());
        assertEquals("me@mail.example", sent.get("from_email").getAsString());
    }

    @Test
    public void theThirdIdenticalLongMessageIsRefusedAndNeverToYourself() {
        openPanel("ann@mail.example", "Ann");
        // The question and a variant differing only in case and punctuation pass, and so do three
        // repeats of the short "Hi!", so these five all succeed.
        for (String text : new String[] {QUESTION, "is the BICYCLE still available", "Hi!", "Hi!", "Hi!"}) {
            send(text);
        }
        assertEquals("Message sent!", ShadowToast.getTextOfLatestToast());
        // A third variant of the long question, here with "!!", is the one that gets refused.
        send(QUESTION + "!!");
        assertEquals("Sorry!  You cannot send the same message multiple times.", ShadowToast.getTextOfLatestToast());
        waitFor("five messages", () -> backend().messages().size() == 5);
        // The pause gives a late sixth request time to arrive, so the repeated count of 5 shows
        // the refused message was never sent.
        shortPause();
        assertEquals(5, backend().messages().size());

        openPanel("me@mail.example", "Me");
        // Tapping the signed-in user's own panel only shows a toast.
        main.findViewById(R.id.creatorLinearLayout).performClick();
        assertEquals("You cannot contact or report yourself!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsAndCallOpenTheirApps() {
        openPanel("bob@mail.example", "Bob");
        // The negative button opens the contact-ways dialog, where button1 sends an instant
        // message, button2 a text and button3 a call.
        option(AlertDialog.BUTTON_NEGATIVE);
        Dialog ways = ShadowDialog.getLatestDialog();
        assertEquals("Via Instant Message", ((TextView) ways.findViewById(R.id.button1)).getText().toString());
        ways.findViewById(R.id.button2).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("5551234", sms.getStringExtra("address"));
        // The text body opens with a greeting built from both names.
        assertTrue(sms.getStringExtra("sms_body").startsWith("Hi Bob, this is Me from "));

        option(AlertDialog.BUTTON_NEGATIVE);
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
    }

    @Test
    public void reportNeedsTwentyCharactersThenBlocksUntilUnblocked() {
        openPanel("ann@mail.example", "Ann");
        option(AlertDialog.BUTTON_NEUTRAL);
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.description)).setText("  Rude person.      ");
        report.findViewById(R.id.update).performClick();
        assertEquals("Minimum 20 characters reporting reason required.", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.description)).setText("Sends the same advert every day");
        ((CheckBox) report.findViewById(R.id.sendSmsCheckBox)).setChecked(true);
        report.findViewById(R.id.update).performClick();

        waitFor("the report email", () -> backend().emails().size() == 1);
        JsonObject email = backend().emails().get(0);
        assertEquals("reports@mail.example", email.get("recipients").getAsString());
        assertTrue(email.get("body").getAsString().contains("has reported this person: Ann"));
        assertTrue(email.get("body").getAsString().endsWith("Custom message: Sends the same advert every day"));
        assertEquals("," + annId, ServoUtils.loadAccount(prefs()).getBlockedPeople());
        waitFor("the block on the backend", () -> backend().list(BackendStub.ACCOUNTS).stream().anyMatch(a ->
                a.get("name").getAsString().equals("me@mail.example") && a.has("blockedPeople")
                        && a.get("blockedPeople").getAsString().equals("," + annId)));

        // Once Ann is blocked, the panel line offers to unblock her, and the negative button then
        // empties blockedPeople.
        waitFor("the unblock line", () -> panelLine().contains("Click here to unblock this person."));
        option(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("You'll receive messages from this person going forward.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ServoUtils.loadAccount(prefs()).getBlockedPeople());
    }

    /** Menu, Find people, then waits for that person's creator panel. */
    private void openPanel(String email, String name) {
        findPerson(main, email);
        // Both visibility and name are checked, because the panel could still be showing the
        // previous person.
        waitFor(name + "'s panel", () -> main.findViewById(R.id.creatorLinearLayout).getVisibility() == View.VISIBLE
                && name.equals(((TextView) main.findViewById(R.id.creatorName)).getText().toString()));
    }

    /** Taps the creator panel and presses a button of the Options dialog it opens. */
    private void option(int button) {
        main.findViewById(R.id.creatorLinearLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the click handler before the caller looks for the next dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Dialog contact() {
        option(AlertDialog.BUTTON_NEGATIVE);
        return ShadowDialog.getLatestDialog();
    }

    private void send(String text) {
        Dialog dialog = contact();
        ((EditText) dialog.findViewById(R.id.description)).setText(text);
        dialog.findViewById(R.id.update).performClick();
    }

    private String panelLine() {
        return ((TextView) main.findViewById(R.id.numRatingsTextView2)).getText().toString();
    }

    private static void shortPause() {
        waitFor("a moment", () -> true);
        try {
            // The half-second sleep gives late requests time to arrive, and an interruption is
            // turned into a test failure.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
