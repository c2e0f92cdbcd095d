/*
 * Sends an EmailMessage through the app's cloud email endpoint on a background AsyncTask, after
 * stamping it with the current time. The constructor also writes SMTP port, auth and STARTTLS
 * settings into the JVM-wide system properties.
 */
package cyralix.servo;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;

import cyralix.servo.email.EmailEndpoint;
import cyralix.servo.email.model.EmailMessage;

import java.io.IOException;
import java.util.Properties;

public class MailSender {
    private String host = "smtp.gmail.com";
    private String username = "";
    private String password = "";
    private String sender = "";
    Properties properties;

    public MailSender(String username, String password, String sender) {
        this.username = username;
        this.password = password;
        this.sender = sender;

        this.configureSession();
    }

    /**
     * System.getProperties returns the shared system Properties object, so these keys are visible
     * process-wide, and calling this again only overwrites the same three values.
     */
    public void configureSession() {
        properties = System
                .getProperties();
        properties.put("mail.smtp.port", "587");
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
    }


    /**
     * Returns at once because the send runs on an AsyncTask; an IOException is only printed, so
     * the caller gets neither a result nor an error.
     */
    public void sendEmail(EmailMessage emailMessage) {

        (new AsyncTask<EmailMessage, Void, Void>() {
            protected Void send(EmailMessage... emailMessage) {
                EmailMessage em = emailMessage[0];
                // The date is written into the caller's own message object, on the background
                // thread.
                em.setDate(ServoUtils.getCurrentTimeMillis());
                // A new endpoint client is built for every send, passed through
                // ProtocolConfigHelper.create, and only then given the app name.
                EmailEndpoint.Builder endpointBuilder = ProtocolConfigHelper.create(new EmailEndpoint.Builder(
                                AndroidHttp.newCompatibleTransport(),
                                new GsonFactory(),
                                NoOpRequestInitializer.createNoOpInitializer()
                        )
                );
                endpointBuilder.setApplicationName(MyApplication.appName);
                EmailEndpoint endpoint = endpointBuilder.build();

                System.out.println("Sending an email Async: ");

                try {
                    endpoint.sendMyEmail(em).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected Void doInBackground(EmailMessage... params) {
                return send(params);
            }
        }).execute(emailMessage);

    }
}
