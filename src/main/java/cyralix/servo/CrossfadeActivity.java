package cyralix.servo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cyralix.eventsofferia.R;

public class CrossfadeActivity extends android.support.v7.app.AppCompatActivity {
    // The view which contains the main content.
    private View contentView;

    // The loading spinner view.
    private View loadingSpinner;

    // Determines whether the main content view should be showing (true), or the loading/progress
    // view (false).
    private boolean showContent;

    // The animation duration, in milliseconds.
    private int animDuration;

    /**
     * Crossfades between the main content and the loading spinner.
     *
     * @param   showContent true to show the main content, false to show the loading spinner.
     */
    private void crossfade(final boolean showContent) {
        // Fetch the view corresponding to the incoming value of showContent.
        final View shownView = showContent ? contentView : loadingSpinner;

        // Fetch the view corresponding to the opposite value of showContent.
        final View toHide = showContent ? loadingSpinner : contentView;

        // Prepare the view to be shown.
        shownView.setAlpha(0f);
        // Alpha is set to 0 before the view becomes visible, so it never shows at full opacity for
        // a frame before the fade starts.
        shownView.setVisibility(View.VISIBLE);

        // Start the animation from 0 to 1 alpha.
        shownView.animate().alpha(1f).setDuration(animDuration).setListener(null);

        // Start the animation from 1 to 0 alpha.
        toHide.animate().alpha(0f).setDuration(animDuration).setListener(
                new AnimatorListenerAdapter() {
                    // Visibility changes to GONE only when the fade ends, so the view keeps fading
                    // instead of vanishing at once, and afterwards stops taking layout space.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toHide.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, since both views come from
        // it.
        setContentView(R.layout.activity_crossfade);

        // Fetch the views and initialize their visibility values.
        contentView = findViewById(R.id.content);
        loadingSpinner = findViewById(R.id.loading_spinner);
        // The spinner starts visible and the content hidden; crossfade(true) below then fades the
        // content in and the spinner out.
        contentView.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.VISIBLE);

        // This value is not saved to a bundle and is always initialized to true here
        // (in onCreate()).
        showContent = true;

        // The animation duration, in milliseconds.
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Set the values of the views for the current loading/content state.
        crossfade(showContent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_crossfade, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent = null;
        // The toggle flips between the content and the spinner; Up/home passes an intent to
        // MainActivity2 to navigateUpTo; other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_toggle:
                showContent = !showContent;
                crossfade(showContent);
                return true;
            case android.R.id.home:
                intent = new Intent(this, MainActivity2.class);
                NavUtils.navigateUpTo(this, intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
