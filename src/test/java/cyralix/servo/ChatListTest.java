/*
 * Checks the chat list reached from MainActivity2's menu. It lists only threads whose my_email is
 * the signed-in user, shows new and total counts, and deletes a thread only when its confirmation
 * dialog is accepted. putThread and openChatList are static so that ChatDialogTest can reuse them
 * for its own thread and screen.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** The Chat list menu lists the signed-in user's threads from DataProvider's profile table. */
@RunWith(ServoTestRunner.class)
public class ChatListTest {

    @Before
    public void signedIn() {
        resetApp();
        signIn("me@mail.example", "me");
    }

    /** A thread row as a received message leaves it (is_unread 1 counts one new message). */
    static void putThread(String email, String name, String myEmail, int isUnread) {
        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("my_email", myEmail);
        values.put("name", name);
        // ChatDialogTest expects the receipt to go to "reg-ann", which is built here from the
        // name.
        values.put("reg_id", "reg-" + name);
        values.put("offer_id", 0L);
        values.put("last_timestamp", System.currentTimeMillis());
        values.put("is_unread", isUnread);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.getProfileUri(), values);
    }

    static MainActivity openChatList() {
        MainActivity main = startApp();
        MainActivity2 fragment = (MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container);
        // assertTrue on the return value checks that the fragment handled the chat list item.
        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuChatList)));
        return main;
    }

    @Test
    public void listsOwnThreadsWithNewCountsAndDeletesAfterConfirmation() {
        putThread("ann@mail.example", "ann", "me@mail.example", 1);
        putThread("bob@mail.example", "bob", "other@mail.example", 0);
        MainActivity main = openChatList();

        assertEquals(View.VISIBLE, main.findViewById(R.id.elelChat).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.elel1).getVisibility());
        ViewGroup container = main.findViewById(R.id.container);
        // Only ann's thread belongs to the signed-in user, so the container holds one row.
        assertEquals("only the thread of the signed-in user", 1, container.getChildCount());
        String row = texts(container).toString();
        // is_unread 1 on a single row gives "1 new message(s), 1 total".
        assertTrue(row, row.contains("ann") && row.contains("1 new message(s), 1 total"));
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());

        container.getChildAt(0).findViewById(R.id.delete_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's click handler before the row count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No keeps the thread", 1, container.getChildCount());

        container.getChildAt(0).findViewById(R.id.delete_button).performClick();
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("chat thread with ann"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        // Querying the provider proves that the row was deleted, not only its view.
        Cursor left = main.getContentResolver().query(DataProvider.getProfileUri(), null, "email = ?",
                new String[]{"ann@mail.example"}, null);
        assertEquals(0, left.getCount());
        left.close();
    }

    @Test
    public void noThreadsShowsTheEmptyLabel() {
        MainActivity main = openChatList();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.container)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }
}
