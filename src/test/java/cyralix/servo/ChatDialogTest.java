/*
 * Exercises the chat dialog opened from a chat thread: the messages it shows, read receipts,
 * sending text and a photo, and a message arriving while it is open. The @Before inserts one
 * thread and one message from ann, opens the chat list, taps the thread, then waits for a read
 * receipt, so each test starts with that receipt at index 0 of backend().messages(). shownMessages
 * reads the texts of MainActivity2.messagesFragment, and threadColumn reads the first row of the
 * profile table. Results are polled with waitFor because they arrive after the clicks return.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** A chat thread opens the chat dialog, which shows, marks read and sends messages. */
@RunWith(ServoTestRunner.class)
public class ChatDialogTest {

    private MainActivity main;
    private Dialog dialog;

    @Before
    public void openThreadWithAnn() {
        resetApp();
        // bitmapList is static on MyApplication, so it is emptied because it outlives each test.
        MyApplication.bitmapList.clear();
        signIn("me@mail.example", "me");
        // is_unread starts at 1 so the test can see that opening the thread sets it to 0.
        ChatListTest.putThread("ann@mail.example", "ann", "me@mail.example", 1);
        ContentValues message = new ContentValues();
        message.put("msg", "Hello from ann");
        message.put("email", "ann@mail.example");
        message.put("email2", "me@mail.example");
        // email is ann and email2 is me, so this row shows as "ann: Hello from ann".
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.getMessagesUri(), message);

        main = ChatListTest.openChatList();
        main.findViewById(R.id.container).findViewById(R.id.elelChatItem).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opening the thread sends one read receipt, and later sends are counted from index 1.
        waitFor("the read receipt", () -> backend().messages().size() == 1);
    }

    /**
     * Received messages read like "ann: Hello from ann", and sent ones like "Me: See you at noon".
     */
    private List<String> shownMessages() {
        return texts(MainActivity2.messagesFragment.getView());
    }

    private int threadColumn(String column) {
        // Only one thread is inserted, so the first row of the whole profile table is ann's
        // thread.
        Cursor thread = main.getContentResolver().query(DataProvider.getProfileUri(), null, null, null, null);
        thread.moveToFirst();
        int value = thread.getInt(thread.getColumnIndex(column));
        thread.close();
        return value;
    }

    @Test
    public void showsMessagesMarksReadSendsReceiptAndText() {
        assertEquals("ann", texts(dialog.findViewById(R.id.titleTextView)).get(0));
        assertTrue(shownMessages().toString(), shownMessages().contains("ann: Hello from ann"));
        JsonObject receipt = backend().messages().get(0);
        assertEquals("true", receipt.get("read_receipt").getAsString());
        // putThread builds reg_id as "reg-" plus the name, which gives reg-ann.
        assertEquals("reg-ann", receipt.get("to_reg_id").getAsString());
        assertEquals(0, threadColumn("is_unread"));

        dialog.findViewById(R.id.send_btn).performClick();
        // The empty field is refused with a toast and nothing is sent, so the next real send lands
        // at index 1.
        assertEquals("Message was empty!", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.msg_edit)).setText("See you at noon");
        dialog.findViewById(R.id.send_btn).performClick();
        waitFor("the message on the backend", () -> backend().messages().size() == 2);
        JsonObject sent = backend().messages().get(1);
        assertEquals("See you at noon", sent.get("msg").getAsString());
        // An ordinary message carries read_receipt as the string "false".
        assertEquals("false", sent.get("read_receipt").getAsString());
        waitFor("the message in the dialog", () -> shownMessages().contains("Me: See you at noon"));

        String server = System.getProperty("servo.serverUrl");
        // The server property is pointed at a local address where the send fails, and the finally
        // block restores it so later tests reach the stub again.
        System.setProperty("servo.serverUrl", "http://127.0.0.1:9");
        try {
            ((EditText) dialog.findViewById(R.id.msg_edit)).setText("Still there?");
            dialog.findViewById(R.id.send_btn).performClick();
            waitFor("the failure told", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                    .startsWith("Message could not be sent"));
        } finally {
            System.setProperty("servo.serverUrl", server);
        }
    }

    /**
     * Tapping the thread again while the dialog is showing must end with a different dialog
     * showing the same messages.
     */
    @Test(timeout = 20000)
    public void openingTheThreadAgainWhileTheDialogHoldsTheMessagesReturnsWithANewDialog() {
        // The timeout only interrupts the main thread, so a spinning retry loop is ended by its flag.
        Timer loopBreaker = new Timer(true);
        // After 20 seconds the timer thread sets chatDialogShown to true, and cancel stops it once
        // the click has returned.
        loopBreaker.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity2.chatDialogShown = true;
            }
        }, 20000);
        main.findViewById(R.id.container).findViewById(R.id.elelChatItem).performClick();
        loopBreaker.cancel();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertTrue(shownMessages().toString(), shownMessages().contains("ann: Hello from ann"));
    }

    @Test
    public void aChosenPhotoGoesOutInPartsAndIsStoredJoined() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(main.getCacheDir(), "noise.png");
        // A seeded random 50 by 50 bitmap gives 2500 pixels of noise, which compresses poorly as
        // PNG, and the test later asserts that the image went out in more than one part.
        int[] colors = new Random(7).ints(2500, 0xFF000000, 0xFFFFFFFF).toArray();
        Bitmap noise = Bitmap.createBitmap(colors, 50, 50, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        dialog.findViewById(R.id.photo_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadowMain = shadowOf(main);
        Intent pick = shadowMain.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file's uri is delivered as the activity result, as a picker would return it.
        shadowMain.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("Image successfully loaded!", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.send_btn).performClick();
        waitFor("the last image part", () -> {
            List<JsonObject> sent = backend().messages();
            String img = sent.get(sent.size() - 1).get("img").getAsString();
            // Each part starts with "index/last:", and the backreference matches only when index
            // equals last, as in "3/3:" for the final part of four. (?s) lets the dot cross
            // newlines in the data.
            return img.matches("(?s)(\\d+)/\\1:.*");
        });
        // Index 0 is the read receipt from the @Before, so the image parts start at 1.
        List<JsonObject> parts = backend().messages().subList(1, backend().messages().size());
        int last = parts.size() - 1;
        assertTrue("sent in several parts", last > 0);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i <= last; i++) {
            String img = parts.get(i).get("img").getAsString();
            // With last equal to 3, for example, part 0 must start with "0/3:".
            assertTrue(img.substring(0, 10), img.startsWith(i + "/" + last + ":"));
            // The payloads after the first colon are appended in order, and the stored row must
            // equal the result.
            joined.append(img.substring(img.indexOf(':') + 1));
        }
        waitFor("the picture in the dialog", () -> {
            LinearLayout shown = MainActivity2.messagesFragment.getView().findViewById(R.id.messages_container);
            // The picture must appear as the third child of the messages container.
            return shown.getChildCount() == 3 && shown.getChildAt(2) instanceof ImageView;
        });
        Cursor stored = main.getContentResolver().query(DataProvider.getMessagesUri(), null,
                "email = ?", new String[]{"me@mail.example"}, null);
        assertTrue(stored.moveToFirst());
        assertEquals(joined.toString(), stored.getString(stored.getColumnIndex("img")));
        stored.close();
    }

    @Test
    public void aMessageArrivingWhileOpenShowsAtOnceAndIsAnsweredRead() {
        Bundle data = new Bundle();
        data.putString("msg", "Are you there?");
        data.putString("from_name", "ann");
        data.putString("from_reg_id", "reg-ann");
        data.putString("from_email", "ann@mail.example");
        data.putString("to_email", "me@mail.example");
        // The messaging service is built and called directly with a bundle carrying the fields of
        // an incoming message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        waitFor("the message in the dialog", () -> shownMessages().contains("ann: Are you there?"));
        waitFor("the answer", () -> backend().messages().size() == 2);
        // A message that arrives while the dialog is open is answered with a read receipt, sent as
        // index 1.
        assertEquals("true", backend().messages().get(1).get("read_receipt").getAsString());
        assertEquals(0, threadColumn("is_unread"));
        assertEquals(2, threadColumn("count"));
    }
}
