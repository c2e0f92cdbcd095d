package cyralix.servo;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import cyralix.servo.account.model.Account2;
import cyralix.servo.api.OfferEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the state shared by the screens, tasks and receivers, all static.
 */
public class MyApplication extends Application {

    /**
     * Root URL of the endpoint clients. The system property "servo.rootUrl" points it at another
     * server; the default is the production root.
     */
    public static String rootUrl = System.getProperty("servo.rootUrl", OfferEndpoint.DEFAULT_ROOT_URL);

    public static String packageName;
    public static String appName;
    public static String appVersion;
    public static int intVersionCode;

    public static boolean amazonAdsEnabled = true;
    public static String amazonAppKey = "YOUR_AMAZON_APP_KEY";
    public static String senderEmail = "notices@mail.example";

    // Image caches: a null value marks a finished load that gave no picture.
    public static Map<Long, Bitmap> longBitmapCache = new HashMap<Long, Bitmap>();
    public static Map<String, Bitmap> stringBitmapCache = new HashMap<String, Bitmap>();
    // Offer ids with an image request running, person ticket ids, and ids of offers that show the delivery icon.
    public static List<Long> pendingImageOfferIds = new ArrayList<Long>();
    public static List<Long> personTicketIds = new ArrayList<Long>();
    public static List<Long> deliveryIconOfferIds = new ArrayList<Long>();
    public static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    public static Map<String, Account2> accountRequestMap = new HashMap<String, Account2>();
    public static Map<Long, Long> timestampMap = new HashMap<Long, Long>();

    public static LinearLayout ticketLayout;
    public static ListView ticketListView;
    public static Long longB = 0L;
    public static int intZ;
    public static int ticketListHeight;

    public static boolean fetchRequested, flagG, loadChatsNext, deliveryCategorySelected;
    public static long messageOfferId;
    public static int filterMode;
    public static long lastActivityTime;
    public static boolean newSearch, searchLoaded, searchFinished, offersLoaded;
    public static boolean chatMode, deliveryMode, deliveryShown, openChats;
    public static boolean chatsShown, messagesShown, myActivityShown, anotherPersonsActivityShown;
    public static boolean showWishlist;
    public static long sharedOfferId;
    public static long pendingOfferId;
    public static long pendingOfferTime;
    public static boolean openPendingOffer;

    private static boolean activityVisible;

    public enum TrackerType {
        APP_TRACKER
    }

    private final Map<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    /**
     * Root URL of the chat server. The system property "servo.serverUrl" points it at another
     * server; the default is the production root.
     */
    public static String getServerUrl() {
        return System.getProperty("servo.serverUrl", "https://chat.example");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServoUtils.initAppInfo(this);
    }

    public synchronized Tracker getTracker(TrackerType trackerType) {
        if (!trackers.containsKey(trackerType)) {
            trackers.put(trackerType, GoogleAnalytics.getInstance(this).newTracker("YOUR_ANALYTICS_TRACKING_ID"));
        }
        return trackers.get(trackerType);
    }

    public static boolean isAppInForeground() {
        return activityVisible;
    }

    public static void onActivityResumed() {
        activityVisible = true;
    }

    public static void onActivityPaused() {
        activityVisible = false;
    }
}
