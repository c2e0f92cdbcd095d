package cyralix.servo.account;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Base class for all AccountEndpoint requests.
 *
 * @param <T> the type of the response object
 */
public abstract class AccountEndpointRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client the client that sends the request
   * @param method HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public AccountEndpointRequest(AccountEndpoint client, String method, String uriTemplate,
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

  @Override
  public AccountEndpointRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (AccountEndpointRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public AccountEndpointRequest<T> set(String fieldName, Object value) {
    return (AccountEndpointRequest<T>) super.set(fieldName, value);
  }
}
