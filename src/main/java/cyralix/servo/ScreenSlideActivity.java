/*
 * Shows a three-page swipe pager of PageFragment pages with previous and next actions in the
 * options menu. Each page change invalidates the menu, so onCreateOptionsMenu runs again and
 * enables only the actions that make sense for the current page. The home action navigates up to
 * MainActivity2.
 */
package cyralix.servo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import cyralix.eventsofferia.R;

public class ScreenSlideActivity extends AppCompatActivity {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_slide);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_screen_slide, menu);
        MenuItem item = menu.add(Menu.NONE, R.id.action_next, Menu.NONE, R.string.action_next);

        // On page 0 only next is enabled, on the last page (index 2) only previous, and on page 1
        // both.
        menu.findItem(R.id.action_previous).setEnabled(pager.getCurrentItem() > 0);
        menu.findItem(R.id.action_next).setEnabled(pager.getCurrentItem() < pagerAdapter.getCount() - 1);
        // Shows the added next item in the action bar, with its text, when there is room.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpTo(this, new Intent(this, MainActivity2.class));
                return true;
            case R.id.action_previous:
                // Moves one page back or forward. The menu enabling above keeps these actions from
                // running past either end.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                return true;
            case R.id.action_next:
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates each page on demand from its position. FragmentPagerAdapter keeps created pages in
     * the FragmentManager.
     */
    private class ScreenSlidePagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // A fixed count of three pages, which also sets the last index used to enable the next
            // action.
            return 3;
        }
    }
}
