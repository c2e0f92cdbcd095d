/*
 * Sign-in screen: when the button is pressed it reads the typed email, trimmed and lower-cased,
 * and shows a toast and stops if ServoUtils.isValidEmail rejects it. Otherwise it shows the
 * signing-in text and starts GetTokenTask with that email and SCOPE.
 */
package cyralix.servo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cyralix.eventsofferia.R;

/**
 * The sign-in screen: takes the email of the account to sign in with and runs GetTokenTask.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * OAuth2 scope string that each sign-in passes to GetTokenTask.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        findViewById(R.id.splash_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = ((EditText) findViewById(R.id.splash_email)).getText().toString().trim().toLowerCase();
                if (!ServoUtils.isValidEmail(email)) {
                    Toast.makeText(SplashActivity.this, "Invalid email address!", Toast.LENGTH_LONG).show();
                    return;
                }
                ((TextView) findViewById(R.id.textView1)).setText(R.string.splash_signing_in);
                // Every valid press starts a new task; the label is changed first so the wait is
                // visible.
                new GetTokenTask(SplashActivity.this, email, SCOPE).execute();
            }
        });
    }
}
