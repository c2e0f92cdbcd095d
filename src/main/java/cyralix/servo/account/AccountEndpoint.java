package cyralix.servo.account;

import com.google.api.client.e.m;
import com.google.api.client.e.w;
import com.google.api.client.http.q;
import com.google.api.client.http.v;
import cyralix.servo.account.model.Account2;
import cyralix.servo.account.model.AccountList;

/**
 * Service definition for AccountEndpoint (v1).
 */
@SuppressWarnings("javadoc")
public class AccountEndpoint extends com.google.api.client.b.d.a.a_2 {

  // Checks that the google-api-client in use is at least version 1.15.
  static {
    // A static initializer runs once, when the class is first initialized, so this check happens
    // before any AccountEndpoint exists. The condition is true only when a_2.a is exactly 1 and
    // a_2.b is 15 or more; for example 1.14 and 2.0 both fail it.
    w.b(
        com.google.api.client.b.a_2.a == 1 && com.google.api.client.b.a_2.b >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.23.0 of the accountendpoint library.", com.google.api.client.b.a_2.d);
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
  protected void a(com.google.api.client.b.d.b_2<?> request) {
    super.a(request);
  }

  /**
   * Returns the prepared request so the caller can set parameters on it first.
   */
  public Insert insert(Account2 content) {
    Insert result = new Insert(content);
    a(result);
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

    @Override
    public com.google.api.client.b.d.b_2 a(String parameterName, Object value) {
      // The a, b, c and set overrides all end in setParameter, so Insert has a single path for
      // setting a parameter.
      return setParameter(parameterName, value);
    }

    @Override
    public com.google.api.client.b.d.a.b_2 b(String parameterName,
        Object value) {
      return setParameter(parameterName, value);
    }

    @Override
    public m c(String parameterName, Object value) {
      return setParameter(parameterName, value);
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
  public static final class Builder extends com.google.api.client.b.d.a.a_2.a_3 {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(v transport, com.google.api.client.c.c_2 jsonFactory,
        q httpRequestInitializer) {
      // The two default constants are passed here; setRootUrl or setServicePath before build()
      // replace them.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      // Runs after super(...), so "batch" is only the default application name; calling
      // setApplicationName before build() replaces it.
      setApplicationName("batch");
    }

    /**
     * This a(...) and b(...) below both end in super.b through setGoogleClientRequestInitializer,
     * so either parent method gives the same result.
     */
    @Override
    public com.google.api.client.b.d.a_2.a_3 a(
        com.google.api.client.b.d.c_2 googleClientRequestInitializer) {
      return setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }

    /**
     * a and e both lead to setRootUrl, which calls super.e. setRootUrl must not call a or e on
     * this, or the calls would loop.
     */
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
        com.google.api.client.b.d.c_2 googleClientRequestInitializer) {
      return setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }

    @Override
    public com.google.api.client.b.d.a_2.a_3 c(String applicationName) {
      return setApplicationName(applicationName);
    }

    @Override
    public com.google.api.client.b.d.a_2.a_3 d(String batchPath) {
      return setBatchPath(batchPath);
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
    public com.google.api.client.b.d.a.a_2.a_3 g(String batchPath) {
      return setBatchPath(batchPath);
    }

    /** Builds a new instance of {@link AccountEndpoint}. */
    public AccountEndpoint build() {
      // Each call returns a new AccountEndpoint built from this builder.
      return new AccountEndpoint(this);
    }

    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.e(rootUrl);
    }

    public Builder setServicePath(String servicePath) {
      return (Builder) super.f(servicePath);
    }

    public Builder setApplicationName(String applicationName) {
      return (Builder) super.c(applicationName);
    }

    public Builder setBatchPath(String batchPath) {
      return (Builder) super.g(batchPath);
    }

    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.b.d.c_2 googleClientRequestInitializer) {
      return (Builder) super.b(googleClientRequestInitializer);
    }
  }
  public ListAccounts list() {
    ListAccounts result = new ListAccounts();
    a(result);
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

    @Override
    public com.google.api.client.b.d.b_2 a(String parameterName, Object value) {
      return setParameter(parameterName, value);
    }

    @Override
    public com.google.api.client.b.d.a.b_2 b(String parameterName,
        Object value) {
      return setParameter(parameterName, value);
    }

    @Override
    public m c(String parameterName, Object value) {
      return setParameter(parameterName, value);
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
    @com.google.api.client.e.o
    private Long offerId;

    @com.google.api.client.e.o
    private Long poolId;

    @com.google.api.client.e.o
    private String cursor;

    @com.google.api.client.e.o
    private Integer limit;

    @Override
    public AccountEndpointRequest set(String parameterName, Object value) {
      return setParameter(parameterName, value);
    }
  }
  public GetByName getByName(String name) {
    GetByName result = new GetByName(name);
    a(result);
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
      // name is the only value this request takes at construction. It is stored through w.a, with
      // a message naming it as required, not assigned directly.
      this.name = w.a(name, "Required parameter name must be specified.");
    }

    @Override
    public com.google.api.client.b.d.b_2 a(String parameterName, Object value) {
      return setParameter(parameterName, value);
    }

    @Override
    public com.google.api.client.b.d.a.b_2 b(String parameterName,
        Object value) {
      return setParameter(parameterName, value);
    }

    @Override
    public m c(String parameterName, Object value) {
      return setParameter(parameterName, value);
    }

    public GetByName setParameter(String parameterName, Object value) {
      // Same rule: super.set, never set on this, or the call recurses.
      return (GetByName) super.set(parameterName, value);
    }

    @com.google.api.client.e.o
    private String name;

    @Override
    public AccountEndpointRequest set(String parameterName, Object value) {
      return setParameter(parameterName, value);
    }
  }

}
