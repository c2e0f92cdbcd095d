/*
 * Exercises the chat dialog's photo button and the Find People contact pick. The photo Options
 * dialog starts either CustomCameraSeriesActivity (request 100) or a picker (request 104). Their
 * results, fed back through receiveResult, are expected to put a bitmap at index 0 of
 * MyApplication.bitmapList and, after a camera shot, on the button. The contact pick (request 110)
 * returns a data URI that the Contacts provider answers. openChat must run before choose or
 * pickContact, since it sets main and fragment.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** The chat's photo from the camera series or the picker, and the contact picked for Find People. */
@RunWith(ServoTestRunner.class)
public class PhotosAndContactsTest {

    /**
     * Set by openChat and used by choose and pickContact; null until openChat runs.
     */
    private MainActivity main;
    private MainActivity2 fragment;

    @Before
    public void setUp() {
        resetApp();
        // bitmapList is static, so photos from an earlier test would otherwise still sit at its
        // head.
        MyApplication.bitmapList.clear();
        // Granting these up front means no permission prompt stands between a button click and the
        // activity it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
    }

    @Test
    public void cameraAndPickedPhotoReachTheChatAndAPickedContactFillsTheEmail() throws Exception {
        ImageButton photo = (ImageButton) openChat().findViewById(R.id.photo_btn);
        // The neutral button is expected to start the camera series with request code 100.
        IntentForResult take = choose(photo, AlertDialog.BUTTON_NEUTRAL, 100);
        ActivityController<CustomCameraSeriesActivity> series = Robolectric.buildActivity(CustomCameraSeriesActivity.class, take.intent)
                .setup();
        CustomCameraSeriesActivity camera = series.get();
        // With the intent the app built, one capture is enough to finish the activity.
        camera.findViewById(R.id.button_capture).performClick();
        assertTrue(camera.isFinishing());
        // The camera is read by reflection, so the test can check after destroy that the activity
        // released it.
        Camera device = ReflectionHelpers.getField(camera, "camera");
        series.destroy();
        assertTrue("the camera is free again", shadowOf(device).isReleased());
        // Hands the camera's result back to main as the system would; the photo is expected on the
        // button and scaled so its longer side is 200.
        shadowOf(main).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Bitmap taken = MyApplication.bitmapList.get(0);
        assertSame(taken, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        assertEquals(200, Math.max(taken.getWidth(), taken.getHeight()));

        IntentForResult pick = choose(photo, AlertDialog.BUTTON_NEGATIVE, 104);
        // The picked file is 800x400; it is expected to arrive as 200x100, the same 2:1 shape with
        // a longer side of 200.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals("Image successfully loaded!", ShadowToast.getTextOfLatestToast());
        assertEquals(200, MyApplication.bitmapList.get(0).getWidth());
        assertEquals(100, MyApplication.bitmapList.get(0).getHeight());

        // Data row 1 is the one the provider fills, so the email field receives Bob's address.
        EditText email = pickContact("1");
        assertEquals("bob@mail.example", email.getText().toString());
    }

    @Test
    public void failedPicksSayWhy() throws Exception {
        ImageButton photo = (ImageButton) openChat().findViewById(R.id.photo_btn);
        IntentForResult pick = choose(photo, AlertDialog.BUTTON_NEGATIVE, 104);
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        // A URI to a file that does not exist is expected to give the empty-path toast and leave
        // bitmapList empty.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        assertEquals("Image path was empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApplication.bitmapList.isEmpty());

        // Data row 2 gives an empty cursor, so the email stays blank and a toast explains why.
        EditText email = pickContact("2");
        assertEquals("", email.getText().toString());
        assertEquals("No Email for Selected Contact", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seriesStopsAtTheLimitDoneFinishesAndTheTorchSetsTheFlash() throws Exception {
        CustomCameraSeriesActivity camera = camera(2);
        Button take = camera.findViewById(R.id.button_capture);
        // The button label counts shots against the limit, from 1/2 to 2/2.
        assertEquals("Take Photo 1/2", take.getText().toString());
        take.performClick();
        assertEquals("Take Photo 2/2", take.getText().toString());
        assertFalse(camera.isFinishing());
        take.performClick();
        // Reaching the limit disables both Take and Done, and the activity finishes with
        // RESULT_OK.
        assertFalse(take.isEnabled() || camera.findViewById(R.id.button_done).isEnabled());
        assertTrue(camera.isFinishing() && shadowOf(camera).getResultCode() == Activity.RESULT_OK);
        // The second shot is at index 1, and its width is expected to be 700.
        assertEquals(700, MyApplication.bitmapList.get(1).getWidth());

        camera = camera(5);
        // Plain Java reflection reads the same private camera field as ReflectionHelpers does
        // above.
        Field field = CustomCameraSeriesActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera device = (Camera) field.get(camera);
        camera.findViewById(R.id.torch_button).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, device.getParameters().getFlashMode()); // no torch mode here
        camera.findViewById(R.id.torch_button).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getParameters().getFlashMode());
        // Done finishes the series with RESULT_OK before the limit of 5 is reached.
        camera.findViewById(R.id.button_done).performClick();
        assertTrue(camera.isFinishing() && shadowOf(camera).getResultCode() == Activity.RESULT_OK);
    }

    /** Signed in with a chat thread, opens it from the chat list. */
    private Dialog openChat() {
        signIn("ann@mail.example", "ann");
        main = startApp();
        fragment = (MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container);
        ContentValues thread = new ContentValues();
        thread.put("name", "Bob");
        thread.put("email", "bob@mail.example");
        thread.put("my_email", "ann@mail.example");
        // offer_id 0 gives a thread that is about no offer.
        thread.put("offer_id", 0L);
        main.getContentResolver().insert(DataProvider.getProfileUri(), thread);
        // Opens the chat list through the fragment's menu handler; the first row's chat item then
        // opens the chat dialog.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuChatList));
        ((ViewGroup) main.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.elelChatItem).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the photo button and one of the Options; returns the activity the app started. */
    private IntentForResult choose(ImageButton photo, int button, int requestCode) {
        photo.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The click's handler is posted; idling the main looper lets the activity start be
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private EditText pickContact(String dataId) {
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuFindPeople));
        Dialog people = ShadowDialog.getLatestDialog();
        // The search button is expected to start the contact picker with request code 110.
        people.findViewById(R.id.searchContacts).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(110, pick.requestCode);
        // Returns a contacts data URI as the picker would; the provider registered in setUp
        // answers the app's query on it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/" + dataId)));
        return (EditText) people.findViewById(R.id.email);
    }

    private File picture() throws Exception {
        // An 800x400 PNG in the cache directory, read back through a file URI as the picked photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private CustomCameraSeriesActivity camera(int maxPhotos) {
        // The series writes to imageUri and stops after maxAllowedPhotos shots.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomCameraSeriesActivity.class)
                .putExtra("imageUri", Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "series.jpg")))
                .putExtra("maxAllowedPhotos", maxPhotos);
        return Robolectric.buildActivity(CustomCameraSeriesActivity.class, intent).setup().get();
    }

    /** The phone's contacts: data row 1 is Bob's email address; no other row exists. */
    public static class Contacts extends ContentProvider {
        /**
         * Operations the test never uses return neutral values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever projection the app asks for; addRow needs exactly one value
            // per column, so the query must ask for two columns, name then email.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other data id yields an empty cursor, the no-email case.
            if ("1".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {"Bob", "bob@mail.example"});
            }
            return cursor;
        }
    }
}
