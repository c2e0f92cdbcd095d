package cyralix.servo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.amazon.device.ads.AdListener;
import com.google.api.client.extensions.android.http.AndroidHttp;

import cyralix.eventsofferia.R;
import cyralix.servo.account.AccountEndpoint;
import cyralix.servo.account.model.Account2;
import cyralix.servo.api.model.SaleItem;
import cyralix.sliding_drawer.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Fragment that builds the offer list from external store responses, the people lookup dialog and
 * the chat thread list. Most of its state lives in static fields.
 */
public class MainActivity2 extends Fragment implements AdListener {

    static EditText emailField;
    static String currentQuery = "";
    public static MessagesFragment messagesFragment;

    // Log related
    private Logger logger = Logger.getLogger(MainActivity2.class.getName());

    // Layout related
    private ViewGroup adContainer;
    public static boolean adsEnabled;

    private int limit = 1000000;

    /**
     * Adds offers that are found on Amazon.com
     *
     * @param amazonResponse the Amazon response to parse
     * @return whether at least one offer was added or not.
     */
    private boolean addAmazonOffers(String amazonResponse) {
        // Set only once an offer has actually been added to the list.
        boolean newToAdd = false;
        // first parse the output to extract all needed data
        try {
            JSONObject jsonResp = XML.toJSONObject(amazonResponse);
            Log.i("Rou", "JSON response: " + jsonResp);

            JSONArray zmessagesArray;
            try {
                // XML.toJSONObject yields a JSONObject, not an array, for an element that appears
                // once, so getJSONArray("Item") can throw; the fallback then reads a top-level
                // "Items" object. If that is also absent, the outer catch ends parsing and the
                // method returns false.
                zmessagesArray = jsonResp.getJSONObject("ItemSearchResponse").getJSONObject("Items").getJSONArray("Item");
            } catch (JSONException e) {
                e.printStackTrace();
                JSONObject catObject = jsonResp.getJSONObject("Items");
                // Wraps the single object as a one-element array so the loop below handles both
                // shapes the same way.
                zmessagesArray = new JSONArray(Arrays.asList(catObject));
            }

            for (int i = 0; i < zmessagesArray.length(); i++) {
                Log.i("Rou", "Adding Amazon offer # " + (i + 1));
                JSONObject zmessage = zmessagesArray.getJSONObject(i);
                logLongString(zmessage.toString());
                // Each item has its own try, so a missing required field (Title, DetailPageURL,
                // LargeImage, ImageSets) skips only that item and the loop goes on.
                try {
                    SaleItem offer = new SaleItem();
                    try {
                        offer.setTicketMasterId(zmessage.getString("ASIN"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    offer.setName(zmessage.getJSONObject("ItemAttributes").getString("Title"));
                    try {
                        offer.setDescription(zmessage.getJSONObject("EditorialReviews").getJSONObject("EditorialReview").getString("Content"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("Rou", e.toString());
                    }
                    offer.setTicketMasterUrl(zmessage.getString("DetailPageURL"));
                    try {
                        // Location is optional. Any failure leaves latitude and longitude unset
                        // and the item is still kept.
                        offer.setLatitude((float) locationHelper.getLocation().getLatitude());
                        offer.setLongitude((float) locationHelper.getLocation().getLongitude());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    offer.setEbaySmallImage(zmessage.getJSONObject("LargeImage").getString("URL"));
                    // An offer without an image is never added.
                    if (ServoUtils.isBlank(offer.getEbaySmallImage())) {
                        Log.e("Rou", "image was null");
                        continue;
                    }
                    try {
                        // Strips the dollar sign before parsing, e.g. "$12.34" gives 12.34. A
                        // price with a thousands separator such as "$1,234.00" fails here and in
                        // the getDouble fallback, so the item is skipped by the per-item catch.
                        offer.setAmount(Float.parseFloat(zmessage.getJSONObject("OfferSummary").getJSONObject("LowestNewPrice").getString("FormattedPrice").replace("$", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        offer.setAmount((float) zmessage.getJSONObject("OfferSummary").getJSONObject("LowestNewPrice").getDouble("FormattedPrice"));
                    }
                    if (offer.getAmount() == null) {
                        Log.e("Rou", "amount was null");
                        continue;
                    }

                    // All large image URLs are joined with spaces into one string, with a trailing
                    // space, and stored in the password field.
                    JSONArray imagesArray = zmessage.getJSONObject("ImageSets").getJSONArray("ImageSet");
                    String allImages = "";
                    for (int j = 0; j < imagesArray.length(); j++) {
                        allImages += imagesArray.getJSONObject(j).getJSONObject("LargeImage").getString("URL") + " ";
                    }
                    offer.setPassword(allImages);
                    offer.setDate(ServoUtils.getCurrentDateTime());
                    // Every imported offer gets these same fixed values, and the creator email is
                    // the current user.
                    offer.setParentChannel(1l);
                    offer.setCategory(450);
                    offer.setCreator(-1l);
                    offer.setCreatorEmail(userName);
                    offer.setHasPhoto(true);
                    offer.setNumBids(0);

                    // check for duplicates
                    boolean noDuplicate = true;
                    // An offer counts as a duplicate when both its name and its small image URL
                    // match an offer already in the list. Offers already stored must have a
                    // non-null name and image, or the comparison throws and the new item is
                    // skipped.
                    for (int j = 0; j < offers.size(); j++) {
                        if (offers.get(j).getName().equals(offer.getName()) &&
                                offers.get(j).getEbaySmallImage().equals(offer.getEbaySmallImage())) {
                            noDuplicate = false;
                            break;
                        }
                    }
                    if (!noDuplicate) {
                        Log.e("Rou", "Duplicate offer");
                        continue;
                    }

                    offers.add(offer);
                    newToAdd = true;
                    Log.i("Rou", "Added Amazon offer: " + offer.toString());
                    Log.i("Rou", "offers size: " + offers.size());
                } catch (Exception e) {
                    Log.e("Rou", e.toString());
                }
            }
        } catch (Exception e) {
            Log.e("Rou", e.toString());
            e.printStackTrace();
        }

        // True only if at least one new, non-duplicate offer was added.
        return newToAdd;
    }

    /**
     * Adds offers that are found on JC Penney.
     *
     * @param amazonResponse the JSON response to parse
     * @return whether at least one offer was added or not.
     */
    private boolean addJcpOffers(String amazonResponse) {
        boolean newToAdd = false;
        // first parse the output(e.g. JSON) to extract all needed data
        try {
            JSONObject jsonResp = new JSONObject(amazonResponse);
            Log.i("Rou", "JSON response: " + jsonResp);

            JSONArray zmessagesArray;
            try {
                // A response without "products" adds nothing and returns false at once.
                zmessagesArray = jsonResp.getJSONArray("products");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            for (int i = 0; i < zmessagesArray.length(); i++) {
                Log.i("Rou", "Adding JCP offer # " + (i + 1));
                JSONObject zmessage = zmessagesArray.getJSONObject(i);
                logLongString(zmessage.toString());
                try {
                    SaleItem offer = new SaleItem();
                    try {
                        offer.setTicketMasterId(zmessage.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Rou", e.toString());
                    }
                    offer.setName(zmessage.getString("name"));
                    try {
                        offer.setDescription(zmessage.getString("marketingLabel"));
                        // JSONObject.getString turns a JSON null into the text "null", so that
                        // text is replaced with an empty description.
                        if (offer.getDescription() != null && offer.getDescription().equals("null"))
                            offer.setDescription("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Rou", e.toString());
                    }
                    // The first link's href is the detail URL. If it is missing the item is
                    // skipped.
                    offer.setTicketMasterUrl(zmessage.getJSONArray("links").getJSONObject(0).getString("href"));
                    try {
                        offer.setLatitude((float) locationHelper.getLocation().getLatitude());
                        offer.setLongitude((float) locationHelper.getLocation().getLongitude());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Keeps the lowest "min" across all price entries, e.g. mins "$19.99" and
                    // "$14.99" give 14.99. With an empty "prices" array the amount stays unset and
                    // the item is skipped below.
                    for (int m = 0; m < zmessage.getJSONArray("prices").length(); m++) {
                        float amount;
                        try {
                            amount = Float.parseFloat(zmessage.getJSONArray("prices").getJSONObject(m).getString("min").replace("$", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                            amount = (float) zmessage.getJSONArray("prices").getJSONObject(m).getDouble("min");
                        }
                        if (offer.getAmount() == null ||
                                offer.getAmount() > amount)
                          offer.setAmount(amount);
                    }
                    // Also rejects an amount equal to Float.MAX_VALUE.
                    if (offer.getAmount() == null || offer.getAmount().equals(Float.MAX_VALUE)) {
                        Log.e("Rou", "amount was null");
                        continue;
                    }

                    JSONArray imagesArray = zmessage.getJSONArray("images");
                    String allImages = "";
                    for (int j = 0; j < imagesArray.length(); j++) {
                        // Drops ".tif" from the URL, and adds each image to the gallery string
                        // only if it isn't already a substring of it. Each gallery entry requests
                        // 800x800 and ends with a space.
                        String currImage = imagesArray.getJSONObject(j).getString("url").replace(".tif", "");
                        if (!allImages.contains(currImage))
                            allImages += currImage + "?fmt=jpg&fit=constrain,1&wid=800&hei=800&resmode=sharp2 ";
                        // The PRIMARY image becomes the 200x200 small image. If several are
                        // PRIMARY the last one wins. The stored URL keeps a trailing space, and
                        // the duplicate check compares against it as is. An item with no PRIMARY
                        // image is skipped.
                        if (imagesArray.getJSONObject(j).getString("type").equals("PRIMARY"))
                            offer.setEbaySmallImage(currImage + "?fmt=jpg&fit=constrain,1&wid=200&hei=200&resmode=sharp2 ");
                    }
                    if (ServoUtils.isBlank(offer.getEbaySmallImage())) {
                        Log.e("Rou", "image was null");
                        continue;
                    }
                    offer.setPassword(allImages);

                    offer.setDate(ServoUtils.getCurrentDateTime());
                    offer.setParentChannel(1l);
                    offer.setCategory(450);
                    offer.setCreator(-1l);
                    offer.setCreatorEmail(userName);
                    offer.setHasPhoto(true);
                    offer.setNumBids(0);

                    // check for duplicates
                    boolean noDuplicate = true;
                    for (int j = 0; j < offers.size(); j++) {
                        if (offers.get(j).getName().equals(offer.getName()) &&
                                offers.get(j).getEbaySmallImage().equals(offer.getEbaySmallImage())) {
                            noDuplicate = false;
                            break;
                        }
                    }
                    if (!noDuplicate) {
                        Log.e("Rou", "Duplicate offer");
                        continue;
                    }

                    offers.add(offer);
                    newToAdd = true;
                    Log.i("Rou", "Added JCP offer: " + offer.toString());
                    Log.i("Rou", "offers size: " + offers.size());
                } catch (Exception e) {
                    Log.e("Rou", e.toString());
                }
            }
        } catch (Exception e) {
            Log.e("Rou", e.toString());
            e.printStackTrace();
        }

        // True only if at least one new, non-duplicate offer was added.
        return newToAdd;
    }

    private void showSignInDialog(String msg) {
        // A blank message falls back to the default sign-in prompt.
        if (ServoUtils.isBlank(msg))
            msg = "Please sign in first.  Would you like to sign in now?";

        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.warning))
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog can outlive the fragment. Starting sign-in from a detached
                        // fragment is avoided and a restart message is shown instead.
                        if (MainActivity2.this.isAdded())
                            ((MainActivity) MainActivity.currentActivity).signInOutClicked();
                        else
                            Toast.makeText(activity, "Sorry, something went wrong!  Please restart the app.", Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    private void openAnotherPersonAccount(String name) {
        // Works only for accounts already cached in accountRequestMap; otherwise it logs and
        // changes nothing.
        account = MyApplication.accountRequestMap.get(name);
        if (account != null) {
            // Switches the filter to that person's activity and clears every other filter.
            // commit() writes synchronously, so the new prefs are in place before refreshPlaces
            // runs.
            prefsEditor.putBoolean("only_another_persons_activity", true);
            prefsEditor.putString("another_persons_name", account.getCreatorName());
            prefsEditor.putLong("another_persons_account", account.getKey().getId());

            prefsEditor.putBoolean("only_my_activity", false);
            prefsEditor.putLong("parent_channel_id", 0l);
            prefsEditor.putString("parent_channel_name", "");
            prefsEditor.putString("description_filter", "");
            prefsEditor.putInt("category_filter", 0);
            prefsEditor.putString("message_msg", "");
            prefsEditor.putLong("message_offer_id", 0l);
            prefsEditor.commit();
            MyApplication.anotherPersonsActivityShown = true;
            MyApplication.myActivityShown = false;
            MyApplication.messagesShown = false;
            MyApplication.chatsShown = false;
            refreshPlaces(null);
        } else {
            Log.e("Rou", "anotherPersonsAccountObject was null");
        }
    }

    private void showFindPeopleDialog() {
        // Not signed in, so the user is prompted to sign in instead.
        if (accountId.equals(0l))
            showSignInDialog("");
        else {
            final Dialog dialog = new AppCompatDialog(activity);
            dialog.setContentView(R.layout.find_people_dialog);
            dialog.setTitle("Find People");
            TextView textView = (TextView) dialog.findViewById(R.id.title);
            MainActivity.centerTitle(textView);
            // Reset each time the dialog opens, so the repeat check above applies only within one
            // dialog session.
            currentQuery = "";

            Button signInButton = (Button) dialog.findViewById(R.id.signInButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
            Button searchContactsButton = (Button) dialog.findViewById(R.id.searchContacts);
            LinearLayout emailAndPinLayout = (LinearLayout) dialog.findViewById(R.id.emailAndPinLayout);

            // show only email and button
            emailAndPinLayout.setVisibility(View.VISIBLE);
            TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
            textView1.setText("Please enter below the email of the user that you'd like to look up.");
            ((EditText) dialog.findViewById(R.id.name)).setVisibility(View.GONE);
            ((EditText) dialog.findViewById(R.id.pin)).setVisibility(View.GONE);
            emailField = (EditText) dialog.findViewById(R.id.email);

            signInButton.setText("Look Up");

            dialog.show();

            signInButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Trimmed and lowercased before validation and lookup, so case and surrounding
                    // spaces don't change the query.
                    String email = emailField.getText().toString().trim().toLowerCase();
                    if (ServoUtils.isBlank(email) || !ServoUtils.isValidEmail(email)) {
                        Toast.makeText(activity, "Invalid email address!", Toast.LENGTH_LONG).show();
                    } else {
                        // fetchAccount runs on a background thread through doInBackground, and
                        // showAccount runs on the UI thread through onPostExecute. Any request
                        // failure returns null and is reported as "No records found!".
                        AsyncTask<String, Void, Account2> task = new AsyncTask<String, Void, Account2>() {
                            protected Account2 fetchAccount(String... params) {
                                String email = params[0];
                                AccountEndpoint.Builder builder =
                                        new AccountEndpoint.Builder(AndroidHttp.newCompatibleTransport(), new com.google.api.client.c.a.a_2(), NoOpRequestInitializer.createNoOpInitializer());
                                builder = ProtocolConfigHelper.configureForScheme(builder);
                                builder.setRootUrl(MyApplication.rootUrl);
                                AccountEndpoint accountEndpoint = builder.build();
                                System.out.println("Getting account Async: ");
                                try {
                                    Account2 accountRecord = accountEndpoint.getAccount(email).execute();
                                    return accountRecord;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }

                            protected void showAccount(Account2 result) {
                                if (result != null) {
                                    Log.i("Rou", "Received an Account response in find_people(): " + result.getCreatorName());
                                    // The account is cached by name because
                                    // openAnotherPersonAccount reads it back from
                                    // accountRequestMap.
                                    MyApplication.accountRequestMap.put(result.getName(), result);
                                    openAnotherPersonAccount(result.getName());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(activity, "No records found!", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            protected Account2 doInBackground(String... params) {
                                return fetchAccount(params);
                            }

                            @Override
                            protected void onPostExecute(Account2 result) {
                                showAccount(result);
                            }
                        };
                        // The same email as the last query shows "No records found!" without a
                        // network call. currentQuery is set before the result arrives, so a lookup
                        // that failed can't be retried with that email until the dialog is
                        // reopened.
                        if (email.equals(currentQuery))
                            Toast.makeText(activity, "No records found!", Toast.LENGTH_SHORT).show();
                        else {
                            currentQuery = email;
                            task.execute(email);
                        }
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            searchContactsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Requesting permissions at run time
                    if (ActivityCompat.checkSelfPermission(activity,
                            android.Manifest.permission.READ_CONTACTS) !=
                            PackageManager.PERMISSION_GRANTED) {

                        // The request is asynchronous. The click returns early, so the user has to
                        // press the button again once permission is granted.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{android.Manifest.permission.READ_CONTACTS},
                                222);
                        Toast.makeText(activity, "Please grant contacts permission and try again.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Pick a contact
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
                    // Catches the failure when no app can handle a contact pick.
                    try {
                        startActivityForResult(intent, 110);
                    } catch (Exception e) {
                        Toast.makeText(activity, "No default app installed for picking contacts.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void loadChats() {
        // Not signed in, so the user is prompted to sign in instead.
        if (accountId.equals(0l))
            showSignInDialog("");
        else {
            ((LinearLayout) activity.findViewById(R.id.elelChat)).setVisibility(View.VISIBLE);
            ((LinearLayout) activity.findViewById(R.id.elel1)).setVisibility(View.GONE);
            ((LinearLayout) activity.findViewById(R.id.elelButtons)).setVisibility(View.GONE);
            MyApplication.chatsShown = true;
            prefsEditor.putBoolean("only_another_persons_activity", false);
            prefsEditor.commit();
            // Cleared first, so rows from an earlier load aren't kept alongside the new ones.
            adContainer.removeAllViews();

            // All columns, no selection, oldest thread first by last_timestamp.
            String[] projection = {"*"};
            String selection = "";
            String[] selectionArgs = {};

            Cursor cursor = activity.getApplicationContext().getContentResolver()
                    .query(DataProvider.getProfileUri(), projection, selection, selectionArgs, "last_timestamp ASC");

            if (cursor != null) {
                Log.i("Rou", "profile table has " + cursor.getCount() + " records.");

                if (cursor.moveToFirst()) {
                    int index = 0;
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String theirName = cursor.getString(cursor.getColumnIndex("name"));
                        String theirEmail = cursor.getString(cursor.getColumnIndex("email"));
                        String myEmail = cursor.getString(cursor.getColumnIndex("my_email"));
                        String theirRegId = cursor.getString(cursor.getColumnIndex("reg_id"));
                        long offerId = cursor.getLong(cursor.getColumnIndex("offer_id"));
                        long lastTimestamp = cursor.getLong(cursor.getColumnIndex("last_timestamp"));
                        int count = cursor.getInt(cursor.getColumnIndex("count"));
                        short isUnread = cursor.getShort(cursor.getColumnIndex("is_unread"));

                        Log.i("Rou", "Chat " + id + ": " + theirName + ", " + theirEmail + ", " + myEmail + ", " + offerId + " ----- " + theirRegId);
                        // Lists only threads that belong to the signed-in user and are not with
                        // the user's own email. index % 2 alternates 1, 0, 1 … across the rows
                        // kept, so skipped rows don't break the alternation.
                        if (!userName.equals(theirEmail) &&
                                userName.equals(myEmail)) {
                            index++;
                            addChatThreadView(theirName, theirEmail, theirRegId, offerId, lastTimestamp, count, index % 2, isUnread);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The child count after the loop decides whether the empty placeholder shows.
            if (adContainer.getChildCount() > 0) {
                activity.findViewById(R.id.empty).setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            }
        }
    }

    // reuses the existing adapter for later batches, otherwise builds a new one
    private void showOffers() {
        Log.i("Rou", "offersListAdapter=" + (adapter != null));
        Log.i("Rou", "offersListAdapter=" + (placesList.getAdapter() != null));
        Log.i("Rou", "listData=" + (listData != null));
        placesList = (ListView) activity.findViewById(R.id.PlacesList);
        // Only later pages reuse the adapter, and only when it already has data. Page 0, or an
        // empty list, always builds a new adapter.
        if (pageIndex != 0 && adapter != null && listData != null && listData.size() != 0) {
            updateOffersListData(offers);
            if (placesList.getAdapter() == null)
                placesList.setAdapter(adapter);
        } else {
            adapter = createOffersAdapter(offers);
            placesList.setAdapter(adapter);
        }
        ((SimpleAdapter) adapter).notifyDataSetChanged();
        Log.i("Rou", "Batch=" + pageIndex + " sizes: " + offers.size() + " " + listData.size() + " " + adapter.getCount());
        if (adapter != null)
            placesList.invalidateViews();
    }

    /**
     * A value of 0 means no one is signed in; the dialogs check it before any account action.
     */
    private static Long accountId = 0l;
    private static String userName = "";
    private static String userEmail = "";
    public static Account2 account;
    /**
     * Static, so offers persist across fragment instances and keep growing with each add call. The
     * duplicate checks scan this whole list.
     */
    private static List<SaleItem> offers = new ArrayList<>();
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    private SwipeRefreshLayout refreshLayout;
    private static boolean hasLoaded;
    private static int pageIndex;
    private static AppCompatActivity activity;
    private static LocationHelper locationHelper = LocationHelper.getInstance();
    private static long lastRefreshTime, lastOfferTime;

    private int[] rowPositions;
    private ListAdapter adapter;
    private List<Map<String, Object>> listData;
    private ListView placesList;
}
