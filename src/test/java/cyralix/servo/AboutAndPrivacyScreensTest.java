/*
 * Drives both screens from MainActivity2's options menu; each menu pick must start an activity,
 * which the test builds from the captured intent. For About it checks that the content is visible
 * and fully opaque after a second of looper time. It then checks that the toggle item swaps the
 * content for the spinner without starting anything. For the privacy pager it steps Next twice and
 * Previous once, checking the page index, the page texts and which items are enabled at each step.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import cyralix.eventsofferia.R;
import cyralix.sliding_drawer.MainActivity;

/** About fades its content in; Privacy policy pages its three texts with Previous and Next. */
@RunWith(ServoTestRunner.class)
public class AboutAndPrivacyScreensTest {

    @Test
    public void aboutFadesInAndPrivacyPagesWithPreviousAndNext() {
        MainActivity main = startApp();
        MainActivity2 fragment = (MainActivity2) main.getFragmentManager().findFragmentById(R.id.frame_container);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuAbout));
        CrossfadeActivity about = Robolectric.buildActivity(CrossfadeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View content = about.findViewById(R.id.content);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Advancing the main looper's clock by a second lets the fade run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, content.getAlpha(), 0f);
        assertEquals(View.GONE, about.findViewById(R.id.loading_spinner).getVisibility());
        about.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, about.findViewById(R.id.loading_spinner).getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        // The toggle must only swap views, never open another screen.
        assertNull(shadowOf(about).getNextStartedActivity());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menuPrivacyPolicy));
        ScreenSlideActivity slide = Robolectric.buildActivity(ScreenSlideActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The first page has Previous off and Next on; the last page, 2, reverses that.
        assertPage(slide, 0, "Page 1", R.string.privacy_policy, false, true);
        slide.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        assertPage(slide, 1, "Page 2", R.string.advertising_policy, true, true);
        slide.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        assertPage(slide, 2, "Page 3", R.string.feedback, true, false);
        slide.onOptionsItemSelected(new RoboMenuItem(R.id.action_previous));
        assertPage(slide, 1, "Page 2", R.string.advertising_policy, true, true);
    }

    /**
     * Idles the looper so the page switch settles, then compares the current item, the page's
     * visible texts (title line, then the string resource) and the enabled state of both menu
     * items.
     */
    private void assertPage(ScreenSlideActivity slide, int page, String title, int text, boolean previous, boolean next) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = slide.findViewById(R.id.pager);
        assertEquals(page, pager.getCurrentItem());
        // The tag "android:switcher:<pager id>:<position>" is the form FragmentPagerAdapter gives
        // page fragments, so this finds the fragment shown at that position.
        View view = slide.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
        assertEquals(title + "\n" + slide.getString(text), String.join("\n", texts(view)));
        // A fresh RoboMenu is filled by onCreateOptionsMenu at each check, so its enabled flags
        // reflect the current page.
        RoboMenu menu = new RoboMenu(slide);
        slide.onCreateOptionsMenu(menu);
        assertEquals(previous, menu.findItem(R.id.action_previous).isEnabled());
        assertEquals(next, menu.findItem(R.id.action_next).isEnabled());
    }
}
