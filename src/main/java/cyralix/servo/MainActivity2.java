/*
 * Runs the main offers screen. OffersFetchTask asks the offer endpoint for one page of offers
 * around the device or a saved zip code. onOffersLoaded merges that page into the static offers
 * list, and displayOffers turns the list into SimpleAdapter rows while placeIndexes maps each row
 * back to its offer. A poll thread started in onResume checks every 200 ms; onRetrievePlaces only
 * records a request, and the poll starts the fetch once 2500 ms have passed since the last
 * refresh. For retailer channels, OfferSearchTask downloads a store search page, picks a parser by
 * the URL's host, and each parser appends to offers. The fragment also builds the chat thread
 * list, the chat, message, report and people-lookup dialogs, and a repeating alarm whose receiver
 * saves the signed-in user's location.
 */
package cyralix.servo;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;

import cyralix.eventsofferia.R;
import cyralix.servo.account.AccountEndpoint;
import cyralix.servo.account.model.Account2;
import cyralix.servo.api.OfferEndpoint;
import cyralix.servo.api.model.EntityList;
import cyralix.servo.api.model.SaleItem;
import cyralix.servo.datastore.EntityBatch;
import cyralix.servo.datastore.Review;
import cyralix.servo.email.model.EmailMessage;
import cyralix.servo.location.Location2;
import cyralix.servo.participationmap.ParticipationMapClient;
import cyralix.sliding_drawer.MainActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Fragment that builds the offer list from external store responses, the people lookup dialog and
 * the chat thread list. Most of its state lives in static fields.
 *
 * This fragment keeps its state in static fields, so every instance and the threads started here
 * share the same offers, account, preferences and dialog flags.
 *
 * Fragment that lists nearby offers, loading further pages at the bottom of the list and
 * refreshing on pull-to-refresh, the refresh menu item or a background poll. Most of its state is
 * static, so it is shared across instances and with the receivers below.
 *
 * Fragment that lists nearby offers. Most of its state is static, so it survives recreation of the
 * fragment and is shared with its nested tasks.
 *
 * Most state is static, so every instance of this fragment shares the same offer list, account,
 * query and timestamps.
 */
public class MainActivity2 extends Fragment implements AdListener {
	
	/**
	 * Each alarm tick updates the signed-in user's location.
	 * Each alarm only calls updateLocation; it does not fetch offers.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Rou", "AlarmReceiver onReceive!");
			// updateLocation is static and opens the preferences itself when prefs is still null,
			// so this works even when the alarm fires while no fragment of this class has been
			// created in the process.
			updateLocation(context); 
		}
		
	}  
	
	/**
	 * The intent may be null. Only the log line checks it, and the alarms are rescheduled either
	 * way.
	 * Calls scheduleAlarms for whatever broadcast arrives. A null intent is logged as "null"
	 * rather than throwing.
	 */
	public static class SampleBootReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Rou", "SampleBootReceiver onReceive: " + (intent != null ? intent.getAction() : "null"));
			// scheduleAlarms enables both receiver components as well as setting the alarm, so
			// this single broadcast restores the whole location-update schedule; calling it again
			// replaces the one pending alarm rather than adding another.
			scheduleAlarms(context);
		}
		
	}    
	
	private static Account2 currentAccount;
	private static AppCompatActivity activity;
	private static View rootView;
	/**
	 * displayOffers reads these two filter flags on every rebuild. onOffersLoaded sets both to
	 * false for each batch, and then the tab listener or the channel-list branch sets them for the
	 * Retailers or Personal Stores view.
	 */
	public static boolean onlyRetailers;
    private static boolean excludeRetailers; // true hides retailer offers; onlyRetailers true shows only them
	/**
	 * 0 is the Retailers tab and 1 is Personal Stores. The field is static, so the last chosen tab
	 * is restored when a later batch rebuilds the tabs, and highlightTab finds the other tab as 1
	 * - selectedTab.
	 */
	private static int selectedTab;
	/**
	 * The other person whose offers are shown. openAnotherPersonAccount sets it from
	 * accountRequestMap, and onOffersLoaded reads it to fill the creator panel and its contact,
	 * report and unblock handlers; that panel is shown only when this is not null.
	 */
	public static Account2 account;
	/**
	 * Set to true by showChatDialog once chat_dialog has inflated, and back to false by the
	 * dialog's dismiss listener. The same flag ends the retry loop around setContentView.
	 */
	public static boolean chatDialogShown;
	/**
	 * The fragment registered under msg_list inside the chat dialog layout. It is removed after a
	 * failed inflation and when the dialog is dismissed, so that the next inflation of chat_dialog
	 * does not find an existing fragment with that id.
	 */
	public static MessagesFragment messagesFragment;  
    public static boolean active;
	
    // Log related
	private Logger logger = Logger.getLogger(MainActivity2.class.getName());
	
	private ListView placesList;
    // Definition of the one adapter we'll use for displaying objects ...
	private ListAdapter adapter;
	private AdLayout adLayout;
	private AdLayout adLayout2;
    // Layout related
	private ViewGroup chatContainer;
	private TextView emptyLabel;
	/**
	 * The row maps behind the SimpleAdapter. displayOffers clears and refills this same list
	 * object, so an adapter already bound to it sees the new rows after notifyDataSetChanged
	 * without being rebuilt.
	 */
	private List<Map<String, Object>> listData;
	/**
	 * The header holding the reviews list. ReviewsLoadTask stores its header here so that
	 * resetOffers can remove it from the list before a new search.
	 */
	private ViewGroup reviewsHeader;
	/**
	 * Maps each list row to the offer it shows: placeIndexes.get(row) is that offer's index in
	 * offers. Rows and offers differ because the retailer filters skip offers; with offers A, B, C
	 * and B filtered out, the rows are A and C and placeIndexes is [0, 2].
	 */
	private List<Integer> placeIndexes;
	
	/**
	 * The last email address looked up in the find-people dialog. A second lookup of the same
	 * address shows "No records found!" without a request; the field is cleared each time the
	 * dialog opens.
	 */
	static String currentQuery = "";
	private SwipeRefreshLayout refreshLayout;
	private DataProvider.DatabaseHelper chatLoader;
    private DataProvider.DatabaseHelper feedDatabaseHelper;
	
	/**
	 * Both timestamps are reset to 0 in onCreateView, so the first refresh and the first
	 * bottom-of-list load after a new view are never throttled.
	 * lastRefreshTime is set on every load; lastOfferTime is compared against a 2000 ms window
	 * before reviews load.
	 */
	private static long lastRefreshTime;
	
	/**
	 * Time of the last bottom-of-list page load. The scroll listener needs 5000 ms since it before
	 * loading another page, and onOffersLoaded starts the reviews task only when more than 2000 ms
	 * have passed since it.
	 */
	private static long lastOfferTime;
	private static long lastDetectTime;
	/**
	 * Zero-based page number sent to the offer endpoint, also used to pick the category and page
	 * of the store searches. While it is 0 the next result replaces offers; above 0 the result is
	 * appended, skipping offers whose key id is already present.
	 */
	private static int pageIndex;
	
	/**
	 * The "UserAccount" preferences. They are static so the alarm path can use them, and
	 * updateLocation opens them itself when no view has been created yet.
	 */
	private static SharedPreferences prefs;
	/**
	 * Created in onCreateView. Every preference write in this class goes through it, so none of
	 * those methods may run before the first view was created.
	 */
	private static SharedPreferences.Editor prefsEditor;
	
	/**
	 * The signed-in account's name, used as the email address in chats and lookups. A blank value
	 * counts as not signed in for showChatDialog, setupOptionsPage and the welcome text.
	 */
	private static String userName = "";
	private static String userPhone = "";
	static EditText emailField;
	
	private static boolean userSendsSms;
	private static String userCreatorName = "";
	/**
	 * Shared by all instances. The parse methods only ever append to it, never adding a name/image
	 * pair already present.
	 * Static, so offers persist across fragment instances and keep growing with each add call. The
	 * duplicate checks scan this whole list.
	 * All parsers append to this one shared list. Ticketmaster results are not checked for
	 * duplicates before they are added.
	 */
	private static List<SaleItem> offers = new ArrayList<SaleItem>();
	private static LocationHelper locationHelper = LocationHelper.getInstance();
	
	/**
	 * 0 means no account is loaded. showFindPeopleDialog, loadChats and the creator panel ask the
	 * user to sign in when it is 0, and the report flow only blocks a person for a non-zero id.
	 */
	private static Long accountId = 0l;
	/**
	 * The channel of the signed-in account. Null or 0 means the user has no channel, and only then
	 * does the Personal Stores tab show the button for creating one.
	 */
	private static Long channelOwnerId = 0l;
	private static Long lastUserId = 0l;
	
	private static CharSequence notSignedInMessage = "You are not signed in currently.\nPlease press the \"Sign In\" button.";
	
	/**
	 * Set to the size of offers after each merged batch, and to 0 when a first page comes back
	 * empty.
	 */
	private int limit = 1000000;
	private long pollTickCount = 0;
	/**
	 * The 24 provider category buttons. setupCategoryButtons maps button i (from 0) to category
	 * 401 + i, so button1 filters by 401 and button24 by 424.
	 */
	private int[] providerButtonIds;
	private int[] providerIconIds;
    /**
     * The 20 service category buttons. Button i maps to category 101 + i when the user picks
     * Providing, or 100 more when they pick Seeking; button101 gives 101 or 201.
     */
    private int[] seekingButtonIds;
    private int[] rowPositions;
    private int[] pickerRotations;
    private int[] rowIds;
    private int[] values;
	private int[] tabIndexes;
	
	/**
	 * Path of the image file chosen by takePhoto: the public Pictures directory, "servo_", a
	 * timestamp down to the second and ".jpg". It is set again for each capture or save.
	 */
	private String currentPhotoPath = "";
    // Path of the image picked for the photo dialog
    private String imagePath = "";
	
	/**
	 * The chat or message dialog currently shown. onActivityResult puts the captured or picked
	 * picture into this dialog's photo button and image view, so it must refer to the open chat
	 * dialog when a photo result arrives.
	 */
	private Dialog dialog = null;
	
	/**
	 * Opens the tapped offer. The row id is mapped through placeIndexes to an index in offers.
	 * Offers without coordinates are geocoded first. Business channels (category 500) then go to a
	 * channel choice, and any other offer opens OfferDetailsActivity.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
			// Header rows such as the reviews header report an id of -1 through the list's header
			// adapter, so a tap on them only logs and opens nothing.
			if (offers == null || id < 0) {
				Log.w("Rou", "offersListClickListener offers=null " + id);
			} else {
				// SimpleAdapter uses the row position as the item id, so after the header offset
				// is removed the id is the row index in listData and in placeIndexes.
				int index = (int) id;

				// The mapping is applied only when the row is inside placeIndexes and points to an
				// existing offer. Otherwise the raw row index is used directly as an index into
				// offers.
				if (placeIndexes != null && index < placeIndexes.size() && placeIndexes.get(index) < offers.size()) {
					index = placeIndexes.get(index);
				}

				// Open details page with information on the selected offer
				final SaleItem offer = offers.get(index);

				// Offers that arrived without coordinates are geocoded here, on the UI thread,
				// before details open. parseEbayOffers stores a postal code in the description,
				// and that text is the lookup input; maxResults 1 keeps only the best match.
				if (offer.getLatitude() == null) {
					Geocoder geocoder = new Geocoder(activity);
					
					List<Address> addresses = null;
					try {
						Log.v("Rou", "eBay offer zip code = " + offer.getDescription());
						addresses = geocoder.getFromLocationName(offer.getDescription(), 1);
						offer.setLocationNote("");
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e("Rou", "eBay offer zip code not found");
						
						try {
							// Fallback used only when the platform Geocoder throws. geocodeAddress
							// queries the web geocoding service on a background task and waits for
							// it. A null result throws on geo.latitude, and the inner catch leaves
							// the offer without coordinates.
							LatLng geo = geocodeAddress(offer.getDescription());
							offer.setLatitude((float) geo.latitude);
							offer.setLongitude((float) geo.longitude);
							offer.setLocationNote("");
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}
					}
					
					// If a match was found, use its coordinates
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						offer.setLatitude((float) address.getLatitude());
						offer.setLongitude((float) address.getLongitude());
					}

					// Neither lookup produced a position, so fixed default coordinates are stored.
					// That lets the details page show a location, and a long toast tells the user
					// the location is not the offer's own.
					if (offer.getLatitude() == null) {
						offer.setLatitude((float) 47.67399);
						offer.setLongitude((float) -122.12151);
						Toast.makeText(activity, "Location could not be determined.  A default location has been used.", Toast.LENGTH_LONG).show();
					}
				}
				
				offer.setAutoOpen(false);
				
				// The offer and this fragment are handed to the details screen through static
				// fields of OfferDetailsActivity rather than intent extras, so both must be set
				// before startActivity.
				OfferDetailsActivity.currentOffer = offer;
				OfferDetailsActivity.mainActivity = MainActivity2.this;

				// For category 500 (business channel): a channel the user neither created (creator
				// equals accountId) nor owns (key id equals channelOwnerId) goes straight to its
				// offers. For the user's own channel, a dialog offers editing it or viewing its
				// offers.
				if (offer.getCategory().equals(500) && !accountId.equals(offer.getCreator()) && !channelOwnerId.equals(offer.getKey().getId())) {
					selectParentChannel(offer);
				} else if (offer.getCategory().equals(500)) {
					new AlertDialog.Builder(activity)
				    .setTitle("Options")
					.setMessage("Would you like to edit your channel description or see its offers?")
				    .setPositiveButton("Edit Channel", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        	Intent intent = new Intent(activity, OfferDetailsActivity.class);
							startActivity(intent);
				        }
				     })
				    .setNegativeButton("View Offers", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	selectParentChannel(offer);
				        }
				     })
				     .show();
				} else {
					Intent intent = new Intent(activity, OfferDetailsActivity.class);
					startActivity(intent);
				}
			}
		}
	};
	
	private boolean pollingStopped = false;
	
	/**
	 * Called from onViewCreated and from SampleBootReceiver. It enables both receiver components
	 * with DONT_KILL_APP so the platform delivers broadcasts to them without restarting the app,
	 * then sets the repeating alarm aimed at AlarmReceiver.
	 */
	public static void scheduleAlarms(Context context) {
		ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
		PackageManager pm = context.getPackageManager();
 
		pm.setComponentEnabledSetting(receiver,
		        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		        PackageManager.DONT_KILL_APP);
		
		ComponentName receiver2 = new ComponentName(context, AlarmReceiver.class);
		
		pm.setComponentEnabledSetting(receiver2,
		        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		        PackageManager.DONT_KILL_APP);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
 
		// The loop body runs exactly once, with i = 0, so one alarm is set. It fires now (triggerAtMillis
		// adds 0 ms) and repeats every 300000 ms, which is 5 minutes. Because request code i and
		// FLAG_UPDATE_CURRENT are reused, calling this again replaces the same PendingIntent
		// instead of adding a second alarm.
		for (int i = 0; i <= 0; i++) {
			Long triggerAtMillis = new GregorianCalendar().getTimeInMillis() + i * 2 * 60 * 1000;
	
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, 300000, pendingIntent);
		}
	}                                                               
	
	/**
	 * Opens the in-app camera, or saves the given bitmap, once camera and storage permissions are granted.
	 */
	private void takePhoto(final View rootView, final Bitmap photo, boolean showGallery) {
		int hasCameraPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
		int hasWriteExternalPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		// Both camera and storage permission must be granted, since the camera activity writes to
		// public storage. Otherwise both are requested with code 220 and nothing else happens, so
		// the user has to tap again after granting.
		if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
			File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			mediaStorageDir.setWritable(true,false);
			mediaStorageDir.setReadable(true, false);
			
			if (!mediaStorageDir.exists()){
			    if (!mediaStorageDir.mkdirs()){
			        Log.d("MyCameraApp", "failed to create directory");
			        
			        AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
		    		.setTitle("Error").setMessage("Unable to save image!")
		    		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		    		    public void onClick(DialogInterface dialog, int which) { 
		    		        // do nothing
		    		    }
		    		}).show();
			        
			        return;
			    }
			}

			// Create an image file name
		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		    // The timestamp has one-second resolution, so two captures within the same second get
		    // the same path and the second overwrites the first file.
		    currentPhotoPath = mediaStorageDir.getPath() + File.separator + "servo_" + timeStamp + ".jpg";
		    Log.i("Rou", "Saving image: " + currentPhotoPath);
		    File file = new File(currentPhotoPath);
		    Uri imageUri = Uri.fromFile(file);
			
			Intent cameraIntent;
			
			// The in-app camera receives the target file URI, a limit of one photo and a maximum
			// dimension of 200. Its result returns to onActivityResult with request code 100,
			// which shows the picture from MyApplication.bitmapList.
			cameraIntent = new Intent(activity, CustomCameraSeriesActivity.class);
		    cameraIntent.putExtra("imageUri", imageUri);
		    
		    cameraIntent.putExtra("maxAllowedPhotos", 1);
		    cameraIntent.putExtra("maxDimension", 200);
		    // Cleared before the camera opens because onActivityResult reads the captured picture
		    // from index 0 of this list.
		    MyApplication.bitmapList.clear();
			
			// With no bitmap given, the camera activity is started. A given bitmap is instead
			// written to the chosen file as PNG; PNG is lossless, so the quality argument of 100
			// has no effect.
			if (photo == null) {
				try {
					startActivityForResult(cameraIntent, 100);
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(activity, "Sorry, please restart chat.", Toast.LENGTH_LONG).show();
				}
			} else {
				//Save image
				try {
					FileOutputStream fileOut = new FileOutputStream(file);
					photo.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
					fileOut.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			// Show the request dialog to user
			ActivityCompat.requestPermissions(activity, new String[] {
	        		android.Manifest.permission.CAMERA,
	        		android.Manifest.permission.WRITE_EXTERNAL_STORAGE
	        }, 220); 
		}
	}
	
	/**
	 * Colors the selected tab teal with white text and the other one transparent with black text.
	 * The other tab is found as 1 - selectedTab, so this expects exactly two tabs with indexes 0
	 * and 1.
	 */
	private void highlightTab(TabHost tabHost) {
		tabHost.getTabWidget().getChildAt(selectedTab).setBackgroundColor(Color.parseColor("#07BAAD")); // selected
	    ((TextView) tabHost.getTabWidget().getChildAt(selectedTab).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
	    tabHost.getTabWidget().getChildAt(1-selectedTab).setBackgroundColor(Color.TRANSPARENT); // unselected
        ((TextView) tabHost.getTabWidget().getChildAt(1-selectedTab).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
	    tabHost.invalidate();
	}
	
	/**
	 * Allow user to enter the message they would like to send to other account
	 */
	private void showMessageDialog(final Account2 otherAccount) {
		// custom dialog
		dialog = new AppCompatDialog(activity);
		// Matching names means the user picked their own account. Only a toast is shown; the
		// dialog object was already created above but is never filled or shown.
		if (currentAccount.getName().equals(otherAccount.getName())) {
			Toast.makeText(activity, "You cannot message yourself!", Toast.LENGTH_LONG).show();
		} else {
			dialog.setContentView(cyralix.eventsofferia.R.layout.message_entry);
			dialog.setTitle("Message Participant");
			MainActivity.centerTitle((TextView) dialog.findViewById(cyralix.eventsofferia.R.id.title));
			
			// The prompt says "instant message" only when both accounts have a push registration
			// id; otherwise it just says "message". The send path is the same in both cases.
			if (ServoUtils.isBlank(currentAccount.getRegId()) || ServoUtils.isBlank(otherAccount.getRegId())) {
				((TextView) dialog.findViewById(cyralix.eventsofferia.R.id.textView2)).setText("Please enter your message below to " + otherAccount.getCreatorName() + ".");
			} else {
				((TextView) dialog.findViewById(cyralix.eventsofferia.R.id.textView2)).setText("Please enter your instant message below to " + otherAccount.getCreatorName() + ".");
			}
			
			((TextView) dialog.findViewById(cyralix.eventsofferia.R.id.textView2)).setVisibility(View.VISIBLE);
			
			final NoMenuEditText messageField = (NoMenuEditText) dialog.findViewById(cyralix.eventsofferia.R.id.description);
			messageField.setText("");
			messageField.setHint("");
			
			// Long-click and text selection are switched off on this field, so the selection menu
			// cannot be opened from the message box.
			messageField.setLongClickable(false);
			messageField.setTextIsSelectable(false);
			
			final Button send = (Button) dialog.findViewById(cyralix.eventsofferia.R.id.update);
			send.setText("Send");
			final Button cancel = (Button) dialog.findViewById(cyralix.eventsofferia.R.id.cancel);
			dialog.show();
			
			send.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					final String message = messageField.getText().toString().trim();
					
					if (message.length() < 1) {
						Toast.makeText(activity, "Message too short!", Toast.LENGTH_LONG).show();
					} else {
						// The repeat counter lives in a static map on OfferDetailsActivity, so
						// repeats are counted across this dialog and that screen together.
						Map<String, Integer> counts = OfferDetailsActivity.messageCounts;
						// The spam key keeps only ASCII letters and digits, lowercased. "Hello,
						// World!!" and "hello world" both give "helloworld", so punctuation and
						// case changes still count as the same text.
						String spamKey = message.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
						
						// Count repeated long messages to block spamming the same text
						if (spamKey.length() >= 20) {
							counts.put(spamKey, counts.containsKey(spamKey) ? counts.get(spamKey) + 1 : 1);
						}
						
						// A key shorter than 20 characters is never counted, so its get returns
						// null and the message always goes. A long key is sent on its first and
						// second use; the third use raises the count to 3 and is refused.
						if (counts.get(spamKey) == null || counts.get(spamKey) < 3) {
							MessageSender.sendMessage(message, "", MainActivity2.currentAccount, otherAccount, -1l);
							Toast.makeText(activity, "Message sent!", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(activity, "Sorry!  You cannot send the same message multiple times.", Toast.LENGTH_LONG).show();
						}
						
						hideKeyboard(messageField);
						dialog.dismiss();
					}
				}
			});
	
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					hideKeyboard(messageField);
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Builds one chat-thread row and inserts it at the top of chatContainer. loadChats reads the
	 * profile rows in ascending last_timestamp order, so inserting each row at index 0 leaves the
	 * most recent thread first.
	 */
	private void addChatThreadView(final String label, final String email, final String regId, final long offerId, long timestamp, final int count, final int position, final int messageCount) {
		//Inflate list item template we defined in XML before
	    final ViewGroup view = (ViewGroup) LayoutInflater.from(activity)
	            .inflate(cyralix.eventsofferia.R.layout.list_item_chat, chatContainer, false);
	    
	    int highlightColor = 0xFFD4EDFC;
	  	int normalColor = 0xFFC6E2FF;
		// position is index % 2 from loadChats, so rows alternate between the two shades of blue;
		// the first row shown gets 1, the lighter highlight color.
		view.setBackgroundColor(position == 1 ? highlightColor : normalColor);
		
		ImageView creatorImage = (ImageView) view.findViewById(cyralix.eventsofferia.R.id.creatorImage);
	    ServoUtils.loadAccountByName(email, creatorImage);
		
		((TextView) view.findViewById(cyralix.eventsofferia.R.id.account1)).setText(label);
		String secondLine = count + " total message(s)";
		
		// messageCount comes from the is_unread column. Any value above 0 turns the second line
		// into bold blue text that shows both the new and the total counts.
		if (messageCount > 0) {
			secondLine = "<font color=\"blue\"><b>" + messageCount + " new message(s), " + count + " total</b></font>";
		}
		
		((TextView) view.findViewById(cyralix.eventsofferia.R.id.account2)).setText(Html.fromHtml(secondLine + "<br>Last message: " + ServoUtils.timeAgo(timestamp, false)));
		
		//Apply formatting to text
	    ((TextView) view.findViewById(cyralix.eventsofferia.R.id.account1)).setTypeface(null, Typeface.BOLD);
	    ((TextView) view.findViewById(cyralix.eventsofferia.R.id.account1)).setTextColor(Color.parseColor("#00006A"));
	    
	    view.findViewById(cyralix.eventsofferia.R.id.delete_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(v.getContext())
				.setTitle("Delete Confirmation").setMessage("Are you sure you want to delete this chat thread with " + label + "?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) { 
				    	chatContainer.removeView(view);
						
				    	// The row is removed from the screen, then every profile row with this
				    	// email is deleted from the content provider, not only this thread's own
				    	// _id.
				    	activity.getApplicationContext().getContentResolver().delete(DataProvider.getProfileUri(), "email = ?", new String[] {email});
				    	
				    	// Once the last thread row is gone the empty label is shown again,
				    	// matching what loadChats does for an empty table.
				    	if (chatContainer.getChildCount() == 0) {
				    		activity.findViewById(cyralix.eventsofferia.R.id.empty).setVisibility(View.VISIBLE);	
				    	}
				    }
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) { 
		    			// do nothing
		    		}
		    	}).show();
			}
	    });
		
		view.findViewById(cyralix.eventsofferia.R.id.elelChatItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat target travels through preferences. showChatDialog and its send
				// handlers read message_from_* and message_offer_id back from prefs, and commit
				// writes them at once so the next call already sees them.
				prefsEditor.putString("message_msg", "showChatDialog()");
				prefsEditor.putString("message_from_name", label);
				prefsEditor.putString("message_from_reg_id", regId);
				prefsEditor.putString("message_from_email", email);
				prefsEditor.putLong("message_offer_id", offerId);
				prefsEditor.commit();
				
				// A thread without an offer opens the chat dialog now and rebuilds the thread
				// list. A thread with an offer only sets the pending-offer fields in
				// MyApplication, with a time 50 ms ahead; opening is left to the code that reads
				// them.
				if (offerId <= 0) {
					showChatDialog(null);
					loadChats();
				} else {
					MyApplication.pendingOfferId = offerId;
					MyApplication.openPendingOffer = true;
					MyApplication.pendingOfferTime = ServoUtils.getCurrentTimeMillis() + 50;
				}
			}
		});
	    
	    //Add thread view
	    chatContainer.addView(view, 0);
	}
	
	/**
	 * Checks whether any loaded offer has a key with the given id.
	 * @param offerId the id to look for
	 * @return true if an offer's key id equals the given id.
	 */
	private boolean containsOffer(Long offerId) {
		// Linear scan over the shared list. An offer whose key is null throws inside the try, is
		// logged and counts as no match, so one bad entry does not stop the search.
		for (int i = 0; i < offers.size(); i++) {
			try {
				if (offers.get(i).getKey().getId().equals(offerId)) {
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Fills listData from the given offers, then binds seven map keys to row views. placeIcon and
	 * isRetailer both target place_Icon, and TicketViewBinder gets the set of target view ids.
	 */
	private ListAdapter createOfferAdapter(List<SaleItem> offers) {
		displayOffers(offers);
		
		SimpleAdapter adapter = new SimpleAdapter(
				activity, 
				listData,
				cyralix.eventsofferia.R.layout.place_item,
				new String[] { "placeIcon", "placeName", "placeAddress", "placeDistance", "isSold", "isBusinessChannel", "isRetailer" },
				new int[] {cyralix.eventsofferia.R.id.place_Icon, cyralix.eventsofferia.R.id.place_name, cyralix.eventsofferia.R.id.place_address, cyralix.eventsofferia.R.id.place_distance, cyralix.eventsofferia.R.id.sold_icon, cyralix.eventsofferia.R.id.offer_item_elel, cyralix.eventsofferia.R.id.place_Icon}
		);  
		
		// The set lists the six distinct target views. place_Icon appears once even though two
		// keys are bound to it.
		HashSet<Integer> boundViewIds = new HashSet<Integer>(Arrays.asList(new Integer[] {cyralix.eventsofferia.R.id.place_Icon, cyralix.eventsofferia.R.id.place_name, cyralix.eventsofferia.R.id.place_address, cyralix.eventsofferia.R.id.place_distance, cyralix.eventsofferia.R.id.sold_icon, cyralix.eventsofferia.R.id.offer_item_elel}));
		
		adapter.setViewBinder(new TicketViewBinder(boundViewIds));
		
		return adapter;
	}
	
	/**
	 * Sends the device location for the signed-in account when it has moved since the last saved position.
	 */
	public static void updateLocation(Context context) {
		if (context == null) {
			Log.e("Rou", "Updating location: context is null.");
			return;
		} 
		
		// Fills app name and version, which the log line below prints. This path can run from the
		// alarm without any activity, so it does not rely on fragment setup.
		ServoUtils.initAppInfo(context);
		
		Log.i("Rou", "Updating location for " + MyApplication.appName + " " + MyApplication.appVersion);
		
		// The alarm can fire in a process where no fragment has set prefs yet, so the preferences
		// are opened here from the given context.
		if (prefs == null) {
			prefs = context.getSharedPreferences("UserAccount", Context.MODE_PRIVATE);
		}
		
		Account2 tempAccount = ServoUtils.loadAccount(prefs);
		
		// abort if not signed in or profile unavailable
		if (tempAccount == null || ServoUtils.isBlank(tempAccount.getName())) {
			Log.i("Rou", "Updating location: not logged in.");
			return;
		}
		
		// broadcast_location defaults to true, so the location is sent unless the user has
		// switched sharing off.
		if (prefs.getBoolean("broadcast_location", true)) { //Check preference for disabling location broadcasting
			try {
				if (locationHelper == null) {
					locationHelper = LocationHelper.getInstance();
				}
				
				// Asks the helper for a fresh fix. A null last location, or any exception, ends
				// this update; the repeating alarm tries again five minutes later.
				locationHelper.refresh(context);

				if (locationHelper.getLastLocation() == null) {
					Log.i("Rou", "Updating user location failed 1");
					return;
				}
			} catch (Exception ex) {
				Log.i("Rou", "Updating user location failed 2");
				ex.printStackTrace();
				return;
			}
			
			Location location = locationHelper.getLastLocation();
			
			if (!ServoUtils.isValidLocation(location)) {
				Log.i("Rou", "Updating user location failed 3");
				return;
			}

			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			Location2 lastLocation = new Location2();
			lastLocation.setLatitude(tempAccount.getLatitude());
			lastLocation.setLongitude(tempAccount.getLongitude());
			
			Log.i("Rou", "Updating location, " + tempAccount.getLatitude() + " : " + (tempAccount.getLatitude() == null ? "" : ServoUtils.distanceInMiles(lastLocation, locationHelper.getLastPosition())));
			
			// The server is updated only when the account has no stored latitude or the device
			// moved at least 0.02 miles (about 32 meters) from the stored point. A new fix 0.01
			// miles away only logs that no update was needed.
			if (tempAccount.getLatitude() == null || ServoUtils.distanceInMiles(lastLocation, locationHelper.getLastPosition()) >= 0.02) {
				tempAccount.setLatitude((float) latitude);
				tempAccount.setLongitude((float) longitude);
				// tempAccount is the copy handed to completeAccount; its pin and null key are set
				// only on this copy. currentAccount is reloaded from prefs and gets only the new
				// coordinates and token before it is saved, so the copy's changes are not stored
				// locally.
				tempAccount.setPin("SaVeLoCaTiOn");
				tempAccount.setKey(null);
				
				// update account current location
				currentAccount = ServoUtils.loadAccount(prefs);
				
				// A push token that is present and differs from the saved one is copied into both
				// the stored account and the copy being sent.
				String regId = ServoUtils.getPushToken(context);
				
				if (!ServoUtils.isBlank(regId) && (currentAccount.getRegId() == null || !currentAccount.getRegId().equals(regId))) {
					currentAccount.setRegId(regId);
					tempAccount.setRegId(regId);
				}
				
				//Always save location
				currentAccount.setLatitude((float) latitude);
				currentAccount.setLongitude((float) longitude);
				ServoUtils.saveAccount(prefs, currentAccount);
				
				// The location was already saved locally above. A failure sending the copy is only
				// logged, and the next move of 0.02 miles or more sends again.
				try {
					ServoUtils.completeAccount(tempAccount, context);
					
					Log.i("Rou", "Updating location successful!");
				} catch (Throwable e) {
					e.printStackTrace();
					Log.e("Rou", e.toString());
				}
			} else {
				Log.i("Rou", "Updating location was not necessary.");
			}
		} else {
			Log.i("Rou", "Updating location: broadcast disabled.");
		}
	}
	

    /**
     * Stores the chosen parent channel in the preferences and reloads the places.
     * @param parentChannel the channel whose offers are to be displayed
     */
    private void selectParentChannel(SaleItem parentChannel) {
        // The parent_channel_* keys become the filter of the next fetch. Clearing only_my_activity
        // and only_another_persons_activity keeps that fetch from also filtering by account.
        prefsEditor.putLong("parent_channel_id", parentChannel.getKey().getId());
        prefsEditor.putString("parent_channel_name", parentChannel.getName());
        prefsEditor.putBoolean("parent_channel_is_retailer", parentChannel.getIsRetailer());
        prefsEditor.putString("parent_channel_access_token", parentChannel.getAccessToken());
        prefsEditor.putBoolean("only_my_activity", false);
        prefsEditor.putBoolean("only_another_persons_activity", false);
        prefsEditor.commit();

        // refreshPlaces clears the loaded offers and resets pageIndex before requesting a fetch,
        // so the channel's offers replace the current list instead of being appended.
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
    private void displayOffers(List<SaleItem> places) {
        // The existing listData and placeIndexes objects are cleared rather than replaced. A
        // SimpleAdapter already bound to listData therefore shows the rebuilt rows after
        // notifyDataSetChanged.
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
        for (SaleItem place : places) {
            // Offers in category 600 or 209 have their key id added to MyApplication.deliveryIconOfferIds and
            // all others have it removed. The add path reads getKey() unchecked, so offers in
            // these two categories must have a key.
            if (place.getCategory() != 600 && place.getCategory() != 209) {
                if (place.getKey() != null) {
                    MyApplication.deliveryIconOfferIds.remove(place.getKey().getId());
                }
            } else {
                MyApplication.deliveryIconOfferIds.add(place.getKey().getId());
            }
            // The index advances before the filters run, so each entry in placeIndexes stays the
            // position of its row's offer in places even when earlier offers were skipped.
            index++;
            if (onlyRetailers
                    && (place.getIsRetailer() == null || !place.getIsRetailer())) {
                Log.i("Rou", "offer is not retailer, skipping " + place.getName());
                continue;
            }
            // If onlyRetailers and excludeRetailers are both true, every offer is skipped and the
            // list is empty. A null isRetailer counts as not a retailer for both checks.
            if (excludeRetailers && (place.getIsRetailer() != null && place.getIsRetailer())) {
                Log.i("Rou", "offer is a retailer, skipping " + place.getName());
                continue;
            }
            placeIndexes.add(index);
            Map<String, Object> data = new HashMap<String, Object>();
            // Store items with an image get "EBAYPICTURE" plus the image URL under placeIcon; all
            // other offers get their key id. The poll loop in onResume uses the same prefix when
            // it loads row images.
            data.put("placeIcon", (!ServoUtils.isEmpty(place.getEbaySmallImage())
                    ? "EBAYPICTURE" + place.getEbaySmallImage()
                    : place.getKey().getId()));
            // The row title is HTML in the highlight color. The branches below append price,
            // budget, bid or participant lines, and Html rendering happens later in the binder.
            String name = "<b><font color=" + OfferDetailsActivity.highlightColor + ">" + place.getName() + "</font></b><br>"; // default
            // Category 600 offers that carry an access token get a different title color from
            // other offers.
            if (place.getCategory() == 600 && !ServoUtils.isEmpty(place.getAccessToken())) {
                name = "<b><font color=#882244>" + place.getName() + "</font></b><br>";
            }

            if (!place.getCategory().equals(500)) {

                // primaryAmount covers categories 100 to 299, whose price label goes on its own
                // line. Within it, 100 to 199 say "Budget:"; elsewhere the label is "Price:" or
                // "Firm Price:" when the price is firm.
                boolean primaryAmount = place.getCategory() >= 100
                        && place.getCategory() < 300;

                String money = "Price:";

                if (place.getPriceIsFirm() != null
                        && place.getPriceIsFirm()) { // offer Firm
                    money = "Firm Price:";
                }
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
                // A price of 0 or less shows no amount. A positive one is formatted in the
                // device's currency format with any non-breaking spaces removed; 12.5 in a US
                // locale becomes "$12.50".
                if (place.getAmount() > 0) {
                    dollars = NumberFormat.getCurrencyInstance().
                            format(place.getAmount()).
                            replace("\u00A0", ""); // no non-breaking spaces allowed
                }
                // A positive age shows only the price line, with no bid or participant text. An
                // age of exactly 1 also clears the distance and date lines below.
                if (place.getAge() != null && place.getAge() > 0) {
                    name += "<br><font color=\"#07BAAD\">"
                            + (place.getAmount() > 0
                            ? "<br>" + money + "</font><font color=\"#FFFFFF\">" + dollars + " "
                            : "") + "</font>";
                } else {
                    // Category 600 shows participants as numBids + 1, counting the creator, so 3
                    // bids read "Participants: 4". Category 421 shows its bids and "Free!" instead
                    // of a price.
                    if (place.getCategory() == 600) {
                        name += "<br><font color=\"#07BAAD\">Participants: "
                                + (place.getNumBids() + 1)
                                + "</font>";
                    } else if (place.getCategory() == 421) {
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
                        // Other categories show the bid count and, when there are bids, the range
                        // of bid amounts. Equal lowest and highest give " ($5.00)", otherwise "
                        // ($5.00-$9.50)". The asking price follows when it is positive.
                        name += "<br><font color=\"#07BAAD\">Bids: "
                                + place.getNumBids()
                                + (place.getNumBids() > 0 ?
                                " ($" + String.format("%.2f", place.getLowestAmount())
                                        + (place.getLowestAmount().equals(place.getHighestAmount()) ? "" :
                                        "-$" + String.format("%.2f", place.getHighestAmount()))
                                        + ")"
                                : "");
                        if (place.getAmount() > 0) {
                            name += ""
                                    + "<br>" + money + "</font><font color=\"#FFFFFF\">" + dollars + " "
                                    + "";
                        }
                        name += "</font>";
                    }
                }
            }
            // Business channels (category 500) get a larger title, the address in italics instead
            // of the distance, and no date line.
            if (place.getCategory().equals(500)) {
                name = "<br><big>"
                        + name
                        + "</big>";
            }
            data.put("placeName", name);
            Location2 loc = new Location2();
            loc.setLatitude(place.getLatitude());
            loc.setLongitude(place.getLongitude());
            // Distance is measured from the device's last position to the offer's coordinates, in
            // miles with one decimal, so 1.26 becomes "1.3 miles from here". Without a device fix
            // or offer latitude the row says distance is unavailable.
            String distance = ("<font color=\"gray\">" +
                    (locationHelper.getLastLocation() == null || place.getLatitude() == null
                            ? "Distance information unavailable"
                            : String.format("%.1f", ServoUtils.distanceInMiles(loc, locationHelper.getLastPosition())) + " miles from here"))
                    + "</font>";
            if (place.getAge() != null && place.getAge().equals(1L)) {
                distance = "";
            }
            if (place.getCategory().equals(500)) {
                distance = ServoUtils.isEmpty(place.getAddress())
                        ? ""
                        : "<big><i>"
                        + place.getAddress()
                        + "</i></big>";
            }
            data.put("placeAddress", distance);
            String since = ("<font color=\"gray\">" + ServoUtils.formatDateTime(place.getDate(), true, false) +
                            "</font>");
            if (place.getAge() != null && place.getAge().equals(1L)) {
                since = "";
            }
            if (place.getCategory().equals(500)) {
                since = "";
            }
            data.put("placeDistance", since);
            // isSold carries the whole SaleItem rather than a flag, so the binder receives the
            // offer itself for the sold icon view.
            data.put("isSold", place);
            data.put("isBusinessChannel", place.getCategory().equals(500));
            // isRetailer is stored as 1.0f or 0.0f, and a null flag counts as 0.0f. It is bound to
            // place_Icon alongside placeIcon.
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
        JSONObject jo = null;
        boolean dataAdded = false;
        JSONArray jsonArray;
        try {
            // The XML reply is converted to JSON by org.json, and the items are read from
            // result.item.
            jo = XML.toJSONObject(result);
            Log.i("Rou", "JSON response: " + jo);
            try {
                jsonArray = jo.getJSONObject("result").getJSONArray("item");
            } catch (JSONException ex) {
                // a single item is not wrapped in an array
                ex.printStackTrace();
                jsonArray = new JSONArray(Arrays.asList(jo.getJSONObject("result").getJSONObject("item")));
            }
            for (int i=0; i<jsonArray.length(); i++) {
                Log.i("Rou", "Adding Rakuten offer # " + (i+1));
                JSONObject item = jsonArray.getJSONObject(i);
                Log.i("Rou", item.toString());
                // Each item has its own try, so a missing required field only drops that item and
                // the loop carries on with the next one.
                try {
                    SaleItem place = new SaleItem();
                    try {
                        // If linkid can't be read as a string, it is read with getLong and turned into a
                        // string.
                        place.setTicketMasterId(item.getString("linkid"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        place.setTicketMasterId("" + item.getLong("linkid"));
                    }
                    place.setName(item.getString("productname"));
                    try {
                        // The description joins the long and short texts with a blank line between
                        // them. If either is missing, the description stays unset and the item is
                        // still kept.
                        place.setDescription(item.getJSONObject("description").getString("long") + "\n\n" + item.getJSONObject("description").getString("short"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    place.setTicketMasterUrl(item.getString("linkurl"));
                    // An item without a product link is skipped, since the link is the offer's
                    // detail URL.
                    if (ServoUtils.isEmpty(place.getTicketMasterUrl())) {
                        Log.e("Rou", "linkurl was null");
                        continue;
                    }
                    // Store items have no place of their own, so they get the device's current
                    // position. With no fix the call throws, and the coordinates stay null until
                    // something geocodes them.
                    try {
                        place.setLatitude((float) locationHelper.getLastLocation().getLatitude());
                        place.setLongitude((float) locationHelper.getLastLocation().getLongitude());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    place.setEbaySmallImage(item.getString("imageurl"));
                    // A missing image becomes a single space rather than skipping the item, so the
                    // duplicate check below still compares a non-null image value.
                    if (ServoUtils.isEmpty(place.getEbaySmallImage())) {
                        Log.e("Rou", "image was null");
                        place.setEbaySmallImage(" ");
                    }
                    try {
                        // The sale price is parsed from its string content first. If that fails it
                        // is read as a JSON number, and if that also fails the item is dropped by
                        // the per-item catch.
                        place.setAmount(Float.parseFloat(item.getJSONObject("saleprice").getString("content")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        place.setAmount((float) item.getJSONObject("saleprice").getDouble("content"));
                    }
                    if (place.getAmount() == null) {
                        Log.e("Rou", "amount was null");
                        continue;
                    }
                    place.setDate(ServoUtils.getCurrentTimeMillis());
                    // Every store item gets parent channel 1, category 450, creator -1, the
                    // signed-in user's name, a photo flag, no bids and the current time as its
                    // date.
                    place.setParentChannel(1L);
                    place.setCategory(450);
                    place.setCreator(-1L);
                    place.setCreatorEmail(userName);
                    place.setHasPhoto(true);
                    place.setNumBids(0);

                    boolean unique = true;
                    // An item counts as already listed when an offer with the same name and the
                    // same image string exists. An existing offer with a null name or image throws
                    // here, which drops the new item through the per-item catch.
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
            // true as soon as any item was added. Items that failed later do not change this, and
            // the outer catch returns whatever had been added before the failure.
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
        // Order matters: resetOffers sets pageIndex to 0 and clears the list before the request.
        // The next result then replaces the offers instead of being appended to the old ones.
        resetOffers();
        onRetrievePlaces(view);
    }

    /**
     * Parses a Walmart JSON product response and adds the new offers to the list.
     * @param result the JSON response
     * @return {@code true} if at least one offer was added
     */
    private boolean parseWalmartResponse(final String result) {
        JSONObject jo = null;
        boolean dataAdded = false;
        JSONArray jsonArray;
        try {
            jo = new JSONObject(result);
            Log.i("Rou", "JSON response: " + jo);
            try {
                // Items are read from the top-level items key. The fallback below wraps a lone
                // object so the loop works the same way.
                jsonArray = jo.getJSONArray("items");
            } catch (JSONException ex) {
                // a single item is not wrapped in an array
                ex.printStackTrace();
                jsonArray = new JSONArray(Arrays.asList(jo.getJSONObject("items")));
            }
            for (int i=0; i<jsonArray.length(); i++) {
                Log.i("Rou", "Adding Walmart offer # " + (i+1));
                JSONObject item = jsonArray.getJSONObject(i);
                try {
                    SaleItem place = new SaleItem();
                    try {
                        place.setTicketMasterId(item.getString("itemId"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        place.setTicketMasterId("" + item.getLong("itemId"));
                    }
                    place.setName(item.getString("name"));
                    // longDescription is preferred, trimmed, with shortDescription as the
                    // fallback. If both are missing the description stays unset and the item is
                    // still kept.
                    try {
                        place.setDescription(item.getString("longDescription").trim());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        try {
                            place.setDescription(item.getString("shortDescription").trim());
                        } catch (JSONException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    place.setTicketMasterUrl(item.getString("productUrl"));
                    try {
                        place.setLatitude((float) locationHelper.getLastLocation().getLatitude());
                        place.setLongitude((float) locationHelper.getLastLocation().getLongitude());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    place.setEbaySmallImage(item.getString("largeImage"));
                    if (ServoUtils.isEmpty(place.getEbaySmallImage())) {
                        Log.e("Rou", "image was null");
                        // Items without a large image are skipped. The image also serves as part
                        // of the duplicate key.
                        continue;
                    }
                    try {
                        place.setAmount(Float.parseFloat(item.getString("salePrice")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        place.setAmount((float) item.getDouble("salePrice"));
                    }
                    if (place.getAmount() == null) {
                        Log.e("Rou", "amount was null");
                        continue;
                    }
                    // imageEntities must be present. Without it getJSONArray throws, and the
                    // per-item catch drops the item.
                    JSONArray imageJsonArray = item.getJSONArray("imageEntities");
                    String images = "";
                    for (int j=0; j<imageJsonArray.length(); j++) {
                        // Every large image URL is added with a trailing space and the list is
                        // stored in the password field; two images give "u1 u2 ".
                        images += imageJsonArray.getJSONObject(j).getString("largeImage") + " ";
                    }
                    place.setPassword(images);
                    place.setDate(ServoUtils.getCurrentTimeMillis());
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
        // Only storage permission is checked, but camera and storage are both requested with code
        // 220. Once granted, ACTION_GET_CONTENT for any image type returns to onActivityResult
        // with request code 104.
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
            startActivityForResult(photoPickerIntent, 104);
        }
    }

    /**
     * Adds offers that are found on Amazon.com
     *
     * @param amazonResponse the Amazon response to parse
     * @return whether at least one offer was added or not.
     */
    private boolean addAmazonOffers(String amazonResponse) {
        boolean newToAdd = false;
        // first parse the output to extract all needed data
        try {
            // The XML reply is converted to JSON by org.json, and items are read under
            // ItemSearchResponse, Items, Item.
            JSONObject jsonResp = XML.toJSONObject(amazonResponse);
            Log.i("Rou", "JSON response: " + jsonResp);

            JSONArray itemsArray;
            try {
                // XML.toJSONObject yields a JSONObject, not an array, for an element that appears
                // once, so getJSONArray("Item") can throw; the fallback then reads that single
                // "Item" object. If that is also absent, the outer catch ends parsing and the
                // method returns false.
                itemsArray = jsonResp.getJSONObject("ItemSearchResponse").getJSONObject("Items").getJSONArray("Item");
            } catch (JSONException e) {
                e.printStackTrace();
                JSONObject singleItem = jsonResp.getJSONObject("ItemSearchResponse").getJSONObject("Items").getJSONObject("Item");
                itemsArray = new JSONArray(Arrays.asList(singleItem));
            }

            for (int i = 0; i < itemsArray.length(); i++) {
                Log.i("Rou", "Adding Amazon offer # " + (i + 1));
                JSONObject item = itemsArray.getJSONObject(i);
                // Each item is logged through logLongString, which splits it into 4000-character
                // chunks.
                logLongString(item.toString());
                try {
                    SaleItem offer = new SaleItem();
                    // A missing ASIN only leaves the item id unset; the item is still parsed.
                    try {
                        offer.setTicketMasterId(item.getString("ASIN"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    offer.setName(item.getJSONObject("ItemAttributes").getString("Title"));
                    try {
                        offer.setDescription(item.getJSONObject("EditorialReviews").getJSONObject("EditorialReview").getString("Content"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("Rou", e.toString());
                    }
                    offer.setTicketMasterUrl(item.getString("DetailPageURL"));
                    try {
                        offer.setLatitude((float) locationHelper.getLastLocation().getLatitude());
                        offer.setLongitude((float) locationHelper.getLastLocation().getLongitude());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The LargeImage URL is both the list image and half of the duplicate key. A
                    // blank URL skips the item.
                    offer.setEbaySmallImage(item.getJSONObject("LargeImage").getString("URL"));
                    if (ServoUtils.isBlank(offer.getEbaySmallImage())) {
                        Log.e("Rou", "image was null");
                        continue;
                    }
                    try {
                        // FormattedPrice is parsed after removing "$", so "$19.99" gives 19.99. A
                        // text such as "$1,299.00" fails to parse, and the getDouble fallback also
                        // throws on it, which drops the item.
                        offer.setAmount(Float.parseFloat(item.getJSONObject("OfferSummary").getJSONObject("LowestNewPrice").getString("FormattedPrice").replace("$", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        offer.setAmount((float) item.getJSONObject("OfferSummary").getJSONObject("LowestNewPrice").getDouble("FormattedPrice"));
                    }
                    if (offer.getAmount() == null) {
                        Log.e("Rou", "amount was null");
                        continue;
                    }

                    // ImageSet must come through as a JSON array. A single ImageSet element
                    // converted from XML is an object, so getJSONArray throws and the per-item
                    // catch drops the item.
                    JSONArray imagesArray = item.getJSONObject("ImageSets").getJSONArray("ImageSet");
                    String allImages = "";
                    for (int j = 0; j < imagesArray.length(); j++) {
                        allImages += imagesArray.getJSONObject(j).getJSONObject("LargeImage").getString("URL") + " ";
                    }
                    offer.setPassword(allImages);
                    offer.setDate(ServoUtils.getCurrentTimeMillis());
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

        return newToAdd;
    }

    /**
     * Adds offers that are found on JC Penney.
     *
     * @param jcpResponse the JSON response to parse
     * @return whether at least one offer was added or not.
     */
    private boolean addJcpOffers(String jcpResponse) {
        boolean newToAdd = false;
        // first parse the output(e.g. JSON) to extract all needed data
        try {
            // The reply is parsed as JSON; each product's image list, lowest price and primary
            // image are read below.
            JSONObject jsonResp = new JSONObject(jcpResponse);
            Log.i("Rou", "JSON response: " + jsonResp);

            JSONArray productsArray;
            try {
                // Without a products array the reply adds nothing, and the method returns false
                // right away.
                productsArray = jsonResp.getJSONArray("products");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            for (int i = 0; i < productsArray.length(); i++) {
                Log.i("Rou", "Adding JCP offer # " + (i + 1));
                JSONObject product = productsArray.getJSONObject(i);
                logLongString(product.toString());
                try {
                    SaleItem offer = new SaleItem();
                    try {
                        offer.setTicketMasterId(product.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Rou", e.toString());
                    }
                    offer.setName(product.getString("name"));
                    try {
                        offer.setDescription(product.getString("marketingLabel"));
                        // The string "null" returned for a JSON null marketing label is turned
                        // into an empty description.
                        if (offer.getDescription() != null && offer.getDescription().equals("null"))
                            offer.setDescription("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Rou", e.toString());
                    }
                    // The href of the first link is the product page. A missing or empty links
                    // array throws and drops the product.
                    offer.setTicketMasterUrl(product.getJSONArray("links").getJSONObject(0).getString("href"));
                    try {
                        offer.setLatitude((float) locationHelper.getLastLocation().getLatitude());
                        offer.setLongitude((float) locationHelper.getLastLocation().getLongitude());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The amount is the lowest "min" across all price entries, with "$" removed.
                    // Entries of 24.99 and 19.99 give 19.99.
                    for (int m = 0; m < product.getJSONArray("prices").length(); m++) {
                        float amount;
                        try {
                            amount = Float.parseFloat(product.getJSONArray("prices").getJSONObject(m).getString("min").replace("$", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                            amount = (float) product.getJSONArray("prices").getJSONObject(m).getDouble("min");
                        }
                        if (offer.getAmount() == null ||
                                offer.getAmount() > amount)
                          offer.setAmount(amount);
                    }
                    // A product with no price entries keeps a null amount and is skipped;
                    // Float.MAX_VALUE is treated the same way.
                    if (offer.getAmount() == null || offer.getAmount().equals(Float.MAX_VALUE)) {
                        Log.e("Rou", "amount was null");
                        continue;
                    }

                    JSONArray imagesArray = product.getJSONArray("images");
                    String allImages = "";
                    for (int j = 0; j < imagesArray.length(); j++) {
                        // ".tif" is stripped from each image URL. Each distinct URL is added once
                        // with 800 by 800 sizing parameters, and the image typed PRIMARY becomes
                        // the list image with 200 by 200 parameters.
                        String currImage = imagesArray.getJSONObject(j).getString("url").replace(".tif", "");
                        if (!allImages.contains(currImage))
                            allImages += currImage + "?fmt=jpg&fit=constrain,1&wid=800&hei=800&resmode=sharp2 ";
                        if (imagesArray.getJSONObject(j).getString("type").equals("PRIMARY"))
                            offer.setEbaySmallImage(currImage + "?fmt=jpg&fit=constrain,1&wid=200&hei=200&resmode=sharp2 ");
                    }
                    // A product without a PRIMARY image keeps a blank list image and is skipped.
                    if (ServoUtils.isBlank(offer.getEbaySmallImage())) {
                        Log.e("Rou", "image was null");
                        continue;
                    }
                    offer.setPassword(allImages);

                    offer.setDate(ServoUtils.getCurrentTimeMillis());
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

        return newToAdd;
    }

    /**
     * A blank message falls back to the standard sign-in question. Yes calls signInOutClicked on
     * MainActivity.currentActivity only while this fragment is attached; otherwise the user is
     * told to restart.
     */
    private void showSignInDialog(String msg) {
        if (ServoUtils.isBlank(msg))
            msg = "Please sign in first.  Would you like to sign in now?";

        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.warning))
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Switches the list to one person's offers. The account must already be in accountRequestMap
     * under this name. The person filter is saved, every other filter (own activity, channel,
     * keywords, category, pending chat) is cleared, and the list is refreshed.
     */
    private void openAnotherPersonAccount(String name) {
        account = MyApplication.accountRequestMap.get(name);
        if (account != null) {
            prefsEditor.putBoolean("only_another_persons_activity", true);
            prefsEditor.putString("another_persons_name", account.getCreatorName());
            // Stored as a positive id. OffersFetchTask negates it when it builds the account
            // filter.
            prefsEditor.putLong("another_persons_account", account.getKey().getId());

            prefsEditor.putBoolean("only_my_activity", false);
            prefsEditor.putLong("parent_channel_id", 0l);
            prefsEditor.putString("parent_channel_name", "");
            prefsEditor.putString("description_filter", "");
            prefsEditor.putInt("category_filter", 0);
            prefsEditor.putString("message_msg", "");
            prefsEditor.putLong("message_offer_id", 0l);
            prefsEditor.commit();
            // Exactly one view flag is set: the other person's list. My activity, messages and
            // chats are marked as not shown.
            MyApplication.anotherPersonsActivityShown = true;
            MyApplication.myActivityShown = false;
            MyApplication.messagesShown = false;
            MyApplication.chatsShown = false;
            refreshPlaces(null);
        } else {
            Log.e("Rou", "anotherPersonsAccountObject was null");
        }
    }

    /**
     * Reuses the sign-in layout, hiding the name and PIN fields so only the email box and a "Look
     * Up" button remain. Without an account it asks the user to sign in instead.
     */
    private void showFindPeopleDialog() {
        if (accountId.equals(0l))
            showSignInDialog("");
        else {
            final Dialog dialog = new AppCompatDialog(activity);
            dialog.setContentView(R.layout.find_people_dialog);
            dialog.setTitle("Find People");
            TextView textView = (TextView) dialog.findViewById(R.id.title);
            MainActivity.centerTitle(textView);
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
            // Static so that onActivityResult can write an email picked from the contacts into the
            // open dialog's field.
            emailField = (EditText) dialog.findViewById(R.id.email);

            signInButton.setText("Look Up");

            dialog.show();

            signInButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The address is trimmed and lowercased before validation and lookup, so
                    // mixed-case input finds the same account.
                    String email = emailField.getText().toString().trim().toLowerCase();
                    if (ServoUtils.isBlank(email) || !ServoUtils.isValidEmail(email)) {
                        Toast.makeText(activity, "Invalid email address!", Toast.LENGTH_LONG).show();
                    } else {
                        // getByName runs off the UI thread and returns null on any error. A found
                        // account is cached in accountRequestMap under its name, and
                        // openAnotherPersonAccount reads it back by that key.
                        AsyncTask<String, Void, Account2> task = new AsyncTask<String, Void, Account2>() {
                            protected Account2 fetchAccount(String... params) {
                                String email = params[0];
                                AccountEndpoint.Builder builder =
                                        new AccountEndpoint.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), NoOpRequestInitializer.createNoOpInitializer());
                                builder = ProtocolConfigHelper.create(builder);
                                builder.setRootUrl(MyApplication.rootUrl);
                                AccountEndpoint accountEndpoint = builder.build();
                                System.out.println("Getting account Async: ");
                                try {
                                    return accountEndpoint.getByName(email).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }

                            protected void showAccount(Account2 result) {
                                if (result != null) {
                                    Log.i("Rou", "Received an Account response in find_people(): " + result.getCreatorName());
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
                        // A repeated lookup of the address just searched shows "No records found!"
                        // without asking the server again.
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

                        // Contacts permission is requested with code 222. Nothing resumes the pick
                        // after it is granted, so the user is asked to tap again.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{android.Manifest.permission.READ_CONTACTS},
                                222);
                        Toast.makeText(activity, "Please grant contacts permission and try again.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Pick a contact
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    // The email content type makes the picker return an email data row.
                    // onActivityResult reads its address with request code 110.
                    intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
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

    /**
     * Without an account it asks the user to sign in. Otherwise it switches to the chat panel and
     * lists threads from the profile table of DataProvider.
     */
    private void loadChats() {
        if (accountId.equals(0l))
            showSignInDialog("");
        else {
            ((LinearLayout) activity.findViewById(R.id.elelChat)).setVisibility(View.VISIBLE);
            ((LinearLayout) activity.findViewById(R.id.elel1)).setVisibility(View.GONE);
            ((LinearLayout) activity.findViewById(R.id.elelButtons)).setVisibility(View.GONE);
            MyApplication.chatsShown = true;
            // Clears the other-person filter so that a later fetch lists everyone's offers again.
            prefsEditor.putBoolean("only_another_persons_activity", false);
            prefsEditor.commit();
            // Rows are rebuilt from scratch on every call, so no duplicate thread views pile up.
            chatContainer.removeAllViews();

            // An empty selection with no arguments reads every profile row, oldest last_timestamp
            // first.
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
                        // Only threads stored for the signed-in user (my_email) are shown, and
                        // never one whose partner address is the user's own.
                        if (!userName.equals(theirEmail) &&
                                userName.equals(myEmail)) {
                            // index starts at 1 for the first shown row, so index % 2 gives the
                            // highlight to rows 1, 3, 5 and so on.
                            index++;
                            addChatThreadView(theirName, theirEmail, theirRegId, offerId, lastTimestamp, count, index % 2, isUnread);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            if (chatContainer.getChildCount() > 0) {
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
        // Looked up again from the activity because the list view may belong to a newer view than
        // the one stored earlier.
        placesList = (ListView) activity.findViewById(R.id.PlacesList);
        // For pages after the first, when the adapter and rows exist, the rows are rebuilt in
        // place and the adapter is kept; it is attached again only if the list lost it. A first
        // page or empty rows get a new adapter.
        if (pageIndex != 0 && adapter != null && listData != null && listData.size() != 0) {
            displayOffers(offers);
            if (placesList.getAdapter() == null)
                placesList.setAdapter(adapter);
        } else {
            adapter = createOfferAdapter(offers);
            placesList.setAdapter(adapter);
        }
        ((SimpleAdapter) adapter).notifyDataSetChanged();
        Log.i("Rou", "Batch=" + pageIndex + " sizes: " + offers.size() + " " + listData.size() + " " + adapter.getCount());
        if (adapter != null)
            placesList.invalidateViews();
    }

    public View getListItemView(int index, ListView lv) {
        LinearLayout result = null;

        int firstItem = lv.getFirstVisiblePosition();
        // lastItem is the position of the last attached child; first visible 10 with 6 children
        // gives 15. Header rows are added to the index below, so index 0 with one reviews header
        // is position 1.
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
            // Visible rows return the live child view, so image loads into it appear on screen at
            // once.
            result = (LinearLayout) lv.getChildAt(position - firstItem);
        } else {
            // Off-screen rows get a new view built by the adapter, which is not attached to the
            // list.
            result = (LinearLayout) lv.getAdapter().getView(position, null, lv);
        }
        return result;
    }

    /**
     * Opens a GET request and returns its body stream, or null on any error. A blank authorization
     * value sends no Authorization header.
     */
    public InputStream openHttpStream(String urlString, String authorization) throws IOException {
        InputStream inputStream = null;
        URL url = new URL(urlString);

        URLConnection conn = url.openConnection();
        try {
            // The cast expects an http or https URL. Any other scheme throws, and the catch
            // returns null.
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            // A blank authorization sends the request with no Authorization header.
            if (!ServoUtils.isBlank(authorization)) {
                httpConn.setRequestProperty("Authorization", authorization);
            }
            httpConn.connect();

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
                    e.printStackTrace();
                }
            }
            // Also reached after a non-200 status. For codes of 400 and above getInputStream
            // throws, so the method returns null and fetchAndParse retries.
            inputStream = httpConn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ServoLog", e.toString());
        }
        return inputStream;
    }

    /**
     * Starts one worker thread that geocodes every offer without coordinates from its description
     * text, then refreshes the list on the UI thread through updateUI.
     */
    public void enrichOffersWithLatLong() {
        Log.i("ServoLog", "Running enrichEbayItemsWithLatLong");

        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geoCoder = new Geocoder(activity);
                    int i = 0;
                    // Offers that already have a latitude, such as events with a venue, are
                    // skipped.
                    for (SaleItem item : offers) {
                        if (item.getLatitude() != null) {
                            continue;
                        }

                        List<Address> addressList = null;
                        try {
                            Log.v("ServoLog", "eBay offer zip code = " + item.getDescription());
                            addressList = geoCoder.getFromLocationName(item.getDescription(), 1);
                            item.setLocationNote("");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ServoLog", "eBay offer zip code failed");
                            try {
                                LatLng latLng = geocodeAddress(item.getDescription());
                                item.setLatitude((float) latLng.latitude);
                                item.setLongitude((float) latLng.longitude);
                                item.setLocationNote("");
                            } catch (Exception e2) {
                                Log.e("ServoLog", "eBay offer zip code failed 2");
                                e2.printStackTrace();
                            }
                        }

                        if (addressList != null && addressList.isEmpty() == false) {
                            Address address = addressList.get(0);
                            item.setLatitude((float) address.getLatitude());
                            item.setLongitude((float) address.getLongitude());
                        }
                        // An offer that neither lookup could place keeps a null latitude; the
                        // pass goes on with the next one.
                        if (item.getLatitude() == null) {
                            Log.e("ServoLog", "eBay offer LatLong not found");
                            continue;
                        }
                        // Refresh the UI every fifth geocoded offer
                        if (i % 5 == 0) {
                            updateUI();
                        }
                        // i counts only offers that received coordinates. updateUI runs for the
                        // 1st, 6th, 11th and so on (i = 0, 5, 10), and once more after the loop.
                        i++;
                    }
                    updateUI();
                } catch (Throwable e) {
                    Log.e("ServoLog", "error: " + e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        });
        myThread.start();
    }

    /**
     * Saves one category filter and clears the personal, channel and keyword filters before
     * refreshing. Categories 400 to 499 also request only offers with photos, so 405 sets
     * only_with_photos while 200 clears it.
     */
    public void setCategoryFilter(int categoryID, final View view) {
        prefsEditor.putInt("category_filter", categoryID);
        prefsEditor.putBoolean("only_my_activity", false);
        prefsEditor.putBoolean("only_another_persons_activity", false);
        prefsEditor.putLong("parent_channel_id", 0);
        prefsEditor.putString("parent_channel_name", "");
        prefsEditor.putString("description_filter", "");
        if (categoryID >= 400 && categoryID < 500) {
            // Goods categories 400 to 499 ask only for offers with photos; every other category
            // clears that flag.
            prefsEditor.putBoolean("only_with_photos", true);
        } else {
            prefsEditor.putBoolean("only_with_photos", false);
        }
        prefsEditor.commit();
        Log.i("ServoLog", "Category=" + categoryID);
        // Choosing a category also leaves the wishlist and clears messageOfferId.
        MyApplication.showWishlist = false;
        MyApplication.messageOfferId = 0;
        // Category 209 is the only one that sets deliveryCategorySelected.
        if (categoryID == 209) {
            MyApplication.deliveryCategorySelected = true;
        } else {
            MyApplication.deliveryCategorySelected = false;
        }
        refreshPlaces(view);
    }

    /**
     * The chat row is always hidden. The sign-in row stays visible only when fetchRequested is set and
     * userName is not blank; every other path hides it.
     */
    public void setupOptionsPage(View rootView) {
        if (rootView == null) {
            Log.e("ServoLog", "setup_options_page: rootView was null");
            return;
        }

        LinearLayout elel = (LinearLayout) rootView.findViewById(R.id.elelChat);
        elel.setVisibility(View.GONE);

        // fetchRequested means a list is on screen. The results panel elel1 is shown and the
        // category buttons hidden; without it the buttons show and elel1 is hidden.
        if (MyApplication.fetchRequested) {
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

    /**
     * Focus is cleared first, then the soft keyboard for the field's window is hidden.
     */
    public void hideKeyboard(EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showChatDialog(final SaleItem offer) {
        Log.i("ServoLog", "Running ChatDialog.");
        // Needs a signed-in user. The chat partner comes from the message_from_* preferences
        // written before this call, not from the offer argument.
        if (ServoUtils.isBlank(userName)) {
            // User is not logged in, so return
            Log.w("ServoLog", "Not logged in in ChatDialog.");
            return;
        }

        dialog = new AppCompatDialog(activity);
        // Removes the title bar. This must come before setContentView, which runs in the loop
        // below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Retry until the layout inflates; a leftover messages fragment is removed on failure
        chatDialogShown = false;
        // chatDialogShown also serves as the "layout inflated" flag. The loop repeats until
        // setContentView succeeds. After each failure, any fragment still registered under
        // msg_list is removed before the next attempt.
        while (!chatDialogShown) {
            try {
                dialog.setContentView(R.layout.chat_dialog);
                chatDialogShown = true;
                // chat_dialog embeds the messages fragment under msg_list. It is found through
                // MainActivity.currentActivity's fragment manager, not this fragment's.
                messagesFragment = (MessagesFragment) MainActivity.currentActivity.getFragmentManager().findFragmentById(R.id.msg_list);
            } catch (Exception e) {
                e.printStackTrace();
                android.app.FragmentManager fM = MainActivity.currentActivity.getFragmentManager();
                messagesFragment = (MessagesFragment) fM.findFragmentById(R.id.msg_list);
                if (messagesFragment != null) {
                    // executePendingTransactions applies the removal at once, so the next
                    // inflation does not find the msg_list id still taken.
                    fM.beginTransaction().remove(messagesFragment).commit();
                    fM.executePendingTransactions();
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
        // The offer strip is hidden when there is no offer or message_offer_id is not positive.
        // Otherwise it shows the offer's image by key id.
        if (offer == null || prefs.getLong("message_offer_id", 0) <= 0) {
            // Offer wasn't found
            dialog.findViewById(R.id.offerLinearLayout).setVisibility(View.GONE);
        } else {
            TicketViewBinder.loadTicketImage((ImageView) dialog.findViewById(R.id.offerImage), offer.getKey().getId(), true);
        }
        title.setText(prefs.getString("message_from_name", ""));
        TextView tv = (TextView) dialog.findViewById(R.id.titleTextView2);
        tv.setText(Html.fromHtml("<font color = " + OfferDetailsActivity.accentColor + ">Click here to see her/his profile.</font>"));
        if (offer != null) {
            tv = (TextView) dialog.findViewById(R.id.offerTitleTextView);
            tv.setText(Html.fromHtml("<b><font color=" + OfferDetailsActivity.highlightColor + ">" + offer.getName() + "</font></b>"));
            tv = (TextView) dialog.findViewById(R.id.offerTitleTextView2);
            tv.setText(Html.fromHtml("<font color = " + OfferDetailsActivity.accentColor + ">Click here to see the details.</font>" + "<br>"));
        }

        LinearLayout myLayout = (LinearLayout) dialog.findViewById(R.id.creatorLinearLayout);
        myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sender's profile opens only when their account was cached in
                // accountRequestMap under their email; otherwise an error toast is shown.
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

        // The window attributes are changed after show(), so the window exists, and the dialog
        // then fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        final EditText text = (EditText) dialog.findViewById(R.id.msg_edit);

        // Clears any picture left from an earlier chat, so a new send starts with no attachment.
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
                // "-1" marks a failed encoding. It remains only if an exception is thrown after it
                // is set, and is turned into an error toast and an empty image below.
                if (MyApplication.bitmapList.size() > 0) {
                    try {
                        encodedImageString = "-1";
                        Bitmap b = MyApplication.bitmapList.get(0);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byte_arr = stream.toByteArray();
                        // Only the first bitmap is sent: PNG bytes Base64-encoded with DEFAULT
                        // flags, which inserts a line break every 76 characters.
                        encodedImageString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.i("ServoLog", "imageStr.length()=" + encodedImageString.length());
                Log.i("ServoLog", "imageStr=" + encodedImageString);
                if (encodedImageString.equals("-1")) {
                    // There was an error, so remove the image
                    Toast.makeText(activity, "An error occurred sending the image.", Toast.LENGTH_LONG).show();
                    encodedImageString = "";
                }
                // Nothing is sent when both the text and the image are empty.
                if (ServoUtils.isBlank(msgStr) && encodedImageString.isEmpty()) {
                    Toast.makeText(activity, "Message was empty!", Toast.LENGTH_SHORT).show();
                    return;
                }

                final String imageStr = encodedImageString;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Long images are sent in parts, each prefixed with "index/count:"
                        int lengthLimit = 3000;
                        if (imageStr.length() > lengthLimit) {
                            // numPackets is the last chunk index, not the count. 7000 characters
                            // give 6999 / 3000 = 2, so chunks 0, 1 and 2 carry 3000, 3000 and 1000
                            // characters, labeled "0/2:", "1/2:" and "2/2:".
                            int numPackets = (imageStr.length() - 1) / lengthLimit;
                            for (int i = 0; i <= numPackets; i++) {
                                if ((i + 1) * lengthLimit >= imageStr.length()) {
                                    // Only the final chunk carries the typed text; earlier chunks
                                    // send an empty message with their image part.
                                    MessageSender.sendMessageByIds(msgStr,
                                            i + "/" + numPackets + ":" + imageStr.substring(i * lengthLimit),
                                            currentAccount.getRegId(),
                                            prefs.getString("message_from_reg_id", ""),
                                            userCreatorName,
                                            prefs.getString("message_from_name", ""),
                                            userName,
                                            prefs.getString("message_from_email", ""),
                                            prefs.getLong("message_offer_id", 0));
                                } else {
                                    MessageSender.sendMessageByIds("", i + "/" + numPackets + ":" + imageStr.substring(i * lengthLimit, (i + 1) * lengthLimit),
                                            currentAccount.getRegId(),
                                            prefs.getString("message_from_reg_id", ""),
                                            userCreatorName,
                                            prefs.getString("message_from_name", ""),
                                            userName,
                                            prefs.getString("message_from_email", ""),
                                            prefs.getLong("message_offer_id", 0));
                                }
                                try {
                                    // Waits 100 ms between chunks, so they go out one after
                                    // another on this background thread.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A short image goes as one chunk labeled "0/0:". With no image an
                            // empty image string is sent with the text.
                            MessageSender.sendMessageByIds(msgStr,
                                    imageStr.isEmpty() ? "" : "0/0:" + imageStr,
                                    currentAccount.getRegId(),
                                    prefs.getString("message_from_reg_id", ""),
                                    userCreatorName,
                                    prefs.getString("message_from_name", ""),
                                    userName,
                                    prefs.getString("message_from_email", ""),
                                    prefs.getLong("message_offer_id", 0));
                        }
                    }
                }).start();
                // The input box and photo button reset at once, while the sending thread is still
                // running.
                MyApplication.bitmapList.clear();
                photoButton.setImageResource(R.drawable.camera);
                text.setText("");
            }
        });
        // An empty message with "true" as the last argument is sent to the chat partner each time
        // this dialog opens.
        MessageSender.sendMessageFull("", "", currentAccount.getRegId(), prefs.getString("message_from_reg_id", ""),
                currentAccount.getCreatorName(), prefs.getString("message_from_name", ""),
                currentAccount.getName(), prefs.getString("message_from_email", ""),
                prefs.getLong("message_offer_id", 0), "", "true");

        DataProvider.DatabaseHelper dbHelper = new DataProvider.DatabaseHelper(activity);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Marks this partner's thread as read in the profile table, so loadChats no longer shows
        // it with new messages.
        db.execSQL("update profile set is_unread = 0 " +
                        "where email = ?",
                new Object[]{prefs.getString("message_from_email", "")}
        );
        db.close();

        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissing clears the chat flag and pending message and removes the embedded
                // fragment, so the next showChatDialog can inflate chat_dialog again.
                chatDialogShown = false;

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

    public void logLongString(String str) {
        if (str.length() > 4000) {
            // Splits long log text into 4000-character chunks. 9000 characters give numPackets 2
            // and chunks of 4000, 4000 and 1000. An exact multiple such as 8000 also gives
            // numPackets 2, and its chunk 2 is empty.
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
        // The background task counts this down once it has finished. await below blocks the
        // calling thread until then.
        final CountDownLatch latch = new CountDownLatch(1);
        // One-element array so the anonymous task can write the result. It stays null when the
        // request or parsing fails, and callers then throw on latitude, which their own catch
        // handles.
        final LatLng[] latLng = new LatLng[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    InputStream is;
                    Scanner scanner;
                    String str = "";
                    // The address is URL-encoded as UTF-8 before it goes into the query.
                    String urlString = "http://maps.google.com/maps/api/geocode/json?address=" + URLEncoder.encode(address, "UTF-8") + "&ka&sensor=false";
                    double latitude, longitude;

                    is = openHttpStream(urlString, "");
                    // The \A delimiter makes the Scanner return the whole body as one token.
                    scanner = new Scanner(is).useDelimiter("\\A");
                    if (scanner.hasNext()) {
                        str = scanner.next();
                    }
                    Log.i("ServoLog", str);
                    is.close();

                    JSONObject jObject;
                    jObject = new JSONObject(str);
                    // Reads geometry.location from the first result. An empty results array
                    // throws, which leaves the result null.
                    longitude = ((JSONArray) jObject.get("results")).getJSONObject(0)
                            .getJSONObject("geometry").getJSONObject("location")
                            .getDouble("lng");
                    latitude = ((JSONArray) jObject.get("results")).getJSONObject(0)
                            .getJSONObject("geometry").getJSONObject("location")
                            .getDouble("lat");
                    latLng[0] = new LatLng(latitude, longitude);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // countDown runs after the catch, so await always returns, with a null result when
                // the lookup failed.
                latch.countDown();
                return null;
            }
        }.execute();

        Log.i("ServoLog", "Before await");
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("ServoLog", "After await");
        return latLng[0];
    }

	/**
	 * Redraws the list on the UI thread, so it can be called from worker threads such as the
	 * geocoding pass. The existing adapter is reused when it has rows; otherwise a new one is
	 * created and attached.
	 */
	public void updateUI() {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {

                    placesList = (ListView) activity.findViewById(R.id.PlacesList);

                        if (adapter != null && (listData != null)&&listData.size()!=0) {
                            Log.i("Rou", "updateUI incremental");
                            displayOffers(offers);
                            if(placesList.getAdapter()==null)
                                placesList.setAdapter(adapter);

                        } else {
                            Log.i("Rou", "updateUI from the scratch");

                            adapter = createOfferAdapter(offers);

                            placesList.setAdapter(adapter);
                        }

                    ((SimpleAdapter) adapter).notifyDataSetChanged();
                    placesList.invalidateViews();
                    // The label is shown only while a parent channel is chosen, where it names the
                    // channel's offerings; otherwise it is hidden.
                    if(prefs.getLong("parent_channel_id", 0L) > 0L){
                    	emptyLabel.setVisibility(View.VISIBLE);
                    }else{
                    	emptyLabel.setVisibility(View.GONE);
                    }
                }catch (Throwable t){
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
            // Each listener keeps its own final copy of the category. button1 filters by 401 and
            // button24 by 424, saved through setCategoryFilter.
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
            // Service buttons ask whether the user is providing or seeking. button101 gives 101
            // for Providing and 201 for Seeking, which adds 100.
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

        // Top-level buttons: goods use 400, which also asks only for offers with photos; services
        // use 200; channels use 500, which shows the channel tabs.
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
public void sendNotificationEmail(final String body, final String recipient) {

        try {
            // Holds exactly one address, recipient, so the loop sends a single message with body as
            // the body.
            String[] emails = new String[1];

            emails[emails.length - 1] = recipient;

            for (int i = 0; i < emails.length; i++) {

                // MailSender sends from MyApplication.senderEmail. Replies go to the signed-in
                // user's name, and the sending account's id is recorded as the creator.
                MailSender sender = new MailSender("notices.mailer",
                        MyApplication.senderEmail, "MAIL_PASSWORD_PLACEHOLDER");

                EmailMessage emailMessage = new EmailMessage();
                emailMessage.setSubject("Offeria Notification");
                emailMessage.setBody(body);
                emailMessage.setSender(MyApplication.senderEmail);
                // A null recipient throws here and is caught by the handler below, so nothing is sent.
                emailMessage.setRecipients(emails[i].toLowerCase());
                emailMessage.setCreator(accountId);
                emailMessage.setReplyToEmail(userName);
                sender.sendEmail(emailMessage);

            }
        } catch (Exception e) {
            Log.e("Rou", "error: " + e.getMessage(), e);
        }

    }

    public void loadAccountData() {

        // Copies the saved account into the static fields the rest of the class reads.
        // OffersFetchTask also calls this on its background thread before building filters.
        currentAccount = ServoUtils.loadAccount(prefs);

        userName = currentAccount.getName();
        userPhone = currentAccount.getPhone();
        userCreatorName = currentAccount.getCreatorName();

        userSendsSms = currentAccount.getSendSms();
        accountId = currentAccount.getKey().getId();
        channelOwnerId = currentAccount.getChannel();



    }

    protected void initAds(View view) {

        // Nothing is set up when ads are disabled. Otherwise this fragment listens to both ad
        // views, and a failure setting the app key skips loading.
        if(!MyApplication.amazonAdsEnabled) return;

        AdRegistration.enableLogging(false);

        AdRegistration.enableTesting(false);

        adLayout= (AdLayout)view.findViewById(R.id.adview);
        adLayout2= (AdLayout)view.findViewById(R.id.adview1);
        adLayout.setListener(this);
        adLayout2.setListener(this);

        try {
            AdRegistration.setAppKey(MyApplication.amazonAppKey);
        } catch (Exception e) {
            Log.e("Amazon", "Exception thrown: " + e.toString());

            return;
        }

        loadAds();
    }

    /**
     * Clears the list and its reviews header, drops the adapter and rows, empties the shared
     * offers and returns to page 0, so the next result rebuilds everything.
     */
    public void resetOffers() {



        if(placesList!=null){
            if(reviewsHeader!=null)
                placesList.removeHeaderView(reviewsHeader);
            placesList.setAdapter(null);
            placesList.invalidateViews();
        }
        adapter = null;
        listData = null;
        // offers is cleared in place, so every reference to this list object, including ones
        // handed to other screens, sees it empty.
        if(offers!=null)
            offers.clear();
        pageIndex=0;
        MyApplication.offersLoaded = false;
    }

    public void loadAds(){


        if(!MyApplication.amazonAdsEnabled) return;

        AdTargetingOptions adOptions = new AdTargetingOptions();
        adLayout.loadAd(adOptions);
        adLayout2.loadAd(adOptions);

    }


    public void modifySearchCriteriaClicked(View view){

        // Page 0, so that the first fetch after the user changes filters replaces the list.
        pageIndex = 0;

        Intent intent = new Intent(activity, FilterActivity.class);

        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i("Rou", "onActivityResult: " + requestCode + "," + resultCode + "," + intent);

        // Contact picked: read its e-mail address into the e-mail field
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            String email = "";
            Cursor cursor = null;
            try {
                Uri contactData = intent.getData();
                // display_name and data1 are read from the picked row; for an email data row,
                // data1 holds the address.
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
                if (cursor != null) {
                    cursor.close();
                }
                Log.i("Rou", "contact email: " + email);
                // emailField is static and points at the field of the most recently opened
                // find-people dialog.
                if (emailField != null) {
                    emailField.setText(email);
                }
                // A contact without an email, or a failed read, leaves the field empty and shows a
                // toast.
                if (email.length() == 0) {
                    Toast.makeText(activity, "No Email for Selected Contact", Toast.LENGTH_LONG).show();
                }
            }
        }

        // The captured image is expected already in MyApplication.bitmapList at index 0; the intent is
        // only logged. The chat dialog (dialog) must be open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Log.i("Rou", "Image captured and saved to fileUri specified in the Intent");
            Log.i("Rou", "data: " + intent);
            ((ImageButton) dialog.findViewById(R.id.photo_btn))
                    .setImageBitmap(MyApplication.bitmapList.get(0));
        }

        if (requestCode == 104) {
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    try {
                        // UriUtils turns the content URI into a file path. The fallback runs when
                        // the first attempt gives null or an empty string.
                        imagePath = UriUtils.getPath(activity, data);
                        if (imagePath == null || imagePath.isEmpty()) {
                            imagePath = UriUtils.getPathFallback(activity, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Rou", e.toString());
                    }
                }
                Log.i("Rou", "Image selected as fileUri specified in the Intent:  " + imagePath);
            }
            // A picked file that exists and decodes becomes the chat attachment at index 0 of
            // bitmapList. Any other outcome ends in the "Image path was empty!" toast.
            if (imagePath != null && !imagePath.isEmpty()) {
                ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView1);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                File file = new File(imagePath);
                if (file.exists()) {
                    Log.i("Rou", "onActivityResult received image: " + file.getAbsolutePath());
                    file.setReadable(true, false);
                    Bitmap bitmap = MainActivity.loadScaledBitmap(file.getAbsolutePath(), 200.0);
                    if (bitmap != null) {
                        MyApplication.bitmapList.add(bitmap);
                        ((ImageButton) dialog.findViewById(R.id.photo_btn))
                                .setImageBitmap(MyApplication.bitmapList.get(0));
                        Toast.makeText(activity, "Image successfully loaded!", Toast.LENGTH_LONG).show();
                        // Cleared so that a later cancelled pick does not load this path again.
                        // Returning here skips the failure toast.
                        imagePath = "";
                        return;
                    }
                }
            }
            Toast.makeText(activity, "Image path was empty!", Toast.LENGTH_LONG).show();
            imagePath = "";
        }
    }

    @Override
    public void onAdDismissed(Ad ad) {
        Log.d("Amazon", "Ad dismissed.");
    }

    @Override
    public void onAdCollapsed(Ad ad) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Rou", "MainActivity2 onCreateView() called.");

        // activity is static and is refreshed on every view creation; dialogs, toasts and view
        // lookups throughout the class use it.
        activity = (AppCompatActivity) getActivity();
        if(!isAdded()) {
            activity.finish();
        }
        activity.setSupportProgressBarIndeterminateVisibility(false);
        ((MainActivity) MainActivity.currentActivity).showProgress(false);
        setHasOptionsMenu(true);

        // The static rootView from an earlier call is detached from its old parent before a new
        // one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.activity_main2, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        // offers is emptied on every new view; the first fetch fills it again.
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
        // Pull-to-refresh runs refreshPlaces, which resets the list and asks the poll to fetch.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("Amazon", "onRefresh called from SwipeRefreshLayout");
                MyApplication.flagG=false;

                try {
                    Button directionsButton = ((Button) activity.findViewById(R.id.AskButton));
                    refreshPlaces(directionsButton);
                } catch (Throwable t) {
                    t.printStackTrace();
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
                // top is the first child's top edge. Refresh is enabled only when item 0 is
                // visible and not scrolled under the top, so pulling down mid-list scrolls instead
                // of refreshing.
                int top = (placesList == null || placesList.getChildCount() == 0) ? 0 : placesList.getChildAt(0).getTop();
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
                    // Headers and footers are subtracted, and reaching the adapter's last index
                    // counts as the bottom. With 30 rows, one header and last visible position 30,
                    // lastItemIndex is 29, which meets 29.
                    if (lastItemIndex >= placesList.getAdapter().getCount() - 1 ) {
                        Log.i("Rou", "Nice! REACHED BOTTOM!");

                        long timeMillis=ServoUtils.getCurrentTimeMillis();
                        // At most one page load per 5000 ms, however often the list comes to rest
                        // at the bottom.
                        if (timeMillis- lastOfferTime < 5000) {
                            return;
                        }
                        lastOfferTime=ServoUtils.getCurrentTimeMillis();

                        // The wishlist is loaded in one request and gets no further pages.
                        if(MyApplication.showWishlist) return;
                        // pageIndex grows before the request, so onOffersLoaded appends this page
                        // instead of replacing the list.
                        pageIndex++;
                        Button directionsButton = ((Button) activity.findViewById(R.id.AskButton));
                        onRetrievePlaces(directionsButton);
                    }
                }
                // Record this value for the next call
                lastFirstVisible = placesList.getFirstVisiblePosition();
            }

        });

        // Code 221 asks for fine location. Updates start here only when it is already granted;
        // onResume starts them once it has been.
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

        // prefs and prefsEditor are set here, before loadAccountData and before any preference
        // write in the class.
        prefs = activity.getSharedPreferences("UserAccount", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        loadAccountData();

        EditText searchBox= (EditText) rootView.findViewById(R.id.editText1);
        searchBox.setText("");
        this.hideKeyboard(searchBox);

        // A non-blank userName counts as signed in. The welcome text uses userCreatorName and is
        // replaced when that is blank.
        if (!ServoUtils.isBlank(userName)) {
            ((Button) rootView.findViewById(R.id.SignInOut)).setText("Sign Out");
            ((Button) rootView.findViewById(R.id.SignInOut)).setVisibility(View.GONE);
            ((Button) rootView.findViewById(R.id.MyAccount)).setEnabled(true);
            ((Button) rootView.findViewById(R.id.MyAccount)).setText(R.string.myAccount);
            ((ImageButton) rootView.findViewById(R.id.CheckIn)).setEnabled(true);
            ((TextView) rootView.findViewById(R.id.textView1)).setText("Welcome " + userCreatorName + "!");
            if(ServoUtils.isBlank(userCreatorName)){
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

        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor( "#07BAAD" )));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);


        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        // The analytics tracker reports exceptions, collects the advertising id, tracks activities
        // automatically and sends one screen view for this screen.
        Tracker mTracker = application.getTracker(MyApplication.TrackerType.APP_TRACKER);
        mTracker.enableExceptionReporting(true);
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.enableAutoActivityTracking(true);

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        feedDatabaseHelper = new DataProvider.DatabaseHelper(activity);
        // The adapter and rows are dropped so the first result for this view builds a new adapter
        // for its list.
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
            // Home goes from the results panel back to the category buttons and keeps the keyboard
            // hidden.
            case android.R.id.home:
                LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.elel1);
                linearLayout.setVisibility(View.GONE);
                linearLayout = (LinearLayout) activity.findViewById(R.id.elelButtons);
                linearLayout.setVisibility(View.VISIBLE);
                this.hideKeyboard((EditText) activity.findViewById(R.id.editText1));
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
                // Refresh empties both image caches, the pending image ids and the account cache
                // before refetching, so images and accounts are loaded again.
                if(MyApplication.longBitmapCache!=null)
                    MyApplication.longBitmapCache.clear();
                if(MyApplication.stringBitmapCache!=null)
                    MyApplication.stringBitmapCache.clear();
                if(MyApplication.pendingImageOfferIds!=null)
                    MyApplication.pendingImageOfferIds.clear();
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
            // Location updates stop while the screen is paused. onResume starts them again when
            // permission is granted.
            locationHelper.stopUpdates();
        }catch(Throwable e){
            e.printStackTrace();
        }
        // Ends the poll loop started in onResume at its next check, within about 200 ms.
        pollingStopped=true;
    }

    @Override
    public void onResume() {
        Log.i("Rou", "MainActivity2 onResume() called");
        // While flagG is false, the panels are laid out again from fetchRequested and the sign-in
        // state.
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

        try {
            ((SimpleAdapter) placesList.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("Rou", "offersListView.getAdapter() null");
        }

        super.onResume();
        try {
            locationHelper.startUpdates(activity);
        }catch(Throwable e){
            Log.e("Rou", "error: "+e.getMessage());
            e.printStackTrace();
        }

        // Cleared before the poll thread below starts; onPause sets it again.
        pollingStopped=false;

        // Polls every 200 ms on a background thread until paused: loads row images and refreshes the offers.
        final Runnable runnable= new Runnable() {

            @Override
            public void run() {
                // The poll thread mostly sleeps, so it runs at background priority and hands all
                // view work to the UI thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                while(!pollingStopped) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Each tick's work runs on the UI thread, because it reads and changes views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // pollTickCount counts the ticks. Images are
                                // reloaded on every second tick, about every 400 ms.
                                pollTickCount++;
                                // Images load only while a list is shown, on every second tick,
                                // about every 400 ms.
                                if (pollTickCount%2L==0&&MyApplication.fetchRequested&&offers!=null) {
                                    int startIndex = placesList.getFirstVisiblePosition();
                                    int endIndex = placesList.getLastVisiblePosition();

                                    // Rows from the first visible one to four past the last
                                    // visible one get their images, stopping at the end of
                                    // placeIndexes or at an index outside offers. Visible rows 3
                                    // to 8 load rows 3 to 12.
                                    for (
                                            int viewIndex = startIndex;
                                            (viewIndex <= (endIndex + 4))&&(placeIndexes!=null)&&(viewIndex < placeIndexes.size())&&(placeIndexes.get(viewIndex)<offers.size()); viewIndex++) {
                                        SaleItem saleItem=offers.get(placeIndexes.get(viewIndex));

                                        View rowView = getListItemView(viewIndex, placesList);
                                        ImageView imageView=null;
                                        if(rowView!=null) {
                                            imageView = (ImageView) rowView.findViewById(R.id.place_Icon);
                                        }

                                        // Store items load from their image URL, with the same
                                        // prefix as displayOffers; other offers load by key id. A
                                        // row with no view passes a null image view.
                                        if(!ServoUtils.isBlank(saleItem.getEbaySmallImage())) {
                                            TicketViewBinder.loadPictureImage(
                                                    imageView,
                                                    "EBAYPICTURE" + saleItem.getEbaySmallImage(), false);
                                        }else if(saleItem.getKey()!=null){

                                            TicketViewBinder.loadTicketImage(imageView, saleItem.getKey().getId(), false);
                                        }
                                    }
                                }

                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                            if (MyApplication.fetchRequested) {
                                // Fetches when more than 2500 ms have passed since the last
                                // refresh and a request came after it. A request at 10000 after a
                                // refresh at 5000 qualifies; onPreExecute then sets
                                // lastRefreshTime, so each request causes one fetch.
                                if ((ServoUtils.getCurrentTimeMillis() - lastRefreshTime) > 2500
                                        && lastRefreshTime < MyApplication.lastActivityTime) {
                                    // No view means the fragment is not showing, so this tick does
                                    // nothing.
                                    if (getView() == null) return;
                                    setupOptionsPage(MainActivity2.this.getView());
                                    Log.i("Rou", "Refreshing offers for: " + userName + " " + String.valueOf(accountId));
                                    System.gc();
                                    // When loadChatsNext is set, this tick loads chats instead of offers.
                                    // Clearing loadChatsNext lets a later qualifying tick fetch offers.
                                    if (MyApplication.loadChatsNext) {
                                        lastRefreshTime = ServoUtils.getCurrentTimeMillis();

                                        loadChats();
                                        MyApplication.loadChatsNext = false;
                                        return;
                                    }
                                    // userName is passed as the task argument, but doInBackground
                                    // reads all its filters from prefs.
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

    /**
     * Requests a fetch. fetchRequested switches on the poll's work, and the newer lastActivityTime lets the
     * next tick past the 2500 ms check call OffersFetchTask.
     */
    public void onRetrievePlaces(View v) {

        MainActivity.verifyLocation(activity, locationHelper, false);
        MyApplication.fetchRequested=true;

        setupOptionsPage(getView());
        // Ads reload with every fetch request.
        loadAds();
        MyApplication.lastActivityTime = ServoUtils.getCurrentTimeMillis();
    }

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

        // Each new view gets its panels and category handlers, and the alarm is set again.
        setupOptionsPage(view);

        setupCategoryButtons(view);

        Context context = activity.getApplicationContext();
        scheduleAlarms(context);

        // A delivery category chosen earlier switches to category 600. setCategoryFilter(600) also
        // clears deliveryCategorySelected, so this happens once per selection.
        if (MyApplication.deliveryCategorySelected) setCategoryFilter(600, view);

        MyApplication.flagG = false;

        prefs.getInt("special_offer", 0);
        // chatContainer is looked up in the activity rather than in this view, so it has to be
        // part of the activity's layout.
        chatContainer=(ViewGroup)activity.findViewById(R.id.container);
    }


    /**
     * Searches the offer endpoint for page pageIndex around a chosen point, using the filters
     * stored in prefs. Returns null on any failure.
     * Loads one batch of offers and updates the list, header, creator panel, tabs and retailer
     * searches.
     */
    private class OffersFetchTask extends AsyncTask<String, Void, EntityList> {
        @Override
        protected EntityList doInBackground(String... params) {
            // The location is read first, but a saved default_zipcode takes priority over it.
            Location location = locationHelper.getLastLocation();
            // With a saved zip code that is geocoded; otherwise the device location is used; with
            // neither, fixed default coordinates are sent.
            boolean noZipcode = ServoUtils.isBlank(prefs.getString("default_zipcode", ""));
            double latitude = 47.67399;
            double longitude = -122.12151;
            if (!noZipcode) {
                // The Geocoder lookup blocks, which is acceptable here on the task's background
                // thread.
                Geocoder geocoder = new Geocoder(activity);
                String zipcode = prefs.getString("default_zipcode", "90210");
                try {
                    List<Address> addresses = geocoder.getFromLocationName(zipcode, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        latitude = address.getLatitude();
                        longitude = address.getLongitude();
                    } else {
                        // No match keeps the default latitude and sets the default longitude, so
                        // the request uses the default pair.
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

            OfferEndpoint.Builder builder = ProtocolConfigHelper.create(new OfferEndpoint.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(), NoOpRequestInitializer.createNoOpInitializer()));
            builder.setRootUrl(MyApplication.rootUrl);
            OfferEndpoint endpoint = builder.build();
            try {
                Long accountFilter = 0L;
                // Reloads the account before building filters, so accountId and currentAccount are
                // current for this request.
                loadAccountData();
                int miles = prefs.getInt("number_of_miles", 50);
                String keywords = prefs.getString("description_filter", "");
                Boolean onlyMyActivity = prefs.getBoolean("only_my_activity", false);
                Boolean onlyAnotherPersonsActivity = prefs.getBoolean("only_another_persons_activity", false);
                Long anotherPersonsAccount = prefs.getLong("another_persons_account", 0L);
                Boolean subscribedToTopic = prefs.getBoolean("subscribed_to_topic", false);
                Boolean onlyWithPhotos = prefs.getBoolean("only_with_photos", false);
                prefs.getInt("category_filter", 0);
                long parentChannelId = prefs.getLong("parent_channel_id", 0L);
                // Own activity filters by the user's id, or -1 when signed out. A mismatch with
                // the saved account_number is only logged.
                if (onlyMyActivity) {
                    if (!ServoUtils.isBlank(userName)) {
                        accountFilter = accountId;
                    } else {
                        accountFilter = -1L;
                    }
                    if (!accountId.equals(prefs.getLong("account_number", 0L))) {
                        Log.e("Rou",
                                "!!! ACCOUNT ERROR !!! " + String.valueOf(accountId) + " != "
                                + prefs.getLong("account_number", 0L));
                    }
                }
                // Another person's account is sent as a negative number.
                if (onlyAnotherPersonsActivity) {
                    // Person 42 becomes -42. This overrides the own-activity filter set just
                    // above.
                    accountFilter = anotherPersonsAccount * -1L;
                }
                // The wishlist for a signed-in user overrides both and filters by the user's own
                // id again.
                if (MyApplication.showWishlist && accountId > 0L) {
                    accountFilter = accountId;
                }
                if (currentAccount != null) {
                    currentAccount.setSearchKeyword(keywords);
                    currentAccount.setSubscribedToKeyword(subscribedToTopic);
                }
                // Blank keywords are sent as three spaces.
                if (ServoUtils.isBlank(keywords)) {
                    keywords = "   ";
                }
                Log.i("Rou",
                        "SEARCH FILTERS: distanceInMiles=" + miles + " | Batch=" + pageIndex + " | keywords="
                        + keywords + " | category=600 | acct=" + accountFilter + " | onlyMyActivity=" + onlyMyActivity
                        + " | onlyAnotherPersonsActivity=" + onlyAnotherPersonsActivity + " | onlyWithPhotos="
                        + onlyWithPhotos + " | mParentChannelId=" + parentChannelId + " | SHARED_OFFER_ID="
                        + MyApplication.sharedOfferId);
                // The request always asks for category 600. Page, miles, coordinates, account
                // filter and keywords are positional arguments; photos, shared offer, parent
                // channel, wishlist, filter mode and app version are optional parameters. Any
                // failure returns null.
                return endpoint.list(pageIndex, miles, latitude,
                        longitude, accountFilter, keywords, 600)
                        .setOnlyWithPhotos(onlyWithPhotos).setSharedOfferId(MyApplication.sharedOfferId)
                        .setParentChannelId(parentChannelId)
                        .setReturnWishlist(MyApplication.showWishlist)
                        .setParameter("filterMode", MyApplication.filterMode)
                        .setAppVersion(ServoUtils.getClientVersion()).execute();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Rou", e.toString());
                return null;
            }
        }

        // Fills the list, the header and the channel controls with a freshly loaded batch of offers
        protected void onOffersLoaded(EntityList result) {
            // Applies one result batch. Order: header labels, creator panel, tabs, store searches,
            // empty handling, merging into offers, chat or delivery mode, and finally showOffers.
            Log.i("Rou", "Received offers list response for Batch=" + pageIndex + ": " + (result != null && result.getItems() != null ? result.getItems().size() : "null"));
            // Stops the refresh spinner and records this refresh time, which the poll compares
            // with lastActivityTime.
            refreshLayout.setRefreshing(false);
            lastRefreshTime = ServoUtils.getCurrentTimeMillis();
            try {
                ImageButton checkIn = ((ImageButton) activity.findViewById(R.id.CheckIn));
                checkIn.setEnabled(true);
                if (!ServoUtils.isBlank(userName)) {
                    Button myAccountButton = (Button) activity.findViewById(R.id.MyAccount);
                    myAccountButton.setEnabled(true);
                }
            } catch (Exception e) {
                // Missing buttons mean the view is not ready. Setting lastActivityTime makes the
                // poll fetch again after 2500 ms, and this result is dropped.
                Log.i("Rou", "Oh oh!  UI is not ready.  Try again!");
                e.printStackTrace();
                MyApplication.lastActivityTime = ServoUtils.getCurrentTimeMillis();
                return;
            }

            activity.setSupportProgressBarIndeterminateVisibility(false);
            ((MainActivity) MainActivity.currentActivity).showProgress(false);

            // The label defaults to nearby places. The wishlist, own-activity and other-person
            // branches below each overwrite it in turn.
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
                String anotherPersonsName = prefs.getString("another_persons_name", "");
                // A name that already ends in 's loses the doubled suffix: "Team's" plus "'s
                // offers:" gives "Team's's offers:", which becomes "Team's offers:".
                emptyLabel.setText((anotherPersonsName + "'s offers:").replace("'s's", "'s"));
                emptyLabel.setVisibility(View.VISIBLE);
                MyApplication.chatMode = false;
                MyApplication.deliveryMode = false;
                LinearLayout ll = ((LinearLayout) activity.findViewById(R.id.creatorLinearLayout));
                ll.setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.creatorName)).setText(account.getCreatorName());
                // Null or zero ratings show "(No ratings)"; otherwise, for example, "(4 ratings)".
                String ratingsText = account.getNumRatings() == null || account.getNumRatings().equals(0) ? "(No ratings)" : "(" + account.getNumRatings() + " ratings)";
                ((TextView) activity.findViewById(R.id.numRatingsTextView1)).setText(Html.fromHtml(ratingsText));
                // Average rating is the cumulative score divided by the rating count, with float
                // division; for example 18 / 4 = 4.5. With a count of 0 the float division gives
                // NaN or Infinity rather than throwing. A missing count gives 0 stars.
                float percentage = account.getNumRatings() == null ? 0 : account.getCumRatings().floatValue() / account.getNumRatings().intValue();
                ServoUtils.setStarRating(((RatingBar) activity.findViewById(R.id.ratingBar1)), percentage);
                Log.i("Rou", "anotherPersonsAccountObject: " + account.getCreatorName());
                ServoUtils.loadProfileImage(account, (ImageView) activity.findViewById(R.id.creatorImage2));
                String addr = "";
                if (account.getLatitude() != null && !account.getLatitude().equals(0)) {
                    addr += "<b>Location: </b>" + ServoUtils.getShortAddress(activity.getApplicationContext(), account.getLatitude().floatValue(), account.getLongitude().floatValue());
                } else {
                    addr += "<b>Location: </b>N/A";
                }
                // Blocked ids are kept as one string with a comma before each id. The Report button appends
                // ",id" and Unblock removes ",id", so both places must keep that format.
                String blockedPeople = ServoUtils.nullToEmpty(currentAccount.getBlockedPeople());
                // The spammer line needs a signed-in viewer and someone else's account. Otherwise
                // a blocked person gets the unblock hint, and anyone else the member-since date.
                if (!accountId.equals(0L) && account.getIsSpammer() != null && account.getIsSpammer() && !account.getName().equals(userName)) {
                    addr += "<br><b><font color=\"gray\">\ud83c\udfc1 Flagged Spammer \u2691</font></b>";
                } else if ((blockedPeople + ",").contains("," + account.getKey().getId() + ",")) {
                    addr += "<br><font color = " + OfferDetailsActivity.accentColor + ">Click here to unblock this person.</font>";
                } else {
                    addr += "<br><font color = " + OfferDetailsActivity.accentColor + ">\u25ba Member since: " + ServoUtils.formatDateTime(account.getDate().longValue(), true, false) + "</font>";
                }
                ((TextView) activity.findViewById(R.id.numRatingsTextView2)).setText(Html.fromHtml(addr));
                // Reviews load only when the person has ratings and no page load happened in the
                // last 2000 ms.
                if (account.getNumRatings() != null && account.getNumRatings().intValue() > 0 && ServoUtils.getCurrentTimeMillis() - lastOfferTime > 2000) {
                    new ReviewsLoadTask().execute(new Long[]{account.getKey().getId()});
                }
                activity.findViewById(R.id.creatorLinearLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (accountId.equals(0L)) {
                            showSignInDialog("");
                            return;
                        }
                        if ((blockedPeople + ",").contains("," + account.getKey().getId() + ",")) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("Options")
                                    .setMessage("Would you like to unblock this person?")
                                    .setNegativeButton("Unblock", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int which) {
                                            // Removes ",id" only when a comma or the end follows,
                                            // so unblocking 4 turns ",4,45" into ",45" and leaves
                                            // 45 blocked.
                                            currentAccount.setBlockedPeople(blockedPeople.replaceAll("," + account.getKey().getId() + "(?=,|$)", ""));
                                            ServoUtils.saveAccount(prefs, currentAccount);
                                            // The change is saved locally, sent to the server, and
                                            // lastActivityTime updated so the poll fetches again.
                                            ServoUtils.completeAccount(currentAccount, activity.getApplicationContext());
                                            MyApplication.lastActivityTime = ServoUtils.getCurrentTimeMillis();
                                            Toast.makeText(activity, "You'll receive messages from this person going forward.", Toast.LENGTH_LONG).show();
                                        }
                                    })
                                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int which) {
                                        }
                                    })
                                    .show();
                            return;
                        }
                        if (currentAccount.getName().equals(account.getName())) {
                            Toast.makeText(activity, "You cannot contact or report yourself!", Toast.LENGTH_LONG).show();
                            return;
                        }

                        new AlertDialog.Builder(activity)
                                .setTitle("Options")
                                .setMessage("Would you like to contact this person or report them?")
                                .setNegativeButton("Contact", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        // Without SMS consent or a phone number, only the in-app
                                        // message dialog is offered.
                                        if (!account.getSendSms() || ServoUtils.isBlank(account.getPhone())) {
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
                                        // The first button says "Via Instant Message" when both
                                        // accounts have a registration id, otherwise "Via Email".
                                        // Either way it opens showMessageDialog.
                                        if (!ServoUtils.isBlank(currentAccount.getRegId()) && !ServoUtils.isBlank(account.getRegId())) {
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
                                                // Opens the messaging app with the number and a
                                                // greeting filled in. The user still has to send it.
                                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                                sendIntent.setType("vnd.android-dir/mms-sms");
                                                sendIntent.putExtra("address", account.getPhone());
                                                sendIntent.putExtra("sms_body", "Hi " + account.getCreatorName() + ", this is " + userCreatorName + " from " + MyApplication.appName + ".");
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
                                                // ACTION_DIAL only opens the dialer with the number
                                                // filled in, so no call permission is needed.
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
                                    public void onClick(DialogInterface di, int which) {
                                        final Dialog dialog1 = new AppCompatDialog(activity);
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
                                                // A report needs at least 20 characters after
                                                // trimming.
                                                if (report.length() < 20) {
                                                    Toast.makeText(activity, "Minimum 20 characters reporting reason required.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                Toast.makeText(activity, "Thanks!  This person has been reported for further review.", Toast.LENGTH_LONG).show();
                                                // The report is emailed with both accounts' names
                                                // and ids and the user's text.
                                                sendNotificationEmail("This member: " + userCreatorName + " " + accountId + " " + userName + " has reported this person: " + account.getCreatorName() + " (" + account.getName() + " id:" + account.getKey().getId() + ")\n\nCustom message: " + report, "reports@mail.example");
                                                // Blocking needs a signed-in user, the checkbox, and
                                                // an id not already listed. It appends ",id" and
                                                // syncs the account like unblocking does.
                                                if (!accountId.equals(0L) && box.isChecked() && !(blockedPeople + ",").contains("," + account.getKey().getId() + ",")) {
                                                    currentAccount.setBlockedPeople(blockedPeople + "," + account.getKey().getId());
                                                    ServoUtils.saveAccount(prefs, currentAccount);
                                                    ServoUtils.completeAccount(currentAccount, activity.getApplicationContext());
                                                    MyApplication.lastActivityTime = ServoUtils.getCurrentTimeMillis();
                                                }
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
                                    public void onClick(DialogInterface di, int which) {
                                    }
                                })
                                .show();
                    }
                });
            } else {
                ((LinearLayout) activity.findViewById(R.id.creatorLinearLayout)).setVisibility(View.GONE);
            }
            // The channel button starts hidden on every batch; the branches below show it where it
            // applies.
            final Button createOrSubscribeButton = (Button) rootView.findViewById(R.id.createOrSubscribeToChannel);
            createOrSubscribeButton.setVisibility(View.GONE);
            final TabHost tabHost = (TabHost) rootView.findViewById(R.id.tabHost);
            // setup() must be called before tabs are added to a TabHost that is not inside a
            // TabActivity.
            tabHost.setup();
            tabHost.setVisibility(View.GONE);
            // The two tabs are added only once, because the same TabHost in rootView is reused
            // across batches.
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
            // selectedTab is static, so the tab chosen last is selected again on every batch.
            tabHost.setCurrentTab(selectedTab);
            highlightTab(tabHost);
            final EditText searchEditText = (EditText) rootView.findViewById(R.id.retailerSearchEditText);
            searchEditText.setVisibility(View.GONE);
            // Both filters are cleared for each batch; the tab listener and the channel-list
            // branch set them again.
            onlyRetailers = false;
            excludeRetailers = false;
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    // The Retailers tab sets onlyRetailers and includes retailers. Personal Stores
                    // excludes them and offers channel creation only to a user without a
                    // channelOwnerId. Both tabs reload and scroll the list to the top.
                    if ("Retailers".equals(tabId)) {
                        createOrSubscribeButton.setVisibility(View.GONE);
                        onlyRetailers = true;
                        excludeRetailers = false;
                        showOffers();
                        placesList.setSelectionFromTop(0, 0);
                        selectedTab = 0;
                    }
                    if ("Personal Stores".equals(tabId)) {
                        if (channelOwnerId == null || channelOwnerId.longValue() == 0L) {
                            createOrSubscribeButton.setVisibility(View.VISIBLE);
                        }
                        onlyRetailers = false;
                        excludeRetailers = true;
                        showOffers();
                        placesList.setSelectionFromTop(0, 0);
                        selectedTab = 1;
                    }
                    highlightTab(tabHost);
                }
            });

            // The channel list (category 500 with no channel chosen) shows the tabs and applies
            // the current tab's retailer filter.
            if (prefs.getInt("category_filter", 0) == 500 && prefs.getLong("parent_channel_id", 0L) == 0L) {
                emptyLabel.setText("Business Channels (Stores)");
                emptyLabel.setVisibility(View.VISIBLE);
                if (tabHost.getCurrentTabTag().equals("Personal Stores")) {
                    createOrSubscribeButton.setText("Create Your Own Business Channel");
                    if (channelOwnerId == null || channelOwnerId.longValue() == 0L) {
                        createOrSubscribeButton.setVisibility(View.VISIBLE);
                    }
                    onlyRetailers = false;
                    excludeRetailers = true;
                } else {
                    createOrSubscribeButton.setVisibility(View.GONE);
                    onlyRetailers = true;
                    excludeRetailers = false;
                }
                tabHost.setVisibility(View.VISIBLE);
            }

            // Inside a channel the button toggles the subscription, labeled by whether ",id"
            // appears in subscribedChannels. Retailer channels get the search box instead, and the
            // tabs are hidden.
            if (prefs.getLong("parent_channel_id", 0L) > 0) {
                createOrSubscribeButton.setVisibility(View.VISIBLE);
                createOrSubscribeButton.setText("Subscribe To This Channel");
                String subscribedChannels = currentAccount.getSubscribedChannels();
                if (!(subscribedChannels != null && subscribedChannels.contains("," + prefs.getLong("parent_channel_id", 0L)))) {
                    createOrSubscribeButton.setText(Html.fromHtml("<b>Subscribe To This Channel</b>"));
                } else {
                    createOrSubscribeButton.setText("Unsubscribe From This Channel");
                }
                emptyLabel.setText((prefs.getString("parent_channel_name", "") + "'s offerings:").replace("'s's", "'s"));
                emptyLabel.setVisibility(View.VISIBLE);
                if (prefs.getBoolean("parent_channel_is_retailer", false)) {
                    createOrSubscribeButton.setVisibility(View.GONE);
                    searchEditText.setVisibility(View.VISIBLE);
                }
                tabHost.setVisibility(View.GONE);
            }
            // A signed-in account with no stored latitude triggers an immediate location update.
            if (!accountId.equals(0L) && (currentAccount.getLatitude() == null || currentAccount.getLatitude().floatValue() == 0.0F)) {
                updateLocation(activity);
            }

            final String descriptionFilter = prefs.getString("description_filter", "").replaceAll("[^A-Za-z0-9 -]", "").trim().replace(" ", "%20");
            final int nearbyDistance = prefs.getInt("number_of_miles", 2500);
            final Boolean onlyMyActivity = prefs.getBoolean("only_my_activity", false);
            final Boolean onlyAnotherPersonsActivity = prefs.getBoolean("only_another_persons_activity", false);
            final long parentChannelId = prefs.getLong("parent_channel_id", 0);
            final String parentChannelName = prefs.getString("parent_channel_name", "");
            final boolean parentChannelIsRetailer = prefs.getBoolean("parent_channel_is_retailer", false);
            final String parentChannelAccessToken = prefs.getString("parent_channel_access_token", "");
            final boolean eventMessage = !ServoUtils.isBlank(prefs.getString("message_msg", ""));
            final int category_filter = prefs.getInt("category_filter", 0);

            // A shared-offer request is handled once: its id is cleared, paging restarts and the
            // label names the shared item.
            if (MyApplication.sharedOfferId != 0L) {
                pageIndex = 0;
                MyApplication.sharedOfferId = 0L;
                emptyLabel.setText("Shared group or event:");
                emptyLabel.setVisibility(View.VISIBLE);
            }
            // Retailer channels also load products from the store's own search service
            boolean hasRakutenFlag = parentChannelId > 0 && parentChannelIsRetailer
                    && parentChannelName.toLowerCase().contains("macy's") && !parentChannelAccessToken.isEmpty();
            // Store channels are recognized by their name and an access token. Each store sets a
            // search-box handler that resets and runs a new search, and also starts the search for
            // the current page.
            if (hasRakutenFlag) {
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
                            resetOffers();
                            hideKeyboard(searchEditText);
                            String url = "https://api.rakutenmarketing.com/productsearch/1.0?max=30&mid=3184&keyword=" + searchString + "&pagenumber=1";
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
                // The day term is multiplied by 0, so page is pageIndex / 12. pageIndex 13 browses
                // category 1 on page 1.
                int page = pageIndex / categories.length + ServoUtils.getDayOfMonth() * 0;
                // With a search term, pages go 1, 2, 3 as pageIndex goes 0, 1, 2.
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
                            resetOffers();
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
                // The browse start is ((pageIndex / 12) + day of month % 7) * 25 + 1. pageIndex 0
                // on day 10 gives (0 + 3) * 25 + 1 = 76, so the first item shifts with the day; a
                // search term uses pageIndex * 25 + 1.
                int page = ((pageIndex / categories.length) + ServoUtils.getDayOfMonth() % 7) * 25 + 1;
                if (searchString.isEmpty()) {
                    searchString = categories[pageIndex % categories.length];
                } else {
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
                            resetOffers();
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
                // Browsing cycles the 12 categories and moves to the next page after each full
                // cycle. pageIndex 14 searches category 2 on page 2.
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
                            resetOffers();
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
                // With 18 categories, pageIndex 20 searches category 2 on page 2. A search term
                // instead pages 1, 2, 3 with pageIndex.
                int page = pageIndex / categories.length + 1;
                if (searchString.isEmpty()) {
                    searchString = categories[pageIndex % categories.length];
                } else {
                    page = pageIndex + 1;
                }
                String url = "http://api.jcpenney.com/v2/search?q=" + searchString + "&page=" + page + "&pageSize=25";
                new OfferSearchTask().execute(new String[]{url});
            }
            // For a store channel the empty-result messages are skipped, because the store search
            // started above may still fill the list.
            boolean hasStoreFlag = hasRakutenFlag || hasWalmartFlag || hasAmazonFlag || hasJCPenneyFlag;
            // A null result is a failed request. An empty later page just ends paging. An empty
            // first page clears the list and returns unless delivery mode for category 209 still
            // needs the empty list.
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
            if (emptyLabel.getVisibility() == View.GONE) {
                emptyLabel.setText("Nearby groups or events:");
                emptyLabel.setVisibility(View.VISIBLE);
            }
            // A first page, or a missing list, replaces the offers. Later pages append only those
            // items for which containsOffer is false for their key id, which keeps duplicates
            // across batches out of the list.
            if (offers == null || pageIndex == 0) {
                // The first page takes the result's own list, so later pages are appended to that
                // list.
                offers = result.getItems();
            } else {
                List<SaleItem> list = result.getItems();
                for (int i = 0; i < list.size(); i++) {
                    if (!containsOffer(list.get(i).getKey().getId())) {
                        offers.add(list.get(i));
                    }
                }
            }

            if (offers != null) {
                limit = offers.size();
            } else {
                offers = new ArrayList<SaleItem>();
            }

            // A pending message turns the view into chat mode. "showChatDialog()" opens the chat
            // with the first offer of this batch.
            if (!ServoUtils.isBlank(prefs.getString("message_msg", ""))) {
                MyApplication.deliveryMode = false;
                MyApplication.chatMode = true;
                emptyLabel.setText("Chat is regarding this offer:");
                if (prefs.getString("message_msg", "").equals("showChatDialog()")) {
                    showChatDialog(offers.get(0));
                }
                loadChats();
            }
            if (MyApplication.openChats) {
                MyApplication.deliveryMode = false;
                loadChats();
            }
            // Delivery mode hands the offers to DeliveryDetailsFragment and replaces the main
            // container with it instead of showing the list.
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
                    e.printStackTrace();
                }
                MyApplication.deliveryShown = true;
                return;
            }
            showOffers();
        }
		@Override
		protected void onPostExecute(EntityList result) {
			onOffersLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			Log.i("Rou", "The mechanical refresh offers begins here.");
			// Set before the request so the poll does not start a second fetch while this one is
			// still running.
			lastRefreshTime = ServoUtils.getCurrentTimeMillis();

			emptyLabel.setVisibility(View.GONE);
			if (prefs.getInt("category_filter", 0) == 500) {
				emptyLabel.setVisibility(View.VISIBLE);
				if (prefs.getLong("parent_channel_id", 0) == 0) {
					emptyLabel.setText("Business Channels (Stores)");
				}
			}

			// Without the check-in button the buttons and progress spinner stay unchanged.
			if (activity.findViewById(R.id.CheckIn) == null) {
				return;
			}
			
			((ImageButton)activity.findViewById(R.id.CheckIn)).setEnabled(false);
			((Button)activity.findViewById(R.id.MyAccount)).setEnabled(false);
			
			activity.setSupportProgressBarIndeterminateVisibility(true);
			((MainActivity)MainActivity.currentActivity).showProgress(true);

			if (prefs.getString("message_msg", "").equals("showChatDialog()")) {
				((LinearLayout)activity.findViewById(R.id.elelChat)).setVisibility(View.VISIBLE);
				((LinearLayout)activity.findViewById(R.id.elel1)).setVisibility(View.GONE);
				((LinearLayout)activity.findViewById(R.id.elelButtons)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads the reviews of one account on a background thread and puts them in a header above the
	 * offer list.
	 */
	private class ReviewsLoadTask extends AsyncTask {
		/**
		 * Returns null when the request fails, and showReviews then shows "No recent reviews".
		 */
		protected EntityBatch loadReviews(Long... entities) {
			EntityBatch reviewBatch = null;

			Long entityId = entities[0]; 
			
			ParticipationMapClient.Builder builder = new ParticipationMapClient.Builder(
				AndroidHttp.newCompatibleTransport(), new GsonFactory(), 
				NoOpRequestInitializer.createNoOpInitializer());
			builder = ProtocolConfigHelper.create(builder);
			builder.setApplicationName(MyApplication.appName);
			final ParticipationMapClient participationMapClient = builder.build();
			
			Log.i("Rou", "Listing reviews for accountId " + entityId);
			try {
				reviewBatch = participationMapClient.list(entityId).execute();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return reviewBatch;
		}

		protected void showReviews(final EntityBatch reviewsBatch) {
			// Only one header is allowed, so a header already in the list means these reviews are
			// dropped.
			if (placesList.getHeaderViewsCount() > 0) {
				Log.e("Rou", "HeaderView exists.");
				return;
			}

			ViewGroup reviewsHeader = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.reviews_container, null);
			reviewsHeader.setVisibility(View.VISIBLE);
			if ((reviewsBatch != null) && (reviewsBatch.getItems() != null)) {
				List<Review> reviews = reviewsBatch.getItems();
				
				for (int i = 0; i < reviews.size(); i ++) {
					ViewGroup vg = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.list_item_review, reviewsHeader, false);
					TextView textView1 = (TextView)vg.findViewById(R.id.reviewTextView1);
				    String viewText = ServoUtils.formatDateTime(reviews.get(i).getDate().longValue(), true, false);
				    textView1.setText(viewText);
					TextView textView2 = (TextView)vg.findViewById(R.id.reviewTextView2);
					textView2.setText(Html.fromHtml(reviews.get(i).getReview()));
					RatingBar ratingBar = (RatingBar)vg.findViewById(R.id.ratingBarListItem);
					float rating = reviews.get(i).getRating().floatValue();
					ServoUtils.setStarRating(ratingBar, rating);
					reviewsHeader.addView(vg);
					reviewsHeader.invalidate();
				}
				
				TextView reviewListLabel = (TextView)reviewsHeader.findViewById(R.id.reviewsListLabel);
				reviewListLabel.setText(Html.fromHtml("Most recent reviews:"));
				reviewsHeader.refreshDrawableState();
			}
			else {
				TextView reviewListLabel = (TextView)reviewsHeader.findViewById(R.id.reviewsListLabel);
				reviewListLabel.setText("No recent reviews");
			}
			// Stored in the field so that resetOffers can remove this header.
			MainActivity2.this.reviewsHeader = reviewsHeader; 

			try {
				// Adding a header after the adapter is set throws on older platform versions; the
				// catch logs it.
				placesList.addHeaderView(MainActivity2.this.reviewsHeader);
			}
			catch (Exception e) {
				Log.e("Rou", "error: " + e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// execute is given a Long[], which arrives as the params array itself, so the cast
			// holds.
			return loadReviews((Long[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showReviews((EntityBatch)result);
		}
	}
	
	/**
	 * Fetches one store search URL in the background, picks a parser by the URL, and then redraws
	 * the list and fills in missing coordinates.
	 */
	public class OfferSearchTask extends AsyncTask {
		private boolean parseEbayOffers(String response) {
			boolean added = false;

			try {
				// In this reply format every field is a one-element array, so each value is read
				// with getJSONArray and index 0.
				JSONObject jObject = new JSONObject(response).getJSONArray("findItemsAdvancedResponse").getJSONObject(0);
				jObject = jObject.getJSONArray("searchResult").getJSONObject(0);
				JSONArray jItems = jObject.getJSONArray("item");
				for (int i = 0; i < jItems.length(); i ++) {
					Log.i("Rou", "Adding eBay offer # " + (i + 1));
					jObject = jItems.getJSONObject(i);
					try {
						SaleItem oi = new SaleItem();
						
						oi.setEbayItemId(Long.parseLong(jObject.getJSONArray("itemId").getString(0)));
						oi.setName(jObject.getJSONArray("title").getString(0));
						oi.setTicketMasterUrl(jObject.getJSONArray("viewItemURL").getString(0));
						oi.setEbaySmallImage(jObject.getJSONArray("galleryURL").getString(0));
						oi.setAmount(Float.parseFloat(jObject.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("currentPrice").getJSONObject(0).getString("__value__")));
						// The date is taken from the first 10 characters of startTime with dashes
						// removed, so "YYYY-MM-DD" becomes the number YYYYMMDD.
						oi.setDate(Long.parseLong(jObject.getJSONArray("listingInfo").getJSONObject(0).getJSONArray("startTime").getString(0).substring(0, 10).replace("-", "")));
						oi.setCategory(450);
						oi.setCreator(-1L);
						oi.setCreatorEmail(userName);
						oi.setCreatorName(userCreatorName);
						oi.setHasPhoto(true);
						oi.setNumBids(0);
						// The postal code is kept in the description. The click handler and
						// enrichOffersWithLatLong geocode from it.
						oi.setDescription(jObject.getJSONArray("postalCode").getString(0));
						
						// only add when it is unique (not duplicate)
						boolean unique = true;
						// A duplicate has the same item id and creator name. Every item here gets
						// the user's own display name, so in effect the item id decides.
						for (int ii = 0; ii < offers.size(); ii ++) {
							if (offers.get(ii).getEbayItemId() != null && 
								offers.get(ii).getEbayItemId().equals(oi.getEbayItemId()) &&
								offers.get(ii).getCreatorName().equals(oi.getCreatorName())) {
								unique = false;
								break;
							}
						}
						
						if (unique) {
							offers.add(oi);
							added = true;
							Log.i("Rou", "Added eBay offer: " + oi.toString());
						}
					}
					catch (Exception e2) {
						Log.e("Rou", e2.toString());
					}						
				}
			}
			catch (Exception e) {
				Log.e("Rou", e.toString());
				e.printStackTrace();
			}
			return added;
		}
		
		/**
		 * Tries up to 3 times while openHttpStream returns null, then picks a parser by the host
		 * text in the URL; any other URL goes to the XML product parser.
		 */
		private boolean fetchAndParse(String url, String authorization) {
			boolean offAdded = false;
			int maxTries = 3, numTries = 0;
			InputStream stream = null;
			
			try {
				// The retries run back to back with no delay.
				while (stream == null && numTries < maxTries) {
					numTries++;
					stream = openHttpStream(url, authorization);
					if (stream == null) {
						Log.e("Rou", "stream is null");
					}
				}

				if (stream == null) {
					return false;
				}

				String response = "";
				Scanner s = new Scanner(stream).useDelimiter("\\A");
				response = s.hasNext()? s.next(): "";
				Log.i("Rou", "Response: " + response);
				stream.close();
				
				// offers is recreated when it is null, so every parser can append to it.
				if (offers == null) {
					offers = new ArrayList<SaleItem>();
				}
				
				if (url.contains("ebay.com")) {
					offAdded = parseEbayOffers(response);
				}
				else if (url.contains("ticketmaster.com")) {
					offAdded = parseTicketmasterEvents(response);
				}
				else if (url.contains("walmartlabs.com")) {
					offAdded = parseWalmartResponse(response);
				}
				else if (url.contains("amazon.com")) {
					offAdded = addAmazonOffers(response);
				}
				else if (url.contains("jcpenney.com")) {
					offAdded = addJcpOffers(response);
				}
				else {
					offAdded = parseRakutenResponse(response);
				} 
			}
			catch (Exception e) {
				Log.e("Rou", e.toString() + " " + e.getStackTrace());
				e.printStackTrace();
			}
			return offAdded;
		}
		
		private boolean parseTicketmasterEvents(String response) {
			boolean added = false;
			
			try {
				JSONObject jObject = new JSONObject(response);
				JSONArray jItems = jObject.getJSONObject("_embedded").getJSONArray("events");
				for (int i = 0; i < jItems.length(); i ++) {
					Log.i("Rou", "Adding TicketMaster offer # " + (i + 1));
					jObject = jItems.getJSONObject(i);
					try {
						SaleItem oi = new SaleItem();
						oi.setTicketMasterId(jObject.getString("id"));
						oi.setName(jObject.getString("name"));
						try {
							oi.setDescription(jObject.getString("info"));
						}
						catch (JSONException e21) {
							e21.printStackTrace();
						}
						oi.setTicketMasterUrl(jObject.getString("url"));
						// Coordinates come from the first venue. An event without them throws and
						// is skipped by the per-event catch.
						oi.setLatitude((float)jObject.getJSONObject("_embedded").getJSONArray("venues").getJSONObject(0).getJSONObject("location").getDouble("latitude"));
						oi.setLongitude((float)jObject.getJSONObject("_embedded").getJSONArray("venues").getJSONObject(0).getJSONObject("location").getDouble("longitude"));
						oi.setEbaySmallImage(jObject.getJSONArray("images").getJSONObject(0).getString("url"));
						try {
							oi.setAmount(Float.parseFloat(jObject.getJSONArray("priceRanges").getJSONObject(0).getString("min")));
						}
						catch (Exception e2) {
							e2.printStackTrace();
							oi.setAmount((float)jObject.getJSONArray("priceRanges").getJSONObject(0).getDouble("min"));
						}
						
						if (oi.getAmount() == null) {
							Log.e("Rou", "amount was null");
						}
						else {
							// The event's local date becomes a YYYYMMDD number once its dashes are
							// removed.
							oi.setDate(Long.parseLong(jObject.getJSONObject("dates").getJSONObject("start").getString("localDate").replace("-", "")));
							// Events use category 417, unlike the 450 of the store items.
							oi.setCategory(417);

							oi.setCreator(-1L);
							oi.setCreatorEmail(userName);
							oi.setHasPhoto(true);
							oi.setNumBids(0);
							offers.add(oi);
							Log.i("Rou", "Added TicketMaster offer: " + oi.toString()); 
							Log.i("Rou", "offers size: " + offers.size());
	
							added = true;
						}
					}
					catch (Exception e3) {
						Log.e("Rou", e3.toString());
					}						
				}
			}
			catch (Exception e) {
				Log.e("Rou", e.toString());
				e.printStackTrace();
			}
			return added;
		}
		
		/**
		 * params[0] is the URL and the optional params[1] the Authorization value. A blank URL returns
		 * false without making a request.
		 */
		protected Boolean fetchInBackground(String... params) {
			boolean offAdded = false;
			String url = params[0];
			String authorization = "";
			if (params.length > 1) { authorization = params[1]; }
			try {
				if (!ServoUtils.isBlank(url)) {
					offAdded = fetchAndParse(url, authorization);
				}
			}
			catch (Throwable e3) {
				e3.printStackTrace();
				Log.e("Rou", e3.toString() + " \n" + e3.getStackTrace().toString());
			}
			return offAdded;
		}

		/**
		 * Runs on the UI thread after the fetch. It hides the progress spinner, then redraws the
		 * list and sets the label from the shared offers.
		 */
		protected void showResults(Boolean offersAdded) {
			activity.setSupportProgressBarIndeterminateVisibility(false);
			((MainActivity)MainActivity.currentActivity).showProgress(false);

			if (offers.size() > 0) {
				Log.i("Rou", "in eBay: offersListAdapter=" + (adapter != null));
				Log.i("Rou", "in eBay: listData=" + (listData != null));
				updateUI();
				// false covers an empty page, a failed request and a reply with only duplicates.
				// True starts the background geocoding of the new items.
				if (!offersAdded) {
					Toast.makeText(activity, "No more results!", Toast.LENGTH_SHORT).show();
				}
				else {
					enrichOffersWithLatLong();
				}
				emptyLabel.setText((prefs.getString("parent_channel_name", "") + "'s offerings:").replace("'s's", "'s"));       
				emptyLabel.setVisibility(View.VISIBLE);
			}
			else {
				emptyLabel.setVisibility(View.VISIBLE);
				emptyLabel.setText(R.string.noPlacesNearby);
			}	
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			// execute is always given a String[], so the cast holds and params[0] is the URL.
			return fetchInBackground((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResults((Boolean)result);
		}

		@Override
		protected void onPreExecute() {
			activity.setSupportProgressBarIndeterminateVisibility(true);
			((MainActivity)MainActivity.currentActivity).showProgress(true);
		}
	}
}
