package cyralix.servo.ticket;

import com.google.api.client.googleapis.services.AbstractGoogleClient;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.GenericData;
import com.google.api.client.util.Key;

/**
 * Base class for all TicketEndpoint requests.
 *
 * @param <T> the type of the response object
 */
public abstract class TicketEndpointRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client the client that sends the request
   * @param method HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public TicketEndpointRequest(TicketEndpoint client, String method, String uriTemplate,
      Object content, Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  // Query parameters shared by all requests of this service.
  @Key
  private String alt;

  @Key
  private String fields;

  @Key
  private String key;

  @Key("oauth_token")
  private String oauthToken;

  @Key
  private Boolean prettyPrint;

  @Key
  private String quotaUser;

  @Key
  private String userIp;

  public final TicketEndpoint getClient() {
    // This must use super.f(). f() below calls getClient, so this.f() would recurse. The cast
    // relies on the constructor accepting only a TicketEndpoint as client.
    return (TicketEndpoint) super.f();
  }

  @Override
  public AbstractGoogleClient a() {
    return getClient();
  }

  @Override
  public AbstractGoogleJsonClient f() {
    return getClient();
  }

  @Override
  public AbstractGoogleClientRequest a(boolean subsetOptimized) {
    return setBooleanFlag(subsetOptimized);
  }

  @Override
  public AbstractGoogleJsonClientRequest b(boolean sendPartial) {
    return setBooleanFlag(sendPartial);
  }

  public TicketEndpointRequest<T> setBooleanFlag(boolean b) {
    // This must call super.b, not b. b(boolean) in this class comes back here, and a(boolean) does
    // too.
    return (TicketEndpointRequest<T>) super.b(b);
  }

  public TicketEndpointRequest<T> setParameter(String name, Object value) {
    // This must call super.b. The a, b and c overrides here and in every request subclass lead
    // back to setParameter.
    return (TicketEndpointRequest<T>) super.b(name, value);
  }

  @Override
  public AbstractGoogleClientRequest a(String s, Object o) {
    return this.setParameter(s, o);
  }

  @Override
  public AbstractGoogleJsonClientRequest b(String s, Object o) {
    return this.setParameter(s, o);
  }

  @Override
  public GenericData c(String s, Object o) {
    return this.setParameter(s, o);
  }
}
