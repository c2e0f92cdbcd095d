/*
 * Checks that tapping a channel row narrows the offer list to that channel's offerings and shows a
 * subscribe or unsubscribe button. seed makes two channels, only one of them a retailer, plus two
 * plain offers, of which only Lamp names Bob's channel as its parent, so both tests start from
 * four rows. The second test saves an account already subscribed to Bob's channel and opens the
 * channels view with its Retailers and Personal Stores tabs. It then taps Bob's from the second
 * tab. The tests share three helpers: channel creates a channel, tap selects a row by name, and
 * names reads the row names.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cyralix.eventsofferia.R;
import cyralix.servo.account.model.Account2;
import cyralix.sliding_drawer.MainActivity;

/** Selecting a channel shows its offerings with Subscribe or Unsubscribe; channels get two tabs. */
@RunWith(ServoTestRunner.class)
public class ChannelViewTest {

    /**
     * Holds the backend id of Bob's channel, read in seed and compared with the stored
     * parent_channel_id.
     */
    private long bobs;

    @Before
    public void seed() {
        resetApp();
        bobs = channel("Bob's", false);
        channel("Mega Mart", true);
        // The parent id is written as a JSON string, and it links Lamp alone to Bob's channel.
        putOffer("Lamp", 47.70, -122.12, "\"parentChannel\":\"" + bobs + "\"");
        putOffer("Unrelated", 47.71, -122.12, "");
    }

    @Test
    public void tappingAChannelShowsItsOfferingsToSubscribeTo() {
        signIn("ann@example.com", "ann");
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        // Two channels plus two plain offers give the four rows.
        waitFor("the four rows", () -> names(list).size() == 4);
        tap(list, "Bob's");
        assertEquals(bobs, prefs().getLong("parent_channel_id", 0));
        assertEquals("Bob's", prefs().getString("parent_channel_name", null));
        // Only Lamp names Bob's as its parent, so the narrowed list is exactly ["Lamp"].
        waitFor("the channel's offerings", () -> names(list).equals(List.of("Lamp")));
        TextView label = main.findViewById(R.id.PlacesListLabel);
        assertEquals("Bob's offerings:", label.getText().toString());
        Button subscribe = main.findViewById(R.id.createOrSubscribeToChannel);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals("Subscribe To This Channel", subscribe.getText().toString());
    }

    @Test
    public void channelsButtonTabsSplitRetailersAndPersonalStoresAndSubscribedSaysUnsubscribe() {
        Account2 ann = signIn("ann@example.com", "ann");
        // The subscription list is a comma-led string, and ",12," followed by Bob's id includes
        // his channel, which is why the button later reads Unsubscribe.
        ServoUtils.saveAccount(prefs(), ann.setSubscribedChannels(",12," + bobs));
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        waitFor("the four rows", () -> names(list).size() == 4);
        main.findViewById(R.id.channels).performClick();
        TabHost tabs = main.findViewById(R.id.tabHost);
        // Only Mega Mart was made with isRetailer true, so it alone fills the Retailers tab.
        waitFor("the Retailers tab", () -> tabs.getVisibility() == View.VISIBLE && names(list).equals(List.of("Mega Mart")));
        assertEquals("Business Channels (Stores)", ((TextView) main.findViewById(R.id.PlacesListLabel)).getText().toString());
        assertEquals("Retailers", tabs.getCurrentTabTag());

        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals("Personal Stores", tabs.getCurrentTabTag());
        // The Personal Stores tab lists Bob's and both plain offers, in that order.
        assertEquals(List.of("Bob's", "Lamp", "Unrelated"), names(list));
        Button create = main.findViewById(R.id.createOrSubscribeToChannel);
        assertEquals(View.VISIBLE, create.getVisibility());
        assertEquals("Create Your Own Business Channel", create.getText().toString());

        tap(list, "Bob's");
        waitFor("the channel's offerings", () -> names(list).equals(List.of("Lamp")));
        // Once the list is inside a channel, the tab host is gone and the shared button switches
        // from Create to Unsubscribe.
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals("Unsubscribe From This Channel", create.getText().toString());
    }

    private long channel(String name, boolean retailer) {
        // The fragment sets category 500, creator 99 and isRetailer, and the channel id is read
        // from key.id of the stored JSON.
        return putOffer(name, 47.69, -122.12, "\"category\":500,\"creator\":\"99\",\"isRetailer\":" + retailer)
                .getAsJsonObject("key").get("id").getAsLong();
    }

    private static void tap(ListView list, String name) {
        // Finding the row by its name keeps the tap independent of list order.
        int position = names(list).indexOf(name);
        // The row view, position and id all come from the adapter, so the list's item click
        // listener receives what a real tap would pass.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** The offer names of the list's rows, top to bottom. */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        // The null check makes an unloaded list read as empty instead of throwing, so waitFor can
        // keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // The first text of a row, trimmed and cut at its first newline, is taken as the offer
            // name.
            out.add(texts(list.getAdapter().getView(i, null, list)).get(0).trim().split("\n")[0]);
        }
        return out;
    }
}
