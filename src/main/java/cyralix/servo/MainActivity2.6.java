package cyralix.servo;
import android.Manifest;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.amazon.device.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.servo.api.OfferEndpoint;
import cyralix.servo.api.model.EntityList;
import cyralix.servo.api.model.SaleItem;
import cyralix.sliding_drawer.MainActivity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Fragment that lists nearby offers, loading further pages at the bottom of the list and
 * refreshing on pull-to-refresh, the refresh menu item or a background poll. Most of its state is
 * static, so it is shared across instances and with the receivers below.
 */
public class MainActivity2 extends Fragment implements AdListener {

    /**
     * Calls scheduleAlarms for whatever broadcast arrives. A null intent is logged as "null"
     * rather than throwing.
     */
    public static class SampleBootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Rou", "SampleBootReceiver onReceive: "
            + (intent!=null?intent.getAction():"null"));
            scheduleAlarms(context);
        }
    }

    /**
     * Each alarm only calls updateLocation; it does not fetch offers.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Rou", "AlarmReceiver onReceive!");
            updateLocation(context);
        }
    }

    public static MessagesFragment messagesFragment;

    public static Account2 account;
    public static boolean active;
    private int[] rowIds;
    private static Account2 currentAccount;
    private static android.support.v7.app.c_2 activity;
    private static View rootView;

    /**
     * Both timestamps are reset to 0 in onCreateView, so the first refresh and the first
     * bottom-of-list load after a new view are never throttled.
     */
    private static long lastRefreshTime = 0;
    private static long lastOfferTime = 0;
    private static int pageIndex = 0;

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    private static String userName = "";
    private static String userEmail = "";

    private static String currentSourceId = "";
    private static List<SaleItem> offers = new ArrayList<SaleItem>();
    private static LocationHelper locationHelper = LocationHelper.getInstance();
    private static Long accountId = 0L;

    private ListView placesList;
    private TextView emptyLabel;
    private ListAdapter adapter;
    private List<Map<String, Object>> listData;
    private List<Integer> placeIndexes;
    private ViewGroup adContainer;

    private Logger logger = Logger.getLogger(MainActivity2.class.getName());
    private long lastLocationTime = 0;
    private boolean isShowingDialog =false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Rou", "MainActivity2 onCreateView() called.");

        activity = (android.support.v7.app.c_2) getActivity();
        if(!isAdded()) {
            activity.finish();
        }
        activity.b(false);
        ((MainActivity) MainActivity.currentActivity).showProgress(false);
        setHasOptionsMenu(true);

        // rootView is static and outlives this fragment, so it is detached from its old parent
        // before a new view replaces it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.activity_main2, container, false);
        } catch (InflateException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // offers is shared by every instance; clearing it here, with pageIndex reset below, makes
        // each new view start again from page 0.
        if(offers==null){
            offers=new ArrayList<SaleItem>();
        }else{
            offers.clear();
        }

        initAds(rootView);

        placesList = (ListView) rootView.findViewById(R.id.PlacesList);
        placesList.setOnItemClickListener(itemClickListener);
        emptyLabel=(TextView)rootView.findViewById(R.id.PlacesListLabel);

        refreshLayout = ((SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("Amazon", "onRefresh called from SwipeRefreshLayout");
                MyApplication.flagG=false;

                try {
                    Button directionsButton = ((Button) activity.findViewById(R.id.AskButton));
                    refreshPlaces(directionsButton);
                } catch (Throwable t) {
                    ThrowableExtension.printStackTrace(t);
                    Log.e("Rou", t.toString());
                }
            }
        });

        placesList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // First visible position recorded after each scroll state change.
            int lastFirstVisible = 1000000000;

            /**
             * Enables pull-to-refresh only while the list is scrolled to its very top.
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows, top is 0, so an empty list still allows pull-to-refresh.
                int top = (placesList == null || placesList.getChildCount() == 0) ? 0 : placesList.getChildAt(0).getTop();
                // Refresh is enabled only when row 0 is first and its top edge is not scrolled
                // above the list, so a pull in mid-list scrolls instead.
                refreshLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
            }

            /**
             * Loads the next batch of offers when scrolling stops at the bottom of the list.
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (placesList == null)
                    return;
                if(placesList.getAdapter()==null)
                    return;
                // Check scrollState to see if we're at a stopping point in the scroll
                if (scrollState == SCROLL_STATE_IDLE) {
                    // If the last item in the list is currently visible
                    int lastItemIndex = placesList.getLastVisiblePosition()
                            - placesList.getHeaderViewsCount()
                            - placesList.getFooterViewsCount();
                    // Example: 20 adapter rows, no headers or footers, last visible position 19
                    // gives 19 >= 19, so the bottom is reached.
                    if (lastItemIndex >= placesList.getAdapter().getCount() - 1 ) {
                        Log.i("Rou", "Nice! REACHED BOTTOM!");

                        long timeMillis=DataService.getCurrentTimeMillis();
                        // Bottom hits closer than 5000 ms apart are ignored. With lastOfferTime at
                        // 10000, a hit at 14000 returns early, while one at 15000 passes.
                        if (timeMillis- lastOfferTime < 5000) {
                            return;
                        }
                        // The timestamp is stored before the flagI check, so the 5 s window
                        // restarts even when flagI stops the paging.
                        lastOfferTime=DataService.getCurrentTimeMillis();

                        if(MyApplication.flagI) return;
                        // pageIndex must be advanced before onRetrievePlaces, because the fetch
                        // reads it when the poll fires.
                        pageIndex++;
                        Button directionsButton = ((Button) activity.findViewById(R.id.AskButton));
                        onRetrievePlaces(directionsButton);
                    }
                }
                // Record this value for the next call
                lastFirstVisible = placesList.getFirstVisiblePosition();
            }

        });

        // Location updates start here only if permission is already granted. Otherwise onResume
        // starts them once it has been granted.
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            Log.i("Rou", "request permission onCreateView");
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    221);

        }else {
            locationHelper.startUpdates(activity);
        }

        // prefs is static and must be set before loadSettings and before any OffersFetchTask reads
        // filters from it.
        prefs = activity.getSharedPreferences("UserAccount", 0);
        prefsEditor = prefs.edit();
        loadSettings();

        EditText searchBox= (EditText) rootView.findViewById(R.id.editText1);
        searchBox.setText("");
        this.hideKeyboard(searchBox);

        // A non-blank userName counts as signed in. The welcome text uses currentSourceId and is
        // replaced when that is blank.
        if (!DataService.isBlank(userName)) {
            ((Button) rootView.findViewById(R.id.SignInOut)).setText("Sign Out");
            ((Button) rootView.findViewById(R.id.SignInOut)).setVisibility(View.GONE);
            ((Button) rootView.findViewById(R.id.MyAccount)).setEnabled(true);
            ((Button) rootView.findViewById(R.id.MyAccount)).setText(R.string.myAccount);
            ((ImageButton) rootView.findViewById(R.id.CheckIn)).setEnabled(true);
            ((TextView) rootView.findViewById(R.id.textView1)).setText("Welcome " + currentSourceId + "!");
            if(DataService.isBlank(currentSourceId)){
                ((TextView) rootView.findViewById(R.id.textView1)).setText("\n\nINVALID NAME!\n\n");
            }

            ((EditText) rootView.findViewById(R.id.editText1)).setEnabled(true);

        } else {
            ((Button) rootView.findViewById(R.id.SignInOut)).setText("Sign In");
            ((Button) rootView.findViewById(R.id.SignInOut)).setVisibility(View.VISIBLE);
            ((Button) rootView.findViewById(R.id.MyAccount)).setEnabled(false);
            ((ImageButton) rootView.findViewById(R.id.CheckIn)).setEnabled(true);
            ((TextView) rootView.findViewById(R.id.textView1)).setText(notSignedInMessage);
            ((EditText) rootView.findViewById(R.id.editText1)).setEnabled(false);
        }

        ActionBar actionBar = activity.h();
        actionBar.d(true);
        actionBar.a(true);
        actionBar.a(new ColorDrawable(Color.parseColor( "#07BAAD" )));
        actionBar.b(true);
        actionBar.b(false);


        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        Tracker mTracker = application.getTracker(MyApplication.TrackerType.APP_TRACKER);
        mTracker.c(true);
        mTracker.b(true);
        mTracker.a(true);

        mTracker.a(new HitBuilders.a_2().a());

        // These resets run last, so a new view always starts from page 0 with both throttles open.
        feedDatabaseHelper = new FeedDatabaseHelper(activity);
        this.adapter = null;
        this.listData = null;
        pageIndex=0;
        lastRefreshTime = 0;
        lastOfferTime = 0;

        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.elel1);
                linearLayout.setVisibility(View.GONE);
                linearLayout = (LinearLayout) activity.findViewById(R.id.elelButtons);
                linearLayout.setVisibility(View.VISIBLE);
                this.hideKeyboard((EditText) activity.findViewById(R.id.editText1));
                // Returns from the search panel to the button row and keeps the soft keyboard
                // hidden.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                return true;
            case R.id.menuFindPeople:
                showFindPeopleDialog();
                return true;
            case R.id.menuAddOffer:
                ((MainActivity)activity).createOfferClicked((Button) activity.findViewById(R.id.MyAccount));
                return true;
            case R.id.menuHelp:
                showAlert("Information", "You can create a group or event by pressing the '+' sign above and invite your friends to it.\u00A0 Your friends should accept your invitation to share their location with you to be able to track their location.\u00A0 You can also look up your contacts by email.");
                return true;
            case R.id.menuAbout:
                Intent intent = new Intent(activity, CrossfadeActivity.class);
                startActivity(intent);
                return true;
            case R.id.menuPrivacyPolicy:
                Intent intent2 = new Intent(activity, ScreenSlideActivity.class);
                startActivity(intent2);
                return true;
            case R.id.menuRefresh:
                // Clears the shared caches before refreshing, so images and account lookups are
                // fetched again.
                if(MyApplication.longBitmapCache!=null)
                    MyApplication.longBitmapCache.clear();
                if(MyApplication.stringBitmapCache!=null)
                    MyApplication.stringBitmapCache.clear();
                if(MyApplication.longListQ!=null)
                    MyApplication.longListQ.clear();
                if(MyApplication.accountRequestMap!=null)
                    MyApplication.accountRequestMap.clear();

                Button directionsButton = ((Button) activity.findViewById(R.id.AskButton));
                refreshPlaces(directionsButton);
                return true;
            case R.id.menuSearchFilter:
                modifySearchCriteriaClicked(null);
                return true;
            case R.id.menuChatList:
                loadChats();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.onActivityPaused();
        try{
            locationHelper.stopUpdates();
        }catch(Throwable e){
            ThrowableExtension.printStackTrace(e);
        }
        // Setting this true ends the polling loop started in onResume, after at most one more 200
        // ms sleep and one queued UI pass.
        isShowingDialog=true;
    }

    @Override
    public void onResume() {
        Log.i("Rou", "MainActivity2 onResume() called");
        // onRefresh clears flagG, so the options page is rebuilt on resume in that case.
        if(MyApplication.flagG==false) {
            setupOptionsPage(this.getView());
        }
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationHelper.startUpdates(activity);
        }
        MyApplication.onActivityResumed();
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Until the first fetch the list may have no adapter; the failure is only logged.
        try {
            SimpleAdapter stra = ((SimpleAdapter) placesList.getAdapter());
            stra.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("Rou", "offersListView.getAdapter() null");
        }

        super.onResume();
        try {
            locationHelper.startUpdates(activity);
        }catch(Throwable e){
            Log.e("Rou", "error: "+e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }

        // Must be false before the thread below starts, or its loop would end at once.
        isShowingDialog=false;

        // Polls every 200 ms on a background thread until paused: loads row images and refreshes the offers.
        final Runnable runnable= new Runnable() {

            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // Each pass sleeps 200 ms, then does its work on the UI thread, because it touches
                // views.
                while(!isShowingDialog) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Here lastLocationTime is a tick counter, not a time. Images are
                                // reloaded on every second tick, about every 400 ms.
                                lastLocationTime++;
                                if (lastLocationTime%2L==0&&MyApplication.flagF&&offers!=null) {
                                    int startIndex = placesList.getFirstVisiblePosition();
                                    int endIndex = placesList.getLastVisiblePosition();

                                    // placeIndexes maps list rows to indexes in offers. The loop
                                    // covers the visible rows plus up to 4 beyond the last one. It
                                    // stops at the end of placeIndexes or at the first row whose
                                    // index falls outside offers.
                                    for (
                                            int viewIndex = startIndex;
                                            (viewIndex <= (endIndex + 4))&&(placeIndexes!=null)&&(viewIndex < placeIndexes.size())&&(placeIndexes.get(viewIndex)<offers.size()); viewIndex++) {
                                        SaleItem saleItem=offers.get(placeIndexes.get(viewIndex));

                                        View rowView = getListItemView(viewIndex, placesList);
                                        ImageView imageView=null;
                                        if(rowView!=null) {
                                            imageView = (ImageView) rowView.findViewById(R.id.place_Icon);
                                        }

                                        // The eBay small image takes priority, cached under an
                                        // "EBAYPICTURE" prefix. Otherwise the image for the item's
                                        // key id is used, and rows with neither are skipped.
                                        if(!DataService.isBlank(saleItem.getEbaySmallImage())) {
                                            TicketViewBinder.loadPictureImage(
                                                    imageView,
                                                    "EBAYPICTURE" + saleItem.getEbaySmallImage(), false);
                                        }else if(saleItem.getKey()!=null){

                                            TicketViewBinder.loadTicketImage(imageView, saleItem.getKey().getId(), false);
                                        }
                                    }
                                }

                            } catch (Throwable t) {
                                ThrowableExtension.printStackTrace(t);
                            }

                            boolean flag = MyApplication.flagF;
                            if (MyApplication.flagF) {
                                // A fetch needs more than 2500 ms since lastRefreshTime and a
                                // lastActivityTime newer than lastRefreshTime. onRetrievePlaces
                                // bumps lastActivityTime to request one.
                                if ((DataService.getCurrentTimeMillis() - lastRefreshTime) > 2500
                                        && lastRefreshTime < MyApplication.lastActivityTime) {
                                    // The fragment can lose its view while this is queued, and
                                    // setupOptionsPage needs it.
                                    if (getView() == null) return;
                                    setupOptionsPage(MainActivity2.this.getView());
                                    Log.i("Rou", "Refreshing offers for: " + userName + " " + String.valueOf(accountId));
                                    System.gc();
                                    // When flagH is set, this tick loads chats instead of offers.
                                    // Clearing flagH lets a later qualifying tick fetch offers.
                                    if (MyApplication.flagH) {
                                        lastRefreshTime = DataService.getCurrentTimeMillis();

                                        loadChats();
                                        MyApplication.flagH = false;
                                        return;
                                    }
                                    new OffersFetchTask().execute(new String[]{userName});
                                }
                            }
                        }
                    });
                }

            }
        };
        new Thread(runnable).start();
    }

    private FeedDatabaseHelper feedDatabaseHelper;

    static String currentQuery = "";
    static EditText emailField;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Requests a fetch. flagF switches on the poll's work, and the newer lastActivityTime lets the
     * next tick past the 2500 ms check call OffersFetchTask.
     */
    public void onRetrievePlaces(View v) {

        MainActivity.verifyLocation(activity, locationHelper, false);
        MyApplication.flagF=true;

        setupOptionsPage(getView());
        loadAds();
        MyApplication.lastActivityTime = DataService.getCurrentTimeMillis();
    }

    private static CharSequence notSignedInMessage = "You are not signed in currently.\nPlease press the \"Sign In\" button.";

    @Override
    public void onStart() {
        Log.i("Rou", "MainActivity2 onStart() called");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i("Rou", "MainActivity2 onStop() called");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupOptionsPage(view);

        setupClickListeners(view);

        Context context = activity.getApplicationContext();
        // Alarms are scheduled every time the view is created, as well as from the boot receiver.
        scheduleAlarms(context);

        if (MyApplication.flagK) setCategoryFilter(600, view);

        MyApplication.flagG = false;

        prefs.getInt("special_offer", 0);
        adContainer=(ViewGroup)activity.findViewById(R.id.container);
    }

    /**
     * Searches the offer endpoint for page pageIndex around a chosen point, using the filters
     * stored in prefs. Returns null on any failure.
     */
    private class OffersFetchTask extends AsyncTask<String, Void, EntityList> {
        @Override
        protected EntityList doInBackground(String... params) {
            Location location = locationHelper.getLastLocation();
            // Location order: a saved default zipcode is used first, then the last known location,
            // then the built-in coordinates.
            boolean noZipcode = DataService.isBlank(prefs.getString("default_zipcode", ""));
            double latitude = 47.67399;
            double longitude = -122.12151;
            if (!noZipcode) {
                // Geocoding can block on network I/O; this runs in doInBackground, off the UI
                // thread. If there is no match or an IOException, the default latitude stays.
                Geocoder geocoder = new Geocoder(activity);
                String zipcode = prefs.getString("default_zipcode", "90210");
                try {
                    List<Address> addresses = geocoder.getFromLocationName(zipcode, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        latitude = address.getLatitude();
                        longitude = address.getLongitude();
                    } else {
                        longitude = -122.12151;
                    }
                } catch (IOException e) {
                    // Keep the default coordinates.
                }
            } else if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            Log.i("Rou", "My latitude: " + latitude);

            OfferEndpoint.Builder builder = EndpointUtils.updateBuilder(new OfferEndpoint.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new com.google.api.client.c.a.a_2(), EndpointCredentials.get()));
            builder.setRootUrl(MyApplication.endpointRootUrl);
            OfferEndpoint endpoint = builder.build();
            try {
                Long accountFilter = 0L;
                loadSettings();
                int miles = prefs.getInt("number_of_miles", 50);
                String keywords = prefs.getString("description_filter", "");
                Boolean onlyMyActivity = prefs.getBoolean("only_my_activity", false);
                Boolean onlyAnotherPersonsActivity = prefs.getBoolean("only_another_persons_activity", false);
                Long anotherPersonsAccount = prefs.getLong("another_persons_account", 0L);
                Boolean subscribedToTopic = prefs.getBoolean("subscribed_to_topic", false);
                Boolean onlyWithPhotos = prefs.getBoolean("only_with_photos", false);
                prefs.getInt("category_filter", 0);
                long parentChannelId = prefs.getLong("parent_channel_id", 0L);
                // Later assignments win. flagI with a positive accountId overrides another
                // person's account, which overrides onlyMyActivity, and 0 is left when none
                // applies.
                if (onlyMyActivity) {
                    if (!DataService.isBlank(userName)) {
                        accountFilter = accountId;
                    } else {
                        // Not signed in with onlyMyActivity set sends -1 rather than 0.
                        accountFilter = -1L;
                    }
                    // A mismatch with the stored account number is only logged; the search still
                    // runs.
                    if (!accountId.equals(prefs.getLong("account_number", 0L))) {
                        Log.e("Rou",
                                "!!! ACCOUNT ERROR !!! " + String.valueOf(accountId) + " != "
                                + prefs.getLong("account_number", 0L));
                    }
                }
                // Another person's account is sent as a negative number.
                if (onlyAnotherPersonsActivity) {
                    // Example: account 42 is sent as -42.
                    accountFilter = anotherPersonsAccount * -1L;
                }
                if (MyApplication.flagI && accountId > 0L) {
                    accountFilter = accountId;
                }
                if (currentAccount != null) {
                    currentAccount.setDescriptionFilter(keywords);
                    currentAccount.setSubscribedToTopic(subscribedToTopic);
                }
                // Blank keywords are sent as three spaces, never as an empty string.
                if (DataService.isBlank(keywords)) {
                    keywords = "   ";
                }
                Log.i("Rou",
                        "SEARCH FILTERS: distanceInMiles=" + miles + " | Batch=" + pageIndex + " | keywords="
                        + keywords + " | category=600 | acct=" + accountFilter + " | onlyMyActivity=" + onlyMyActivity
                        + " | onlyAnotherPersonsActivity=" + onlyAnotherPersonsActivity + " | onlyWithPhotos="
                        + onlyWithPhotos + " | mParentChannelId=" + parentChannelId + " | SHARED_OFFER_ID="
                        + MyApplication.sharedOfferId);
                // Category is always 600 here, and the log line above reports the same value. Any
                // exception makes the task return null, so its result can be null.
                return endpoint.searchOffers(Integer.valueOf(pageIndex), Integer.valueOf(miles), Double.valueOf(latitude),
                        Double.valueOf(longitude), accountFilter, keywords, Integer.valueOf(600))
                        .setOnlyWithPhotos(onlyWithPhotos).setSharedOfferId(Long.valueOf(MyApplication.sharedOfferId))
                        .setParentChannelId(Long.valueOf(parentChannelId))
                        .setOwnOffersOnly(Boolean.valueOf(MyApplication.flagI))
                        .setFilterMode(Integer.valueOf(MyApplication.intU))
                        .setClientVersion(DataService.getClientVersion()).execute();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Log.e("Rou", e.toString());
                return null;
            }
        }
    }
}
