/*
 * Tests the retailer channels: opening a channel row runs a store search answered by the store
 * stub, fills the list with products and shows a search box for typed queries. The seed puts four
 * retailer offers into the backend stub, only the first carrying an access token, and gives the
 * GPS provider a last known location at the offers' coordinates. Helpers open a channel, run a
 * search and find rows by text. Reflection reaches MainActivity2's private parsers and its static
 * offers list, so the parsers can be fed raw responses directly.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cyralix.eventsofferia.R;
import cyralix.servo.api.model.SaleItem;
import cyralix.sliding_drawer.MainActivity;
import stubs.BackendStub;

/** A retailer channel fetches its store's search (StoreStub), lists the products and places them. */
@RunWith(ServoTestRunner.class)
public class RetailerStoreSearchTest {

    @Before
    public void seed() {
        resetApp();
        // Each store is an offer flagged isRetailer with the same coordinates; the ternary adds an
        // access token only to the first store's JSON and closes the object either way.
        for (String store : new String[] {"Macy's", "Walmart", "Amazon", "JCPenney"}) {
            backend().put(BackendStub.OFFERS, "{\"name\":\"" + store + "\",\"category\":500,\"isRetailer\":true,"
                    + "\"amount\":0,\"numBids\":0,\"hasPhoto\":false,\"date\":\"1\",\"latitude\":47.61,\"longitude\":-122.33"
                    + (store.equals("Macy's") ? ",\"accessToken\":\"Bearer stub-token\"}" : "}"));
        }
        // A fix at the offers' own coordinates makes each product row read 0.0 miles; it is
        // stamped with the current time and the provider is marked enabled.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.61);
        here.setLongitude(-122.33);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void macysChannelBrowsesThenSearchesWithItsToken() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        // The Rakuten stub answers 401 without the channel's token, so these rows show it was sent.
        EditText box = openChannel(main, "Macy's");
        // Opening the channel runs a first search before any query is typed, and two products come
        // back.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(rowOf(list, "Red Midi Dress") >= 0 && rowOf(list, "Leather Crossbody Purse") >= 0);
        String rows = texts(list).toString();
        // Prices are shown with a dollar sign, and the distance comes from the seeded location.
        assertTrue(rows, rows.contains("$49.99") && rows.contains("0.0 miles from here"));
        assertEquals("Macy's offerings:", ((TextView) main.findViewById(R.id.PlacesListLabel)).getText().toString());

        // A query of only spaces counts as empty and is refused with a toast.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Search filter was empty!", ShadowToast.getTextOfLatestToast());
        search(list, box, "running shoes", "Running Shoes");
        // The typed search replaces the browse rows rather than adding to them, leaving one row.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void walmartAmazonAndJcpenneyAnswerATypedSearch() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        // Each case is a store name, a query and a product name the stub returns for that query;
        // the store name is also the assertion's failure message.
        String[][] cases = {{"Walmart", "yoga", "Yoga Mat"}, {"Amazon", "skillet", "Cast Iron Skillet"},
                {"JCPenney", "digital camera", "Compact Digital Camera"}};
        for (String[] c : cases) {
            // The channels are opened one after another in the same activity, so openChannel has
            // to work while another store's results are showing.
            search(list, openChannel(main, c[0]), c[1], c[2]);
            assertEquals(c[0], 1, list.getAdapter().getCount());
        }
    }

    @Test
    public void parsersDropDuplicatesAndItemsLackingARequiredField() throws Exception {
        // The fragment is created without being attached; resetOffers is called first so the
        // static list shared by all the parsers starts from a known state.
        MainActivity2 screen = new MainActivity2();
        screen.resetOffers();
        String rakuten = "<result><item><linkid>1</linkid><productname>Lamp</productname><linkurl>http://s/1</linkurl>"
                + "<imageurl></imageurl><saleprice currency=\"USD\">9.5</saleprice></item><item><linkid>2</linkid>"
                + "<productname>Rug</productname><linkurl></linkurl><imageurl>i</imageurl><saleprice>5</saleprice></item></result>";
        // The first parse adds the lamp and drops the rug, whose link URL is empty, and returns
        // true; the same response again adds nothing and returns false, so the result tells
        // whether any new offer was added.
        assertTrue(parse(screen, "parseRakutenResponse", rakuten));
        assertFalse(parse(screen, "parseRakutenResponse", rakuten));
        // The lamp's empty image URL is stored as a single space.
        assertEquals(" ", offers().get(0).getEbaySmallImage());

        String walmart = json("{'items':[{'itemId':1,'name':'Lamp','productUrl':'u','largeImage':'i','salePrice':9.5,"
                + "'imageEntities':[{'largeImage':'a'},{'largeImage':'b'}]},{'itemId':2,'name':'Rug','productUrl':'u',"
                + "'largeImage':'j','salePrice':5},{'itemId':3,'name':'Mat','productUrl':'u','largeImage':'','salePrice':5,'imageEntities':[]}]}");
        assertTrue(parse(screen, "parseWalmartResponse", walmart));
        assertFalse(parse(screen, "parseWalmartResponse", walmart));
        // Of the three items only the lamp is added: the rug has no image list and the mat has an
        // empty image. Its image entities are kept as each largeImage followed by a space.
        assertEquals("a b ", offers().get(1).getPassword());

        String item = "<Item><ASIN>B1</ASIN><DetailPageURL>u</DetailPageURL><LargeImage><URL>k</URL></LargeImage>"
                + "<ItemAttributes><Title>Lamp</Title></ItemAttributes><OfferSummary><LowestNewPrice><FormattedPrice>$9.50"
                + "</FormattedPrice></LowestNewPrice></OfferSummary><ImageSets><ImageSet><LargeImage><URL>a</URL></LargeImage>"
                + "</ImageSet><ImageSet><LargeImage><URL>b</URL></LargeImage></ImageSet></ImageSets></Item>";
        // The second response repeats the item and adds a copy under a new title with its
        // top-level LargeImage removed; neither is added, so the parser returns false.
        assertTrue("one item", parse(screen, "addAmazonOffers", "<ItemSearchResponse><Items>" + item + "</Items></ItemSearchResponse>"));
        assertFalse(parse(screen, "addAmazonOffers", "<ItemSearchResponse><Items>" + item
                + item.replace("<LargeImage><URL>k</URL></LargeImage>", "").replace("Lamp", "Rug") + "</Items></ItemSearchResponse>"));

        String jcp = json("{'products':[{'id':'pp1','name':'Lamp','links':[{'href':'u'}],'prices':[{'min':19.99},{'min':'$14.99'}],"
                + "'images':[{'type':'ALTERNATE','url':'http://s/1-b.tif'},{'type':'PRIMARY','url':'http://s/1.tif'}]},"
                + "{'id':'pp2','name':'Rug','links':[{'href':'u'}],'prices':[{'min':5}],'images':[{'type':'ALTERNATE','url':'x'}]}]}");
        assertTrue(parse(screen, "addJcpOffers", jcp));
        assertFalse(parse(screen, "addJcpOffers", jcp));
        // An object with no products list adds nothing and returns false.
        assertFalse(parse(screen, "addJcpOffers", "{}"));
        SaleItem lamp = offers().get(3);
        // The amount ends up 14.99, parsed from the '$14.99' string, not 19.99.
        assertEquals(14.99f, lamp.getAmount(), 0.001f);
        // Only the PRIMARY image is used: its .tif extension is cut, a sizing query is appended,
        // and a trailing space follows. The rug, which has only an ALTERNATE image, is dropped.
        assertEquals("http://s/1?fmt=jpg&fit=constrain,1&wid=200&hei=200&resmode=sharp2 ", lamp.getEbaySmallImage());
        // Four offers in all, one per parser: every duplicate and incomplete item was left out.
        assertEquals(4, offers().size());
    }

    @Test
    @Config(shadows = OpenOfferTest.PhoneGeocoder.class)
    public void anOfferThatCannotBePlacedLeavesTheNextOnesToBePlaced() throws Exception {
        // The shadow geocoder's answer field is cleared before the app starts.
        OpenOfferTest.PhoneGeocoder.answer = null;
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        waitFor("the first list", () -> list.getAdapter() != null);
        // An empty description leaves nothing to place; the second offer has a non-empty one.
        SaleItem nowhere = new SaleItem().setName("Lamp").setDescription("");
        SaleItem seattle = new SaleItem().setName("Rug").setDescription("98101");
        offers().add(nowhere);
        offers().add(seattle);
        ((MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container)).enrichOffersWithLatLong();
        waitFor("the second offer placed", () -> seattle.getLatitude() != null);
        // The offer that could not be placed keeps a null latitude.
        assertNull(nowhere.getLatitude());
    }

    /** Shows the channels, taps the store's row and waits until its first store search has been shown. */
    private static EditText openChannel(MainActivity main, String store) {
        // Clicks the channels control, then waits until the store's row is listed and the search
        // box is hidden, which marks the channel list rather than a store's results.
        main.findViewById(R.id.channels).performClick();
        ListView list = main.findViewById(R.id.PlacesList);
        EditText box = main.findViewById(R.id.retailerSearchEditText);
        waitFor("the channel " + store, () -> rowOf(list, store) >= 0 && box.getVisibility() == View.GONE);
        int row = rowOf(list, store);
        // Goes through the list's item click listener with the row's position and adapter id; no
        // row view is passed.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        // The first search is done when the box is visible and the progress indicator is gone.
        waitFor(store + "'s first search", () -> box.getVisibility() == View.VISIBLE
                && main.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        return box;
    }

    private static void search(ListView list, EditText box, String query, String expected) {
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the expected product text to appear in the rows.
        waitFor(expected, () -> texts(list).toString().contains(expected));
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Matches on each adapter item's toString, so a partial name matches; the first match
            // wins, and -1 means no match or no adapter yet.
            if (list.getAdapter().getItem(i).toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean parse(MainActivity2 screen, String parser, String response) throws Exception {
        // Looks up a private parser that takes one String and returns its Boolean result; an
        // unknown name throws NoSuchMethodException.
        Method method = MainActivity2.class.getDeclaredMethod(parser, String.class);
        method.setAccessible(true);
        return (Boolean) method.invoke(screen, response);
    }

    @SuppressWarnings("unchecked")
    private static List<SaleItem> offers() throws Exception {
        Field field = MainActivity2.class.getDeclaredField("offers");
        field.setAccessible(true);
        // The field is static, so it is read with a null instance.
        return (List<SaleItem>) field.get(null);
    }

    private static String json(String singleQuoted) {
        // Lets JSON be written with single quotes inside Java strings; no value may contain an
        // apostrophe.
        return singleQuoted.replace('\'', '"');
    }
}
