/*
 * Shows the offer held in the static currentOffer, which onCreate reads once; null starts a new
 * offer filled with defaults. onCreate decides whether the user may edit, fills the fields and
 * loads the picture. Save checks the fields and writes them into offer, while Delete first asks
 * for confirmation; each then runs OfferTask, which builds an OfferEndpoint client and calls
 * insert, update or delete off the main thread. Only a successful call stamps
 * MyApplication.lastActivityTime and closes the screen.
 */
package cyralix.servo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;

import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.servo.api.OfferEndpoint;
import cyralix.servo.api.model.SaleItem;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows currentOffer. Its creator (or anyone signed in, for a new offer, when currentOffer is
 * null) edits its name, description and amount and saves or deletes it through OfferEndpoint.
 */
public class OfferDetailsActivity extends AppCompatActivity {

    /**
     * Read only in onCreate, so later changes don't affect a screen that is already open.
     */
    public static SaleItem currentOffer;
    public static MainActivity2 mainActivity;
    /** How often each message text was sent, to refuse repeats. */
    public static Map<String, Integer> messageCounts = new HashMap<String, Integer>();
    public static String highlightColor = "#00006A";
    public static String accentColor = "#07BAAD";
    /** Labels of an offer's price unit, by its number. */
    public static List<String> priceUnits = Arrays.asList("", "per hour", "per day", "per week", "per month");

    /**
     * For an existing offer this is the same object as currentOffer, so Save's field changes land
     * on it even if the request then fails.
     */
    private SaleItem offer;
    private boolean isNew;

    /**
     * True when Build.MANUFACTURER is "Amazon", ignoring case.
     */
    public static boolean isKindleDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);

        // loadAccount never returns null; a signed-out account has id 0.
        Account2 account = ServoUtils.loadAccount(getSharedPreferences("UserAccount", MODE_PRIVATE));
        offer = currentOffer;
        isNew = offer == null;
        if (isNew) {
            offer = new SaleItem();
            // 600 is the "Groups & Events" id in ServoUtils.populateCategories.
            offer.setCategory(600);
            offer.setCreator(account.getKey().getId());
            offer.setCreatorEmail(account.getName());
            offer.setCreatorName(account.getCreatorName());
            offer.setNumBids(0);
            // Uses the device's last fix when LocationHelper has one, which it lacks without the
            // permission or before any fix, and otherwise falls back to the account's stored
            // coordinates.
            Location location = LocationHelper.getInstance().getLastLocation();
            if (location != null) {
                offer.setLatitude((float) location.getLatitude());
                offer.setLongitude((float) location.getLongitude());
            } else {
                offer.setLatitude(account.getLatitude());
                offer.setLongitude(account.getLongitude());
            }
        }
        // Editing needs a signed-in account (id not 0) and either a new offer or one this account
        // created. For example, account 42 may edit an offer by creator 42 but not one by creator
        // 7, and account 0 may edit nothing.
        boolean editable = !account.getKey().getId().equals(0L) && (isNew || account.getKey().getId().equals(offer.getCreator()));
        setTitle(isNew ? "New Offer" : offer.getName());

        final EditText name = (EditText) findViewById(R.id.offer_name);
        final EditText description = (EditText) findViewById(R.id.offer_description);
        final EditText amount = (EditText) findViewById(R.id.offer_amount);
        name.setText(offer.getName());
        description.setText(offer.getDescription());
        // A null amount leaves the field blank; 12.5 shows as "12.5".
        amount.setText(offer.getAmount() == null ? "" : String.valueOf(offer.getAmount()));
        name.setEnabled(editable);
        description.setEnabled(editable);
        amount.setEnabled(editable);

        ((TextView) findViewById(R.id.offer_info)).setText(isNew ? "" : "By " + ServoUtils.nullToEmpty(offer.getCreatorName())
                + (offer.getDate() == null ? "" : ", " + ServoUtils.formatDateTime(offer.getDate(), true, false)));
        ImageView image = (ImageView) findViewById(R.id.offer_image);
        // ServoUtils.ImageLoaderTask strips this prefix before opening a URL.
        if (!ServoUtils.isEmpty(offer.getEbaySmallImage())) {
            TicketViewBinder.loadPictureImage(image, "EBAYPICTURE" + offer.getEbaySmallImage(), false);
        } else if (offer.getKey() != null) {
            TicketViewBinder.loadTicketImage(image, offer.getKey().getId(), false);
        } else {
            image.setVisibility(View.GONE);
        }

        View save = findViewById(R.id.offer_save);
        View delete = findViewById(R.id.offer_delete);
        save.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Delete is shown only for saved offers, because a new one has no key to delete.
        delete.setVisibility(editable && !isNew ? View.VISIBLE : View.GONE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank name is refused before any field is written into offer.
                if (ServoUtils.isBlank(name.getText().toString())) {
                    Toast.makeText(OfferDetailsActivity.this, "Please enter a name!", Toast.LENGTH_LONG).show();
                    return;
                }
                offer.setName(name.getText().toString().trim());
                offer.setDescription(description.getText().toString().trim());
                try {
                    String text = amount.getText().toString().trim();
                    // An empty field saves as 0 and "12.50" as 12.5f. Text such as "abc" throws,
                    // shows the toast and stops, but the name and description have already been
                    // written into offer by then.
                    offer.setAmount(text.isEmpty() ? 0f : Float.parseFloat(text));
                } catch (NumberFormatException e) {
                    Toast.makeText(OfferDetailsActivity.this, "Invalid amount!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each save stamps the offer with the current time.
                offer.setDate(ServoUtils.getCurrentTimeMillis());
                // The network call runs on the AsyncTask's background thread, off the main thread.
                new OfferTask(false).execute();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(OfferDetailsActivity.this)
                        .setTitle("Delete Confirmation")
                        .setMessage("Are you sure you want to delete " + offer.getName() + "?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms; "No" just closes the dialog.
                                new OfferTask(true).execute();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });
    }

    /**
     * Inserts (new offer), updates or deletes the offer; on success it asks the main list for a
     * refresh and closes the screen.
     */
    private class OfferTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * True selects delete; otherwise isNew chooses between insert and update.
         */
        private final boolean delete;

        OfferTask(boolean delete) {
            this.delete = delete;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A new client is built for each task, its root URL taken from MyApplication.rootUrl
            // through ProtocolConfigHelper.
            OfferEndpoint.Builder builder = ProtocolConfigHelper.create(new OfferEndpoint.Builder(
                    AndroidHttp.newCompatibleTransport(), new GsonFactory(), NoOpRequestInitializer.createNoOpInitializer()));
            builder.setApplicationName(MyApplication.appName);
            OfferEndpoint endpoint = builder.build();
            try {
                if (delete) {
                    // Reached only for saved offers, since Delete is hidden for new ones, so the
                    // key is set.
                    endpoint.delete(offer.getKey().getId()).execute();
                } else if (isNew) {
                    endpoint.insert(offer).execute();
                } else {
                    endpoint.update(offer).execute();
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (!done) {
                Toast.makeText(OfferDetailsActivity.this, "Sorry, an error occurred. Please try again.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(OfferDetailsActivity.this, delete ? "Deleted!" : "Saved!", Toast.LENGTH_LONG).show();
            // Records the time of this change in the shared lastActivityTime.
            MyApplication.lastActivityTime = ServoUtils.getCurrentTimeMillis();
            // The screen closes only after a successful call.
            finish();
        }
    }
}
