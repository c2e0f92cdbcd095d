/*
 * Signs in an account, starts MainActivity and takes the MainActivity2 fragment from the frame
 * container. It then calls sendNotificationEmail, which sends asynchronously, so each test waits
 * until the backend stub has recorded the email. The tests check the fixed subject, the
 * lower-cased recipient, the app's sender address, the signed-in account as reply-to and creator,
 * and that a null recipient sends nothing.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.sliding_drawer.MainActivity;

/** sendNotificationEmail reaches the backend's EmailEndpoint through MailSender. */
@RunWith(ServoTestRunner.class)
public class NotificationEmailTest {

    private MainActivity2 fragment;
    private Account2 ann;

    @Before
    public void setUp() {
        resetApp();
        ann = signIn("ann@mail.example", "ann");
        MainActivity main = startApp();
        fragment = (MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void notificationReachesTheEmailEndpoint() {
        fragment.sendNotificationEmail("Bob was reported.", "Reports@Mail.Example");
        waitFor("the email", () -> backend().emails().size() == 1);
        JsonObject email = backend().emails().get(0);
        assertEquals("Offeria Notification", email.get("subject").getAsString());
        assertEquals("Bob was reported.", email.get("body").getAsString());
        // The mixed-case recipient arrives lower-cased.
        assertEquals("reports@mail.example", email.get("recipients").getAsString());
        assertEquals(MyApplication.senderEmail, email.get("sender").getAsString());
        assertEquals("ann@mail.example", email.get("replyToEmail").getAsString());
        // The creator field carries the signed-in account's key id.
        assertEquals(ann.getKey().getId().longValue(), email.get("creator").getAsLong());
    }

    @Test
    public void aMissingRecipientSendsNothing() {
        // Only one email arrives and its body is "kept", which shows the null-recipient call sent
        // nothing.
        fragment.sendNotificationEmail("lost", null);
        fragment.sendNotificationEmail("kept", "reports@mail.example");
        waitFor("the email", () -> backend().emails().size() == 1);
        assertEquals("kept", backend().emails().get(0).get("body").getAsString());
    }
}
