package cyralix.servo.ticket;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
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
    // This must use super.getAbstractGoogleClient(). getAbstractGoogleClient() below calls
    // getClient, so this.getAbstractGoogleClient() would recurse. The cast relies on the
    // constructor accepting only a TicketEndpoint as client.
    return (TicketEndpoint) super.getAbstractGoogleClient();
  }

  @Override
  public AbstractGoogleJsonClient getAbstractGoogleClient() {
    return getClient();
  }

  @Override
  public TicketEndpointRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return setBooleanFlag(disableGZipContent);
  }

  public TicketEndpointRequest<T> setBooleanFlag(boolean disableGZipContent) {
    // This must call super.setDisableGZipContent. setDisableGZipContent in this class comes back
    // here.
    return (TicketEndpointRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  public TicketEndpointRequest<T> setParameter(String name, Object value) {
    // This must call super.set. The set overrides here and in every request subclass lead back to
    // setParameter.
    return (TicketEndpointRequest<T>) super.set(name, value);
  }

  @Override
  public TicketEndpointRequest<T> set(String name, Object value) {
    return this.setParameter(name, value);
  }
}
