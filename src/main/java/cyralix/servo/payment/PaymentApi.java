package cyralix.servo.payment;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import cyralix.servo.payment.model.PaymentDetails;
import java.io.IOException;

/**
 * Service definition for PaymentApi (v1).
 *
 * <p>
 * Instances are created through its {@link Builder}.
 * </p>
 *
 */
public class PaymentApi extends AbstractGoogleJsonClient {

  // Checks that a compatible google-api-client version is present.
  static {
    // The condition needs the first field to be exactly 1 and the second to be at least 15. For
    // example, 1 and 15 pass, 1 and 14 fail, and 2 fails whatever the second is. It runs once, at
    // class initialization, before any client can be built.
    Preconditions.checkArgument(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.23.0 of the paymentApi library.", GoogleUtils.VERSION);
  }

  /**
   * The encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://payment-service.example/_ah/api/";

  /**
   * The encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "paymentApi/v1/";

  /**
   * Constructor.
   *
   * @param builder the builder holding the client settings
   */
  PaymentApi(Builder builder) {
    // Package-private, so code outside this package gets instances only through Builder.build().
    super(builder);
  }

  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Create a request for the method "process_payment", initialized by this client.
   *
   * @param content the {@link cyralix.servo.payment.model.PaymentDetails}
   * @return the request
   */
  public ProcessPayment processPayment(PaymentDetails content) throws IOException {
    ProcessPayment result = new ProcessPayment(content);
    // Handing the request to initialize(...) before returning it means the caller receives it
    // already set up by this client.
    initialize(result);
    return result;
  }

  /**
   * Builder for {@link PaymentApi}.
   *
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
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      // The batch path is relative. setBatchPath can replace it at any point before build().
      setBatchPath("batch");
    }

    /** Builds a new instance of {@link PaymentApi}. */
    public PaymentApi build() {
      // Each call returns a new PaymentApi.
      return new PaymentApi(this);
    }

    /**
     * Set the client request initializer.
     */
    public Builder setInitializer(
        GoogleClientRequestInitializer initializer) {
      // The typed setters call super, never the inherited name on this, so calling it here would
      // recurse without end.
      return (Builder) super.setGoogleClientRequestInitializer(initializer);
    }

    public Builder setRootUrl(String rootUrl) {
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
  }

  /**
   * Request for the method "process_payment".
   */
  public class ProcessPayment extends PaymentApiRequest<PaymentDetails> {

    private static final String REST_PATH = "process_payment";

    /**
     * Create a POST request for the method "process_payment".
     *
     * @param content the {@link cyralix.servo.payment.model.PaymentDetails}
     */
    protected ProcessPayment(PaymentDetails content) {
      // A non-static inner class, so PaymentApi.this ties each request to the client that created
      // it. The constructor is protected, so requests come from processPayment.
      super(PaymentApi.this, "POST", REST_PATH, content, PaymentDetails.class);
    }

    /**
     * Stays null until set, which is distinct from an explicit false.
     */
    @Key
    private Boolean isTest;

    public ProcessPayment setIsTest(Boolean isTest) {
      this.isTest = isTest;
      return this;
    }

    public ProcessPayment setField(String fieldName, Object value) {
      // set forwards to setField, so both apply the same change to this request.
      // Calls super.set, not set, because set(String, Object) is overridden to call this method.
      return (ProcessPayment) super.set(fieldName, value);
    }

    @Override
    public PaymentApiRequest set(String fieldName, Object value) {
      return setField(fieldName, value);
    }
  }
}
