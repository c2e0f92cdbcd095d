package cyralix.servo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;
import com.google.firebase.iid.FirebaseInstanceId;

import cyralix.eventsofferia.R;
import cyralix.servo.account.AccountEndpoint;
import cyralix.servo.account.model.Account2;
import cyralix.servo.account.model.Key;
import cyralix.servo.location.Location2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: the saved account, the account endpoint, times, distances and
 * pictures.
 */
public class ServoUtils {

    private static final GsonFactory JSON_FACTORY = new GsonFactory();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A location is valid when it exists, is not 0,0 and lies within the latitude and longitude
     * ranges.
     */
    public static boolean isValidLocation(Location location) {
        return location != null && !(location.getLatitude() == 0 && location.getLongitude() == 0)
                && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180;
    }

    /** Epoch milliseconds. */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** E.g. "Mar 5, 2018 4:07 PM"; without the date "4:07 PM"; with seconds "4:07:09 PM". */
    public static String formatDateTime(long millis, boolean withDate, boolean withSeconds) {
        String pattern = (withDate ? "MMM d, yyyy " : "") + (withSeconds ? "h:mm:ss a" : "h:mm a");
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** E.g. "5 minutes ago", or "5 min. ago" when abbreviated. */
    public static String timeAgo(long millis, boolean abbreviated) {
        return DateUtils.getRelativeTimeSpanString(millis, getCurrentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                abbreviated ? DateUtils.FORMAT_ABBREV_RELATIVE : 0).toString();
    }

    public static double distanceInMiles(Location2 from, Location2 to) {
        float[] meters = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), meters);
        return meters[0] / 1609.344;
    }

    /** "City, State" of the coordinates, or the coordinates themselves when the geocoder has none. */
    public static String getShortAddress(Context context, float latitude, float longitude) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality() + ", " + addresses.get(0).getAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return String.format(Locale.US, "%.2f, %.2f", latitude, longitude);
    }

    public static void setStarRating(RatingBar ratingBar, float rating) {
        ratingBar.setRating(rating);
    }

    /**
     * Adds the named categories (at most limit of them) to the names and ids lists; business
     * channels only with includeChannels.
     */
    public static void populateCategories(List<String> names, List<Integer> ids, int limit, boolean includeChannels) {
        String[] categoryNames = {"Groups & Events", "Delivery", "Free Stuff", "Retail Products", "Business Channels"};
        int[] categoryIds = {600, 209, 421, 450, 500};
        for (int i = 0; i < categoryIds.length && names.size() < limit; i++) {
            if (categoryIds[i] != 500 || includeChannels) {
                names.add(categoryNames[i]);
                ids.add(categoryIds[i]);
            }
        }
    }

    /** Fills the app's package name, name, version and version code. */
    public static void initAppInfo(Context context) {
        MyApplication.packageName = context.getPackageName();
        MyApplication.appName = context.getString(R.string.app_name);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(MyApplication.packageName, 0);
            MyApplication.appVersion = info.versionName;
            MyApplication.intVersionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getClientVersion() {
        return MyApplication.intVersionCode;
    }

    public static String getUserAgent() {
        return "Android " + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /** The device's push registration token, or "" when push messaging is unavailable. */
    public static String getPushToken(Context context) {
        try {
            return nullToEmpty(FirebaseInstanceId.getInstance().getToken());
        } catch (Exception e) {
            Log.e("Rou", "No push token: " + e);
            return "";
        }
    }

    /**
     * Stores the signed-in account (as JSON) and its id ("account_number"). Saving an empty
     * Account2 signs out.
     */
    public static void saveAccount(SharedPreferences prefs, Account2 account) {
        try {
            prefs.edit().putString("account", JSON_FACTORY.toString(account))
                    .putLong("account_number", account.getKey() == null || account.getKey().getId() == null ? 0L : account.getKey().getId())
                    .commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved account, never null. Signed out it has the name "" and id 0; an unset
     * name, id, SMS flag or channel reads as "", 0, false and 0.
     */
    public static Account2 loadAccount(SharedPreferences prefs) {
        Account2 account = new Account2();
        try {
            String json = prefs.getString("account", "");
            if (!isEmpty(json)) {
                account = JSON_FACTORY.fromString(json, Account2.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (account.getName() == null) account.setName("");
        if (account.getKey() == null || account.getKey().getId() == null) account.setKey(new Key().setId(0L));
        if (account.getSendSms() == null) account.setSendSms(false);
        if (account.getChannel() == null) account.setChannel(0L);
        return account;
    }

    static AccountEndpoint accountEndpoint() {
        AccountEndpoint.Builder builder = ProtocolConfigHelper.create(new AccountEndpoint.Builder(
                AndroidHttp.newCompatibleTransport(), new GsonFactory(), NoOpRequestInitializer.createNoOpInitializer()));
        builder.setApplicationName(MyApplication.appName);
        return builder.build();
    }

    /** Sends the account to the backend, which stores it (insert or update by name). */
    public static void completeAccount(final Account2 account, Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    accountEndpoint().insert(account).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Fetches the account with this name (its email) into MyApplication.accountRequestMap, unless
     * it is there already, and shows its profile picture in imageView.
     */
    public static void loadAccountByName(final String name, final ImageView imageView) {
        if (MyApplication.accountRequestMap.containsKey(name)) {
            loadProfileImage(MyApplication.accountRequestMap.get(name), imageView);
            return;
        }
        new AsyncTask<Void, Void, Account2>() {
            @Override
            protected Account2 doInBackground(Void... params) {
                try {
                    return accountEndpoint().getByName(name).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Account2 account) {
                if (account != null) {
                    MyApplication.accountRequestMap.put(name, account);
                    loadProfileImage(account, imageView);
                }
            }
        }.execute();
    }

    /**
     * Shows the account's picture: its image URL, else its image ticket (a person ticket, listed
     * in personTicketIds), else the person icon.
     */
    public static void loadProfileImage(Account2 account, ImageView imageView) {
        if (!isBlank(account.getImageUrl())) {
            TicketViewBinder.loadPictureImage(imageView, account.getImageUrl(), false);
        } else if (account.getImageTicket() != null) {
            Long ticketKey = -account.getImageTicket();
            if (!MyApplication.personTicketIds.contains(ticketKey)) {
                MyApplication.personTicketIds.add(ticketKey);
            }
            TicketViewBinder.loadTicketImage(imageView, ticketKey, false);
        } else if (imageView != null) {
            imageView.setImageResource(R.drawable.person_small);
        }
    }

    /**
     * Downloads a picture URL (an "EBAYPICTURE" prefix is stripped), caches the bitmap under the
     * given key in MyApplication.stringBitmapCache (null when it fails) and shows it, or the
     * placeholder, in the ImageView.
     */
    public static class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView imageView;
        private final int placeholderResId;
        private String key;

        public ImageLoaderTask(ImageView imageView, int placeholderResId) {
            this.imageView = imageView;
            this.placeholderResId = placeholderResId;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            key = urls[0];
            if (MyApplication.stringBitmapCache.containsKey(key)) {
                return MyApplication.stringBitmapCache.get(key);
            }
            try {
                InputStream in = new URL(key.replaceFirst("^EBAYPICTURE", "")).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e("Rou", "Picture not loaded: " + key + " " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            MyApplication.stringBitmapCache.put(key, bitmap);
            if (imageView == null) {
                return;
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(placeholderResId);
            }
        }
    }
}
