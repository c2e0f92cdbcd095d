package cyralix.servo.email;

import com.google.api.client.e.m;
import com.google.api.client.e.w;
import com.google.api.client.http.q;
import com.google.api.client.http.v;
import cyralix.servo.email.model.EmailMessage;

/**
 * Service definition for EmailEndpoint (v1).
 */
public class EmailEndpoint extends com.google.api.client.b.d.a.a_2 {

  static {
    // Runs once when the class loads, before any endpoint exists. The condition is true only when
    // a is 1 and b is at least 15, and the message names the version that is needed.
    w.b(
        com.google.api.client.b.a_2.a.intValue() == 1 && com.google.api.client.b.a_2.b.intValue() >= 15,
        "You are currently running with version %s of google-api-client. "
            + "You need at least version 1.15 of google-api-client to run version "
            + "1.23.0 of the myemailendpoint library.",
        com.google.api.client.b.a_2.d);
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
   * The request goes through a before it is returned, so every request from this factory has
   * passed that hook.
   */
  public SendEmailRequest sendMyEmail(EmailMessage content) {
    SendEmailRequest result = new SendEmailRequest(content);
    a(result);
    return result;
  }

  @Override
  protected void a(com.google.api.client.b.d.b_2<?> httpClientRequest) {
    super.a(httpClientRequest);
  }

  /**
   * Builder for {@link EmailEndpoint}.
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
      // Typed setters must call the super method, never the override of the same name. The
      // override e calls setRootUrl, so calling this.e here would loop forever.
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

    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.b.d.c_2 httpRequestInitializer) {
      return (Builder) super.b(httpRequestInitializer);
    }

    // The library-level setters below delegate to the typed ones above.

    @Override
    public com.google.api.client.b.d.a_2.a_3 a(
        com.google.api.client.b.d.c_2 httpRequestInitializer) {
      return setGoogleClientRequestInitializer(httpRequestInitializer);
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
    public com.google.api.client.b.d.a.a_2.a_3 b(
        com.google.api.client.b.d.c_2 httpRequestInitializer) {
      return setGoogleClientRequestInitializer(httpRequestInitializer);
    }

    @Override
    public com.google.api.client.b.d.a_2.a_3 c(String batchPath) {
      return setBatchPath(batchPath);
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

    @Override
    public com.google.api.client.b.d.b_2 a(String name, Object value) {
      // Every set-style override funnels into setParameter, which calls super.set, so set and
      // setParameter never call each other in a loop.
      return setParameter(name, value);
    }

    @Override
    public com.google.api.client.b.d.a.b_2 b(String name, Object value) {
      return setParameter(name, value);
    }

    @Override
    public m c(String name, Object value) {
      return setParameter(name, value);
    }

    public SendEmailRequest setParameter(String name, Object value) {
      return (SendEmailRequest) super.set(name, value);
    }

    @Override
    public EmailRequest set(String name, Object value) {
      return setParameter(name, value);
    }
  }
}
