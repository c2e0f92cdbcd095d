package cyralix.servo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.google.android.gms.maps.model.LatLng;

import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.servo.api.model.SaleItem;
import cyralix.sliding_drawer.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

/**
 * This fragment keeps its state in static fields, so every instance and the threads started here
 * share the same offers, account, preferences and dialog flags.
 */
public class MainActivity2 extends Fragment implements AdListener {

    private AdLayout adLayout;
    private ViewGroup adContainer;

    public static Account2 account;
    private static Account2 currentAccount;
    private static List<SaleItem> offers = new ArrayList<>();
    private static String currentSourceId = "";
    static String currentQuery = "";
    private static int selectedTab = 0;
    private static long lastRefreshTime = 0;
    private static long lastOfferTime = 0;
    private static Long accountId = 0L;
    private static String userName = "";
    private static LocationHelper locationHelper = LocationHelper.getInstance();
    private static android.support.v7.app.c_2 activity;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    static EditText emailField;
    public static boolean adsEnabled = false;
    public static MessagesFragment messagesFragment = null;
    private static String userEmail = "";

    private List<Map<String, Object>> listData;
    private Logger logger = Logger.getLogger(MainActivity2.class.getName());
    private int[] pickerRotations;
    private int limit = 1000000;

    /**
     * Returns the row for a data index, counting header rows. It returns null past the end of the
     * list.
     */
    public View getListItemView(int index, ListView lv) {
        LinearLayout result = null;

        int firstItem = lv.getFirstVisiblePosition();
        int lastItem = firstItem + lv.getChildCount() - 1;

        // Account for header rows
        int position = index + lv.getHeaderViewsCount();

        // Avoid accessing an item that doesn't exist
        if (position >= lv.getCount()) {
            return null;
        }

        // Check if the view is visible or not.
        // (position is inside listview, firstItem and lastItem)
        if (position >= firstItem && position <= lastItem) {
            result = (LinearLayout) lv.getChildAt(position - firstItem);
        } else {
            result = (LinearLayout) lv.getAdapter().getView(position, null, lv);
        }
        return result;
    }

    /**
     * Opens a GET request. It returns null on any exception, including an error status.
     */
    public InputStream openHttpStream(String urlString, String btoa) throws IOException {
        InputStream inputStream = null;
        URL url = new URL(urlString);

        URLConnection conn = url.openConnection();
        try {
            // A URL whose connection is not HTTP fails this cast. The catch below then returns
            // null.
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            // A blank btoa sends the request with no Authorization header.
            if (!ServoUtils.isBlank(btoa)) {
                httpConn.setRequestProperty("Authorization", btoa);
            }
            httpConn.connect();

            // A non-200 response has its error body logged first. Reading stops when read returns
            // -1.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Do nothing
            } else {
                Log.e("ServoLog", "httpConnection.getResponseCode() = " + httpConn.getResponseCode());
                try {
                    InputStream responseStream;
                    responseStream = httpConn.getErrorStream();

                    int bytesRead = -1;
                    byte[] buffer = new byte[4096];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while ((bytesRead = responseStream.read(buffer)) > 0) {
                        baos.write(buffer, 0, bytesRead);
                    }
                    responseStream.close();
                    Log.e("ServoLog", "Error: " + new String(baos.toByteArray()));
                } catch (Exception e) {
                    com.google.b.a.a.a.a.a_2.a(e);
                }
            }
            // For an error status, getInputStream throws. The catch below then makes the method
            // return null, so callers must handle a null stream.
            inputStream = httpConn.getInputStream();
        } catch (Exception e) {
            com.google.b.a.a.a.a.a_2.a(e);
            Log.e("ServoLog", e.toString());
        }
        return inputStream;
    }

    /**
     * Fills in missing coordinates from each offer's zip code on a new thread, updating the UI as
     * it goes.
     */
    public void enrichOffersWithLatLong() {
        Log.i("ServoLog", "Running enrichEbayItemsWithLatLong");

        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geoCoder = new Geocoder(activity);
                    int i = 0;
                    for (SaleItem item : offers) {
                        // Offers that already have a latitude are skipped, so repeated runs only
                        // look up the rest.
                        if (item.getLatitude() != null) {
                            continue;
                        }

                        List<Address> addressList = null;
                        try {
                            Log.v("ServoLog", "eBay offer zip code = " + item.getZipCode());
                            // If the Geocoder throws, the fallback web lookup runs, blocking this
                            // background thread. An empty result list does not trigger the
                            // fallback.
                            addressList = geoCoder.getFromLocationName(item.getZipCode(), 1);
                            item.setLocationText("");
                        } catch (Exception e) {
                            com.google.b.a.a.a.a.a_2.a(e);
                            Log.e("ServoLog", "eBay offer zip code failed");
                            try {
                                LatLng latLng = geocodeAddress(item.getZipCode());
                                item.setLatitude((float) latLng.latitude);
                                item.setLongitude((float) latLng.longitude);
                                item.setLocationText("");
                            } catch (Exception e2) {
                                Log.e("ServoLog", "eBay offer zip code failed 2");
                                com.google.b.a.a.a.a.a_2.a(e2);
                            }
                        }

                        if (addressList != null && addressList.isEmpty() == false) {
                            Address address = addressList.get(0);
                            item.setLatitude((float) address.getLatitude());
                            item.setLongitude((float) address.getLongitude());
                        }
                        // The whole pass ends at the first offer that neither lookup could place.
                        // Later offers keep a null latitude and the final updateUI is skipped.
                        if (item.getLatitude() == null) {
                            Log.e("ServoLog", "eBay offer LatLong not found");
                            return;
                        }
                        // Refresh the UI every fifth geocoded offer
                        if (i % 5 == 0) {
                            updateUI();
                        }
                        i++;
                    }
                    updateUI();
                } catch (Throwable e) {
                    Log.e("ServoLog", "error: " + e.getMessage(), e);
                    com.google.b.a.a.a.a.a_2.a(e);
                }
            }
        });
        myThread.start();
    }

    /**
     * Choosing a category clears the other filters. Only categories 400–499 require photos.
     */
    public void setCategoryFilter(int categoryID, final View view) {
        prefsEditor.putInt("category_filter", categoryID);
        prefsEditor.putBoolean("only_my_activity", false);
        prefsEditor.putBoolean("only_another_persons_activity", false);
        prefsEditor.putLong("parent_channel_id", 0);
        prefsEditor.putString("parent_channel_name", "");
        prefsEditor.putString("description_filter", "");
        if (categoryID >= 400 && categoryID < 500) {
            prefsEditor.putBoolean("only_with_photos", true);
        } else {
            prefsEditor.putBoolean("only_with_photos", false);
        }
        // commit writes synchronously, so the new filter values are stored before refreshPlaces
        // runs.
        prefsEditor.commit();
        Log.i("ServoLog", "Category=" + categoryID);
        MyApplication.flagI = false;
        MyApplication.timeJ = 0;
        // Category 209 is the only one that sets flagK.
        if (categoryID == 209) {
            MyApplication.flagK = true;
        } else {
            MyApplication.flagK = false;
        }
        refreshPlaces(view);
    }

    /**
     * The chat row is always hidden. The sign-in row stays visible only when flagF is set and
     * userName is not blank; every other path hides it.
     */
    public void setupOptionsPage(View rootView) {
        if (rootView == null) {
            Log.e("ServoLog", "setup_options_page: rootView was null");
            return;
        }

        LinearLayout elel = (LinearLayout) rootView.findViewById(R.id.elelChat);
        elel.setVisibility(View.GONE);

        if (MyApplication.flagF) {
            elel = (LinearLayout) rootView.findViewById(R.id.elel1);
            elel.setVisibility(View.VISIBLE);
            elel = (LinearLayout) rootView.findViewById(R.id.elelButtons);
            elel.setVisibility(View.GONE);

            if (!ServoUtils.isBlank(userName)) {
                elel = (LinearLayout) rootView.findViewById(R.id.elelSignIn);
                elel.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            elel = (LinearLayout) rootView.findViewById(R.id.elel1);
            elel.setVisibility(View.GONE);
            elel = (LinearLayout) rootView.findViewById(R.id.elelButtons);
            elel.setVisibility(View.VISIBLE);
        }

        // Hide the sign in button
        elel = (LinearLayout) rootView.findViewById(R.id.elelSignIn);
        elel.setVisibility(View.GONE);
    }

    private Dialog dialog = null;

    /**
     * Focus is cleared before the soft keyboard is hidden for this field's window.
     */
    public void hideKeyboard(EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Opens the chat with the sender stored in preferences. It does nothing unless a user name is
     * set.
     */
    public void showChatDialog2(final SaleItem offer) {
        Log.i("ServoLog", "Running ChatDialog.");
        if (ServoUtils.isBlank(userName)) {
            // User is not logged in, so return
            Log.w("ServoLog", "Not logged in in ChatDialog.");
            return;
        }

        dialog = new android.support.v7.app.k(activity);
        // The window feature must be requested before setContentView adds content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Retry until the layout inflates; a leftover messages fragment is removed on failure
        adsEnabled = false;
        // adsEnabled is reused here as the "layout inflated" flag. The loop repeats until
        // setContentView succeeds. After each failure, any fragment still registered under
        // msg_list is removed before the next attempt.
        while (!adsEnabled) {
            try {
                dialog.setContentView(R.layout.chat_dialog);
                adsEnabled = true;
                messagesFragment = (MessagesFragment) MainActivity.currentActivity.getFragmentManager().findFragmentById(R.id.msg_list);
            } catch (Exception e) {
                com.google.b.a.a.a.a.a_2.a(e);
                android.app.FragmentManager fM = MainActivity.currentActivity.getFragmentManager();
                messagesFragment = (MessagesFragment) fM.findFragmentById(R.id.msg_list);
                if (messagesFragment != null) {
                    fM.beginTransaction().remove(messagesFragment).commit();
                }
            }
        }

        dialog.setTitle("Instant Messages");
        MainActivity.centerTitle((TextView) dialog.findViewById(R.id.title));
        final TextView title = (TextView) dialog.findViewById(R.id.titleTextView);
        if (title == null) {
            // titleTextView was not found
            Log.e("ServoLog", "titleTextView in ChatDialog was not found!");
            return;
        }
        ServoUtils.loadAccountByName(prefs.getString("message_from_email", ""), (ImageView) dialog.findViewById(R.id.creatorImage));
        // The offer section is shown only when an offer is given and message_offer_id is positive.
        if (offer == null || prefs.getLong("message_offer_id", 0) <= 0) {
            // Offer wasn't found
            dialog.findViewById(R.id.offerLinearLayout).setVisibility(View.GONE);
        } else {
            TicketViewBinder.loadTicketImage((ImageView) dialog.findViewById(R.id.offerImage), offer.getImage().getUrl(), true);
        }
        title.setText(prefs.getString("message_from_name", ""));
        TextView tv = (TextView) dialog.findViewById(R.id.titleTextView2);
        tv.setText(Html.fromHtml("<font color = " + OfferDetailsActivity.accentColor + ">Click here to see her/his profile.</font>"));
        if (offer != null) {
            tv = (TextView) dialog.findViewById(R.id.offerTitleTextView);
            tv.setText(Html.fromHtml("<b><font color=" + OfferDetailsActivity.highlightColor + ">" + offer.getTitle() + "</font></b>"));
            tv = (TextView) dialog.findViewById(R.id.offerTitleTextView2);
            tv.setText(Html.fromHtml("<font color = " + OfferDetailsActivity.accentColor + ">Click here to see the details.</font>" + "<br>"));
        }

        LinearLayout myLayout = (LinearLayout) dialog.findViewById(R.id.creatorLinearLayout);
        myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A profile opens only for an email already in accountRequestMap; otherwise an
                // error toast is shown.
                if (MyApplication.accountRequestMap.containsKey(prefs.getString("message_from_email", ""))) {
                    openAnotherPersonAccount(prefs.getString("message_from_email", ""));
                    dialog.dismiss();
                } else {
                    Toast.makeText(activity, "Sorry, an error occurred loading the account.", Toast.LENGTH_LONG).show();
                    Log.e("ServoLog", "Account not loaded for: " + prefs.getString("message_from_email", ""));
                }
            }
        });
        myLayout = (LinearLayout) dialog.findViewById(R.id.offerLinearLayout);

        myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (offer != null) {
                    OfferDetailsActivity.currentOffer = offer;
                    OfferDetailsActivity.mainActivity = MainActivity2.this;
                    Intent intent = new Intent(activity, OfferDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });

        ImageButton sendButton = (ImageButton) dialog.findViewById(R.id.send_btn);
        final ImageButton photoButton = (ImageButton) dialog.findViewById(R.id.photo_btn);

        dialog.show();

        // The full-screen size is applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        final EditText text = (EditText) dialog.findViewById(R.id.msg_edit);

        // bitmapList is cleared when the dialog opens, on every photo option and after each send.
        // A send therefore only picks up a photo chosen in this dialog, and only the first bitmap
        // is used.
        MyApplication.bitmapList.clear();
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new AlertDialog.Builder(activity)
                        .setTitle("Options")
                        .setMessage("What would you like to do?")
                        .setNeutralButton("Take Photo", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.bitmapList.clear();
                                photoButton.setImageResource(R.drawable.camera);
                                takePhoto(view, null, true);
                            }
                        })
                        .setNegativeButton("Choose Photo", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.bitmapList.clear();
                                photoButton.setImageResource(R.drawable.camera);
                                openImagePicker(view);
                            }
                        })
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.bitmapList.clear();
                                photoButton.setImageResource(R.drawable.camera);
                            }
                        }).show();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get text from user in the EditText text
                final String msgStr = text.getText().toString().trim();

                // If something in the image, encode and store
                String encodedImageString = "";
                if (MyApplication.bitmapList.size() > 0) {
                    try {
                        // Set before encoding so that a failure in compress or encode leaves "-1"
                        // behind. The check below then shows a toast and drops the image.
                        encodedImageString = "-1";
                        Bitmap b = MyApplication.bitmapList.get(0);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 is ignored. Base64.DEFAULT
                        // inserts line breaks, and they count toward the part length used below.
                        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byte_arr = stream.toByteArray();
                        encodedImageString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                    } catch (Exception e) {
                        com.google.b.a.a.a.a.a_2.a(e);
                    }
                }

                Log.i("ServoLog", "imageStr.length()=" + encodedImageString.length());
                Log.i("ServoLog", "imageStr=" + encodedImageString);
                if (encodedImageString.equals("-1")) {
                    // There was an error, so remove the image
                    Toast.makeText(activity, "An error occurred sending the image.", Toast.LENGTH_LONG).show();
                    encodedImageString = "";
                }
                // A send needs either non-blank text or an image.
                if (ServoUtils.isBlank(msgStr) && encodedImageString.isEmpty()) {
                    Toast.makeText(activity, "Message was empty!", Toast.LENGTH_SHORT).show();
                    return;
                }

                final String imageStr = encodedImageString;
                // Sending runs on its own thread. The input and photo button reset right away
                // without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Long images are sent in parts, each prefixed with "index/count:"
                        int lengthLimit = 3000;
                        if (imageStr.length() > lengthLimit) {
                            int numPackets = imageStr.length() / lengthLimit;
                            // Long images go out in 3000-character parts, and each part is
                            // prefixed "i/numPackets:", where numPackets is the last index, not
                            // the part count. For example, 7000 characters gives numPackets 2 and
                            // parts 0/2 (0–3000), 1/2 (3000–6000) and 2/2 (6000–end). Only the
                            // part that reaches the end carries the typed text; earlier parts send
                            // "".
                            for (int i = 0; i <= numPackets; i++) {
                                if ((i + 1) * lengthLimit >= imageStr.length()) {
                                    MessageSender.sendMessageByIds(msgStr,
                                            i + "/" + numPackets + ":" + imageStr.substring(i * lengthLimit),
                                            currentAccount.getRegId(),
                                            prefs.getString("message_from_reg_id", ""),
                                            currentSourceId,
                                            prefs.getString("message_from_name", ""),
                                            userName,
                                            prefs.getString("message_from_email", ""),
                                            prefs.getLong("message_offer_id", 0));
                                } else {
                                    MessageSender.sendMessageByIds("", i + "/" + numPackets + ":" + imageStr.substring(i * lengthLimit, (i + 1) * lengthLimit),
                                            currentAccount.getRegId(),
                                            prefs.getString("message_from_reg_id", ""),
                                            currentSourceId,
                                            prefs.getString("message_from_name", ""),
                                            userName,
                                            prefs.getString("message_from_email", ""),
                                            prefs.getLong("message_offer_id", 0));
                                }
                                // The 100 ms pause spaces out consecutive image parts.
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    com.google.b.a.a.a.a.a_2.a(e);
                                }
                            }
                        } else {
                            // A short image is sent whole as "0/0:" plus the data. A text-only
                            // message sends "" as the image.
                            MessageSender.sendMessageByIds(msgStr,
                                    imageStr.isEmpty() ? "" : "0/0:" + imageStr,
                                    currentAccount.getRegId(),
                                    prefs.getString("message_from_reg_id", ""),
                                    currentSourceId,
                                    prefs.getString("message_from_name", ""),
                                    userName,
                                    prefs.getString("message_from_email", ""),
                                    prefs.getLong("message_offer_id", 0));
                        }
                    }
                }).start();
                MyApplication.bitmapList.clear();
                photoButton.setImageResource(R.drawable.camera);
                text.setText("");
            }
        });
        // Sent once when the dialog opens, with an empty message and image and "true" as the last
        // argument.
        MessageSender.sendMessageFull("", "", currentAccount.getRegId(), prefs.getString("message_from_reg_id", ""),
                currentAccount.getCreatorName(), prefs.getString("message_from_name", ""),
                currentAccount.getName(), prefs.getString("message_from_email", ""),
                prefs.getLong("message_offer_id", 0), "", "true");

        DataProvider.DatabaseHelper dbHelper = new DataProvider.DatabaseHelper(activity);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Opening the chat marks every stored profile row with the sender's email as read.
        db.execSQL("update profile set is_unread = 0 " +
                        "where email = ?",
                new Object[]{prefs.getString("message_from_email", "")}
        );
        db.close();

        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resetting the flag and removing the msg_list fragment on dismiss leaves the next
                // chat dialog to inflate its layout from a clean state.
                adsEnabled = false;

                // The stored message text and offer id are cleared on dismiss, so the next dialog
                // starts without them.
                prefsEditor.putString("message_msg", "");
                prefsEditor.putLong("message_offer_id", 0);
                prefsEditor.commit();
                android.app.FragmentManager fragMgr;
                fragMgr = MainActivity.currentActivity.getFragmentManager();
                messagesFragment = (MessagesFragment) fragMgr.findFragmentById(R.id.msg_list);
                if (messagesFragment != null) {
                    fragMgr.beginTransaction().remove(messagesFragment).commit();
                }
            }
        });
    }

    /**
     * Log output is split into 4000-character chunks labelled "chunk i of n". For example, 9000
     * characters gives chunks 0, 1 and 2 "of 2".
     */
    public void logLongString(String str) {
        if (str.length() > 4000) {
            int numPackets = str.length() / 4000;
            for (int i = 0; i <= numPackets; i++) {
                if ((i + 1) * 4000 >= str.length()) {
                    Log.i("ServoLog", "chunk " + i + " of " + numPackets + ":" + str.substring(i * 4000));
                } else {
                    Log.i("ServoLog", "chunk " + i + " of " + numPackets + ":" + str.substring(i * 4000, (i + 1) * 4000));
                }
            }
        } else {
            Log.i("ServoLog", str);
        }
    }

    // Blocks the calling thread until the background geocoding lookup has finished
    public LatLng geocodeAddress(final String address) {
        // The latch lets this method wait for the background lookup. countDown runs after the
        // catch, so await returns even when the lookup fails. latLng[0] then stays null and null
        // is returned.
        final CountDownLatch latch = new CountDownLatch(1);
        final LatLng[] latLng = new LatLng[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    InputStream is;
                    Scanner scanner;
                    String str = "";
                    String urlString = "http://maps.google.com/maps/api/geocode/json?address=" + URLEncoder.encode(address, "UTF-8") + "&ka&sensor=false";
                    double latitude, longitude;

                    is = openHttpStream(urlString, "");
                    // The "\\A" delimiter makes the whole stream one token. An empty response
                    // leaves str as "".
                    scanner = new Scanner(is).useDelimiter("\\A");
                    if (scanner.hasNext()) {
                        str = scanner.next();
                    }
                    Log.i("ServoLog", str);
                    is.close();

                    org.b.c_2 jObject;
                    jObject = new org.b.c_2(str);
                    longitude = ((org.b.a_2) jObject.a("results")).f(0)
                            .f("geometry").f("location")
                            .c("lng");
                    latitude = ((org.b.a_2) jObject.a("results")).f(0)
                            .f("geometry").f("location")
                            .c("lat");
                    latLng[0] = new LatLng(latitude, longitude);

                } catch (Exception e) {
                    com.google.b.a.a.a.a.a_2.a(e);
                }
                latch.countDown();
                return null;
            }
        }.execute();

        Log.i("ServoLog", "Before await");
        try {
            latch.await();
        } catch (InterruptedException e) {
            com.google.b.a.a.a.a.a_2.a(e);
        }
        Log.i("ServoLog", "After await");
        return latLng[0];
    }
}
