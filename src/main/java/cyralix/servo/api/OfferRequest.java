package cyralix.servo.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

/**
 * Base class for all OfferEndpoint requests.
 *
 * @param <T> the type of the response object
 */
public abstract class OfferRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client the client that sends the request
   * @param method HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public OfferRequest(OfferEndpoint client, String method, String uriTemplate,
      Object content, Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }
}
