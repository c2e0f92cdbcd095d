package cyralix.servo;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run (Robolectric's own shadow keeps tabs out of the TabWidget). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets the real TabSpec keep its indicator too. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
