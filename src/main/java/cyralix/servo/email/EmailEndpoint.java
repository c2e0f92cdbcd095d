package cyralix.servo.email;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Preconditions;
import cyralix.servo.email.model.EmailMessage;
import java.io.IOException;

/**
 * Service definition for EmailEndpoint (v1).
 */
public class EmailEndpoint extends AbstractGoogleJsonClient {

  static {
    // Runs once when the class loads, before any endpoint exists. The condition is true only when
    // MAJOR_VERSION is 1 and MINOR_VERSION is at least 15, and the message names the version that
    // is needed.
    Preconditions.checkArgument(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. "
            + "You need at least version 1.15 of google-api-client to run version "
            + "1.23.0 of the myemailendpoint library.",
        GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://endpoints-api.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "myemailendpoint/v1/";

  /**
   * @param builder builder
   */
  EmailEndpoint(Builder builder) {
    super(builder);
  }

  /**
   * The request goes through initialize before it is returned, so every request from this factory
   * has passed that hook.
   */
  public SendEmailRequest sendMyEmail(EmailMessage content) throws IOException {
    SendEmailRequest result = new SendEmailRequest(content);
    initialize(result);
    return result;
  }

  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Builder for {@link EmailEndpoint}.
   */
  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // The builder starts from DEFAULT_ROOT_URL and DEFAULT_SERVICE_PATH; setRootUrl and
      // setServicePath can replace them later.
      super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer,
          false);
      setBatchPath("batch");
    }

    /** Builds a new instance of {@link EmailEndpoint}. */
    public EmailEndpoint build() {
      return new EmailEndpoint(this);
    }

    public Builder setRootUrl(String rootUrl) {
      // Typed setters must call the super method, never the same setter on this, which would loop
      // forever.
      return (Builder) super.setRootUrl(rootUrl);
    }

    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    public Builder setBatchPath(String batchPath) {
      return (Builder) super.setBatchPath(batchPath);
    }

    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    public Builder setGoogleClientRequestInitializer(
        GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }

  /**
   * POST request to {@code sendMyEmail} carrying an {@link EmailMessage}.
   */
  public class SendEmailRequest extends EmailRequest<Void> {

    /**
     * @param emailMessage the {@link cyralix.servo.email.model.EmailMessage}
     */
    protected SendEmailRequest(EmailMessage emailMessage) {
      // POST to sendMyEmail with the message as body. The Void result type means the call yields
      // no typed response object.
      super(EmailEndpoint.this, "POST", "sendMyEmail", emailMessage, Void.class);
    }

    public SendEmailRequest setParameter(String name, Object value) {
      // set funnels into setParameter, which calls super.set, so set and setParameter never call
      // each other in a loop.
      return (SendEmailRequest) super.set(name, value);
    }

    @Override
    public EmailRequest set(String name, Object value) {
      return setParameter(name, value);
    }
  }
}
