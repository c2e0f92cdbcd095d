/*
 * Feeds chat messages to MyFirebaseMessagingService as RemoteMessage bundles and checks the
 * effects in DataProvider's messages and profile tables, in the notification manager and in the
 * stub backend's outgoing messages. Setup marks the app as paused before signing in, so messages
 * arrive as if in the background and post a notification. The last test starts the app instead and
 * expects the chat list to update with no notification. imageParts is static, so it is reset to
 * keep parts from one test out of the next.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** A pushed chat message is stored, joined, notified and answered with a receipt. */
@RunWith(ServoTestRunner.class)
public class ReceiveMessageTest {

    private MyFirebaseMessagingService service;

    @Before
    public void signedInInTheBackground() {
        resetApp();
        // Marks the app as in the background before anything else, so received messages take the
        // notification path.
        MyApplication.onActivityPaused();
        MyFirebaseMessagingService.imageParts = null;
        signIn("me@mail.example", "me");
        // The service is created directly, and each test calls onMessageReceived on it.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** A message from ann to me as the chat server pushes it. */
    private void receive(String msg, String img, String readReceipt) {
        // Every message comes from ann to me, about offer "0"; only the body, image and receipt
        // type vary.
        Bundle data = new Bundle();
        data.putString("msg", msg);
        data.putString("img", img);
        data.putString("read_receipt", readReceipt);
        data.putString("from_name", "ann");
        data.putString("from_reg_id", "reg-ann");
        data.putString("from_email", "ann@mail.example");
        data.putString("to_email", "me@mail.example");
        data.putString("message_offer_id", "0");
        service.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * true reads the messages table, false the profile table of threads; _id ascending puts the
     * oldest row first.
     */
    private Cursor rows(boolean messages) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(messages
                ? DataProvider.getMessagesUri() : DataProvider.getProfileUri(), null, null, null, "_id ASC");
    }

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void storesMessageAndThreadNotifiesAndAnswersReceived() {
        // read_receipt "false" marks an ordinary message rather than a receipt.
        receive("Is the bike still there?", "", "false");

        Cursor message = rows(true);
        assertTrue(message.moveToFirst());
        assertEquals("Is the bike still there?", message.getString(message.getColumnIndex("msg")));
        assertEquals("ann@mail.example", message.getString(message.getColumnIndex("email")));
        assertEquals("me@mail.example", message.getString(message.getColumnIndex("email2")));
        message.close();
        Cursor thread = rows(false);
        assertTrue(thread.moveToFirst());
        assertEquals("ann", thread.getString(thread.getColumnIndex("name")));
        assertEquals("me@mail.example", thread.getString(thread.getColumnIndex("my_email")));
        // The thread is stored as unread because the app is in the background.
        assertEquals(1, thread.getInt(thread.getColumnIndex("is_unread")));
        thread.close();

        ShadowNotification shown = shadowOf(shadowOf(notifications()).getAllNotifications().get(0));
        assertEquals("New message from: ann", shown.getContentText().toString());
        // The received receipt reaches the backend off the test thread, so the test polls for it.
        waitFor("the receipt", () -> backend().messages().size() == 1);
        JsonObject receipt = backend().messages().get(0);
        assertEquals("received", receipt.get("read_receipt").getAsString());
        assertEquals("ann@mail.example", receipt.get("to_email").getAsString());
        assertEquals("reg-ann", receipt.get("to_reg_id").getAsString());
    }

    @Test
    public void joinsImagePartsInAnyOrderAndSkipsBadParts() {
        // Parts carry an "index/last:data" header and may arrive in any order; "x/2", "3/2", a
        // missing header and the huge "0/2000000000" are all expected to be dropped.
        receive("", "1/2:BBB", "false");
        receive("", "x/2:ZZZ", "false");
        receive("", "3/2:ZZZ", "false");
        receive("", "no header", "false");
        receive("", "0/2000000000:ZZZ", "false");
        receive("", "0/2:AAA", "false");
        Cursor none = rows(true);
        assertEquals("nothing stored before the last part", 0, none.getCount());
        none.close();

        // Part 2/2 is the last, so the three good parts are joined by index: AAA, BBB, then CC C
        // with its space stored as '+'; the message text comes with this final part.
        receive("Look", "2/2:CC C", "false");
        Cursor message = rows(true);
        assertEquals(1, message.getCount());
        message.moveToFirst();
        assertEquals("AAABBBCC+C", message.getString(message.getColumnIndex("img")));
        assertEquals("Look", message.getString(message.getColumnIndex("msg")));
        message.close();
    }

    @Test
    public void receiptsStampTheThreadAndMessagesForOthersAreIgnored() {
        // A message, then a "received" receipt, then a "true" read receipt; each receipt stamps
        // its timestamp on the thread without adding to its message count.
        receive("Hi", "", "false");
        receive("", "", "received");
        receive("", "", "true");
        Cursor thread = rows(false);
        assertEquals(1, thread.getCount());
        thread.moveToFirst();
        assertTrue(thread.getLong(thread.getColumnIndex("received_receipt_timestamp")) > 0);
        assertTrue(thread.getLong(thread.getColumnIndex("read_receipt_timestamp")) > 0);
        assertEquals("receipts do not count as messages", 1, thread.getInt(thread.getColumnIndex("count")));
        thread.close();

        Bundle data = new Bundle();
        data.putString("msg", "Not for you");
        data.putString("from_email", "ann@mail.example");
        data.putString("from_reg_id", "reg-ann");
        data.putString("to_email", "bob@mail.example");
        // to_email names bob, not the signed-in me, so the message is expected to be dropped and
        // the single stored message stays.
        service.onMessageReceived(new RemoteMessage(data));
        Cursor messages = rows(true);
        assertEquals(1, messages.getCount());
        messages.close();
    }

    @Test
    public void inTheForegroundTheChatListShowsTheNewThreadWithoutNotifying() {
        // A started app is in the foreground, which switches the service from notifying to
        // refreshing the chat list.
        MainActivity main = startApp();
        receive("Hi", "", "false");
        waitFor("the chat list", () -> ((ViewGroup) main.findViewById(R.id.container)).getChildCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.elelChat).getVisibility());
        String row = texts(main.findViewById(R.id.container)).toString();
        assertTrue(row, row.contains("ann") && row.contains("1 new message(s)"));
        // No notification is posted while the chat list is on screen.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
