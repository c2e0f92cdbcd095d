/*
 * Tests that the offer list loads 20 offers per batch, appends the next batch when a scroll stops
 * at the bottom, and reloads batch 0 on pull-to-refresh and on the Refresh menu item. Each test
 * seeds the backend stub after resetApp, starts the app, and polls with waitFor until the
 * adapter's row count and row names match. The root URL is restored after each test because the
 * second test points it elsewhere to force a failed load.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** Pull-to-refresh and the Refresh menu reload batch 0; the list's bottom loads the next batch. */
@RunWith(ServoTestRunner.class)
public class RefreshAndPagingTest {

    /**
     * Captured when the test instance is created, before any test body runs, so restoreRootUrl can
     * put it back even when an assertion fails midway.
     */
    private final String rootUrl = MyApplication.rootUrl;

    @Before
    public void seed() {
        resetApp();
    }

    @After
    public void restoreRootUrl() {
        MyApplication.rootUrl = rootUrl;
    }

    @Test
    public void refreshReloadsAndBottomAppendsOnlyNewOffers() {
        // 21 offers at rising latitude, 0.01 degree apart; the test relies on the list ordering
        // them nearest first, so batch 0 of 20 rows ends at Offer 19 and Offer 20 is left for
        // batch 1.
        for (int i = 0; i < 21; i++) {
            putOffer("Offer " + i, 47.68 + i * 0.01, -122.12, "");
        }
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        waitFor("batch 0", () -> rows(list) == 20);
        // A new nearest offer moves "Offer 19" into batch 1: only "Offer 20" is new there.
        putOffer("Closest", 47.674, -122.12, "");
        // The server's batch 1 now holds Offer 19 and Offer 20, but only Offer 20 is added, so the
        // count goes from 20 to 21 rather than 22.
        scrollToBottom(list);
        waitFor("batch 1 appended", () -> rows(list) == 21);
        List<String> names = names(list);
        assertEquals("Offer 20", names.get(20));
        // 21 distinct names among 21 rows shows that Offer 19 was not added a second time.
        assertEquals(21, new HashSet<String>(names).size());
        // The new offer belongs to batch 0, which was loaded before it was put, so it must stay
        // absent until a reload.
        assertFalse(names.contains("Closest"));

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // Calls the layout's refresh listener directly through its private field, in place of a
        // swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // After the reload the list is back to 20 rows and the new nearest offer heads it.
        waitFor("pull-to-refresh batch 0", () -> rows(list) == 20 && names(list).get(0).equals("Closest"));

        // Rewrites the first stored offer's JSON text with a new name, so only a fresh fetch can
        // show it.
        backend().put(stubs.BackendStub.OFFERS, backend().list(stubs.BackendStub.OFFERS).get(0).toString()
                .replace("Offer 0", "Offer 0 renamed"));
        // The menu path is checked separately from the swipe path; both must end in a batch 0
        // reload.
        fragment(main).onOptionsItemSelected(new RoboMenuItem(R.id.menuRefresh));
        waitFor("Refresh menu batch 0", () -> rows(list) == 20 && names(list).contains("Offer 0 renamed"));
    }

    @Test
    public void emptyLaterBatchSaysNoMoreAndFailedLoadSaysSo() {
        putOffer("Only offer", 47.68, -122.12, "");
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.PlacesList);
        waitFor("batch 0", () -> rows(list) == 1);
        scrollToBottom(list);
        // A later batch that comes back empty shows a toast instead of adding rows, so the count
        // stays at 1.
        waitFor("the toast", () -> "No more results!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));

        // Points the API root at a local address the load is expected to fail against; the @After
        // method restores it.
        MyApplication.rootUrl = "http://127.0.0.1:9/_ah/api/";
        fragment(main).onOptionsItemSelected(new RoboMenuItem(R.id.menuRefresh));
        TextView label = main.findViewById(R.id.PlacesListLabel);
        String failed = main.getString(R.string.failedToRetrievePlaces);
        // The failed refresh is reported in the list's label text.
        waitFor("the failure label", () -> failed.equals(label.getText().toString()));
    }

    /**
     * The list screen is the MainActivity2 fragment placed in frame_container; the tests call its
     * menu handler directly.
     */
    private static MainActivity2 fragment(MainActivity main) {
        return (MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Stops a scroll with the last row shown, as a fling to the bottom ends. */
    private static void scrollToBottom(ListView list) {
        // Selects the last row, lets the main looper run 100 ms so the list lays out, then tells
        // the list's own scroll listener, read from its private field, that scrolling went idle.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int rows(ListView list) {
        // Zero before the first load sets an adapter, so waitFor conditions can poll from the
        // start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows(list); i++) {
            // Builds each row's view and keeps the first line of the first text it holds, which
            // the tests treat as the offer name.
            out.add(texts(list.getAdapter().getView(i, null, list)).get(0).split("\n")[0]);
        }
        return out;
    }
}
