package cyralix.servo;

import com.google.api.client.googleapis.services.AbstractGoogleClient;

/**
 * Points an endpoint client's builder at the app's server root.
 */
public class ProtocolConfigHelper {

    /**
     * Sets the builder's root URL from {@link MyApplication#rootUrl} and returns the same builder.
     */
    public static <T extends AbstractGoogleClient.Builder> T create(T builder) {
        builder.setRootUrl(MyApplication.rootUrl);
        return builder;
    }
}
