package cyralix.servo.payment;

import com.google.api.client.e.m;
import com.google.api.client.e.o;
import com.google.api.client.e.w;
import com.google.api.client.http.q;
import com.google.api.client.http.v;

import cyralix.servo.payment.model.PaymentDetails;

/**
 * Service definition for PaymentApi (v1).
 *
 * <p>
 * Instances are created through its {@link Builder}.
 * </p>
 *
 */
public class PaymentApi extends com.google.api.client.b.d.a.a_2 {

  // Checks that a compatible google-api-client version is present.
  static {
    // The condition needs the first field to be exactly 1 and the second to be at least 15. For
    // example, 1 and 15 pass, 1 and 14 fail, and 2 fails whatever the second is. It runs once, at
    // class initialization, before any client can be built.
    w.b(
        com.google.api.client.b.a_2.a == 1 && com.google.api.client.b.a_2.b >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.23.0 of the paymentApi library.", com.google.api.client.b.a_2.d);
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
  protected void a(com.google.api.client.b.d.b_2<?> httpClientRequest) {
    super.a(httpClientRequest);
  }

  /**
   * Create a request for the method "process_payment", initialized by this client.
   *
   * @param content the {@link cyralix.servo.payment.model.PaymentDetails}
   * @return the request
   */
  public ProcessPayment processPayment(PaymentDetails content) {
    ProcessPayment result = new ProcessPayment(content);
    // Handing the request to a(...) before returning it means the caller receives it already set
    // up by this client.
    a(result);
    return result;
  }

  /**
   * Builder for {@link PaymentApi}.
   *
   */
  public static final class Builder extends com.google.api.client.b.d.a.a_2.a_3 {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public Builder(v transport, com.google.api.client.c.c_2 jsonFactory,
        q httpRequestInitializer) {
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

    /**
     * The inherited one-letter setters forward to the typed setters below: a and b with an
     * initializer, a and e for the root URL, b and f for the service path, c for the batch path,
     * and d and g for the application name.
     */
    @Override
    public com.google.api.client.b.d.a_2.a_3 a(com.google.api.client.b.d.c_2 initializer) {
      return setInitializer(initializer);
    }

    @Override
    public com.google.api.client.b.d.a_2.a_3 a(String rootUrl) {
      return setRootUrl(rootUrl);
    }

    @Override
    public com.google.api.client.b.d.a_2.a_3 b(String servicePath) {
      return setServicePath(servicePath);
    }

    @Override
    public com.google.api.client.b.d.a.a_2.a_3 b(com.google.api.client.b.d.c_2 initializer) {
      return setInitializer(initializer);
    }

    /** Builds a new instance of {@link PaymentApi}. */
    public PaymentApi build() {
      // Each call returns a new PaymentApi.
      return new PaymentApi(this);
    }

    @Override
    public com.google.api.client.b.d.a_2.a_3 c(String batchPath) {
      return setBatchPath(batchPath);
    }

    /**
     * Set the client request initializer.
     */
    public Builder setInitializer(
        com.google.api.client.b.d.c_2 initializer) {
      // The typed setters call super, never the inherited name on this. Each inherited name is
      // overridden to forward back to a typed setter, so calling it here would recurse without
      // end.
      return (Builder) super.b(initializer);
    }

    @Override
    public com.google.api.client.b.d.a_2.a_3 d(String applicationName) {
      return setApplicationName(applicationName);
    }

    @Override
    public com.google.api.client.b.d.a.a_2.a_3 e(String rootUrl) {
      return setRootUrl(rootUrl);
    }

    @Override
    public com.google.api.client.b.d.a.a_2.a_3 f(String servicePath) {
      return setServicePath(servicePath);
    }

    @Override
    public com.google.api.client.b.d.a.a_2.a_3 g(String applicationName) {
      return setApplicationName(applicationName);
    }

    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.e(rootUrl);
    }

    public Builder setServicePath(String servicePath) {
      return (Builder) super.f(servicePath);
    }

    public Builder setBatchPath(String batchPath) {
      return (Builder) super.c(batchPath);
    }

    public Builder setApplicationName(String applicationName) {
      return (Builder) super.g(applicationName);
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
    @o
    private Boolean isTest;

    public ProcessPayment setIsTest(Boolean isTest) {
      this.isTest = isTest;
      return this;
    }

    @Override
    public com.google.api.client.b.d.b_2 a(String fieldName, Object value) {
      // a, b, c and set all forward to setField, so each name applies the same change to this
      // request.
      return setField(fieldName, value);
    }

    @Override
    public com.google.api.client.b.d.a.b_2 b(String fieldName, Object value) {
      return setField(fieldName, value);
    }

    @Override
    public m c(String fieldName, Object value) {
      return setField(fieldName, value);
    }

    public ProcessPayment setField(String fieldName, Object value) {
      // Calls super.set, not set, because set(String, Object) is overridden to call this method.
      return (ProcessPayment) super.set(fieldName, value);
    }

    @Override
    public PaymentApiRequest set(String fieldName, Object value) {
      return setField(fieldName, value);
    }
  }
}
