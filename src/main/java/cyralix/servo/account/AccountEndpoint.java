package cyralix.servo.account;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import cyralix.servo.account.model.Account2;
import cyralix.servo.account.model.AccountList;
import java.io.IOException;

/**
 * Service definition for AccountEndpoint (v1).
 */
@SuppressWarnings("javadoc")
public class AccountEndpoint extends AbstractGoogleJsonClient {

  // Checks that the google-api-client in use is at least version 1.15.
  static {
    // A static initializer runs once, when the class is first initialized, so this check happens
    // before any AccountEndpoint exists. The condition is true only when MAJOR_VERSION is exactly 1
    // and MINOR_VERSION is 15 or more; for example 1.14 and 2.0 both fail it.
    Preconditions.checkArgument(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.23.0 of the accountendpoint library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://backend.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "accountendpoint/v1/";

  /**
   * @param builder builder
   */
  AccountEndpoint(Builder builder) {
    // Package-private, so code outside this package gets an instance only through Builder.build().
    super(builder);
  }

  /**
   * Every factory method below passes its new request through here before returning it. This
   * override only delegates, so it is the one place that sees each request these methods create.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> request) throws IOException {
    super.initialize(request);
  }

  /**
   * Returns the prepared request so the caller can set parameters on it first.
   */
  public Insert insert(Account2 content) throws IOException {
    Insert result = new Insert(content);
    initialize(result);
    return result;
  }

  public class Insert extends AccountEndpointRequest<Account2> {

    private static final String REST_PATH = "account";

    /**
     * Creates a request for the method "insert".
     *
     * @param content the {@link cyralix.servo.account.model.Account2}
     */
    protected Insert(Account2 content) {
      // The class literal must match the AccountEndpointRequest<Account2> type argument; keep the
      // two in step.
      super(AccountEndpoint.this, "POST", REST_PATH, content, Account2.class);
    }

    public Insert setParameter(String parameterName, Object value) {
      // This must call super.set. set is overridden below to call setParameter, so calling set on
      // this would recurse until the stack overflows. The cast throws ClassCastException unless
      // super.set returns an Insert.
      return (Insert) super.set(parameterName, value);
    }

    @Override
    public AccountEndpointRequest set(String parameterName, Object value) {
      return setParameter(parameterName, value);
    }
  }

  /**
   * Builder for {@link AccountEndpoint}.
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
      // The two default constants are passed here; setRootUrl or setServicePath before build()
      // replace them.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      // Runs after super(...), so "batch" is only the default batch path; calling setBatchPath
      // before build() replaces it.
      setBatchPath("batch");
    }

    /** Builds a new instance of {@link AccountEndpoint}. */
    public AccountEndpoint build() {
      // Each call returns a new AccountEndpoint built from this builder.
      return new AccountEndpoint(this);
    }

    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    public Builder setBatchPath(String batchPath) {
      return (Builder) super.setBatchPath(batchPath);
    }

    public Builder setGoogleClientRequestInitializer(
        GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
  public ListAccounts list() throws IOException {
    ListAccounts result = new ListAccounts();
    initialize(result);
    return result;
  }

  public class ListAccounts extends AccountEndpointRequest<AccountList> {

    /**
     * Same path as Insert; the two requests differ only by HTTP method, POST versus GET.
     */
    private static final String REST_PATH = "account";

    /**
     * Creates a request for the method "list".
     */
    protected ListAccounts() {
      // GET carries no content, hence null.
      super(AccountEndpoint.this, "GET", REST_PATH, null,
          AccountList.class);
    }

    public ListAccounts setParameter(String parameterName, Object value) {
      // As in Insert, super.set is required here; calling set on this would loop back into this
      // method.
      return (ListAccounts) super.set(parameterName, value);
    }

    /**
     * These four fields have no setters in this class. From outside they can be supplied only by
     * name, through set or setParameter.
     */
    @Key
    private Long offerId;

    @Key
    private Long poolId;

    @Key
    private String cursor;

    @Key
    private Integer limit;

    @Override
    public AccountEndpointRequest set(String parameterName, Object value) {
      return setParameter(parameterName, value);
    }
  }
  public GetByName getByName(String name) throws IOException {
    GetByName result = new GetByName(name);
    initialize(result);
    return result;
  }

  public class GetByName extends AccountEndpointRequest<Account2> {

    /**
     * This lookup uses its own path rather than "account".
     */
    private static final String REST_PATH = "get_account_by_name";

    /**
     * Creates a request for the method "get_account_by_name".
     *
     * @param name name of the account to look up
     */
    protected GetByName(java.lang.String name) {
      super(AccountEndpoint.this, "GET", REST_PATH, null,
          Account2.class);
      // name is the only value this request takes at construction. It is stored through
      // Preconditions.checkNotNull, with a message naming it as required, not assigned directly.
      this.name = Preconditions.checkNotNull(name, "Required parameter name must be specified.");
    }

    public GetByName setParameter(String parameterName, Object value) {
      // Same rule: super.set, never set on this, or the call recurses.
      return (GetByName) super.set(parameterName, value);
    }

    @Key
    private String name;

    @Override
    public AccountEndpointRequest set(String parameterName, Object value) {
      return setParameter(parameterName, value);
    }
  }

}
