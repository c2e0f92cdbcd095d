package cyralix.servo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cyralix.eventsofferia.R;

/**
 * A fragment showing a numbered page title and, for the first three pages,
 * the privacy policy, the advertising policy or the feedback text.
 */
public class PageFragment extends Fragment {
    /**
     * The fragment's page number, read from the "page" argument.
     */
    private int pageIndex;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static PageFragment newInstance(int pageIndex) {
        // Keeping the page in the arguments lets the system restore it when it recreates the
        // fragment.
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates fragments through this empty constructor.
     */
    public PageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments and fails here.
        pageIndex = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // pageIndex is zero-based, so the title shows pageIndex + 1.
        ViewGroup rootView =
                (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

        // Set the title view to show the page number.
        ((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(
                R.string.title_template_step, pageIndex + 1));

        String infoText = "";
        // Pages past index 2 show empty text.
        switch (pageIndex) {
            case 0:
                infoText = getString(R.string.privacy_policy);
                break;
            case 1:
                infoText = getString(R.string.advertising_policy);
                break;
            case 2:
                infoText = getString(R.string.feedback);
                break;
        }

        ((TextView) rootView.findViewById(android.R.id.text2)).setText(infoText);

        return rootView;
    }
}
