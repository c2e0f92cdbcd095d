package cyralix.servo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.servo.api.model.EntityList;
import cyralix.servo.api.model.SaleItem;
import cyralix.sliding_drawer.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Fragment that lists nearby offers. Most of its state is static, so it survives recreation of the
 * fragment and is shared with its nested tasks.
 */
public class MainActivity2 extends Fragment implements AdListener {

    private static View rootView;
    public static boolean adsEnabled = false;
    private AdLayout adLayout;
    public static Account2 account;
    private static Account2 currentAccount;
    public static MessagesFragment messagesFragment = null;

    private static android.support.v7.app.c_2  activity;
    static String currentQuery = "";
    /**
     * lastRefreshTime is set on every load; lastOfferTime is compared against a 2000 ms window
     * before reviews load.
     */
    private static long lastRefreshTime, lastOfferTime;
    /**
     * Batch index: 0 means the first page, which replaces the list; higher values append to it and
     * choose the retailer search page.
     */
    private static int pageIndex = 0;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    private static String userName = "", userEmail = "";
    private static boolean isLoading = false;
    private static boolean hasLoaded = false, excludeRetailers = false;
    private static int selectedTab = 0;
    private static String currentSourceId = "";
    private int[] values;
    private SwipeRefreshLayout refreshLayout;
    private List<Map<String, Object>> listData;
    private ListView placesList;
    private ListAdapter adapter;
    private static List<SaleItem> offers = new ArrayList<SaleItem>();

    private Logger logger = java.util.logging.Logger.getLogger(MainActivity2.class.getName());
    private static LocationHelper locationHelper = LocationHelper.getInstance();
    private TextView emptyLabel;
    /**
     * Set to the number of offers held, or to 0 after an empty first page.
     */
    private int limit = 1000000;
    private static Long accountId = 0L, channelOwnerId = 0L, lastUserId = 0L;
    static EditText emailField;

    /**
     * Loads one batch of offers and updates the list, header, creator panel, tabs and retailer
     * searches.
     */
    private class OffersFetchTask extends AsyncTask {

        // Fills the list, the header and the channel controls with a freshly loaded batch of offers
        protected void onOffersLoaded(EntityList result) {
            // The log shows the item count, or "null" when the result or its items are missing.
            Log.i("Rou", "Received offers list response for Batch=" + pageIndex + ": " + (result != null && result.getItems() != null ? result.getItems().size() : "null"));
            refreshLayout.setRefreshing(false);
            lastRefreshTime = Utils.getCurrentTimeMillis();
            // If these views cannot be found the UI is not ready. The method records activity time
            // and returns before touching the list, although the spinner has already stopped and
            // lastRefreshTime has already been set.
            try {
                ImageButton checkIn = ((ImageButton) activity.findViewById(R.id.CheckIn));
                checkIn.setEnabled(true);
                if (!Utils.isBlank(userName)) {
                    Button myAccountButton = (Button) activity.findViewById(R.id.MyAccount);
                    myAccountButton.setEnabled(true);
                }
            } catch (Exception e) {
                Log.i("Rou", "Oh oh!  UI is not ready.  Try again!");
                com.google.b.a.a.a.a.a_2.a(e);
                MyApplication.lastActivityTime = Utils.getCurrentTimeMillis();
                return;
            }

            activity.b(false);
            ((MainActivity) MainActivity.currentActivity).showProgress(false);

            // Several checks below set this label in turn: wishlist, own activity, another
            // person's offers, business channels, parent channel, shared offer and empty result.
            // When more than one applies, the last one wins.
            emptyLabel.setText(R.string.nearbyPlaces);
            if (MyApplication.showWishlist) {
                if (result != null && result.getItems() != null) {
                    emptyLabel.setText(result.getItems().size() + " offers in your wishlist:");
                }
                emptyLabel.setVisibility(View.VISIBLE);
            }
            if (prefs.getBoolean("only_my_activity", false)) {
                emptyLabel.setText("This is your activity:");
                emptyLabel.setVisibility(View.VISIBLE);
            }
            if (prefs.getBoolean("only_another_persons_activity", false) && account != null) {
                String apn = prefs.getString("another_persons_name", "");
                // A name already ending in "'s" would otherwise read "'s's", so "Shop's" becomes
                // "Shop's offers:".
                emptyLabel.setText((apn + "'s offers:").replace("'s's", "'s"));
                emptyLabel.setVisibility(View.VISIBLE);
                // Viewing another person's offers leaves chat and delivery modes.
                MyApplication.chatMode = false;
                MyApplication.deliveryMode = false;
                LinearLayout ll = ((LinearLayout) activity.findViewById(R.id.creatorLinearLayout));
                ll.setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.creatorName)).setText(account.getCreatorName());
                String ss = account.getNumRatings() == null || account.getNumRatings().equals(0) ? "(No ratings)" : "(" + account.getNumRatings() + " ratings)";
                ((TextView) activity.findViewById(R.id.numRatingsTextView1)).setText(Html.fromHtml(ss));
                // Average rating is the cumulative score divided by the rating count, with float
                // division; for example 18 / 4 = 4.5. With a count of 0 the float division gives
                // NaN or Infinity rather than throwing.
                float percentage = account.getCumRatings().floatValue() / account.getNumRatings().intValue();
                Utils.setStarRating(((RatingBar) activity.findViewById(R.id.ratingBar1)), percentage);
                Log.i("Rou", "anotherPersonsAccountObject: " + account.getCreatorName());
                Utils.loadProfileImage(account, (ImageView) activity.findViewById(R.id.creatorImage2));
                String addr = "";
                // The location line shows "N/A" when the account has no latitude.
                if (account.getLatitude() != null && !account.getLatitude().equals(0)) {
                    addr += "<b>Location: </b>" + Utils.getShortAddress(activity.getApplicationContext(), account.getLatitude().floatValue(), account.getLongitude().floatValue());
                } else {
                    addr += "<b>Location: </b>N/A";
                }
                // Blocked ids are kept as one string with a comma before each id. Line 291 appends
                // ",id" and line 162 removes ",id", so both places must keep that format.
                String blockedPeople = Utils.nullToEmpty(currentAccount.getBlockedPeople());
                // The spammer marker appears only for a signed-in viewer, an account flagged true,
                // and an account that is not the viewer's own.
                if (!accountId.equals(0L) && account.getIsSpammer() != null && account.getIsSpammer() && !account.getName().equals(userName)) {
                    addr += "<br><b><font color=\"gray\">\ud83c\udfc1 Flagged Spammer \u2691</font></b>";
                } else if (blockedPeople.contains("" + account.getKey().getId())) {
                    addr += "<br><font color = " + OfferDetailsActivity.accentColor + ">Click here to unblock this person.</font>";
                } else {
                    addr += "<br><font color = " + OfferDetailsActivity.accentColor + ">\u25ba Member since: " + Utils.formatDateTime(account.getDate().longValue(), true, false) + "</font>";
                }
                ((TextView) activity.findViewById(R.id.numRatingsTextView2)).setText(Html.fromHtml(addr));
                // Reviews load only when ratings exist and more than 2000 ms have passed since
                // lastOfferTime, so repeated batches do not start a reload each time.
                if (account.getNumRatings().intValue() > 0 && Utils.getCurrentTimeMillis() - lastOfferTime > 2000) {
                    new ReviewsLoadTask().execute(new Long[]{account.getKey().getId()});
                }
                activity.findViewById(R.id.creatorLinearLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any action on the creator row requires sign-in first.
                        if (accountId.equals(0L)) {
                            showSignInDialog("");
                            return;
                        }
                        // The click handlers use the blocked list as it was when this batch
                        // loaded. A change made in a dialog is seen here only after the next load.
                        if (blockedPeople.contains("" + account.getKey().getId())) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("Options")
                                    .setMessage("Would you like to unblock this person?")
                                    .setNegativeButton("Unblock", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int potuId) {
                                            currentAccount.setBlockedPeople(blockedPeople.replace("," + account.getKey().getId(), ""));
                                            Utils.saveAccount(prefs, currentAccount);
                                            Utils.completeAccount(currentAccount, activity.getApplicationContext());
                                            MyApplication.lastActivityTime = Utils.getCurrentTimeMillis();
                                            Toast.makeText(activity, "You'll receive messages from this person going forward.", Toast.LENGTH_LONG).show();
                                        }
                                    })
                                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int potuId) {
                                        }
                                    })
                                    .show();
                            return;
                        }
                        // Accounts are compared by name to stop users from contacting or reporting
                        // themselves.
                        if (currentAccount.getName().equals(account.getName())) {
                            Toast.makeText(activity, "You cannot contact or report yourself!", Toast.LENGTH_LONG).show();
                            return;
                        }

                        new AlertDialog.Builder(activity)
                                .setTitle("Options")
                                .setMessage("Would you like to contact this person or report them?")
                                .setNegativeButton("Contact", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int potuId) {
                                        // The plain message dialog is used unless the person
                                        // allows SMS and has a phone number.
                                        if (!account.getSendSms() || Utils.isBlank(account.getPhone())) {
                                            showMessageDialog(account);
                                            return;
                                        }
                                        final AlertDialog dialog1 = new AlertDialog.Builder(activity)
                                                .setTitle("Contact Participant")
                                                .setMessage("How would you like to contact " + account.getCreatorName() + "?")
                                                .create();
                                        LayoutInflater inflater = activity.getLayoutInflater();
                                        View view = inflater.inflate(R.layout.alert_dialog, null);
                                        Button button1 = (Button) view.findViewById(R.id.button1);
                                        button1.setText("Via Email");
                                        // Instant messaging is offered only when both accounts
                                        // have a registration id; otherwise the label stays "Via
                                        // Email".
                                        if (!Utils.isBlank(currentAccount.getRegId()) && !Utils.isBlank(account.getRegId())) {
                                            button1.setText("Via Instant Message");
                                        }
                                        button1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                showMessageDialog(account);
                                                dialog1.dismiss();
                                            }
                                        });
                                        Button button2 = (Button) view.findViewById(R.id.button2);
                                        button2.setText("Via SMS");
                                        button2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                                sendIntent.setType("vnd.android-dir/mms-sms");
                                                sendIntent.putExtra("address", account.getPhone());
                                                sendIntent.putExtra("sms_body", "Hi " + account.getCreatorName() + ", this is " + currentSourceId + " from " + MyApplication.appName + ".");
                                                try {
                                                    startActivity(sendIntent);
                                                } catch (ActivityNotFoundException anfe) {
                                                    Toast.makeText(activity, "There are no SMS clients installed.", Toast.LENGTH_LONG).show();
                                                }
                                                dialog1.dismiss();
                                            }
                                        });
                                        Button button3 = (Button) view.findViewById(R.id.button3);
                                        button3.setText("Call Them");
                                        button3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String uri = "tel:" + account.getPhone();
                                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                                intent.setData(Uri.parse(uri));
                                                try {
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    Toast.makeText(activity, "There are no phone clients installed.", Toast.LENGTH_LONG).show();
                                                }
                                                dialog1.dismiss();
                                            }
                                        });
                                        Button button4 = (Button) view.findViewById(R.id.button4);
                                        button4.setText("Cancel");
                                        button4.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog1.dismiss();
                                            }
                                        });
                                        dialog1.setView(view);
                                        dialog1.show();
                                    }
                                })
                                .setNeutralButton("Report", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int potuId) {
                                        final Dialog dialog1 = new android.support.v7.app.k(activity);
                                        dialog1.setContentView(R.layout.custom_dialog);
                                        dialog1.setTitle("Report Person");
                                        MainActivity.centerTitle((TextView) dialog1.findViewById(R.id.title));
                                        ((TextView) dialog1.findViewById(R.id.textView1)).setText(
                                                "Please tell us briefly why you'd like to report " + account.getCreatorName() + " below.");
                                        ((TextView) dialog1.findViewById(R.id.textView2)).setVisibility(View.GONE);
                                        ((TextView) dialog1.findViewById(R.id.textView3)).setVisibility(View.GONE);
                                        ((TextView) dialog1.findViewById(R.id.textView5)).setVisibility(View.GONE);
                                        final EditText text = ((EditText) dialog1.findViewById(R.id.description));
                                        text.setVisibility(View.VISIBLE);
                                        text.setText("");
                                        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                        final CheckBox box = ((CheckBox) dialog1.findViewById(R.id.sendSmsCheckBox));
                                        box.setText("Also block all incoming messages from this person");
                                        box.setVisibility(View.VISIBLE);
                                        ((EditText) dialog1.findViewById(R.id.totalAmount)).setVisibility(View.GONE);
                                        ((EditText) dialog1.findViewById(R.id.paidAmount)).setVisibility(View.GONE);
                                        Button button = (Button) dialog1.findViewById(R.id.update);
                                        button.setText("Report");
                                        Button button2 = (Button) dialog1.findViewById(R.id.cancel);
                                        dialog1.show();
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String report = text.getText().toString().trim();
                                                // Reports need at least 20 characters after
                                                // trimming.
                                                if (report.length() < 20) {
                                                    Toast.makeText(activity, "Minimum 20 characters reporting reason required.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                Toast.makeText(activity, "Thanks!  This person has been reported for further review.", Toast.LENGTH_LONG).show();
                                                sendNotification("This member: " + currentSourceId + " " + accountId + " " + userName + " has reported this person: " + account.getCreatorName() + " (" + account.getName() + " id:" + account.getKey().getId() + ")\n\nCustom message: " + report, "reports@mail.example");
                                                // Blocking is applied only for a signed-in user who
                                                // ticked the box, and only when the id is not
                                                // already in the list. The account is saved and
                                                // completed afterwards.
                                                if (!accountId.equals(0L) && box.isChecked() && !blockedPeople.contains("" + account.getKey().getId())) {
                                                    currentAccount.setBlockedPeople(blockedPeople + "," + account.getKey().getId());
                                                    Utils.saveAccount(prefs, currentAccount);
                                                    Utils.completeAccount(currentAccount, activity.getApplicationContext());
                                                    MyApplication.lastActivityTime = Utils.getCurrentTimeMillis();
                                                }
                                                // The keyboard is hidden before the dialog closes,
                                                // on both Report and Cancel.
                                                hideKeyboard(text);
                                                dialog1.dismiss();
                                            }
                                        });
                                        button2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                hideKeyboard(text);
                                                dialog1.dismiss();
                                            }
                                        });
                                    }
                                })
                                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int potuId) {
                                    }
                                })
                                .show();
                    }
                });
            } else {
                ((LinearLayout) activity.findViewById(R.id.creatorLinearLayout)).setVisibility(View.GONE);
            }
            final Button checkInOrSubscribe = (Button) rootView.findViewById(R.id.createOrSubscribeToChannel);
            checkInOrSubscribe.setVisibility(View.GONE);
            final TabHost tabHost = (TabHost) rootView.findViewById(R.id.tabHost);
            // setup() must run before tabs are added. The count check adds the two tabs only once,
            // because this handler runs for every batch.
            tabHost.setup();
            tabHost.setVisibility(View.GONE);
            if (tabHost.getTabWidget().getTabCount() == 0) {
                TabHost.TabSpec spec1 = tabHost.newTabSpec("Retailers");
                spec1.setContent(R.id.tab1);
                spec1.setIndicator("Retailers");
                tabHost.addTab(spec1);
                TabHost.TabSpec spec2 = tabHost.newTabSpec("Personal Stores");
                spec2.setContent(R.id.tab2);
                spec2.setIndicator("Personal Stores");
                tabHost.addTab(spec2);
            }
            // The tab comes from the static selectedTab, so the choice survives reloads of this
            // fragment.
            tabHost.setCurrentTab(selectedTab);
            highlightTab(tabHost);
            final EditText searchEditText = (EditText) rootView.findViewById(R.id.retailerSearchEditText);
            searchEditText.setVisibility(View.GONE);
            // These flags go back to their defaults on every batch, and the tab and channel
            // branches below then override them.
            isLoading = false;
            excludeRetailers = false;
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    // The Retailers tab sets isLoading and includes retailers. Personal Stores
                    // excludes them and offers channel creation only to a user without a
                    // channelOwnerId. Both tabs reload and scroll the list to the top.
                    if ("Retailers".equals(tabId)) {
                        checkInOrSubscribe.setVisibility(View.GONE);
                        isLoading = true;
                        excludeRetailers = false;
                        refreshOffersList();
                        // Switching tabs scrolls the list back to the top.
                        placesList.setSelectionFromTop(0, 0);
                        selectedTab = 0;
                    }
                    if ("Personal Stores".equals(tabId)) {
                        if (channelOwnerId == null || channelOwnerId.longValue() == 0L) {
                            checkInOrSubscribe.setVisibility(View.VISIBLE);
                        }
                        isLoading = false;
                        excludeRetailers = true;
                        refreshOffersList();
                        placesList.setSelectionFromTop(0, 0);
                        selectedTab = 1;
                    }
                    highlightTab(tabHost);
                }
            });

            // Category filter 500 with no parent channel is the only case that shows the tab
            // chooser, and the current tab decides the loading flags.
            if (prefs.getInt("category_filter", 0) == 500 && prefs.getLong("parent_channel_id", 0L) == 0L) {
                emptyLabel.setText("Business Channels (Stores)");
                emptyLabel.setVisibility(View.VISIBLE);
                if (tabHost.getCurrentTabTag().equals("Personal Stores")) {
                    checkInOrSubscribe.setText("Create Your Own Business Channel");
                    if (channelOwnerId == null || channelOwnerId.longValue() == 0L) {
                        checkInOrSubscribe.setVisibility(View.VISIBLE);
                    }
                    isLoading = false;
                    excludeRetailers = true;
                } else {
                    checkInOrSubscribe.setVisibility(View.GONE);
                    isLoading = true;
                    excludeRetailers = false;
                }
                tabHost.setVisibility(View.VISIBLE);
            }

            // Inside a parent channel the subscribe button appears. Subscribed channels are
            // matched as ",id" inside the stored string, and the label is bold only when not yet
            // subscribed.
            if (prefs.getLong("parent_channel_id", 0L) > 0) {
                checkInOrSubscribe.setVisibility(View.VISIBLE);
                checkInOrSubscribe.setText("Subscribe To This Channel");
                String subscribedChannels = currentAccount.getSubscribedChannels();
                if (!(subscribedChannels != null && subscribedChannels.contains("," + prefs.getLong("parent_channel_id", 0L)))) {
                    checkInOrSubscribe.setText(Html.fromHtml("<b>Subscribe To This Channel</b>"));
                } else {
                    checkInOrSubscribe.setText("Unsubscribe From This Channel");
                }
                emptyLabel.setText((prefs.getString("parent_channel_name", "") + "'s offerings:").replace("'s's", "'s"));
                emptyLabel.setVisibility(View.VISIBLE);
                // Retailer channels hide the subscribe button and show the search box in its
                // place.
                if (prefs.getBoolean("parent_channel_is_retailer", false)) {
                    checkInOrSubscribe.setVisibility(View.GONE);
                    searchEditText.setVisibility(View.VISIBLE);
                }
                tabHost.setVisibility(View.GONE);
            }
            // A signed-in user with no stored latitude, or latitude 0, triggers a location update.
            if (!accountId.equals(0L) && (currentAccount.getLatitude() == null || currentAccount.getLatitude().floatValue() == 0.0F)) {
                updateLocation(activity);
            }

            // Only letters, digits, spaces and hyphens remain, and each space becomes %20; for
            // example "shoes & bags!" becomes "shoes%20%20bags".
            final String descriptionFilter = prefs.getString("description_filter", "").replaceAll("[^A-Za-z0-9 -]", "").trim().replace(" ", "%20");
            final int nearbyDistance = prefs.getInt("number_of_miles", 2500);
            final Boolean onlyMyActivity = prefs.getBoolean("only_my_activity", false);
            final Boolean onlyAnotherPersonsActivity = prefs.getBoolean("only_another_persons_activity", false);
            final long parentChannelId = prefs.getLong("parent_channel_id", 0);
            final String parentChannelName = prefs.getString("parent_channel_name", "");
            final boolean parentChannelIsRetailer = prefs.getBoolean("parent_channel_is_retailer", false);
            final String parentChannelAccessToken = prefs.getString("parent_channel_access_token", "");
            final boolean eventMessage = !Utils.isBlank(prefs.getString("message_msg", ""));
            final int category_filter = prefs.getInt("category_filter", 0);

            // A shared offer id is used once: paging restarts at the first batch and the id is
            // cleared so later loads behave normally.
            if (MyApplication.sharedOfferId != 0L) {
                pageIndex = 0;
                MyApplication.sharedOfferId = 0L;
                emptyLabel.setText("Shared group or event:");
                emptyLabel.setVisibility(View.VISIBLE);
            }
            // Retailer channels also load products from the store's own search service
            boolean hasRakutenFlag = parentChannelId > 0 && parentChannelIsRetailer
                    && parentChannelName.toLowerCase().contains("macy's") && !parentChannelAccessToken.isEmpty();
            if (hasRakutenFlag) {
                searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // The "&" is dropped so it cannot split the query string, and runs of
                            // spaces become one "+"; for example "red  shoes" becomes "red+shoes".
                            String searchString = searchEditText.getText().toString().trim()
                                    .replace("&", "").replaceAll(" +", "+");
                            // An empty search returns false, so the editor action is not consumed.
                            if (searchString.isEmpty()) {
                                Toast.makeText(activity, "Search filter was empty!", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            // reset() runs before the new search starts, and the keyboard is
                            // hidden, for every retailer branch.
                            reset();
                            hideKeyboard(searchEditText);
                            String url = "https://api.rakutenmarketing.com/productsearch/1.0?max=30&mid=3184&keyword=" + searchString + "&pagenumber=1";
                            new OfferSearchTask().execute(new String[]{url, parentChannelAccessToken});
                            return true;
                        }
                        return false;
                    }
                });
                // Without a typed keyword the initial load browses a rotating category chosen by
                // pageIndex.
                String searchString = searchEditText.getText().toString().trim()
                        .replace("&", "").replaceAll(" +", "+");
                String[] categories = {"Dress+Purse", "Women+Bras+Panties+Bikinis", "Men+Shirt+Jacket+Coat",
                        "Children+Babies+Kids+Toys", "Kitchen+Furniture", "Home+Decoration+Garden",
                        "Shoes+Boots+Slippers", "Beauty+Fragrance", "Health+Wellness+Fitness+Sports",
                        "Jewelry+Gifts", "Pets+Travel+Music", "Cameras+Computers+Automotive+Electronics+Office"};
                // The first twelve batches go through every category at page 0, then wrap; for
                // example pageIndex 13 gives category index 1 and page 1. The day-of-month term is
                // multiplied by zero and adds nothing.
                int page = pageIndex / categories.length + Utils.getDayOfMonth() * 0;
                String url = searchString.isEmpty()
                        ? "https://api.rakutenmarketing.com/productsearch/1.0?max=25&mid=3184&one=" + categories[pageIndex % categories.length] + "&pagenumber=" + page
                        : "https://api.rakutenmarketing.com/productsearch/1.0?max=30&mid=3184&keyword=" + searchString + "&pagenumber=" + (pageIndex + 1);
                new OfferSearchTask().execute(new String[]{url, parentChannelAccessToken});
            }
            boolean hasWalmartFlag = parentChannelId > 0 && parentChannelIsRetailer
                    && parentChannelName.toLowerCase().contains("walmart");
            if (hasWalmartFlag) {
                searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String searchString = searchEditText.getText().toString().trim()
                                    .replace("&", "").replaceAll(" +", "+");
                            if (searchString.isEmpty()) {
                                Toast.makeText(activity, "Search filter was empty!", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            reset();
                            hideKeyboard(searchEditText);
                            String url = "http://api.walmartlabs.com/v1/search?apiKey=YOUR_WALMART_API_KEY&lsPublisherId=YOUR_PUBLISHER_ID&numItems=25&query=" + searchString + "&start=1";
                            new OfferSearchTask().execute(new String[]{url, parentChannelAccessToken});
                            return true;
                        }
                        return false;
                    }
                });
                String searchString = searchEditText.getText().toString().trim()
                        .replace("&", "").replaceAll(" +", "+");
                String[] categories = {"Dress+Purse", "Women+Bras+Panties+Bikinis", "Men+Shirt+Jacket+Coat",
                        "Children+Babies+Kids+Toys", "Kitchen+Furniture", "Home+Decoration+Garden",
                        "Shoes+Boots+Slippers", "Beauty+Fragrance", "Health+Wellness+Fitness+Sports",
                        "Jewelry+Gifts", "Pets+Travel+Music", "Cameras+Computers+Automotive+Electronics+Office"};
                // The start offset steps in blocks of 25, matching numItems=25. For example
                // pageIndex 14 on day 10 of the month gives ((14 / 12) + 10 % 7) * 25 + 1 = (1 +
                // 3) * 25 + 1 = 101, so the same batch maps to different results on different
                // days.
                int page = ((pageIndex / categories.length) + Utils.getDayOfMonth() % 7) * 25 + 1;
                if (searchString.isEmpty()) {
                    searchString = categories[pageIndex % categories.length];
                } else {
                    // Keyword searches page by batch alone, so pageIndex 2 gives start 51.
                    page = pageIndex * 25 + 1;
                }
                Log.i("Rou", "page number: " + pageIndex + " " + page);
                String url = "http://api.walmartlabs.com/v1/search?apiKey=YOUR_WALMART_API_KEY&lsPublisherId=YOUR_PUBLISHER_ID&numItems=25&query=" + searchString + "&start=" + page;
                new OfferSearchTask().execute(new String[]{url, parentChannelAccessToken});
            }
            boolean hasAmazonFlag = parentChannelId > 0 && parentChannelIsRetailer
                    && parentChannelName.toLowerCase().contains("amazon");
            if (hasAmazonFlag) {
                searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String searchString = searchEditText.getText().toString().trim()
                                    .replace("&", "").replaceAll(" +", "+");
                            if (searchString.isEmpty()) {
                                Toast.makeText(activity, "Search filter was empty!", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            reset();
                            hideKeyboard(searchEditText);
                            String url = AmazonItemSearch.signItemSearchRequest(searchString, 1);
                            new OfferSearchTask().execute(new String[]{url});
                            return true;
                        }
                        return false;
                    }
                });
                String searchString = searchEditText.getText().toString().trim()
                        .replace("&", "").replaceAll(" +", "+");
                String[] categories = {"Dress+Purse", "Women+Bras+Panties+Bikinis", "Men+Shirt+Jacket+Coat",
                        "Children+Babies+Kids+Toys", "Kitchen+Furniture", "Home+Decoration+Garden",
                        "Shoes+Boots+Slippers", "Beauty+Fragrance", "Health+Wellness+Fitness+Sports",
                        "Jewelry+Gifts", "Pets+Travel+Music", "Cameras+Computers+Automotive+Electronics+Office"};
                // Category browsing moves to the next page only after all 12 categories are used;
                // for example pageIndex 25 gives category index 1 and page 3.
                int page = pageIndex / categories.length + 1;
                if (searchString.isEmpty()) {
                    searchString = categories[pageIndex % categories.length];
                } else {
                    page = pageIndex + 1;
                }
                String url = AmazonItemSearch.signItemSearchRequest(searchString, page);
                new OfferSearchTask().execute(new String[]{url});
            }
            boolean hasJCPenneyFlag = parentChannelId > 0 && parentChannelIsRetailer
                    && parentChannelName.toLowerCase().contains("jcpenney");
            if (hasJCPenneyFlag) {
                searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String searchString = searchEditText.getText().toString().trim()
                                    .replace("&", "").replaceAll(" +", "+");
                            if (searchString.isEmpty()) {
                                Toast.makeText(activity, "Search filter was empty!", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            reset();
                            hideKeyboard(searchEditText);
                            String url = "http://api.jcpenney.com/v2/search?q=" + searchString + "&page=1&pageSize=25";
                            new OfferSearchTask().execute(new String[]{url});
                            return true;
                        }
                        return false;
                    }
                });
                String searchString = searchEditText.getText().toString().trim()
                        .replace("&", "").replaceAll(" +", "+");
                String[] categories = {"Dress", "Purse", "Jacket+Coat", "Women+Bras+Bikinis",
                        "Men+Shirt", "Children+Babies+Kids+Toys", "Kitchen+Furniture",
                        "Home+Decoration+Garden", "Automotive", "Shoes+Boots", "Slippers",
                        "Beauty+Fragrance", "Health+Wellness+Fitness+Sports", "Jewelry+Gifts",
                        "Travel", "Cameras", "Computers", "Office"};
                // This list has 18 categories, so the page advances every 18 batches; for example
                // pageIndex 20 gives category index 2 and page 2.
                int page = pageIndex / categories.length + 1;
                if (searchString.isEmpty()) {
                    searchString = categories[pageIndex % categories.length];
                } else {
                    page = pageIndex + 1;
                }
                String url = "http://api.jcpenney.com/v2/search?q=" + searchString + "&page=" + page + "&pageSize=25";
                new OfferSearchTask().execute(new String[]{url});
            }
            // Store searches fill the list through their own OfferSearchTask, so an empty server
            // result here must not show the "no results" text over them.
            boolean hasStoreFlag = hasRakutenFlag || hasWalmartFlag || hasAmazonFlag || hasJCPenneyFlag;
            // A null result means the request failed and shows the failure label. An empty later
            // page means the end of the list, and a toast appears unless a store search is also
            // running. An empty first page clears the list and sets limit to 0. Only category 209
            // in delivery mode goes on, so the delivery screen opens even with an empty list.
            if (result == null || result.getItems() == null || result.getItems().size() < 1) {
                if (result == null) {
                    emptyLabel.setText(R.string.failedToRetrievePlaces);
                    emptyLabel.setVisibility(View.VISIBLE);
                    return;
                }
                if (pageIndex != 0) {
                    if (!hasStoreFlag) {
                        Toast.makeText(activity, "No more results!", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (!hasStoreFlag) {
                    emptyLabel.setText(R.string.noPlacesNearby);
                }
                if (prefs.getInt("category_filter", 0) == 600) {
                    emptyLabel.setText("No nearby groups or events!  Please modify your search criteria or press the '+' sign above to create a group or event and invite your friends to it.");
                }
                if (!hasStoreFlag) {
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                adapter = null;
                listData = null;
                placesList.setAdapter(null);
                limit = 0;
                if (prefs.getInt("category_filter", 0) != 209 || !MyApplication.deliveryMode) {
                    return;
                }
            }
            // If no earlier branch made the label visible, it gets the default heading.
            if (emptyLabel.getVisibility() == View.GONE) {
                emptyLabel.setText("Nearby groups or events:");
                emptyLabel.setVisibility(View.VISIBLE);
            }
            // A first page, or a missing list, replaces the offers. Later pages append only those
            // items for which containsOwner is false for their key id, which keeps duplicates
            // across batches out of the list.
            if (offers == null || pageIndex == 0) {
                offers = result.getItems();
            } else {
                int topOfList = placesList.getFirstVisiblePosition();
                List<SaleItem> list = result.getItems();
                for (int i = 0; i < list.size(); i++) {
                    if (!containsOwner(list.get(i).getKey().getId())) {
                        offers.add(list.get(i));
                    }
                }
            }

            // limit follows the number of offers held; a missing list becomes an empty one.
            if (offers != null) {
                limit = offers.size();
            } else {
                offers = new ArrayList<SaleItem>();
            }

            if (!Utils.isBlank(prefs.getString("message_msg", ""))) {
                MyApplication.deliveryMode = false;
                MyApplication.chatMode = true;
                emptyLabel.setText("Chat is regarding this offer:");
                // The stored message "showChatDialog()" opens the chat dialog for the first offer
                // before the chats load.
                if (prefs.getString("message_msg", "").equals("showChatDialog()")) {
                    showChatDialog2(offers.get(0));
                }
                loadChats();
            }
            // Opening chats always leaves delivery mode.
            if (MyApplication.openChats) {
                MyApplication.deliveryMode = false;
                loadChats();
            }
            // In delivery mode with category 209 the offers go to the delivery screen, and the
            // method returns before refreshOffersList. A commit after the activity state is saved
            // can throw; the failure is reported and deliveryShown is still set.
            if (prefs.getInt("category_filter", 0) == 209 && MyApplication.deliveryMode) {
                Log.i("Rou", "Delivery Offeria");
                DeliveryDetailsFragment.nearbyDrivers = offers;
                Log.i("Rou", "Calling Delivery fragment");
                DeliveryDetailsFragment deliveryDetailsFragment = new DeliveryDetailsFragment();
                FragmentManager fragmentManager = activity.getFragmentManager();
                try {
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, deliveryDetailsFragment)
                            .commit();
                } catch (Exception e) {
                    com.google.b.a.a.a.a.a_2.a(e);
                }
                MyApplication.deliveryShown = true;
                return;
            }
            // The list is redrawn only once, after all label, tab and mode changes are done.
            refreshOffersList();
        }
    }
}
