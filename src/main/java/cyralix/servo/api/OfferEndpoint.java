package cyralix.servo.api;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import cyralix.servo.api.model.EntityList;
import cyralix.servo.api.model.SaleItem;
import java.io.IOException;

/**
 * Service definition for OfferEndpoint (v1).
 */
public class OfferEndpoint extends AbstractGoogleJsonClient {

  static {
    // Same load-time check as the other endpoint: the condition holds only when MAJOR_VERSION is 1
    // and MINOR_VERSION is at least 15.
    Preconditions.checkArgument(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. "
            + "You need at least version 1.15 of google-api-client to run version "
            + "1.23.0 of the offerendpoint library.",
        GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://endpoints-api.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "offerendpoint/v1/";

  /**
   * @param builder builder
   */
  OfferEndpoint(Builder builder) {
    super(builder);
  }

  /**
   * Creates a POST request to {@code offer} for the given item.
   *
   * @param content the {@link cyralix.servo.api.model.SaleItem}
   * @return the request
   */
  public InsertRequest insert(SaleItem content) throws IOException {
    // POST to offer with the item as body; the response is read as a SaleItem.
    InsertRequest result = new InsertRequest(content);
    initialize(result);
    return result;
  }

  /**
   * Creates a GET request listing offers.
   *
   * @return the request
   */
  public ListRequest list(Integer batchNumber, Integer distanceInMiles, Double latitude,
      Double longitude, Long accountId, String keyword, Integer category) throws IOException {
    // All seven arguments are required and fill the path in this order. Optional filters go on the
    // returned ListRequest through its setters.
    ListRequest result = new ListRequest(batchNumber, distanceInMiles, latitude, longitude,
        accountId, keyword, category);
    initialize(result);
    return result;
  }

  /**
   * Creates a DELETE request for the offer with the given id.
   *
   * @return the request
   */
  public DeleteRequest delete(Long id) throws IOException {
    // id is required and fills the {id} path segment.
    DeleteRequest result = new DeleteRequest(id);
    initialize(result);
    return result;
  }

  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    // Only delegates to super. insert, list, update and delete all pass their requests through
    // here before returning them.
    super.initialize(httpClientRequest);
  }

  /**
   * Creates a PUT request to {@code offer} for the given item.
   *
   * @param content the {@link cyralix.servo.api.model.SaleItem}
   * @return the request
   */
  public UpdateRequest update(SaleItem content) throws IOException {
    // PUT to the same offer path as insert; only the method differs, and the response is again
    // read as a SaleItem.
    UpdateRequest result = new UpdateRequest(content);
    initialize(result);
    return result;
  }

  /**
   * Builder for {@link OfferEndpoint}.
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
      // Defaults to DEFAULT_ROOT_URL and DEFAULT_SERVICE_PATH with batch path "batch"; the setters
      // below can replace each of them.
      super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer,
          false);
      setBatchPath("batch");
    }

    /** Builds a new instance of {@link OfferEndpoint}. */
    public OfferEndpoint build() {
      return new OfferEndpoint(this);
    }

    public Builder setRootUrl(String rootUrl) {
      // Typed setters call the super method; calling the same setter on this would recurse.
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
   * POST request to {@code offer} carrying a {@link SaleItem}.
   */
  public class InsertRequest extends OfferRequest<SaleItem> {

    /**
     * @param offer the {@link cyralix.servo.api.model.SaleItem}
     */
    protected InsertRequest(SaleItem offer) {
      // Body is the item and the declared result type is SaleItem, matching the type parameter of
      // OfferRequest.
      super(OfferEndpoint.this, "POST", "offer", offer, SaleItem.class);
    }

    public InsertRequest setParameter(String name, Object value) {
      // set funnels into setParameter, which calls super.set. Keep that call on super, or set and
      // setParameter would loop.
      return (InsertRequest) super.set(name, value);
    }

    @Override
    public OfferRequest set(String name, Object value) {
      return setParameter(name, value);
    }
  }

  /**
   * GET request listing offers; the constructor arguments fill the path.
   */
  public class ListRequest extends OfferRequest<EntityList> {

    protected ListRequest(Integer batchNumber, Integer distanceInMiles, Double latitude, Double longitude, Long accountId, String keyword, Integer category) {
      // The seven placeholders share names with the fields below and follow the order of the
      // constructor arguments. The body is null, so only the path and the fields carry data.
      super(OfferEndpoint.this, "GET", "offer/{batchNumber}/{distanceInMiles}/{latitude}/{longitude}/{accountId}/{keyword}/{category}", null, EntityList.class);
      // Each argument passes through Preconditions.checkNotNull with a message naming it as
      // required, and the field takes the value that call returns.
      this.batchNumber = Preconditions.checkNotNull(batchNumber, "Required parameter batchNumber must be specified.");
      this.distanceInMiles = Preconditions.checkNotNull(distanceInMiles, "Required parameter distanceInMiles must be specified.");
      this.latitude = Preconditions.checkNotNull(latitude, "Required parameter latitude must be specified.");
      this.longitude = Preconditions.checkNotNull(longitude, "Required parameter longitude must be specified.");
      this.accountId = Preconditions.checkNotNull(accountId, "Required parameter accountId must be specified.");
      this.keyword = Preconditions.checkNotNull(keyword, "Required parameter keyword must be specified.");
      this.category = Preconditions.checkNotNull(category, "Required parameter category must be specified.");
    }

    public ListRequest setParameter(String name, Object value) {
      return (ListRequest) super.set(name, value);
    }

    @Override
    public OfferRequest set(String name, Object value) {
      return setParameter(name, value);
    }

    @Key
    private Integer batchNumber;

    @Key
    private Integer distanceInMiles;

    @Key
    private Double latitude;

    @Key
    private Double longitude;

    @Key
    private Long accountId;

    @Key
    private String keyword;

    @Key
    private Integer category;

    /**
     * The fields from here on are not in the path template and stay null until a setter fills
     * them.
     */
    @Key
    private Integer appVersion;

    @Key
    private Long parentChannelId;

    @Key
    private Boolean returnWishlist;

    @Key
    private Boolean onlyWithPhotos;

    @Key
    private String platform;

    @Key
    private Long sharedOfferId;

    /**
     * subscribedToTopic has no typed setter in this class; setParameter with its name is the only
     * route here.
     */
    @Key
    private Boolean subscribedToTopic;

    public ListRequest setAppVersion(Integer appVersion) {
      this.appVersion = appVersion;
      return this;
    }
    public ListRequest setParentChannelId(Long parentChannelId) {
      this.parentChannelId = parentChannelId;
      return this;
    }
    public ListRequest setReturnWishlist(Boolean returnWishlist) {
      this.returnWishlist = returnWishlist;
      return this;
    }
    public ListRequest setOnlyWithPhotos(Boolean onlyWithPhotos) {
      this.onlyWithPhotos = onlyWithPhotos;
      return this;
    }
    public ListRequest setPlatform(String platform) {
      this.platform = platform;
      return this;
    }
    public ListRequest setSharedOfferId(Long sharedOfferId) {
      this.sharedOfferId = sharedOfferId;
      return this;
    }

  }

  /**
   * PUT request to {@code offer} carrying a {@link SaleItem}.
   */
  public class UpdateRequest extends OfferRequest<SaleItem> {

    /**
     * @param offer the {@link cyralix.servo.api.model.SaleItem}
     */
    protected UpdateRequest(SaleItem offer) {
      super(OfferEndpoint.this, "PUT", "offer", offer, SaleItem.class);
    }

    public UpdateRequest setParameter(String name, Object value) {
      return (UpdateRequest) super.set(name, value);
    }

    @Override
    public OfferRequest set(String name, Object value) {
      return setParameter(name, value);
    }
  }

  /**
   * DELETE request for {@code offer/{id}}.
   */
  public class DeleteRequest extends OfferRequest<Void> {

    protected DeleteRequest(Long id) {
      // Null body: the id in the path is the whole request.
      super(OfferEndpoint.this, "DELETE", "offer/{id}", null, Void.class);
      this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }

    public DeleteRequest setParameter(String name, Object value) {
      return (DeleteRequest) super.set(name, value);
    }

    @Override
    public OfferRequest set(String name, Object value) {
      return setParameter(name, value);
    }

    /**
     * Name matches the {id} placeholder in the path template.
     */
    @Key
    private Long id;

  }

}
