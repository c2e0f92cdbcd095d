/*
 * Lets the user edit search filters kept in the "UserAccount" shared preferences, then restarts
 * MainActivity to run the search. onCreate fills the two spinners and the parallel categoryIds
 * list, loads defaults through resetFilters and overlays stored values, then updateViews copies
 * the fields into the widgets. searchButtonClicked reads the widgets back into the fields, pulls a
 * shared offer id out of the description and validates. Only if every check passes does it call
 * saveFilters, set the MyApplication search flags and replace the running MainActivity. The fields
 * are the one in-memory copy these steps share.
 */
package cyralix.servo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

import java.util.ArrayList;

public class FilterActivity extends AppCompatActivity {

    /**
     * Radius in miles. Only values from 1 to 15000 pass searchButtonClicked and get saved.
     */
    private int milesRadius = 0;
    private String zipcode = "";
    private String description = "";
    private String notes = "";
    private String amount = "";
    private boolean onlyVerified = false;
    private boolean subscribedToTopic = false;
    private boolean onlyWithPhotos = false;
    /**
     * One of '>', '=' or '<', taken from the first character of the chosen comparison item.
     */
    private char compareOp = '>';
    /**
     * Holds a category id from categoryIds, not a spinner position.
     */
    private int categoryFilter = 0;
    /**
     * Parallel to the category spinner's labels: position i maps to categoryIds.get(i), and
     * updateViews finds a position from an id with indexOf.
     */
    private ArrayList<Integer> categoryIds;

    /**
     * Assigned in onCreate, so saveFilters and clear_filters work only after onCreate has run.
     */
    private SharedPreferences prefs;

    /**
     * Resets in memory, shows the defaults and saves them at once, so cleared filters persist even
     * without a search.
     */
    public void clear_filters(@SuppressWarnings("UnusedParameters") View view) {
        resetFilters();
        updateViews();
        saveFilters();
    }

    public void helpClicked(View view) {
        // The OK button has an empty listener, so it only dismisses the dialog.
        new AlertDialog.Builder(view.getContext())
                .setTitle("Information")
                .setMessage("To search for a specific offer, you can copy and paste here the entire text that was shared with you that has the 'OfferiaID:' in it.\nSearches are case-insensitive.  Use \" marks for exact match.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }})
                .show();
    }

    /**
     * Needs the adapters and categoryIds from onCreate, because it selects spinner positions from
     * them. It also re-attaches the keyboard search listeners on each call.
     */
    public void updateViews() {

        EditText milesEdit = (EditText) findViewById(R.id.editDays);
        milesEdit.setText(Integer.toString(milesRadius));
        milesEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same path as the search button, validation
                // included.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButtonClicked(v);
                    return true;
                }
                return false;
            }
        });

        EditText zipcodeEdit = (EditText) findViewById(R.id.editZipcode);
        zipcodeEdit.setText(zipcode);

        EditText descriptionEdit = (EditText) findViewById(R.id.editDescription);
        descriptionEdit.setText(description);
        descriptionEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButtonClicked(v);
                    return true;
                }
                return false;
            }
        });

        EditText notesEdit = (EditText) findViewById(R.id.editNotes);
        notesEdit.setText(notes);

        // The positions assume the comparisons array lists '>' first, '=' second and '<' third.
        // Any other character leaves the spinner where it is.
        switch (compareOp) {
            case '>':
                ((Spinner) findViewById(R.id.spinner1)).setSelection(0);
                break;
            case '<':
                ((Spinner) findViewById(R.id.spinner1)).setSelection(2);
                break;
            case '=':
                ((Spinner) findViewById(R.id.spinner1)).setSelection(1);
                break;
            default:
                break;
        }

        ((Spinner) findViewById(R.id.spinner2)).setSelection(categoryIds.indexOf(categoryFilter));
        ((Spinner) findViewById(R.id.spinner2)).setEnabled(false);

        EditText amountEdit = (EditText) findViewById(R.id.editAmount);
        amountEdit.setText(amount);

        ((CheckBox) findViewById(R.id.onlyVerified)).setChecked(onlyVerified);
        ((CheckBox) findViewById(R.id.subscribeToTopic)).setChecked(subscribedToTopic);
        ((CheckBox) findViewById(R.id.onlyWithPhotos)).setChecked(onlyWithPhotos);
    }

    /**
     * commit writes synchronously, so the values are stored before searchButtonClicked restarts
     * MainActivity. Each call also writes fixed values for only_another_persons_activity,
     * parent_channel_id and parent_channel_name.
     */
    public void saveFilters() {

        // Write the preferences
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("number_of_miles", milesRadius);
        editor.putString("default_zipcode", zipcode);
        editor.putString("description_filter", description);
        editor.putString("notes_filter", notes);
        editor.putString("amount_filter", amount);
        editor.putString("compare_filter", String.valueOf(compareOp));
        editor.putBoolean("only_my_activity", onlyVerified);
        editor.putBoolean("only_another_persons_activity", false);
        editor.putBoolean("subscribed_to_topic", subscribedToTopic);
        editor.putBoolean("only_with_photos", onlyWithPhotos);
        editor.putInt("category_filter", categoryFilter);
        editor.putLong("parent_channel_id", 0);
        editor.putString("parent_channel_name", "");
        editor.commit();
    }

    /**
     * The later assignments take effect, so the defaults end as a 50 mile radius and category 600.
     * It also zeroes MyApplication.sharedOfferId, so each onCreate drops any offer id from an
     * earlier search.
     */
    public void resetFilters() {
        milesRadius = 500;
        milesRadius = 50;
        zipcode = "";
        description = "";
        notes = "";
        amount = "";
        onlyVerified = false;
        subscribedToTopic = false;
        onlyWithPhotos = false;
        compareOp = '>';
        categoryFilter = 0;
        categoryFilter = 600;

        MyApplication.sharedOfferId = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
        // The item order of the comparisons array fixes the positions used in updateViews.
        // searchButtonClicked keeps only each item's first character.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.comparisons, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter1);

        getPreferences(MODE_PRIVATE);

        ArrayList<String> spinnerArray = new ArrayList<>();
        categoryIds = new ArrayList<>();
        // After the ServoUtils categories, each fixed entry adds its label and its id together, so
        // spinner positions stay aligned with categoryIds.
        ServoUtils.populateCategories(spinnerArray, categoryIds, 7, false);
        spinnerArray.add("All");
        categoryIds.add(0);
        spinnerArray.add("Seeking Services");
        categoryIds.add(100);
        spinnerArray.add("Providing Services");
        categoryIds.add(200);
        spinnerArray.add("Selling Goods");
        categoryIds.add(400);

        Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
        ArrayAdapter<String> spinner2Adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
        spinner2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(spinner2Adapter);

        // Resetting first makes the defaults the fallbacks for every missing key below; with no
        // stored number_of_miles the radius becomes 50.
        resetFilters();

        // Restore preferences
        prefs = getSharedPreferences("UserAccount", MODE_PRIVATE);
        milesRadius = prefs.getInt("number_of_miles", milesRadius);
        zipcode = prefs.getString("default_zipcode", zipcode);
        description = prefs.getString("description_filter", description);
        notes = prefs.getString("notes_filter", notes);
        // saveFilters always stores a one-character string, so charAt(0) recovers the operator.
        compareOp = prefs.getString("compare_filter", String.valueOf(compareOp)).charAt(0);
        amount = prefs.getString("amount_filter", amount);
        onlyVerified = prefs.getBoolean("only_my_activity", onlyVerified);
        subscribedToTopic = prefs.getBoolean("subscribed_to_topic", subscribedToTopic);
        onlyWithPhotos = prefs.getBoolean("only_with_photos", onlyWithPhotos);
        categoryFilter = prefs.getInt("category_filter", categoryFilter);
        // The stored category is replaced by 600 whatever was saved, and updateViews disables the
        // category spinner, so searches keep that id.
        categoryFilter = 600;

        // Runs after the preferences are loaded, so the widgets show stored values rather than
        // defaults.
        updateViews();

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#07BAAD")));
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View titleView = inflater.inflate(R.layout.titleview, null);
        ab.setCustomView(titleView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, closes the screen without saving.
        finish();
        return true;
    }

    /**
     * Fields are overwritten from the widgets before validation, so a rejected search leaves them
     * changed in memory but unsaved. The checks run in this order: description length, low radius,
     * high radius, zip code. Each failure shows a dialog and returns.
     */
    public void searchButtonClicked(View view) {

        try {
            // A non-numeric or empty radius keeps the previous value. For example, "abc" leaves 50
            // in place and validation then runs on 50.
            milesRadius = Integer.parseInt(((EditText) findViewById(R.id.editDays)).getText().toString());
        }
        catch(Exception e) {
            Log.e("PARSE INT" , "Exception thrown: " + e.toString());
        }

        zipcode = ((EditText) findViewById(R.id.editZipcode)).getText().toString();
        description = ((EditText) findViewById(R.id.editDescription)).getText().toString();
        notes = ((EditText) findViewById(R.id.editNotes)).getText().toString();
        amount = ((EditText) findViewById(R.id.editAmount)).getText().toString();
        onlyVerified = ((CheckBox) findViewById(R.id.onlyVerified)).isChecked();
        subscribedToTopic = ((CheckBox) findViewById(R.id.subscribeToTopic)).isChecked();
        onlyWithPhotos = ((CheckBox) findViewById(R.id.onlyWithPhotos)).isChecked();
        compareOp = ((Spinner) findViewById(R.id.spinner1)).getSelectedItem().toString().charAt(0);
        // The category spinner is disabled, so this reads back the position updateViews selected.
        categoryFilter = categoryIds.get(((Spinner) findViewById(R.id.spinner2)).getSelectedItemPosition());

        // A pasted shared offer text carries the 16-digit offer id after "OfferiaID:"
        int offset = description.indexOf("OfferiaID:");
        // Extraction runs before the length check, so a long pasted shared text passes because the
        // description has been emptied.
        if(offset >= 0) {
            try {
                // 10 is the length of "OfferiaID:", and the next 16 characters are parsed. For
                // offset 0 that is substring(10, 26). If fewer than 16 characters follow, or any
                // of them is not a digit, the previous sharedOfferId is kept. The description is
                // cleared in either case.
                MyApplication.sharedOfferId = Long.parseLong(description.substring(offset + 10, offset + 26));
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            description = "";
        }

        // Only the description is limited; notes and amount are saved at any length.
        if (description.length() > 30) {
            new AlertDialog.Builder(view.getContext())
                .setTitle(getString(R.string.warning))
                .setMessage("Keywords cannot be longer than 30 characters.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }})
                .show();
            return;
        }

        if(milesRadius < 1) {
            new AlertDialog.Builder(view.getContext())
                .setTitle(getString(R.string.warning))
                .setMessage("Distance radius should be at least 1 mile.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }})
                .show();
            return;
        }

        if(milesRadius > 15000) {
            new AlertDialog.Builder(view.getContext())
                .setTitle(getString(R.string.warning))
                .setMessage("Distance radius should be smaller than or equal to " + 15000 + " miles.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }})
                .show();
            return;
        }

        // Only the length is checked: an empty zip code passes, any five characters pass, and
        // "1234" is rejected.
        if(!zipcode.isEmpty() && zipcode.length() != 5) {
            new AlertDialog.Builder(view.getContext())
                .setTitle(getString(R.string.warning))
                .setMessage("Invalid default zip code.  Zip code must be 5 digits.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }})
                .show();
            return;
        }

        // Reached only after every check has passed.
        saveFilters();

        EditText et = (EditText) findViewById(R.id.editDays);
        et.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

        // The static search flags are set before MainActivity is started below.
        MyApplication.lastActivityTime = ServoUtils.getCurrentTimeMillis();
        MyApplication.newSearch = true;
        MyApplication.searchLoaded = false;
        MyApplication.searchFinished = false;

        try {
            // The running MainActivity is finished so the one started below replaces it. Any
            // exception, such as a null currentActivity, is printed and ignored.
            MainActivity.lastAdShownTime = ServoUtils.getCurrentTimeMillis();
            MainActivity.currentActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After starting MainActivity, this screen closes itself.
        startActivity(new Intent(FilterActivity.this, MainActivity.class));
        super.onBackPressed();
        finish();
    }
}
