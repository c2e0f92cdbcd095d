package cyralix.servo;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * Request initializer for the endpoint clients that leaves each request as it is.
 */
public class NoOpRequestInitializer {

    public static HttpRequestInitializer createNoOpInitializer() {
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) {
            }
        };
    }
}
