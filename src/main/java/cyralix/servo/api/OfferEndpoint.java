package cyralix.servo.api;

import com.google.api.client.e.m;
import com.google.api.client.e.o;
import com.google.api.client.e.w;
import com.google.api.client.http.q;
import com.google.api.client.http.v;
import cyralix.servo.api.model.EntityList;
import cyralix.servo.api.model.SaleItem;

/**
 * Service definition for OfferEndpoint (v1).
 */
public class OfferEndpoint extends com.google.api.client.b.d.a.a_2 {

  static {
    // Same load-time check as the other endpoint: the condition holds only when a is 1 and b is at
    // least 15.
    w.b(
        com.google.api.client.b.a_2.a.intValue() == 1 && com.google.api.client.b.a_2.b.intValue() >= 15,
        "You are currently running with version %s of google-api-client. "
            + "You need at least version 1.15 of google-api-client to run version "
            + "1.23.0 of the offerendpoint library.",
        com.google.api.client.b.a_2.d);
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
  public InsertRequest insert(SaleItem content) {
    // POST to offer with the item as body; the response is read as a SaleItem.
    InsertRequest result = new InsertRequest(content);
    a(result);
    return result;
  }

  /**
   * Creates a GET request listing offers.
   *
   * @return the request
   */
  public ListRequest list(Integer batchNumber, Integer distanceInMiles, Double latitude,
      Double longitude, Long accountId, String keyword, Integer category) {
    // All seven arguments are required and fill the path in this order. Optional filters go on the
    // returned ListRequest through its setters.
    ListRequest result = new ListRequest(batchNumber, distanceInMiles, latitude, longitude,
        accountId, keyword, category);
    a(result);
    return result;
  }

  /**
   * Creates a DELETE request for the offer with the given id.
   *
   * @return the request
   */
  public DeleteRequest delete(Long id) {
    // id is required and fills the {id} path segment.
    DeleteRequest result = new DeleteRequest(id);
    a(result);
    return result;
  }

  @Override
  protected void a(com.google.api.client.b.d.b_2<?> httpClientRequest) {
    // Only delegates to super. insert, list, update and delete all pass their requests through
    // here before returning them.
    super.a(httpClientRequest);
  }

  /**
   * Creates a PUT request to {@code offer} for the given item.
   *
   * @param content the {@link cyralix.servo.api.model.SaleItem}
   * @return the request
   */
  public UpdateRequest update(SaleItem content) {
    // PUT to the same offer path as insert; only the method differs, and the response is again
    // read as a SaleItem.
    UpdateRequest result = new UpdateRequest(content);
    a(result);
    return result;
  }

  /**
   * Builder for {@link OfferEndpoint}.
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
      // Typed setters call the super method because the overrides below call back into these;
      // calling the overrides here would recurse.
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

    @Override
    public com.google.api.client.b.d.b_2 a(String name, Object value) {
      // All set-style overrides funnel into setParameter, which calls super.set. Keep that call on
      // super, or set and setParameter would loop.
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

    public InsertRequest setParameter(String name, Object value) {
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
      // Each argument passes through w.a with a message naming it as required, and the field takes
      // the value that call returns.
      this.batchNumber = w.a(batchNumber, "Required parameter batchNumber must be specified.");
      this.distanceInMiles = w.a(distanceInMiles, "Required parameter distanceInMiles must be specified.");
      this.latitude = w.a(latitude, "Required parameter latitude must be specified.");
      this.longitude = w.a(longitude, "Required parameter longitude must be specified.");
      this.accountId = w.a(accountId, "Required parameter accountId must be specified.");
      this.keyword = w.a(keyword, "Required parameter keyword must be specified.");
      this.category = w.a(category, "Required parameter category must be specified.");
    }

    @Override
    public com.google.api.client.b.d.b_2 a(String name, Object value) {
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

    public ListRequest setParameter(String name, Object value) {
      return (ListRequest) super.set(name, value);
    }

    @Override
    public OfferRequest set(String name, Object value) {
      return setParameter(name, value);
    }

    @o
    private Integer batchNumber;

    @o
    private Integer distanceInMiles;

    @o
    private Double latitude;

    @o
    private Double longitude;

    @o
    private Long accountId;

    @o
    private String keyword;

    @o
    private Integer category;

    /**
     * The fields from here on are not in the path template and stay null until a setter fills
     * them.
     */
    @o
    private Integer appVersion;

    @o
    private Long parentChannelId;

    @o
    private Boolean returnWishlist;

    @o
    private Boolean onlyWithPhotos;

    @o
    private String platform;

    @o
    private Long sharedOfferId;

    /**
     * subscribedToTopic has no typed setter in this class; setParameter with its name is the only
     * route here.
     */
    @o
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

    @Override
    public com.google.api.client.b.d.b_2 a(String name, Object value) {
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
      this.id = w.a(id, "Required parameter id must be specified.");
    }

    @Override
    public com.google.api.client.b.d.b_2 a(String name, Object value) {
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
    @o
    private Long id;

  }

}
