package cyralix.servo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.servo.api.model.SaleItem;
import cyralix.servo.location.Location2;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class MainActivity2 extends Fragment implements AdListener {

    public static Account2 account = null;

    private static Account2 currentAccount = null;
    static String currentQuery = "";

    public static boolean isLoading;
    private static boolean hasLoaded;
    private static boolean adsEnabled;
    private static boolean excludeRetailers; // true shows only retailer offers

    private static long lastOfferTime = 0;

    private static android.support.v7.app.c_2 activity;
    public static MessagesFragment messagesFragment;

    private SwipeRefreshLayout refreshLayout;
    private ViewGroup adContainer;
    private AdLayout adLayout2;
    private static SharedPreferences.Editor prefsEditor;
    private static String userName = "";
    private static String userEmail = "";
    static EditText emailField;
    private Logger logger = Logger.getLogger(MainActivity2.class.getName());
    private static String currentSourceId = "";
    /**
     * Shared by all instances. The parse methods only ever append to it, never adding a name/image
     * pair already present.
     */
    private static List<SaleItem> offers = new ArrayList<SaleItem>();

    private int limit = 1000000;
    private static LocationHelper locationHelper = LocationHelper.getInstance();
    private long lastLocationTime = 0;
    static private Long accountId = 0L;
    private static Long channelOwnerId = 0L;
    private FeedDatabaseHelper chatLoader;

    private List<Integer> placeIndexes;
    private String currentPhotoPath = "";
    private List<Map<String, Object>> listData;
    private Dialog dialog = null;
    private ListView placesList;

    /**
     * Stores the chosen parent channel in the preferences and reloads the places.
     * @param parentChannel the channel whose offers are to be displayed
     */
    private void selectParentChannel(SaleItem parentChannel) {
        prefsEditor.putLong("parent_channel_id", parentChannel.getKey().getId());
        prefsEditor.putString("parent_channel_name", parentChannel.getName());
        prefsEditor.putBoolean("parent_channel_is_retailer", parentChannel.getIsRetailer());
        prefsEditor.putString("parent_channel_access_token", parentChannel.getAccessToken());
        // Choosing a channel clears both activity filters.
        prefsEditor.putBoolean("only_my_activity", false);
        prefsEditor.putBoolean("only_another_persons_activity", false);
        // commit writes synchronously, so the new channel is stored before the refresh starts.
        prefsEditor.commit();

        refreshPlaces((Button) activity.findViewById(R.id.AskButton));
    }
    /**
     * Shows an alert dialog with a single positive button that only closes it.
     */
    private void showAlert(String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // The button only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Builds the list rows for the given offers. Retailer or non-retailer offers
     * are skipped depending on the filter flags.
     */
    private void displayOffers(List<SaleItem> places2) {
        if (listData == null) {
            listData = new ArrayList<Map<String, Object>>();
        } else {
            listData.clear();
        }
        if (placeIndexes == null) {
            placeIndexes = new ArrayList<Integer>();
        } else {
            placeIndexes.clear();
        }
        int index = -1;
        for (SaleItem place : places2) {
            // Offers in category 600 or 209 have their key id added to MyApplication.longListS and
            // all others have it removed. The add path reads getKey() unchecked, so offers in
            // these two categories must have a key.
            if (place.getCategory() != 600 && place.getCategory() != 209) {
                if (place.getKey() != null) {
                    MyApplication.longListS.remove(place.getKey().getId());
                }
            } else {
                MyApplication.longListS.add(place.getKey().getId());
            }
            // The index advances before the filters run, so each entry in placeIndexes stays the
            // position of its row's offer in places2 even when earlier offers were skipped.
            index++;
            if (excludeRetailers
                    && (place.getIsRetailer() == null || !place.getIsRetailer())) {
                Log.i("Rou", "offer is not retailer, skipping " + place.getName());
                continue;
            }
            // If excludeRetailers and adsEnabled are both true, every offer is skipped and the
            // list is empty. A null isRetailer counts as not a retailer for both checks.
            if (adsEnabled && (place.getIsRetailer() != null && place.getIsRetailer())) {
                Log.i("Rou", "offer is a retailer, skipping " + place.getName());
                continue;
            }
            placeIndexes.add(index);
            Map<String, Object> data = new HashMap<String, Object>();
            // The icon value is either a String prefixed with "EBAYPICTURE" or the key id as a
            // Long, so readers of "placeIcon" must handle both types. Offers without an image must
            // have a key.
            data.put("placeIcon", (!ServoUtils.isEmpty(place.getEbaySmallImage())
                    ? "EBAYPICTURE" + place.getEbaySmallImage()
                    : place.getKey().getId()));
            String name = "<b><font color=" + OfferDetailsActivity.highlightColor + ">" + place.getName() + "</font></b><br>"; // default
            if (place.getCategory() == 600 && !ServoUtils.isEmpty(place.getAccessToken())) {
                name = "<b><font color=#882244>" + place.getName() + "</font></b><br>";
            }

            if (!place.getCategory().equals(500)) {

                boolean primaryAmount = place.getCategory() >= 100
                        && place.getCategory() < 300;

                String money = "Price:";

                if (place.getIsFirm() != null
                        && place.getIsFirm()) { // offer Firm
                    money = "Firm Price:";
                }
                // This runs after the firm check, so in categories 100 to 199 "Budget:" replaces
                // "Firm Price:".
                if (place.getCategory() >= 100
                        && place.getCategory() < 200
                        ) {
                    money = "Budget:";
                }
                if (primaryAmount) {
                    money += "<br>";
                }
                money += "\u00A0";
                String dollars = "";
                if (place.getAmount() > 0) {
                    // Currency formatting can insert its own non-breaking space, which is removed
                    // so the row has only the one added above. In a US locale, 19.99 becomes
                    // "$19.99" and the line reads "Price:" + NBSP + "$19.99".
                    dollars = NumberFormat.getCurrencyInstance().
                            format(place.getAmount()).
                            replace("\u00A0", ""); // no non-breaking spaces allowed
                }
                // A positive age takes precedence over every category-specific block below.
                // getAmount() is unboxed here, so the amount must not be null.
                if (place.getAge() != null && place.getAge() > 0) {
                    name += "<br><font color=\"#07BAAD\">"
                            + (place.getAmount() > 0
                            ? "<br>" + money + "</font><font color=\"#FFFFFF\">" + dollars + " "
                            : "") + "</font>";
                } else {
                    if (place.getCategory() == 600) {
                        // The shown count is numBids + 1, e.g. 3 bids shows "Participants: 4".
                        name += "<br><font color=\"#07BAAD\">Participants: "
                                + (place.getNumBids() + 1)
                                + "</font>";
                    } else if (place.getCategory() == 421) {
                        // Category 421 always shows "Free!" whatever the amount.
                        name += "<br><font color=\"#07BAAD\">Bids: "
                                + place.getNumBids()
                                + "<br>"
                                + money
                                + "</font><font color=\"#FFFFFF\">"
                                + "Free!"
                                + " "
                                + "</font>";
                    } else if (primaryAmount) {
                        name += "<br><font color=\"#07BAAD\">"
                                + ((place.getAmount() > 0) ?
                                "<br>" + money + "</font><font color=\"#FFFFFF\">" + dollars + " "
                                : "")
                                + "</font>";
                        if (place.getAmount() > 0) {
                            try {
                                name += " <font color=\"#FFFFFF\">"
                                        + OfferDetailsActivity.priceUnits.get(place.getPriceUnit())
                                        + " </font>";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // When min and max bid are equal, a single price is shown: 2 bids at 5 and
                        // 8 give "Bids: 2 ($5.00-$8.00)", and 2 bids at 5 give "Bids: 2 ($5.00)".
                        // Both bids must be non-null when numBids is above zero. String.format
                        // uses the default locale's decimal separator.
                        name += "<br><font color=\"#07BAAD\">Bids: "
                                + place.getNumBids()
                                + (place.getNumBids() > 0 ?
                                " ($" + String.format("%.2f", place.getMinBid())
                                        + (place.getMinBid().equals(place.getMaxBid()) ? "" :
                                        "-$" + String.format("%.2f", place.getMaxBid()))
                                        + ")"
                                : "");
                        if (place.getAmount() > 0) {
                            // The amount goes inside the font tag opened above, which is closed
                            // after this block.
                            name += ""
                                    + "<br>" + money + "</font><font color=\"#FFFFFF\">" + dollars + " "
                                    + "";
                        }
                        name += "</font>";
                    }
                }
            }
            if (place.getCategory().equals(500)) {
                name = "<br><big>"
                        + name
                        + "</big>";
            }
            data.put("placeName", name);
            Location2 loc = new Location2();
            loc.setLatitude(place.getLatitude());
            loc.setLongitude(place.getLongitude());
            String distance = ("<font color=\"gray\">" +
                    (locationHelper.getLastLocation() == null || place.getLatitude() == null
                            ? "Distance information unavailable"
                            : String.format("%.1f", ServoUtils.distanceInMiles(loc, locationHelper.getCurrentLocation())) + " miles from here"))
                    + "</font>";
            // An age of exactly 1 clears both the distance and the time text.
            if (place.getAge() != null && place.getAge().equals(1L)) {
                distance = "";
            }
            // Business channels, category 500, show their address, or nothing, in place of the
            // distance.
            if (place.getCategory().equals(500)) {
                distance = ServoUtils.isEmpty(place.getAddress())
                        ? ""
                        : "<big><i>"
                        + place.getAddress()
                        + "</i></big>";
            }
            data.put("placeAddress", distance);
            String since = ("<font color=\"gray\">" + ServoUtils.formatTime(place.getDate(), true, false) +
                            "</font>");
            if (place.getAge() != null && place.getAge().equals(1L)) {
                since = "";
            }
            if (place.getCategory().equals(500)) {
                since = "";
            }
            data.put("placeDistance", since);
            // The whole SaleItem is stored under "isSold" for the row to read.
            data.put("isSold", place);
            data.put("isBusinessChannel", place.getCategory().equals(500));
            // The retailer flag is stored as a float, 1.0 or 0.0, not as a boolean.
            data.put("isRetailer", (place.getIsRetailer() != null && place.getIsRetailer()) ? 1.0f : 0.0f);
            listData.add(data);
        }
    }

    /**
     * Parses a Rakuten XML product response and adds the new offers to the list.
     * @param result the XML response
     * @return {@code true} if at least one offer was added
     */
    private boolean parseRakutenResponse(final String result) {
        org.b.c_2 jo = null;
        boolean dataAdded = false;
        org.b.a_2 jsonArray;
        try {
            jo = org.b.h.b(result);
            Log.i("Rou", "JSON response: " + jo);
            try {
                // A single item comes back as an object instead of an array, so reading an array
                // fails and the object is wrapped in a one-element array.
                jsonArray = jo.f("result").e("item");
            } catch (org.b.b_2 ex) {
                // a single item is not wrapped in an array
                ex.printStackTrace();
                jsonArray = new org.b.a_2(Arrays.asList(jo.f("result").f("item")));
            }
            for (int i=0; i<jsonArray.a(); i++) {
                Log.i("Rou", "Adding Rakuten offer # " + (i+1));
                org.b.c_2 sponsor = jsonArray.f(i);
                Log.i("Rou", sponsor.toString());
                try {
                    SaleItem place = new SaleItem();
                    try {
                        // If linkid can't be read as a string, it is read with g and turned into a
                        // string.
                        place.setTicketMasterId(sponsor.h("linkid"));
                    } catch (org.b.b_2 ex) {
                        ex.printStackTrace();
                        place.setTicketMasterId("" + sponsor.g("linkid"));
                    }
                    place.setName(sponsor.h("productname"));
                    try {
                        // The description is the long text, a blank line, then the short text. If
                        // either is missing, the description stays unset.
                        place.setDescription(sponsor.f("description").h("long") + "\n\n" + sponsor.f("description").h("short"));
                    } catch (org.b.b_2 ex) {
                        ex.printStackTrace();
                    }
                    place.setTicketMasterUrl(sponsor.h("linkurl"));
                    // Offers without a link URL are dropped.
                    if (ServoUtils.isEmpty(place.getTicketMasterUrl())) {
                        Log.e("Rou", "linkurl was null");
                        continue;
                    }
                    try {
                        // The offer takes the device's last location. If none is available, the
                        // coordinates stay unset and parsing goes on.
                        place.setLatitude((float) locationHelper.getLastLocation().getLatitude());
                        place.setLongitude((float) locationHelper.getLastLocation().getLongitude());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    place.setEbaySmallImage(sponsor.h("imageurl"));
                    if (ServoUtils.isEmpty(place.getEbaySmallImage())) {
                        Log.e("Rou", "image was null");
                        // A single space keeps the image non-null, because the duplicate check
                        // below calls equals on the stored images.
                        place.setEbaySmallImage(" ");
                    }
                    try {
                        place.setAmount(Float.parseFloat(sponsor.f("saleprice").h("content")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        place.setAmount((float) sponsor.f("saleprice").c("content"));
                    }
                    if (place.getAmount() == null) {
                        Log.e("Rou", "amount was null");
                        continue;
                    }
                    place.setDate(ServoUtils.now());
                    // Fixed values mark the offer: parent channel 1, category 450, creator -1.
                    // With no positive age, category 450 falls into the bids branch of
                    // displayOffers, so 19.99 shows as "Bids: 0" and then "Price:" + NBSP +
                    // "$19.99".
                    place.setParentChannel(1L);
                    place.setCategory(450);
                    place.setCreator(-1L);
                    place.setCreatorEmail(userName);
                    place.setHasPhoto(true);
                    place.setNumBids(0);

                    boolean unique = true;
                    // Offers with the same name and image count as duplicates. The scan is linear,
                    // so each parsed item costs one pass over all stored offers.
                    for (int j = 0; j < offers.size(); j++) {
                        // same name and image means the offer is already listed
                        if (offers.get(j).getName().equals(place.getName())
                                && offers.get(j).getEbaySmallImage().equals(place.getEbaySmallImage())) {
                            unique = false;
                            break;
                        }
                    }
                    if (unique) {
                        // add to list
                        offers.add(place);
                        dataAdded = true;
                        Log.i("Rou", "Added Rakuten offer: " + place.toString());
                        Log.i("Rou", "offers size: " + offers.size());
                    } else {
                        Log.i("Rou", "Duplicate offer");
                    }
                } catch (Exception ex) {
                    Log.e("Rou", ex.toString());
                }
            }
            // Returns true only if at least one new, non-duplicate offer was added to the shared
            // list.
            return dataAdded;
        } catch (Exception ex) {
            Log.e("Rou", ex.toString());
            ex.printStackTrace();
            return dataAdded;
        }
    }

    /**
     * Resets the state and retrieves the places again.
     * @param view the view that triggered the refresh
     */
    private void refreshPlaces(View view) {
        // State is reset before loading, so the new results are not mixed with old ones.
        reset();
        onRetrievePlaces(view);
    }

    /**
     * Parses a Walmart JSON product response and adds the new offers to the list.
     * @param result the JSON response
     * @return {@code true} if at least one offer was added
     */
    private boolean parseWalmartResponse(final String result) {
        org.b.c_2 jo = null;
        boolean dataAdded = false;
        org.b.a_2 jsonArray;
        try {
            jo = new org.b.c_2(result);
            Log.i("Rou", "JSON response: " + jo);
            try {
                jsonArray = jo.e("items");
            } catch (org.b.b_2 ex) {
                // a single item is not wrapped in an array
                ex.printStackTrace();
                // As with the Rakuten parser, a single item object is wrapped in a one-element
                // array.
                jsonArray = new org.b.a_2(Arrays.asList(jo.f("items")));
            }
            for (int i=0; i<jsonArray.a(); i++) {
                Log.i("Rou", "Adding Walmart offer # " + (i+1));
                org.b.c_2 sponsor = jsonArray.f(i);
                try {
                    SaleItem place = new SaleItem();
                    try {
                        place.setTicketMasterId(sponsor.h("itemId"));
                    } catch (org.b.b_2 ex) {
                        ex.printStackTrace();
                        place.setTicketMasterId("" + sponsor.g("itemId"));
                    }
                    place.setName(sponsor.h("name"));
                    try {
                        // The long description is used first, then the short one. If both are
                        // missing, the description stays unset.
                        place.setDescription(sponsor.h("longDescription").trim());
                    } catch (org.b.b_2 ex) {
                        ex.printStackTrace();
                        try {
                            place.setDescription(sponsor.h("shortDescription").trim());
                        } catch (org.b.b_2 ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    place.setTicketMasterUrl(sponsor.h("productUrl"));
                    try {
                        place.setLatitude((float) locationHelper.getLastLocation().getLatitude());
                        place.setLongitude((float) locationHelper.getLastLocation().getLongitude());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Unlike the Rakuten parser, an offer with no image is dropped, not given a
                    // placeholder.
                    place.setEbaySmallImage(sponsor.h("largeImage"));
                    if (ServoUtils.isEmpty(place.getEbaySmallImage())) {
                        Log.e("Rou", "image was null");
                        continue;
                    }
                    try {
                        place.setAmount(Float.parseFloat(sponsor.h("salePrice")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        place.setAmount((float) sponsor.c("salePrice"));
                    }
                    if (place.getAmount() == null) {
                        Log.e("Rou", "amount was null");
                        continue;
                    }
                    // imageEntities must be present. Otherwise the exception is caught below and
                    // the offer is dropped.
                    org.b.a_2 imageJsonArray = sponsor.e("imageEntities");
                    String images = "";
                    for (int j=0; j<imageJsonArray.a(); j++) {
                        // Each URL is followed by a space, so two entries A and B give "A B ".
                        images += imageJsonArray.f(j).h("largeImage") + " ";
                    }
                    // The image list is stored in the password field.
                    place.setPassword(images);
                    place.setDate(ServoUtils.now());
                    place.setParentChannel(1L);
                    place.setCategory(450);
                    place.setCreator(-1L);
                    place.setCreatorEmail(userName);
                    place.setHasPhoto(true);
                    place.setNumBids(0);

                    boolean unique = true;
                    for (int j = 0; j < offers.size(); j++) {
                        // same name and image means the offer is already listed
                        if (offers.get(j).getName().equals(place.getName())
                                && offers.get(j).getEbaySmallImage().equals(place.getEbaySmallImage())) {
                            unique = false;
                            break;
                        }
                    }
                    if (unique) {
                        // add to list
                        offers.add(place);
                        dataAdded = true;
                        Log.i("Rou", "Added Walmart offer: " + place.toString());
                        Log.i("Rou", "offers size: " + offers.size());
                    } else {
                        Log.e("Rou", "Duplicate offer");
                    }
                } catch (Exception ex) {
                    Log.e("Rou", ex.toString());
                }
            }
            return dataAdded;
        } catch (Exception ex) {
            Log.e("Rou", ex.toString());
            ex.printStackTrace();
            return dataAdded;
        }
    }

    // Asks for the storage permissions, or opens the image picker when they are granted.
    private void openImagePicker(View view) {
        // Only the storage permission decides between asking and opening the picker. The camera
        // permission is requested with it under request code 220.
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    220);
        } else {
            // permission has been granted, continue as usual
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            // Request code 104 identifies the picked image in the activity result.
            startActivityForResult(photoPickerIntent, 104);
        }
    }

}
