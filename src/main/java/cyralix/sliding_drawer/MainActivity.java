package cyralix.sliding_drawer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cyralix.eventsofferia.R;
import cyralix.servo.LocationHelper;
import cyralix.servo.MainActivity2;
import cyralix.servo.MyApplication;
import cyralix.servo.OfferDetailsActivity;
import cyralix.servo.ServoUtils;
import cyralix.servo.SplashActivity;
import cyralix.servo.account.model.Account2;

/**
 * The main screen: shows the MainActivity2 fragment in frame_container, signs in and out, and
 * opens the pending offer of a chat thread.
 */
public class MainActivity extends AppCompatActivity {

    public static Activity currentActivity;
    public static long lastAdShownTime;

    private final Handler handler = new Handler();

    /**
     * Runs every 100 ms while the screen is shown. Once pendingOfferTime has passed, the pending
     * offer becomes the shared offer and a refresh is requested: MainActivity2 loads that offer
     * and, with "showChatDialog()" stored as message_msg, opens the chat dialog for it.
     */
    private final Runnable pendingOfferCheck = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.openPendingOffer && ServoUtils.getCurrentTimeMillis() >= MyApplication.pendingOfferTime) {
                MyApplication.openPendingOffer = false;
                MyApplication.sharedOfferId = MyApplication.pendingOfferId;
                MyApplication.fetchRequested = true;
                MyApplication.lastActivityTime = ServoUtils.getCurrentTimeMillis();
            }
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            showMainFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(pendingOfferCheck);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(pendingOfferCheck);
        super.onPause();
    }

    /** Shows MainActivity2 and asks it for the nearby offers, as onRetrievePlaces does. */
    private void showMainFragment() {
        MyApplication.fetchRequested = true;
        MyApplication.lastActivityTime = ServoUtils.getCurrentTimeMillis();
        getFragmentManager().beginTransaction().replace(R.id.frame_container, new MainActivity2()).commit();
    }

    public void showProgress(boolean show) {
        findViewById(R.id.main_progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Signed out: opens the sign-in screen. Signed in: signs out and shows the main screen again. */
    public void signInOutClicked() {
        SharedPreferences prefs = getSharedPreferences("UserAccount", MODE_PRIVATE);
        if (ServoUtils.isBlank(ServoUtils.loadAccount(prefs).getName())) {
            startActivity(new Intent(this, SplashActivity.class));
        } else {
            ServoUtils.saveAccount(prefs, new Account2());
            Toast.makeText(this, "You have been signed out.", Toast.LENGTH_LONG).show();
            showMainFragment();
        }
    }

    /** Opens OfferDetailsActivity for a new offer; signed out it only asks to sign in. */
    public void createOfferClicked(Button button) {
        if (ServoUtils.isBlank(ServoUtils.loadAccount(getSharedPreferences("UserAccount", MODE_PRIVATE)).getName())) {
            Toast.makeText(this, "Please sign in first.", Toast.LENGTH_LONG).show();
            return;
        }
        OfferDetailsActivity.currentOffer = null;
        startActivity(new Intent(this, OfferDetailsActivity.class));
    }

    public static void centerTitle(TextView title) {
        if (title != null) {
            title.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Refreshes the location when none is known yet; with showMessage, says so when there is
     * still none.
     */
    public static void verifyLocation(Activity activity, LocationHelper locationHelper, boolean showMessage) {
        if (locationHelper.getLastLocation() == null) {
            locationHelper.refresh(activity);
        }
        if (showMessage && locationHelper.getLastLocation() == null) {
            Toast.makeText(activity, "Your location is not available yet.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes the image file scaled down so that its longer side is at most maxSize pixels; null
     * when the file cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(String path, double maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        double scale = maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) Math.round(bitmap.getWidth() * scale),
                (int) Math.round(bitmap.getHeight() * scale), true);
    }
}
