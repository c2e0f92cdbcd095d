package cyralix.servo;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import com.amazon.device.ads.AdListener;

import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.servo.api.model.EntityList;
import cyralix.servo.api.model.SaleItem;
import cyralix.servo.participationmap.ParticipationMapClient;
import cyralix.servo.datastore.EntityBatch;
import cyralix.servo.datastore.Review;
import cyralix.sliding_drawer.MainActivity;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Logger;

/**
 * Most state is static, so every instance of this fragment shares the same offer list, account,
 * query and timestamps.
 */
public class MainActivity2 extends Fragment implements AdListener {
	private static android.support.v7.app.c_2 activity;
	private Logger logger = Logger.getLogger(MainActivity2.class.getName());

	static EditText emailField;
	private TextView emptyLabel;
	private ViewGroup emptyContainer;
	private static long lastDetectTime, lastRefreshTime;

	/**
	 * All parsers append to this one shared list. Only eBay results are checked for duplicates
	 * before they are added.
	 */
	private static List<SaleItem> offers = new ArrayList<SaleItem>();
	private static Long accountId = 0L;
	private static String userName = "";
	private static String currentSourceId = "";
	static String currentQuery = "";
	public static MessagesFragment messagesFragment;
	private int[] tabIndexes;
	
	
	public static boolean adsEnabled;
    private ListAdapter adapter;
    private List<Map<String, Object>> listData;
    private SwipeRefreshLayout refreshLayout;
    private ListView placesList;
	private static SharedPreferences prefs;

	private static LocationHelper locationHelper = LocationHelper.getInstance();
	public static Account2 account;

	private class OffersFetchTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			EntityList list = doInBackground2((String[])params); return list;
				}
		@Override
		protected void onPostExecute(Object result) {
			onOffersLoaded((EntityList)result);
		}

		@Override
		protected void onPreExecute() {
			Log.i("Rou", "The mechanical refresh offers begins here.");
			// Records when the refresh started, before any view checks that might return early.
			lastRefreshTime = ServoUtils.getCurrentTimeMillis();

			emptyLabel.setVisibility(View.GONE);
			// Filter 500 shows the label. The store-channel title is only set when no parent
			// channel is chosen; otherwise the label keeps its previous text.
			if (prefs.getInt("category_filter", 0) == 500) {
				emptyLabel.setVisibility(View.VISIBLE);
				if (prefs.getLong("parent_channel_id", 0) == 0) {
					emptyLabel.setText("Business Channels (Stores)");
				}
			}

			// Without the CheckIn view, the buttons, progress and chat setup below are skipped.
			// The fetch itself still runs.
			if (activity.findViewById(R.id.CheckIn) == null) {
				return;
			}
			
			((ImageButton)activity.findViewById(R.id.CheckIn)).setEnabled(false);
			((Button)activity.findViewById(R.id.MyAccount)).setEnabled(false);
			
			activity.b(true);
			((MainActivity)MainActivity.currentActivity).showProgress(true);

			if (prefs.getString("message_msg", "").equals("showChatDialog()")) {
				((LinearLayout)activity.findViewById(R.id.elelChat)).setVisibility(View.VISIBLE);
				((LinearLayout)activity.findViewById(R.id.elel1)).setVisibility(View.GONE);
				((LinearLayout)activity.findViewById(R.id.elelButtons)).setVisibility(View.GONE);
			}
		}
	}

	private class ReviewsLoadTask extends AsyncTask {
		/**
		 * Returns null when the request fails. showReviews treats null as "No recent reviews".
		 */
		protected EntityBatch loadReviews(Long... entities) {
			EntityBatch reviewBatch = null;

			Long entityId = entities[0]; 
			
			ParticipationMapClient.Builder participationMap = new ParticipationMapClient.Builder(
				com.google.api.client.a.a.a.a_2.a(), new com.google.api.client.c.a.a_2(), 
				NoOpRequestInitializer.createNoOpInitializer());
			participationMap = ProtocolConfigHelper.configureForScheme(participationMap);
			participationMap.withApplicationName(MyApplication.applicationName);
			final ParticipationMapClient participationMapClient = participationMap.build();
			
			Log.i("Rou", "Listing reviews for accountId " + entityId);
			try {
				reviewBatch = participationMapClient.list(entityId).execute();
			}
			catch (Exception e) {
				com.google.b.a.a.a.a.a_2.a(e);
			}
			return reviewBatch;
		}

		protected void showReviews(final EntityBatch reviewsBatch) {
			// Reviews are added as a list header only once. Later calls return early, so headers
			// don't stack on each refresh.
			if (placesList.getHeaderViewsCount() > 0) {
				Log.e("Rou", "HeaderView exists.");
				return;
			}

			ViewGroup emptyContainer = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.reviews_container, null);
			emptyContainer.setVisibility(View.VISIBLE);
			// A batch whose items are null is shown the same way as a failed load.
			if ((reviewsBatch != null) && (reviewsBatch.getItems() != null)) {
				List<Review> reviews = reviewsBatch.getItems();
				
				for (int i = 0; i < reviews.size(); i ++) {
					ViewGroup vg = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.list_item_review, emptyContainer, false);
					TextView textView1 = (TextView)vg.findViewById(R.id.reviewTextView1);
				    String viewText = ServoUtils.formatDateTime(reviews.get(i).getDate().longValue(), true, false);
				    textView1.setText(viewText);
					TextView textView2 = (TextView)vg.findViewById(R.id.reviewTextView2);
					textView2.setText(Html.fromHtml(reviews.get(i).getReview()));
					RatingBar ratingBar = (RatingBar)vg.findViewById(R.id.ratingBarListItem);
					float rating = reviews.get(i).getRating().floatValue();
					ServoUtils.setStarRating(ratingBar, rating);
					emptyContainer.addView(vg);
					emptyContainer.invalidate();
				}
				
				TextView reviewListLabel = (TextView)emptyContainer.findViewById(R.id.reviewsListLabel);
				reviewListLabel.setText(Html.fromHtml("Most recent reviews:"));
				emptyContainer.refreshDrawableState();
			}
			else {
				TextView reviewListLabel = (TextView)emptyContainer.findViewById(R.id.reviewsListLabel);
				reviewListLabel.setText("No recent reviews");
			}
			// The field now points to the newly inflated header, replacing any earlier container.
			MainActivity2.this.emptyContainer = emptyContainer; 

			try {
				placesList.addHeaderView(MainActivity2.this.emptyContainer);
			}
			catch (Exception e) {
				Log.e("Rou", "error: " + e.getMessage());
				com.google.b.a.a.a.a.a_2.a(e);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadReviews((Long[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showReviews((EntityBatch)result);
		}
	}
	
	public class OfferSearchTask extends AsyncTask {
		/**
		 * Returns true only if at least one new, non-duplicate item was appended. A bad item is
		 * logged and skipped. A malformed response is caught, and whatever was already added is
		 * kept.
		 */
		private boolean parseEbayOffers(String response) {
			boolean added = false;

			try {
				org.b.c_2 jObject = new org.b.c_2(response).e("findItemsAdvancedResponse").f(0);
				jObject = jObject.e("searchResult").f(0);
				org.b.a_2 jItems = jObject.e("item");
				for (int i = 0; i < jItems.a(); i ++) {
					Log.i("Rou", "Adding eBay offer # " + (i + 1));
					jObject = jItems.f(i);
					try {
						SaleItem oi = new SaleItem();
						
						oi.setItemId(Long.parseLong(jObject.e("itemId").h(0)));
						oi.setTitle(jObject.e("title").h(0));
						oi.setUrl(jObject.e("viewItemURL").h(0));
						oi.setImageUrl(jObject.e("galleryURL").h(0));
						oi.setAmount(Float.parseFloat(jObject.e("sellingStatus").f(0).e("currentPrice").f(0).h("__value__")));
						// Keeps the yyyy-MM-dd prefix of the timestamp and drops the dashes, so
						// the value is stored as an 8-digit yyyyMMdd number.
						oi.setStartDate(Long.parseLong(jObject.e("listingInfo").f(0).e("startTime").h(0).substring(0, 10).replace("-", "")));
						oi.setCategory(450);
						oi.setOwnerId(-1L);
						oi.setUserName(userName);
						oi.setSourceId(currentSourceId);
						oi.setActive(true);
						oi.setStatus(0);
						oi.setDetails(jObject.e("postalCode").h(0));
						
						// only add when it is unique (not duplicate)
						boolean unique = true;
						// An item counts as a duplicate only when both its item id and its source
						// id match an existing offer.
						for (int ii = 0; ii < offers.size(); ii ++) {
							if (offers.get(ii).getItemId() != null && 
								offers.get(ii).getItemId().equals(oi.getItemId()) &&
								offers.get(ii).getSourceId().equals(oi.getSourceId())) {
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
				com.google.b.a.a.a.a.a_2.a(e);
			}
			return added;
		}
		
		private boolean fetchAndParse(String url, String postParams) {
			boolean offAdded = false;
			// Up to 3 attempts, one right after another with no delay. If all 3 return null, the
			// method returns false.
			int maxTries = 3, numTries = 0;
			InputStream stream = null;
			
			try {
				while (stream == null && numTries < maxTries) {
					numTries++;
					stream = openHttpStream(url, postParams);
					if (stream == null) {
						Log.e("Rou", "stream is null");
					}
				}

				if (stream == null) {
					return false;
				}

				String response = "";
				// "\\A" matches only at the start of input, so the whole stream is read as one
				// token. An empty stream gives "".
				Scanner s = new Scanner(stream).useDelimiter("\\A");
				response = s.hasNext()? s.next(): "";
				Log.i("Rou", "Response: " + response);
				stream.close();
				
				if (offers == null) {
					offers = new ArrayList<SaleItem>();
				}
				
				// The first URL substring that matches wins. Any URL that matches none of these is
				// handed to the Rakuten parser.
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
				com.google.b.a.a.a.a.a_2.a(e);
			}
			return offAdded;
		}
		
		/**
		 * Ticketmaster items are appended without a duplicate check, so fetching the same page
		 * again adds them again.
		 */
		private boolean parseTicketmasterEvents(String response) {
			boolean added = false;
			
			try {
				org.b.c_2 jObject = new org.b.c_2(response);
				org.b.a_2 jItems = jObject.f("_embedded").e("events");
				for (int i = 0; i < jItems.a(); i ++) {
					Log.i("Rou", "Adding TicketMaster offer # " + (i + 1));
					jObject = jItems.f(i);
					try {
						SaleItem oi = new SaleItem();
						oi.setExternalId(jObject.h("id"));
						oi.setTitle(jObject.h("name"));
						try {
							oi.setDetails(jObject.h("info"));
						}
						catch (org.b.b_2 e21) {
							com.google.b.a.a.a.a.a_2.a(e21);
						}
						oi.setUrl(jObject.h("url"));
						// Coordinates come from the first venue only.
						oi.setLatitude((float)jObject.f("_embedded").e("venues").f(0).f("location").c("latitude"));
						oi.setLongitude((float)jObject.f("_embedded").e("venues").f(0).f("location").c("longitude"));
						oi.setImageUrl(jObject.e("images").f(0).h("url"));
						// The minimum price is read as a string first, then as a number. If
						// priceRanges is missing, the fallback throws as well and the item is
						// skipped.
						try {
							oi.setAmount(Float.parseFloat(jObject.e("priceRanges").f(0).h("min")));
						}
						catch (Exception e2) {
							com.google.b.a.a.a.a.a_2.a(e2);
							oi.setAmount((float)jObject.e("priceRanges").f(0).c("min"));
						}
						
						if (oi.getAmount() == null) {
							Log.e("Rou", "amount was null");
						}
						else {
							// localDate loses its dashes, giving the same yyyyMMdd form used for
							// eBay.
							oi.setStartDate(Long.parseLong(jObject.f("dates").f("start").h("localDate").replace("-", "")));
							oi.setCategory(417);

							oi.setOwnerId(-1L);
							oi.setUserName(userName);
							oi.setActive(true);
							oi.setStatus(0);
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
				com.google.b.a.a.a.a.a_2.a(e);
			}
			return added;
		}
		
		/**
		 * params[0] is the URL and the optional params[1] is the POST body. A blank URL returns
		 * false without making a request.
		 */
		protected Boolean fetchInBackground(String... params) {
			boolean offAdded = false;
			String url = params[0];
			String postParams = "";
			if (params.length > 1) { postParams = params[1]; }
			try {
				if (!ServoUtils.isBlank(url)) {
					offAdded = fetchAndParse(url, postParams);
				}
			}
			catch (Throwable e3) {
				com.google.b.a.a.a.a.a_2.a(e3);
				Log.e("Rou", e3.toString() + " \n" + e3.getStackTrace().toString());
			}
			return offAdded;
		}

		protected void showResults(Boolean offersAdded) {
			activity.b(false);
			((MainActivity)MainActivity.currentActivity).showProgress(false);

			// If the list is non-empty but nothing new was added, the user sees "No more
			// results!". Lat/long enrichment runs only when new offers arrived.
			if (offers.size() > 0) {
				Log.i("Rou", "in eBay: offersListAdapter=" + (adapter != null));
				Log.i("Rou", "in eBay: listData=" + (listData != null));
				updateUI();
				if (!offersAdded) {
					Toast.makeText(activity, "No more results!", Toast.LENGTH_SHORT).show();
				}
				else {
					enrichOffersWithLatLong();
				}
				// Collapses a doubled possessive, e.g. "Store's" + "'s offerings:" becomes
				// "Store's offerings:".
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
			Boolean result = fetchInBackground((String[])params); return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResults((Boolean)result);
		}

		@Override
		protected void onPreExecute() {
			activity.b(true);
			((MainActivity)MainActivity.currentActivity).showProgress(true);
		}
	}
}
