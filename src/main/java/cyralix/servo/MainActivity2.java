package cyralix.servo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import cyralix.servo.account.model.Account2;
import cyralix.servo.account.model.Key;
import cyralix.servo.api.model.SaleItem;
import cyralix.servo.location.Location2;
import cyralix.sliding_drawer.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

public class MainActivity2 extends Fragment implements AdListener {
	
	/**
	 * Each alarm tick updates the signed-in user's location.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Rou", "AlarmReceiver onReceive!");
			updateLocation(context); 
		}
		
	}  
	
	/**
	 * The intent may be null. Only the log line checks it, and the alarms are rescheduled either
	 * way.
	 */
	public static class SampleBootReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Rou", "SampleBootReceiver onReceive: " + (intent != null ? intent.getAction() : "null"));
			scheduleAlarms(context);
		}
		
	}    
	
	private static Account2 currentAccount;
	private static AppCompatActivity activity;
	private static View rootView;
	private static boolean isLoading;
	private static boolean excludeRetailers;
	private static int selectedTab;
	public static Account2 account;
	public static boolean adsEnabled;
	public static MessagesFragment messagesFragment;  
	
	private Logger logger = Logger.getLogger(MainActivity2.class.getName());
	
	private ListView placesList;
	private ListAdapter adapter;
	private AdLayout adLayout;
	private AdLayout adLayout2;
	private ViewGroup adContainer;
	private TextView emptyLabel;
	private List<Map<String, Object>> listData;
	private ViewGroup emptyContainer;
	private List<Integer> placeIndexes;
	
	static String currentQuery = "";
	private SwipeRefreshLayout refreshLayout;
	private LocationTracker chatLoader;
	
	private static long lastRefreshTime;
	
	private static long lastOfferTime;
	private static int pageIndex;
	
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	
	private static String userName = "";
	private static String userEmail = "";
	static EditText emailField;
	
	private static boolean hasLoaded;
	private static String currentSourceId = "";
	private static List<SaleItem> offers = new ArrayList<SaleItem>();
	private static LocationTracker2 locationHelper = LocationTracker2.getInstance();
	
	private static Long accountId = 0l;
	private static Long channelOwnerId = 0l;
	private static Long lastUserId = 0l;
	
	private static CharSequence notSignedInMessage = "You are not signed in currently.\nPlease press the \"Sign In\" button.";
	
	private int limit = 1000000;
	private long lastLocationTime = 0;
	private int[] providerButtonIds;
	private int[] providerIconIds;
	
	private String currentPhotoPath = "";
	
	private Dialog dialog = null;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
			// A negative id is ignored, so no offer is opened.
			if (offers == null || id < 0) {
				Log.w("Rou", "offersListClickListener offers=null " + id);
			} else {
				int index = (int) id;

				// placeIndexes maps a list row to its position in offers. The raw row id is used
				// whenever the mapping is missing or out of range.
				if (placeIndexes != null && index < placeIndexes.size() && placeIndexes.get(index) < offers.size()) {
					index = placeIndexes.get(index);
				}

				// Open details page with information on the selected offer
				final SaleItem offer = offers.get(index);

				// Offers without coordinates are geocoded from their description. The order is:
				// Geocoder first; geocodeAddress only if Geocoder throws; and, if latitude is
				// still null, fixed default coordinates with a toast. If Geocoder returns an empty
				// list without throwing, geocodeAddress is not tried.
				if (offer.getLatitude() == null) {
					Geocoder geocoder = new Geocoder(activity);
					
					List<Address> addresses = null;
					try {
						Log.v("Rou", "eBay offer zip code = " + offer.getDescription());
						addresses = geocoder.getFromLocationName(offer.getDescription(), 1);
						offer.setLocationNote("");
					} catch (Exception ex) {
						ThrowableExtension.printStackTrace(ex);
						Log.e("Rou", "eBay offer zip code not found");
						
						try {
							LatLng geo = geocodeAddress(offer.getDescription());
							offer.setLatitude((float) geo.latitude);
							offer.setLongitude((float) geo.longitude);
							offer.setLocationNote("");
						} catch (Exception ex2) {
							ThrowableExtension.printStackTrace(ex2);
						}
					}
					
					// If a match was found, use its coordinates
					if (addresses != null && !addresses.isEmpty()) {
						Address location = addresses.get(0);
						offer.setLatitude((float) location.getLatitude());
						offer.setLongitude((float) location.getLongitude());
					}

					if (offer.getLatitude() == null) {
						offer.setLatitude((float) 47.67399);
						offer.setLongitude((float) -122.12151);
						Toast.makeText(activity, "Location could not be determined.  A default location has been used.", Toast.LENGTH_LONG).show();
					}
				}
				
				offer.setAutoOpen(false);
				
				// These static fields are how OfferDetailsActivity receives the offer, so they
				// must be set before the activity starts.
				OfferDetailsActivity.currentOffer = offer;
				OfferDetailsActivity.mainActivity = MainActivity2.this;

				// A category 500 offer goes straight to selectParentChannel unless this account
				// created it or it is the current channel. In either of those two cases, the user
				// is asked whether to edit it or view its offers.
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
	
	private boolean isShowingDialog = false;
	
	public static void scheduleAlarms(Context context) {
		ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
		PackageManager pm = context.getPackageManager();
 
		// SampleBootReceiver calls back into scheduleAlarms, so enabling it here lets the
		// repeating alarm be set again after a reboot. DONT_KILL_APP keeps the running process
		// alive while the component state changes.
		pm.setComponentEnabledSetting(receiver,
		        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		        PackageManager.DONT_KILL_APP);
		
		ComponentName receiver2 = new ComponentName(context, AlarmReceiver.class);
		
		pm.setComponentEnabledSetting(receiver2,
		        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		        PackageManager.DONT_KILL_APP);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
 
		// The loop body runs exactly once, with i = 0, so one alarm is set. It fires now (diff2
		// adds 0 ms) and repeats every 300000 ms, which is 5 minutes. Because request code i and
		// FLAG_UPDATE_CURRENT are reused, calling this again replaces the same PendingIntent
		// instead of adding a second alarm.
		for (int i = 0; i <= 0; i++) {
			Long diff2 = new GregorianCalendar().getTimeInMillis() + i * 2 * 60 * 1000;
	
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, diff2, 300000, pendingIntent);
		}
	}                                                               
	
	/**
	 * Opens the in-app camera, or saves the given bitmap, once camera and storage permissions are granted.
	 */
	private void takePhoto(final View rootView, final Bitmap photo, boolean showGallery) {
		int hasWriteCameraPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
		int hasWriteExternalPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		// Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted. Otherwise, both are requested
		// with request code 220 and nothing else happens on this call.
		if (hasWriteCameraPermission == PackageManager.PERMISSION_GRANTED && hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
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
		    // The file name has one-second resolution, so two saves within the same second share a
		    // path.
		    currentPhotoPath = mediaStorageDir.getPath() + File.separator + "servo_" + timeStamp + ".jpg";
		    Log.i("Rou", "Saving image: " + currentPhotoPath);
		    File file = new File(currentPhotoPath);
		    Uri imageUri = Uri.fromFile(file);
			
			Intent galleryIntent;
			
			galleryIntent = new Intent(activity, CustomCameraSeriesActivity.class);
		    galleryIntent.putExtra("imageUri", imageUri);
		    
		    // The camera activity is limited to one photo with a maximum dimension of 200.
		    galleryIntent.putExtra("maxAllowedPhotos", 1);
		    galleryIntent.putExtra("maxDimension", 200);
		    // bitmapList is emptied before the camera activity starts, so it holds only photos
		    // from this session.
		    MyApplication.bitmapList.clear();
			
			if (photo == null) {
				try {
					// The result comes back under request code 100.
					startActivityForResult(galleryIntent, 100);
				} catch (Exception ex) {
					ThrowableExtension.printStackTrace(ex);
					Toast.makeText(activity, "Sorry, please restart chat.", Toast.LENGTH_LONG).show();
				}
			} else {
				//Save image
				try {
					FileOutputStream fileOut = new FileOutputStream(file);
					photo.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
					fileOut.close();
				} catch (Exception ex) {
					ThrowableExtension.printStackTrace(ex);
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
	 * This assumes exactly two tabs, with selectedTab being 0 or 1. 1 - selectedTab is always the
	 * other tab.
	 */
	private void highlightTab(TabHost tabHost) {
		tabHost.getTabWidget().getChildAt(selectedTab).setBackgroundColor(Color.parseColor("#07BAAD")); // selected
	    ((TextView) tabHost.getTabWidget().getChildAt(selectedTab).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
	    tabHost.getTabWidget().getChildAt(1-selectedTab).setBackgroundColor(0); // unselected
        ((TextView) tabHost.getTabWidget().getChildAt(1-selectedTab).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
	    tabHost.invalidate();
	}
	
	/**
	 * Allow user to enter the message they would like to send to other account
	 */
	private void showMessageDialog(final Account2 otherAccount) {
		// custom dialog
		dialog = new AppCompatDialog(activity);
		// Self-messaging is detected by comparing account names.
		if (currentAccount.getName().equals(otherAccount.getName())) {
			Toast.makeText(activity, "You cannot message yourself!", Toast.LENGTH_LONG).show();
		} else {
			dialog.setContentView(cyralix.eventsofferia.R.layout.message_entry);
			dialog.setTitle("Message Participant");
			MainActivity.centerTitle((TextView) dialog.findViewById(cyralix.eventsofferia.R.id.title));
			
			// The word "instant" is used only when both accounts have a registration id.
			if (ServoUtils.isBlank(currentAccount.getRegId()) || ServoUtils.isBlank(otherAccount.getRegId())) {
				((TextView) dialog.findViewById(cyralix.eventsofferia.R.id.textView2)).setText("Please enter your message below to " + otherAccount.getCreatorName() + ".");
			} else {
				((TextView) dialog.findViewById(cyralix.eventsofferia.R.id.textView2)).setText("Please enter your instant message below to " + otherAccount.getCreatorName() + ".");
			}
			
			((TextView) dialog.findViewById(cyralix.eventsofferia.R.id.textView2)).setVisibility(View.VISIBLE);
			
			final NoMenuEditText messageField = (NoMenuEditText) dialog.findViewById(cyralix.eventsofferia.R.id.description);
			messageField.setText("");
			messageField.setHint("");
			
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
						Map<String, Integer> counts = OfferDetailsActivity.messageCounts;
						// The spam key keeps only ASCII letters and digits, in lower case. For
						// example, "Hello, World!!" becomes "helloworld". So variants that differ
						// only in punctuation, spaces or case count as the same text.
						String process = message.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
						
						// Count repeated long messages to block spamming the same text
						if (process.length() >= 20) {
							// Only keys of 20 or more characters are counted, so shorter messages
							// are never blocked. Blocked attempts are counted as well.
							counts.put(process, counts.containsKey(process) ? counts.get(process) + 1 : 1);
						}
						
						// Identical text can be sent twice. On the third attempt the count reaches
						// 3 and sending is refused. The counts live in
						// OfferDetailsActivity.messageCounts, so they are shared with that screen.
						if (counts.get(process) == null || counts.get(process) < 3) {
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
	
	private void addChatThreadView(final String label, final String email, final String regId, final long offerId, long timestamp, final int count, final int position, final int messageCount) {
		//Inflate list item template we defined in XML before
	    final ViewGroup view = (ViewGroup) LayoutInflater.from(activity)
	            .inflate(cyralix.eventsofferia.R.layout.list_item_chat, adContainer, false);
	    
	    int highlightColor = 0xFFD4EDFC;
	  	int normalColor = 0xFFC6E2FF;
		// Only the row built with position 1 gets the lighter highlight color.
		view.setBackgroundColor(position == 1 ? highlightColor : normalColor);
		
		ImageView creatorImage = (ImageView) view.findViewById(cyralix.eventsofferia.R.id.creatorImage);
	    ServoUtils.loadAccountByName(email, creatorImage);
		
		((TextView) view.findViewById(cyralix.eventsofferia.R.id.account1)).setText(label);
		String secondLine = count + " total message(s)";
		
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
				    	adContainer.removeView(view);
						
				    	// Deleting a thread removes its view and every profile row whose email
				    	// matches.
				    	activity.getApplicationContext().getContentResolver().delete(DataProvider.getProfileUri(), "email = ?", new String[] {email});
				    	
				    	// Once the last thread is removed, the empty label is shown again.
				    	if (adContainer.getChildCount() == 0) {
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
				// commit() writes synchronously, so these values are stored before the chat dialog
				// or the pending offer reads them.
				prefsEditor.putString("message_msg", "showChatDialog()");
				prefsEditor.putString("message_from_name", label);
				prefsEditor.putString("message_from_reg_id", regId);
				prefsEditor.putString("message_from_email", email);
				prefsEditor.putLong("message_offer_id", offerId);
				prefsEditor.commit();
				
				// A thread without an offer (offerId 0 or below) opens the chat dialog directly.
				// Otherwise, the offer is queued to open about 50 ms from now through
				// MyApplication.
				if (offerId <= 0) {
					showChatDialog2((SaleItem) null);
					loadChats();
				} else {
					MyApplication.pendingOfferId = offerId;
					MyApplication.openPendingOffer = true;
					MyApplication.pendingOfferTime = ServoUtils.getCurrentTimeMillis() + 50;
				}
			}
		});
	    
	    //Add thread view
	    adContainer.addView(view, 0);
	}
	
	/**
	 * Checks whether any loaded offer has a key with the given id.
	 * @param owner the id to look for
	 * @return true if an offer's key id equals the given id.
	 */
	private boolean containsOwner(Long owner) {
		// An offer whose key or id lookup throws is logged and skipped, so one bad entry does not
		// stop the search.
		for (int i = 0; i < offers.size(); i++) {
			try {
				if (offers.get(i).getKey().getId().equals(owner)) {
					return true;
				}
			} catch (Exception ex) {
				ThrowableExtension.printStackTrace(ex);
			}
		}
		
		return false;
	}
	
	private ListAdapter createOfferAdapter(List<SaleItem> offers) {
		// displayOffers must run first, because it fills listData, which the adapter reads.
		displayOffers(offers);
		
		SimpleAdapter adapter = new SimpleAdapter(
				activity, 
				listData,
				cyralix.eventsofferia.R.layout.place_item,
				new String[] { "placeIcon", "placeName", "placeAddress", "placeDistance", "isSold", "isBusinessChannel", "isRetailer" },
				new int[] {cyralix.eventsofferia.R.id.place_Icon, cyralix.eventsofferia.R.id.place_name, cyralix.eventsofferia.R.id.place_address, cyralix.eventsofferia.R.id.place_distance, cyralix.eventsofferia.R.id.sold_icon, cyralix.eventsofferia.R.id.offer_item_elel, cyralix.eventsofferia.R.id.place_Icon}
		);  
		
		HashSet<Integer> excludeSet = new HashSet<Integer>(Arrays.asList(new Integer[] {cyralix.eventsofferia.R.id.place_Icon, cyralix.eventsofferia.R.id.place_name, cyralix.eventsofferia.R.id.place_address, cyralix.eventsofferia.R.id.place_distance, cyralix.eventsofferia.R.id.sold_icon, cyralix.eventsofferia.R.id.offer_item_elel}));
		
		adapter.setViewBinder(new OfferViewBinder(excludeSet));
		
		return adapter;
	}
	
	/**
	 * Sends the device location for the signed-in account when it has moved since the last saved position.
	 */
	public static void updateLocation(Context context) {
		// This runs from the alarm with no UI, so it depends only on the context passed in. A null
		// context ends it at once.
		if (context == null) {
			Log.e("Rou", "Updating location: context is null.");
			return;
		} 
		
		ServoUtils.initAppInfo(context);
		
		Log.i("Rou", "Updating location for " + MyApplication.appName + " " + MyApplication.appVersion);
		
		// prefs may not be set when the process was started only by the alarm, so it is created
		// lazily here.
		if (prefs == null) {
			prefs = context.getSharedPreferences("UserAccount", Context.MODE_PRIVATE);
		}
		
		Account2 tempAccount = ServoUtils.loadAccount(prefs);
		
		// abort if not signed in or profile unavailable
		if (tempAccount == null || ServoUtils.isBlank(tempAccount.getName())) {
			Log.i("Rou", "Updating location: not logged in.");
			return;
		}
		
		// Broadcasting is on unless the user has turned it off, because the preference defaults to
		// true.
		if (prefs.getBoolean("broadcast_location", true)) { //Check preference for disabling location broadcasting
			try {
				if (locationHelper == null) {
					locationHelper = LocationTracker2.getInstance();
				}
				
				locationHelper.refresh(context);

				// No fix, a refresh that throws, or a location that fails isValidLocation all end
				// the update without sending.
				if (locationHelper.getLastLocation() == null) {
					Log.i("Rou", "Updating user location failed 1");
					return;
				}
			} catch (Exception ex) {
				Log.i("Rou", "Updating user location failed 2");
				ThrowableExtension.printStackTrace(ex);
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
			
			Log.i("Rou", "Updating location, " + tempAccount.getLatitude() + " : " + (tempAccount.getLatitude() == null ? "" : ServoUtils.distanceMiles(lastLocation, locationHelper.getLastPosition())));
			
			// A location is sent only on the first fix (no saved latitude) or after a move of at
			// least 0.02 miles, which is about 105 feet (0.02 × 5280). Smaller moves only log.
			if (tempAccount.getLatitude() == null || ServoUtils.distanceMiles(lastLocation, locationHelper.getLastPosition()) >= 0.02) {
				tempAccount.setLatitude((float) latitude);
				tempAccount.setLongitude((float) longitude);
				// tempAccount is the copy passed to completeAccount. Before that, it gets the
				// fixed pin and its key is cleared. currentAccount, reloaded from prefs, is the
				// copy that gets saved locally.
				tempAccount.setPin("SaVeLoCaTiOn");
				tempAccount.setKey((Key) null);
				
				// update account current location
				currentAccount = ServoUtils.loadAccount(prefs);
				
				String regId = ServoUtils.getPushToken(context);
				
				// The push token is copied only when it is non-blank and differs from the stored
				// one.
				if (!ServoUtils.isBlank(regId) && (currentAccount.getRegId() == null || !currentAccount.getRegId().equals(regId))) {
					currentAccount.setRegId(regId);
					tempAccount.setRegId(regId);
				}
				
				//Always save location
				currentAccount.setLatitude((float) latitude);
				currentAccount.setLongitude((float) longitude);
				// The new coordinates are saved before completeAccount runs. If completeAccount
				// fails, the saved location is not rolled back.
				ServoUtils.saveAccount(prefs, currentAccount);
				
				try {
					ServoUtils.completeAccount(tempAccount, context);
					
					Log.i("Rou", "Updating location successful!");
				} catch (Throwable e) {
					ThrowableExtension.printStackTrace(e);
					Log.e("Rou", e.toString());
				}
			} else {
				Log.i("Rou", "Updating location was not necessary.");
			}
		} else {
			Log.i("Rou", "Updating location: broadcast disabled.");
		}
	}
	
}
