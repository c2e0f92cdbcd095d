/*
 * Runs as a single test. It seeds the backend stub with three offers near one spot and grants fine
 * location. It then resolves the launcher activity through the package manager rather than naming
 * a class, and waits until the offer list has rows before capturing anything. The screenshot is
 * drawn from the decor view onto an ARGB bitmap, so it shows what the view tree renders.
 */
package cyralix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import cyralix.servo.AppTestSupport;
import cyralix.servo.ServoTestRunner;

/**
 * The README's start command: Robolectric hosts the app as a phone does (MyApplication from the
 * manifest, then the manifest's launcher activity) with the stubs/ servers running, and leaves a
 * screenshot of the first screen (target/start-screen.png) and its visible texts (target/start-screen.txt).
 * The app's log goes to the standard output.
 */
@RunWith(ServoTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Resetting first keeps offers from an earlier run on the same stub out of the list.
        AppTestSupport.backend().reset();
        AppTestSupport.putOffer("Mountain bike", 47.68, -122.13, "\"amount\":120.0");
        // extraJson is appended after putOffer's default fields, adding a category and an amount.
        AppTestSupport.putOffer("Guitar lessons", 47.66, -122.11, "\"category\":201,\"amount\":30.0");
        AppTestSupport.putOffer("Garden chairs", 47.69, -122.15, "\"amount\":45.0");
        // Granted before the activity is built, so the permission is in place from its first
        // lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry, so the test follows whichever
        // activity is marked as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View list = activity.findViewById(cyralix.eventsofferia.R.id.PlacesList);
        // The list fills from a background fetch, so waitFor keeps running the main looper until
        // the list has rows, failing after 20 s.
        AppTestSupport.waitFor("the nearby offers", () -> ((android.widget.ListView) list).getCount() > 0);

        View root = activity.getWindow().getDecorView().getRootView();
        // The bitmap takes the root view's size as laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each visible text goes on its own line, in layout order.
        String texts = String.join("\n", AppTestSupport.texts(root));
        Files.write(Paths.get("target/start-screen.txt"), texts.getBytes(StandardCharsets.UTF_8));
        System.out.println("Started " + launcher.getName() + "; screenshot target/start-screen.png; visible texts:\n" + texts);
    }
}
