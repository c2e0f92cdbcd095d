/*
 * Checks a signed-out start: the launcher activity shows MainActivity2 in its frame, greets the
 * user as not signed in and lists the single seeded offer. The row must show the name, a price and
 * a note that the distance is unavailable.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** The launcher shows MainActivity2 with the nearby offers of the backend. */
@RunWith(ServoTestRunner.class)
public class StartAndNearbyListTest {

    @Before
    public void seed() {
        resetApp();
        putOffer("Bicycle for sale", 47.68, -122.13, "");
    }

    @Test
    public void signedOutStartListsNearbyOffers() {
        MainActivity main = startApp();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof MainActivity2);
        TextView welcome = main.findViewById(R.id.textView1);
        assertTrue(welcome.getText().toString().startsWith("You are not signed in"));
        ListView list = main.findViewById(R.id.PlacesList);
        // Polled, because the rows appear only after the load completes and the adapter is null
        // until then.
        waitFor("the offer rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String row = texts(list).toString();
        // This test sets no location, so the row says the distance is unavailable.
        assertTrue(row, row.contains("Bicycle for sale") && row.contains("$25.00")
                && row.contains("Distance information unavailable"));
    }
}
