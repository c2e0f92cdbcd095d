/*
 * Runs the account lookup off the UI thread and finishes on it: doInBackground yields the account
 * or null, and onPostExecute acts only on a non-null result. Subclasses supply the token, and a
 * null token ends the task without any further message. Background failures go through showError,
 * which posts its toast to the UI thread because doInBackground cannot touch views.
 */
package cyralix.servo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cyralix.servo.account.AccountEndpoint;
import cyralix.servo.account.model.Account2;
import cyralix.sliding_drawer.MainActivity;

import java.io.IOException;

/**
 * Signs in: with a token from fetchAuthToken, loads the account named accountName from the
 * backend (inserting it when it is new), saves it as the signed-in account and returns to a fresh
 * main screen.
 */
public abstract class UserInfoTask extends AsyncTask<Void, Void, Account2> {

    protected SplashActivity activity;
    protected String accountName;
    protected String scope;

    UserInfoTask(SplashActivity activity, String accountName, String scope) {
        this.activity = activity;
        this.accountName = accountName;
        this.scope = scope;
    }

    /** The sign-in token, or null when there is none (the error is shown already). */
    protected abstract String fetchAuthToken() throws IOException;

    @Override
    protected Account2 doInBackground(Void... params) {
        try {
            if (fetchAuthToken() == null) {
                return null;
            }
            AccountEndpoint endpoint = ServoUtils.accountEndpoint();
            Account2 account = null;
            // A failed lookup is only logged, so it counts as an unknown account and the insert
            // below runs instead.
            try {
                account = endpoint.getByName(accountName).execute();
            } catch (IOException e) {
                Log.i("Rou", "No account yet for " + accountName + ": " + e);
            }
            // A blank stored name also counts as missing. The nickname is the text before the
            // first "@" of accountName.
            if (account == null || ServoUtils.isBlank(account.getName())) {
                account = new Account2().setName(accountName).setCreatorName(accountName.split("@")[0])
                        .setDate(ServoUtils.getCurrentTimeMillis());
                // The backend's reply replaces the local object, and it is that reply which is
                // saved and greeted.
                account = endpoint.insert(account).execute();
            }
            return account;
        } catch (IOException e) {
            showError("Sign-in failed, please try again. " + e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Account2 account) {
        if (account == null) {
            return;
        }
        // Saved before the new main screen starts, so that screen finds the account in the
        // "UserAccount" preferences.
        ServoUtils.saveAccount(activity.getSharedPreferences("UserAccount", Context.MODE_PRIVATE), account);
        Toast.makeText(activity, "Welcome " + account.getCreatorName() + "!", Toast.LENGTH_LONG).show();
        // Any earlier main screen is closed so only the fresh one remains, and the sign-in screen
        // finishes too.
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.finish();
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    protected void showError(final String message, Exception e) {
        Log.e("Rou", message, e);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
