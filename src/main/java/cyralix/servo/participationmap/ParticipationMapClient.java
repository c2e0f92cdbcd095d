package cyralix.servo.participationmap;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import cyralix.servo.datastore.EntityBatch;
import cyralix.servo.datastore.Review;

import java.io.IOException;

/**
 * Service definition for ParticipationMap (v1).
 *
 * <p>
 * The simplest way to use this library is using {@link Builder}.
 * </p>
 */
public class ParticipationMapClient extends AbstractGoogleJsonClient {


    // Requires google-api-client 1.15 or later.
    static {
        Preconditions.checkArgument(
            GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
            "You are currently running with version %s of google-api-client. " +
            "You need at least version 1.15 of google-api-client to run version " +
            "1.23.0 of the participationmapendpoint library.", GoogleUtils.VERSION);
    }

    /**
     * Request URLs are root URL + service path + REST path, so each piece keeps its trailing slash
     * for the join; deleting id 42 ends in participationmapendpoint/v1/participationmap/42.
     */
    public static final String DEFAULT_ROOT_URL = "https://endpoints.example/_ah/api/";
    /**
     * Joined to the root URL, not to the service path.
     */
    public static final String DEFAULT_BATCH_PATH = "batch";
    public static final String DEFAULT_SERVICE_PATH = "participationmapendpoint/v1/";

    /**
     * Constructor.
     *
     * @param builder builder holding the transport, JSON factory and paths
     */
    ParticipationMapClient(Builder builder) {
        super(builder);
    }

    @Override
    protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
        super.initialize(httpClientRequest);
    }

    /**
     * Creates a request that deletes the participation map entry with the given id.
     *
     * @param id
     * @return the request
     */
    public Delete delete(java.lang.Long id) throws IOException {
        Delete result = new Delete(id);
        // Every factory runs initialize before returning, so a registered
        // GoogleClientRequestInitializer sees each request; the request constructors are
        // protected, so callers go through these factories.
        initialize(result);
        return result;
    }

    /**
     * DELETE request for a participation map entry.
     */
    public class Delete extends AbstractParticipationMapRequest<Void> {

        /**
         * The {id} placeholder must keep the same name as the id field below.
         */
        private static final String REST_PATH = "participationmap/{id}";

        /**
         * @param id
         */
        protected Delete(Long id) {
            // DELETE sends no body, so content is null and the response type is Void.
            super(ParticipationMapClient.this, "DELETE", REST_PATH, null, Void.class);
            // A null id fails here with NullPointerException, before any HTTP call is made.
            this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
        }

        @Key
        private java.lang.Long id;

        @Override
        public Delete set(String parameterName, Object value) {
            return (Delete) super.set(parameterName, value);
        }
    }

    /**
     * Creates a request that inserts the given participation map entry.
     *
     * @param content the {@link Review}
     * @return the request
     */
    public InsertRequest insert(Review content) throws IOException {
        InsertRequest result = new InsertRequest(content);
        initialize(result);
        return result;
    }

    /**
     * POST request that inserts a participation map entry.
     */
    public class InsertRequest extends AbstractParticipationMapRequest<Review> {

        private static final String REST_PATH = "participationmap";

        /**
         * @param content the {@link Review}
         */
        protected InsertRequest(Review content) {
            // The Review is sent as the JSON body and the response is parsed back into a Review.
            super(ParticipationMapClient.this, "POST", REST_PATH, content, Review.class);
        }

        @Override
        public InsertRequest set(String parameterName, Object value) {
            return (InsertRequest) super.set(parameterName, value);
        }
    }

    /**
     * Creates a request that lists the participation map entries of the given account.
     *
     * @param accountId
     * @return the request
     */
    public ListRequest list(Long accountId) throws IOException {
        ListRequest result = new ListRequest(accountId);
        initialize(result);
        return result;
    }

    /**
     * GET request listing the participation map entries of an account.
     */
    public class ListRequest extends AbstractParticipationMapRequest<EntityBatch> {

        /**
         * This path has no {accountId} placeholder, so accountId, limit and cursor go out as query
         * parameters.
         */
        private static final String REST_PATH = "listParticipationMap";

        /**
         * @param accountId
         */
        protected ListRequest(Long accountId) {
            // The response is parsed as EntityBatch.
            super(ParticipationMapClient.this, "GET", REST_PATH, null, EntityBatch.class);
            this.accountId = Preconditions.checkNotNull(accountId, "Required parameter accountId must be specified.");
        }

        @Key
        private java.lang.Long accountId;

        /**
         * limit and cursor have no setters; set them by name, e.g. set("limit", 20) and
         * set("cursor", token).
         */
        @Key
        private java.lang.Integer limit;

        @Key
        private java.lang.String cursor;

        @Override
        public ListRequest set(String parameterName, Object value) {
            return (ListRequest) super.set(parameterName, value);
        }
    }

    /**
     * Builder for {@link ParticipationMapClient}.
     */
    public static final class Builder extends AbstractGoogleJsonClient.Builder {
        /**
         * Creates a builder using the default root URL, service path and batch path.
         *
         * @param transport HTTP transport
         * @param jsonFactory JSON factory
         * @param httpRequestInitializer HTTP request initializer
         */
        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                       HttpRequestInitializer httpRequestInitializer) {
            // The final false is the library's legacy data-wrapper flag, so JSON bodies are read
            // and written without a data envelope.
            super(
                transport,
                jsonFactory,
                DEFAULT_ROOT_URL,
                DEFAULT_SERVICE_PATH,
                httpRequestInitializer,
                false);
            // Without this call the builder would carry no batch path of its own.
            setBatchPath(DEFAULT_BATCH_PATH);
        }

        /** Builds a new instance of {@link ParticipationMapClient}. */
        @Override
        public ParticipationMapClient build() {
            return new ParticipationMapClient(this);
        }

        public Builder setRootUrl(String rootUrl) {
            // super.setRootUrl runs the superclass method, not this override, so setRootUrl does
            // not call itself in a loop.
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

        @Override
        public Builder setGoogleClientRequestInitializer(
            GoogleClientRequestInitializer googleClientRequestInitializer) {
            // Overridden only so the chain keeps the Builder type.
            return (Builder) super.setGoogleClientRequestInitializer(
                googleClientRequestInitializer);
        }
    }
}
