package cyralix.servo.ticket;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import cyralix.servo.ticket.model.Ticket;
import cyralix.servo.ticket.model.TicketList;
import java.io.IOException;

/**
 * Client for the ticketendpoint (v1) service.
 *
 * <p>
 * Instances are created through its {@link Builder}.
 * </p>
 */
public class TicketEndpoint extends AbstractGoogleJsonClient {

  // Requires a 1.x google-api-client of at least version 1.15.
  static {
    // Only major version 1 passes: 1.14 fails, and 2.0 fails too because the major version must
    // equal 1. The check runs once, when the class is first loaded, and throws
    // IllegalArgumentException, so no client or builder can be used with an unsuitable library.
    Preconditions.checkArgument(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.23.0 of the ticketendpoint library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://ticket-backend.example/_ah/api/";

  /**
   * The default encoded service path of the service, relative to the root URL.
   */
  public static final String DEFAULT_SERVICE_PATH = "ticketendpoint/v1/";

  /**
   * @param builder builder
   */
  TicketEndpoint(Builder builder) {
    super(builder);
  }

  /**
   * Every factory method below passes its new request through here before returning it. This
   * override only forwards to the superclass, so a step added here applies to all five request
   * kinds.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Creates a GET request for the ticket collection.
   *
   * @return the request
   */
  public ListTickets list() throws IOException {
    ListTickets result = new ListTickets();
    initialize(result);
    return result;
  }

  public class ListTickets extends TicketEndpointRequest<TicketList> {

    private static final String REST_PATH = "ticket";

    protected ListTickets() {
      super(TicketEndpoint.this, "GET", REST_PATH, null, TicketList.class);
    }

    @Key
    private Long poolId;

    @Key
    private Long offerId;

    @Key
    private String cursor;

    @Key
    private Integer limit;

    /**
     * Here set and setParameter both funnel into putParameter, so parameters set through either of
     * them go the same way.
     */
    @Override
    public ListTickets set(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }

    /**
     * This must call super.setParameter. setParameter in this class leads back here, so calling it
     * would recurse without end. The cast assumes the superclass returns this same request; any
     * other object would fail with ClassCastException.
     */
    public ListTickets putParameter(String parameterName, Object value) {
      return (ListTickets) super.setParameter(parameterName, value);
    }

    @Override
    public TicketEndpointRequest setParameter(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }
  }

  /**
   * Creates a GET request for the ticket ids of an offer.
   *
   * @param offerId id of the offer
   * @return the request
   */
  public ListIds listIds(Long offerId) throws IOException {
    ListIds result = new ListIds(offerId);
    // This is never reached for a null offerId, because the constructor has already thrown.
    initialize(result);
    return result;
  }

  public class ListIds extends TicketEndpointRequest<TicketList> {

    /**
     * This path has no {offerId} placeholder, so offerId does not appear in the path itself.
     */
    private static final String REST_PATH = "ticket/ids";

    /**
     * @param offerId id of the offer, must not be {@code null}
     */
    protected ListIds(Long offerId) {
      super(TicketEndpoint.this, "GET", REST_PATH, null, TicketList.class);
      // Java requires super(...) to run first. A null offerId then throws NullPointerException
      // with this message, so listIds(null) never returns a request.
      this.offerId = Preconditions.checkNotNull(offerId, "Required parameter offerId must be specified.");
    }

    @Key
    private Long offerId;

    @Key
    private String cursor;

    @Key
    private Integer limit;

    @Override
    public ListIds set(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }

    public ListIds putParameter(String parameterName, Object value) {
      // The same rule applies as in ListTickets: it must stay super.setParameter, or the call
      // loops back here.
      return (ListIds) super.setParameter(parameterName, value);
    }

    @Override
    public TicketEndpointRequest setParameter(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }
  }

  /**
   * Creates a PUT request that updates a ticket.
   *
   * @param content the {@link cyralix.servo.ticket.model.Ticket}
   * @return the request
   */
  public Update update(Ticket content) throws IOException {
    Update result = new Update(content);
    initialize(result);
    return result;
  }

  public class Update extends TicketEndpointRequest<Ticket> {

    private static final String REST_PATH = "ticket";

    /**
     * @param content the {@link cyralix.servo.ticket.model.Ticket}
     */
    protected Update(Ticket content) {
      super(TicketEndpoint.this, "PUT", REST_PATH, content, Ticket.class);
    }

    @Override
    public Update set(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }

    public Update putParameter(String parameterName, Object value) {
      // It must stay super.setParameter; setParameter in this class calls this method.
      return (Update) super.setParameter(parameterName, value);
    }

    @Override
    public TicketEndpointRequest setParameter(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }
  }

  /**
   * Creates a POST request that adds a ticket to an offer.
   *
   * @param offerId id of the offer
   * @param content the {@link cyralix.servo.ticket.model.Ticket}
   * @return the request
   */
  public Insert insert(Long offerId, Ticket content) throws IOException {
    Insert result = new Insert(offerId, content);
    initialize(result);
    return result;
  }

  public class Insert extends TicketEndpointRequest<Ticket> {

    /**
     * The {offerId} placeholder has the same name as the offerId field below, and the two must
     * keep matching.
     */
    private static final String REST_PATH = "ticket/{offerId}";

    /**
     * @param offerId id of the offer, must not be {@code null}
     * @param content the {@link cyralix.servo.ticket.model.Ticket}
     */
    protected Insert(Long offerId, Ticket content) {
      super(TicketEndpoint.this, "POST", REST_PATH, content, Ticket.class);
      // A null offerId throws NullPointerException here, before insert can return a request.
      this.offerId = Preconditions.checkNotNull(offerId, "Required parameter offerId must be specified.");
    }

    @Key
    private Long offerId;

    @Override
    public Insert set(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }

    public Insert putParameter(String parameterName, Object value) {
      // It must stay super.setParameter; setParameter in this class calls this method.
      return (Insert) super.setParameter(parameterName, value);
    }

    @Override
    public TicketEndpointRequest setParameter(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }
  }

  /**
   * Creates a GET request for a single ticket.
   *
   * @param id id of the ticket
   * @return the request
   */
  public Get get(Long id) throws IOException {
    Get result = new Get(id);
    initialize(result);
    return result;
  }

  public class Get extends TicketEndpointRequest<Ticket> {

    /**
     * The {id} placeholder has the same name as the id field below, and the two must keep
     * matching.
     */
    private static final String REST_PATH = "ticket/{id}";

    /**
     * @param id id of the ticket, must not be {@code null}
     */
    protected Get(Long id) {
      super(TicketEndpoint.this, "GET", REST_PATH, null, Ticket.class);
      // A null id throws NullPointerException here, so get(null) never returns a request.
      this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }

    @Key
    private Long id;

    @Override
    public Get set(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }

    public Get putParameter(String parameterName, Object value) {
      // It must stay super.setParameter; setParameter in this class calls this method.
      return (Get) super.setParameter(parameterName, value);
    }

    @Override
    public TicketEndpointRequest setParameter(String parameterName, Object value) {
      return putParameter(parameterName, value);
    }
  }

  /**
   * Builder for {@link TicketEndpoint}.
   */
  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // The root URL and the service path each end in a slash, and no REST path starts with one.
      // With the defaults, a Get for id 42 has a path of the root URL followed by
      // ticketendpoint/v1/ticket/42.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      // This runs after the superclass constructor, so every builder starts with the batch path
      // "batch". A later setBatchPath call replaces it.
      setBatchPath("batch");
    }

    /** Builds a new instance of {@link TicketEndpoint}. */
    public TicketEndpoint build() {
      // Each call creates a separate client from this builder.
      return new TicketEndpoint(this);
    }

    /**
     * Each setter must call the superclass's method of the same name. Calling it on this would
     * loop until StackOverflowError.
     */
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    public Builder setBatchPath(String batchPath) {
      return (Builder) super.setBatchPath(batchPath);
    }

    public Builder setGoogleClientRequestInitializer(
        GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }

    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }
  }
}
