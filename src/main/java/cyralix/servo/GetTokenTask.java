/*
 * Fetches an OAuth token for the inherited account name and scope through GoogleAuthUtil and
 * returns null whenever an auth error is caught; when the user's consent is required, it also
 * shows a hint and opens the consent screen.
 */
package cyralix.servo;

import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import cyralix.eventsofferia.R;

import java.io.IOException;

public class GetTokenTask extends UserInfoTask {

    public GetTokenTask(SplashActivity activity, String name, String scope) {
        super(activity, name, scope);
    }

    @Override
    protected String fetchAuthToken() throws IOException {
        try {
            // Blocking call, so this method has to run off the UI thread.
            return GoogleAuthUtil.getToken(activity, accountName, scope);
        } catch (GooglePlayServicesAvailabilityException playEx) {
            showError("Google Play services is missing or out of date. " + playEx.getMessage(), playEx);
        } catch (UserRecoverableAuthException userAuthEx) {
            // View updates must happen on the UI thread, so the hint is posted there instead of
            // being set directly.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tv1 = (TextView)activity.findViewById(R.id.textView1);
                    tv1.setText("After giving permission, please press back and try again.");
                }
            });
            // Opens the consent screen, whose result is delivered to the activity's
            // onActivityResult with request code 200.
            activity.startActivityForResult(
                    userAuthEx.getIntent(),
                    200);
        } catch (GoogleAuthException fatalEx) {
            showError("Unrecoverable error " + fatalEx.getMessage(), fatalEx);
        }
        return null;
    }
}
