package cyralix.servo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;

import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.servo.api.model.SaleItem;
import cyralix.servo.email.model.EmailMessage;
import cyralix.sliding_drawer.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity2 extends Fragment implements AdListener {

	private static boolean hasLoaded = false;

    private static List<SaleItem> offers = new ArrayList<SaleItem>();
    private static int pageIndex = 0;
    private int limit = 1000000;
    private static Long channelOwnerId = 0L;
	private static android.support.v7.app.c_2 activity;

    private int[] providerButtonIds;
    
    private int[] seekingButtonIds;
    // Definition of the one adapter we'll use for displaying objects ...
    private ListAdapter adapter;
    private List<Map<String, Object>> listData;
    private ListView placesList;

    private static LocationTracker2 locationHelper = LocationTracker2.getInstance();
    public static boolean adsEnabled;
	private ViewGroup emptyContainer;
	private TextView emptyLabel;
	private static SharedPreferences prefs;

    public static Account2 account;

    // Path of the image picked for the photo dialog
    private String imagePath = "";
    private Dialog photoDialog = null;

	public void updateUI() {

        // All view lookups and adapter changes are posted to the UI thread, so updateUI may be
        // called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {

                    placesList = (ListView) activity.findViewById(R.id.PlacesList);

                        // The incremental path needs both an adapter and a non-empty listData.
                        // resetOffers nulls both, so the next call after a reset always rebuilds
                        // the adapter from offers.
                        if (adapter != null && (listData != null)&&listData.size()!=0) {
                            Log.i("Rou", "updateUI incremental");
                            displayOffers(offers);
                            // A ListView found again by id may not have an adapter yet, so the
                            // existing adapter is attached again.
                            if(placesList.getAdapter()==null)
                                placesList.setAdapter(adapter);

                        } else {
                            Log.i("Rou", "updateUI from the scratch");

                            adapter = createOfferAdapter(offers);

                            placesList.setAdapter(adapter);
                        }

                    ((SimpleAdapter) adapter).notifyDataSetChanged();
                    placesList.invalidateViews();
                    // The empty label shows only when a parent_channel_id above 0 is stored. A
                    // missing key reads as 0 and hides it.
                    if(prefs.getLong("parent_channel_id", 0L) > 0L){
                    	emptyLabel.setVisibility(View.VISIBLE);
                    }else{
                    	emptyLabel.setVisibility(View.GONE);
                    }
                }catch (Throwable t){
                    // Any failure is logged and swallowed so the posted runnable never throws on
                    // the UI thread.
                    Log.e("Rou", t.toString() + " " + t.getMessage() + " " + t.getStackTrace());
                    t.printStackTrace();
                }
            }
        });
    }

	public void setupCategoryButtons(View view) {

        providerButtonIds = new int[] { R.id.button1, R.id.button2,R.id.button3,R.id.button4,R.id.button5,
                R.id.button6, R.id.button7,R.id.button8,R.id.button9,R.id.button10,
                R.id.button11, R.id.button12,R.id.button13,R.id.button14, R.id.button15,
                R.id.button16, R.id.button17,R.id.button18,R.id.button19,R.id.button20,
                R.id.button21, R.id.button22,R.id.button23,R.id.button24};

        seekingButtonIds = new int[] { R.id.button101, R.id.button102,R.id.button103,R.id.button104,R.id.button105,
                R.id.button106, R.id.button107,R.id.button108,R.id.button109,R.id.button110,
                R.id.button111, R.id.button112,R.id.button113,R.id.button114,  R.id.button115,
                R.id.button116, R.id.button117,R.id.button118,R.id.button119,R.id.button120};

        for(int i=0;i<providerButtonIds.length;i++){
            LinearLayout button = (LinearLayout)view.findViewById(providerButtonIds[i]);
            // Provider buttons map by position to categories 401 to 424: index 0 gives 401 and
            // index 23 gives 424.
            final int category = 401+i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View buttonView) {
                    setCategoryFilter(category, buttonView);
                }
            });
        }
        for(int i=0;i<seekingButtonIds.length;i++){
            LinearLayout button = (LinearLayout)view.findViewById(seekingButtonIds[i]);
            // Seeking buttons map to 101 to 120. "Providing" keeps that code and "Seeking" adds
            // 100, so button101 gives 101 or 201.
            final int category = 101+i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View buttonView) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Info")
                            .setMessage("Are you providing or seeking services?")

                            .setPositiveButton("Providing",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            setCategoryFilter(category, buttonView);
                                        }
                                    }
                            )

                            .setNegativeButton("Seeking",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            setCategoryFilter(category+100, buttonView);
                                        }
                                    }
                            )
                            .show();

                }
            });
        }

        Button button = (Button)view.findViewById(R.id.goods);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                setCategoryFilter(400, buttonView);
            }
        });

        button = (Button)view.findViewById(R.id.services);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                setCategoryFilter(200, buttonView);
            }
        });

        button = (Button)view.findViewById(R.id.channels);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                setCategoryFilter(500, buttonView);
            }
        });

        button = (Button)view.findViewById(R.id.SignInOut);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
            }
        });

	}
public void sendNotificationEmail(final String val1, final String val2) {

        try {
            // Holds exactly one recipient, val2, so the loop sends a single message with val1 as
            // the body.
            String[] emails = new String[1];

            emails[emails.length - 1] = val2;

            for (int i = 0; i < emails.length; i++) {

                MailSender sender = new MailSender("notices.mailer",
                        MyApplication.senderEmail, "MAIL_PASSWORD_PLACEHOLDER");

                EmailMessage emailMessage = new EmailMessage();
                emailMessage.setSubject("Offeria Notification");
                emailMessage.setBody(val1);
                emailMessage.setSender(MyApplication.senderEmail);
                // A null val2 throws here and is caught by the handler below, so nothing is sent.
                emailMessage.setRecipients(emails[i].toLowerCase());
                // Creator and reply-to come from static fields set by loadAccountData. Before that
                // call they are 0 and "".
                emailMessage.setCreator(accountId);
                emailMessage.setReplyToEmail(userName);
                sender.sendEmail(emailMessage);

            }
        } catch (Exception e) {
            // Send failures are only logged, and the caller gets no signal.
            Log.e("Rou", "error: " + e.getMessage(), e);
        }

    }

    private static Account2 currentAccount;
    private static String userName = "";
    private static String userEmail = "";
    private static String currentSourceId = "";
    private static Long accountId = 0L;



    public void loadAccountData() {

        // Overwrites static fields shared by every instance of this fragment.
        currentAccount = DataService.loadAccount(prefs);

        userName = currentAccount.getName();
        userEmail = currentAccount.getPhone();
        currentSourceId = currentAccount.getCreatorName();

        hasLoaded = currentAccount.getSendSms();
        accountId = currentAccount.getKey().getId();
        channelOwnerId = currentAccount.getChannel();



    }


    private AdLayout adLayout;
    private AdLayout adLayout2;

    static String currentQuery = "";
    static EditText emailField;


    protected void initAds(View view) {

        // Does nothing when ads are disabled. loadAds repeats the check because it can also be
        // called on its own.
        if(!MyApplication.amazonAdsEnabled) return;

        AdRegistration.enableLogging(false);

        AdRegistration.enableTesting(false);

        adLayout= (AdLayout)view.findViewById(R.id.adview);
        adLayout2= (AdLayout)view.findViewById(R.id.adview1);

        try {
            AdRegistration.setAppKey(MyApplication.amazonAppKey);
        } catch (Exception e) {
            Log.e("Amazon", "Exception thrown: " + e.toString());

            // If the app key cannot be set, loadAds is never reached and neither layout requests
            // an ad.
            return;
        }

        loadAds();
    }

    public void resetOffers() {



        // The header is removed before the adapter is cleared, while the list still holds it.
        if(placesList!=null){
            if(emptyContainer!=null)
                placesList.removeHeaderView(emptyContainer);
            placesList.setAdapter(null);
            placesList.invalidateViews();
        }
        adapter = null;
        listData = null;
        if(offers!=null)
            offers.clear();
        // Paging restarts from the first page, and offersLoaded is cleared so offers are fetched
        // again.
        pageIndex=0;
        MyApplication.offersLoaded = false;
    }

    /**
     * Needs initAds to have bound adLayout and adLayout2 first, or loadAd is called on null.
     */
    public void loadAds(){


        if(!MyApplication.amazonAdsEnabled) return;

        AdTargetingOptions adOptions = new AdTargetingOptions();
        adLayout.loadAd(adOptions);
        adLayout2.loadAd(adOptions);

    }


    public void modifySearchCriteriaClicked(View view){

        // New criteria must start from the first page of results.
        pageIndex = 0;

        Intent intent = new Intent(activity, FilterActivity.class);

        startActivity(intent);
    }

    public static MessagesFragment messagesFragment;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i("Rou", "onActivityResult: " + requestCode + "," + resultCode + "," + intent);

        // Contact picked: read its e-mail address into the e-mail field
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            // Request 110 reads display_name and data1 from the first row of the picked contact.
            String email = "";
            Cursor cursor = null;
            try {
                Uri contactData = intent.getData();
                String[] projection = {"display_name", "data1"};
                cursor = activity.getContentResolver().query(contactData, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex("display_name");
                    email = cursor.getString(cursor.getColumnIndex("data1"));
                    Log.i("Rou", "Got email: " + email + " for " + cursor.getString(nameIndex));
                }
            } catch (Throwable t) {
                Log.e("Rou", "Failed to get email data", t);
            } finally {
                // The finally block always runs. The cursor is closed, and the field is set even
                // to "", which clears any earlier value. The toast shows whenever no e-mail was
                // found.
                if (cursor != null) {
                    cursor.close();
                }
                Log.i("Rou", "contact email: " + email);
                if (emailField != null) {
                    emailField.setText(email);
                }
                if (email.length() == 0) {
                    Toast.makeText(activity, "No Email for Selected Contact", Toast.LENGTH_LONG).show();
                }
            }
        }

        // The captured image is expected already in MyApplication.photos at index 0; the intent is
        // only logged. photoDialog must be open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Log.i("Rou", "Image captured and saved to fileUri specified in the Intent");
            Log.i("Rou", "data: " + intent);
            ((ImageButton) photoDialog.findViewById(R.id.photo_btn))
                    .setImageBitmap(MyApplication.photos.get(0));
        }

        // Request 104 is handled whatever the result code. A null intent or null data skips path
        // resolution and then goes on with the current imagePath.
        if (requestCode == 104) {
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    try {
                        imagePath = UriUtils.getPath(activity, data);
                        if (imagePath == null || imagePath.isEmpty()) {
                            // The fallback runs when the primary lookup gives null or an empty
                            // path.
                            imagePath = UriUtils.getPathFallback(activity, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Rou", e.toString());
                    }
                }
                Log.i("Rou", "Image selected as fileUri specified in the Intent:  " + imagePath);
            }
            if (imagePath != null && !imagePath.isEmpty()) {
                ImageView imageView = (ImageView) photoDialog.findViewById(R.id.imageView1);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                File file = new File(imagePath);
                if (file.exists()) {
                    Log.i("Rou", "onActivityResult received image: " + file.getAbsolutePath());
                    // The false argument makes the file readable by everyone, not only the owner.
                    file.setReadable(true, false);
                    Bitmap bitmap = MainActivity.loadScaledBitmap(file.getAbsolutePath(), 200.0);
                    if (bitmap != null) {
                        MyApplication.photos.add(bitmap);
                        ((ImageButton) photoDialog.findViewById(R.id.photo_btn))
                                .setImageBitmap(MyApplication.photos.get(0));
                        Toast.makeText(activity, "Image successfully loaded!", Toast.LENGTH_LONG).show();
                        // Returning here skips the failure toast and the imagePath reset below.
                        return;
                    }
                }
            }
            // This is reached on every failure: no path, a missing file, or a bitmap that could
            // not be decoded. imagePath is cleared so a later pick starts empty.
            Toast.makeText(activity, "Image path was empty!", Toast.LENGTH_LONG).show();
            imagePath = "";
        }
    }

    @Override
    public void onAdDismissed(Ad arg0) {
        Log.d("Amazon", "Ad dismissed.");
    }

    @Override
    public void onAdCollapsed(Ad arg0) {
        Log.d("Amazon", "Ad collapsed.");
    }

    @Override
    public void onAdExpanded(Ad ad) {
        Log.d("Amazon", "Ad expanded.");
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        Log.w("Amazon", "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        Log.d("Amazon", adProperties.getAdType().toString() + " Ad loaded successfully.");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Inflate the menu; this adds items to the action bar if it is present.
        activity.getMenuInflater().inflate(R.menu.activity_main2, menu);
    }

}
