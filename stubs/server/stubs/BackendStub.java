// A small stand-in for the app's cloud backend and chat server: the six Cloud Endpoints services
// under /_ah/api/ (offerendpoint, accountendpoint, ticketendpoint, participationmapendpoint,
// myemailendpoint, paymentApi) and the chat server's POST /send, kept in memory on 127.0.0.1.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Answers every request the app's endpoint clients send (request URL = root URL + service path +
 * REST path, root URL http://127.0.0.1:PORT/_ah/api/) and takes MessageSender's chat form.
 * Stores are lists of JSON objects by kind; ids are 16-digit numbers like the datastore's, and
 * 64-bit fields travel as JSON strings, as the models' @JsonString fields expect.
 */
public class BackendStub {

    /** Store kinds, for {@link #list}, {@link #get} and {@link #put}. */
    public static final String OFFERS = "offer", ACCOUNTS = "account", TICKETS = "ticket",
            REVIEWS = "participationmap", EMAILS = "email", PAYMENTS = "payment", MESSAGES = "message";

    /** Offers per batch of the offer list (the app's list loads the next batch at its bottom). */
    public static final int BATCH_SIZE = 20;

    /** Ids have 16 digits, the length FilterActivity reads after "OfferiaID:". */
    private static final long FIRST_ID = 4503599627370497L;
    private static final String API = "/_ah/api/";
    private static final Map<String, String> KIND_NAMES = Map.of(OFFERS, "SaleItem", ACCOUNTS, "Account",
            TICKETS, "Ticket", REVIEWS, "ParticipationMap", EMAILS, "MyEmail", PAYMENTS, "PaymentDetails");

    private static BackendStub running;

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, List<JsonObject>> stores = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private long nextId = FIRST_ID;

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running. */
    public static synchronized BackendStub start(int port) {
        if (running == null) {
            try {
                running = new BackendStub(port);
            } catch (IOException e) {
                throw new IllegalStateException("backend stub cannot listen on port " + port, e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend stub on http://127.0.0.1:" + port + API + " and /send");
    }

    // ---- accessors for tests ----

    /** Empties every store and restarts the ids. */
    public synchronized void reset() {
        stores.clear();
        requests.clear();
        nextId = FIRST_ID;
    }

    /** Stores a JSON object under kind (an id is assigned unless key.id is given) and returns it. */
    public synchronized JsonObject put(String kind, String json) {
        return save(kind, parse(json));
    }

    public synchronized JsonObject put(String kind, JsonObject json) {
        return save(kind, parse(json.toString()));
    }

    /** A copy of what a store holds, oldest first. */
    public synchronized List<JsonObject> list(String kind) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : store(kind)) {
            copy.add(parse(o.toString()));
        }
        return copy;
    }

    public synchronized JsonObject get(String kind, long id) {
        JsonObject o = find(kind, id);
        return o == null ? null : parse(o.toString());
    }

    public List<JsonObject> emails() {
        return list(EMAILS);
    }

    /** The chat form fields of each POST /send (msg, img, read_receipt, from_*, to_*, ...). */
    public List<JsonObject> messages() {
        return list(MESSAGES);
    }

    /** "METHOD /path?query" of each request received, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            // The endpoint clients gzip their request bodies.
            InputStream in = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody();
            String body = new String(readAll(in), StandardCharsets.UTF_8);
            synchronized (this) {
                requests.add(method + " " + uri);
            }
            if (path.equals("/send") && method.equals("POST")) {
                JsonObject message = new JsonObject();
                for (Map.Entry<String, String> field : parseForm(body).entrySet()) {
                    message.addProperty(field.getKey(), field.getValue());
                }
                synchronized (this) {
                    store(MESSAGES).add(message);
                }
                send(ex, 200, "text/plain; charset=UTF-8", "OK");
                return;
            }
            List<String> segments = new ArrayList<>();
            if (path.startsWith(API)) {
                for (String s : path.substring(API.length()).split("/")) {
                    segments.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
                }
            }
            if (segments.size() < 3) {
                throw new NotFound("No such path: " + method + " " + path);
            }
            JsonElement answer = route(segments.get(0), method, segments.subList(2, segments.size()),
                    parseForm(uri.getRawQuery()), body);
            if (answer == null) {
                ex.sendResponseHeaders(204, -1);
            } else {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer));
            }
        } catch (NotFound e) {
            error(ex, 404, "notFound", e.getMessage());
        } catch (JsonParseException | IllegalArgumentException | IndexOutOfBoundsException e) {
            error(ex, 400, "badRequest", String.valueOf(e));
        } catch (RuntimeException e) {
            error(ex, 500, "backendError", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** p is the REST path after service and version, e.g. [offer, 0, 50, 47.6, -122.1, 0, "   ", 600]. */
    private synchronized JsonElement route(String service, String method, List<String> p,
            Map<String, String> q, String body) {
        switch (service + " " + method + " " + p.get(0) + " " + p.size()) {
            case "offerendpoint POST offer 1":
                return save(OFFERS, parse(body));
            case "offerendpoint PUT offer 1":
                return update(OFFERS, parse(body));
            case "offerendpoint GET offer 8":
                return listOffers(p, q);
            case "offerendpoint DELETE offer 2":
                return delete(OFFERS, p.get(1));
            case "accountendpoint POST account 1": {
                // An account sent again without its key (e.g. the location update) replaces the
                // stored account of the same name.
                JsonObject account = parse(body);
                JsonObject same = findBy(ACCOUNTS, "name", str(account, "name"));
                if (keyId(account) == null && same != null) {
                    setKey(ACCOUNTS, account, keyId(same));
                }
                // As on the real backend, an account has ratings and an SMS flag from the start:
                // the app unboxes them (creator panel, Contact).
                for (String field : new String[] {"numRatings", "cumRatings"}) {
                    if (!account.has(field)) {
                        account.addProperty(field, 0);
                    }
                }
                if (!account.has("sendSms")) {
                    account.addProperty("sendSms", false);
                }
                return save(ACCOUNTS, account);
            }
            case "accountendpoint GET account 1":
                return page(store(ACCOUNTS), q);
            case "accountendpoint GET get_account_by_name 1": {
                JsonObject account = findBy(ACCOUNTS, "name", q.get("name"));
                if (account == null) {
                    throw new NotFound("No account named " + q.get("name"));
                }
                return account;
            }
            case "ticketendpoint GET ticket 1":
            case "ticketendpoint GET ticket 2":
                if (p.size() == 2 && !p.get(1).equals("ids")) {
                    return require(TICKETS, p.get(1));
                }
                return page(q.containsKey("offerId") ? filter(TICKETS, "offer", q.get("offerId")) : store(TICKETS), q);
            case "ticketendpoint PUT ticket 1":
                return update(TICKETS, parse(body));
            case "ticketendpoint POST ticket 2": {
                JsonObject ticket = parse(body);
                ticket.addProperty("offer", String.valueOf(Long.parseLong(p.get(1))));
                return save(TICKETS, ticket);
            }
            case "participationmapendpoint DELETE participationmap 2":
                return delete(REVIEWS, p.get(1));
            case "participationmapendpoint POST participationmap 1":
                return save(REVIEWS, parse(body));
            case "participationmapendpoint GET listParticipationMap 1":
                return page(filter(REVIEWS, "account", q.get("accountId")), q);
            case "myemailendpoint POST sendMyEmail 1":
                save(EMAILS, parse(body));
                return null;
            case "paymentApi POST process_payment 1": {
                // The billing stand-in never takes money: the answer says the payment is unpaid.
                JsonObject payment = parse(body);
                payment.addProperty("status", "unpaid");
                return save(PAYMENTS, payment);
            }
            default:
                throw new NotFound("No such path: " + method + " " + service + "/v1/" + String.join("/", p));
        }
    }

    /**
     * offer/{batchNumber}/{distanceInMiles}/{latitude}/{longitude}/{accountId}/{keyword}/{category}
     * with sharedOfferId, parentChannelId, onlyWithPhotos, returnWishlist in the query. A shared
     * offer id answers that offer alone; returnWishlist answers the offers listed in the account's
     * wishlist. Otherwise accountId > 0 (own activity) or < 0 (another person's, sent negated)
     * selects that creator's offers, parentChannelId that channel's offers, and only when neither
     * is given does the distance limit apply (offers without coordinates are not measured and
     * stay). Category 0 or 600 (what the app sends) is any category, a multiple of 100 its range,
     * else the exact one; the keyword's words must all be in the name or description. Nearest
     * first, BATCH_SIZE per batch.
     */
    private JsonObject listOffers(List<String> p, Map<String, String> q) {
        int batch = Integer.parseInt(p.get(1));
        double miles = Double.parseDouble(p.get(2));
        double lat = Double.parseDouble(p.get(3));
        double lng = Double.parseDouble(p.get(4));
        long account = Long.parseLong(p.get(5));
        String[] words = p.get(6).trim().toLowerCase(Locale.ROOT).split("\\s+");
        int category = Integer.parseInt(p.get(7));
        long shared = q.get("sharedOfferId") == null ? 0 : Long.parseLong(q.get("sharedOfferId"));
        long channel = q.get("parentChannelId") == null ? 0 : Long.parseLong(q.get("parentChannelId"));
        boolean photos = "true".equals(q.get("onlyWithPhotos"));
        List<JsonObject> found = new ArrayList<>();
        if (shared != 0) {
            JsonObject offer = find(OFFERS, shared);
            if (offer != null) {
                found.add(offer);
            }
        } else if ("true".equals(q.get("returnWishlist"))) {
            JsonObject owner = find(ACCOUNTS, Math.abs(account));
            String wishlist = owner == null ? null : str(owner, "wishlist");
            for (JsonObject offer : store(OFFERS)) {
                if (wishlist != null && Arrays.asList(wishlist.split("[^0-9]+")).contains(String.valueOf(keyId(offer)))) {
                    found.add(offer);
                }
            }
        } else {
            for (JsonObject offer : store(OFFERS)) {
                Long creator = num(offer, "creator");
                Long parent = num(offer, "parentChannel");
                Long cat = num(offer, "category");
                String text = (str(offer, "name") + " " + str(offer, "description")).toLowerCase(Locale.ROOT);
                boolean wordsMatch = true;
                for (String word : words) {
                    wordsMatch &= text.contains(word);
                }
                Double distance = distance(offer, lat, lng);
                if ((account != 0 && (creator == null || creator != Math.abs(account)))
                        || (channel != 0 && (parent == null || parent != channel))
                        || (photos && !str(offer, "hasPhoto").equals("true"))
                        || (category != 0 && category != 600 && (cat == null || (category % 100 == 0
                                ? cat / 100 != category / 100 : cat != category)))
                        || !wordsMatch
                        || (account == 0 && channel == 0 && distance != null && distance > miles)) {
                    continue;
                }
                found.add(offer);
            }
        }
        found.sort(Comparator.comparingDouble(o -> {
            Double d = distance(o, lat, lng);
            return d == null ? Double.MAX_VALUE : d;
        }));
        return page(found, batch * BATCH_SIZE, BATCH_SIZE);
    }

    /** Miles between the offer and the point (haversine), null when the offer has no coordinates. */
    private static Double distance(JsonObject offer, double lat, double lng) {
        if (!offer.has("latitude") || !offer.has("longitude") || offer.get("latitude").isJsonNull()
                || offer.get("longitude").isJsonNull()) {
            return null;
        }
        double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(offer.get("latitude").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(offer.get("longitude").getAsDouble() - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- stores ----

    private List<JsonObject> store(String kind) {
        return stores.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Insert, or replace the entity with the same key id; assigns a new id when there is none. */
    private JsonObject save(String kind, JsonObject o) {
        if (!kind.equals(MESSAGES)) {
            Long id = keyId(o);
            if (id == null) {
                id = nextId++;
            } else if (id >= nextId) {
                nextId = id + 1;
            }
            setKey(kind, o, id);
            JsonObject old = find(kind, id);
            if (old != null) {
                store(kind).set(store(kind).indexOf(old), o);
                return o;
            }
        }
        store(kind).add(o);
        return o;
    }

    private JsonObject update(String kind, JsonObject o) {
        Long id = keyId(o);
        if (id == null || find(kind, id) == null) {
            throw new NotFound("No " + kind + " with id " + id);
        }
        return save(kind, o);
    }

    private JsonElement delete(String kind, String id) {
        store(kind).remove(require(kind, id));
        return null;
    }

    private JsonObject require(String kind, String id) {
        JsonObject o = find(kind, Long.parseLong(id));
        if (o == null) {
            throw new NotFound("No " + kind + " with id " + id);
        }
        return o;
    }

    private JsonObject find(String kind, long id) {
        for (JsonObject o : store(kind)) {
            Long key = keyId(o);
            if (key != null && key == id) {
                return o;
            }
        }
        return null;
    }

    private JsonObject findBy(String kind, String field, String value) {
        for (JsonObject o : store(kind)) {
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** Entities whose (64-bit) field equals value; all of them when value is null. */
    private List<JsonObject> filter(String kind, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : store(kind)) {
            Long n = num(o, field);
            if (value == null || (n != null && n == Long.parseLong(value))) {
                found.add(o);
            }
        }
        return found;
    }

    /** A page by the query's cursor (an offset) and limit (all when absent). */
    private JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int from = q.get("cursor") == null ? 0 : Integer.parseInt(q.get("cursor"));
        int size = q.get("limit") == null ? all.size() : Integer.parseInt(q.get("limit"));
        return page(all, from, size);
    }

    /** {"items": [...], "nextPageToken": offset of the next page, only when more remain}. */
    private JsonObject page(List<JsonObject> all, int from, int size) {
        JsonArray items = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        if (from + size < all.size()) {
            answer.addProperty("nextPageToken", String.valueOf(from + size));
        }
        return answer;
    }

    private static void setKey(String kind, JsonObject o, long id) {
        JsonObject key = o.has("key") && o.get("key").isJsonObject() ? o.getAsJsonObject("key") : new JsonObject();
        key.addProperty("kind", KIND_NAMES.getOrDefault(kind, kind));
        key.addProperty("id", String.valueOf(id));
        key.addProperty("complete", true);
        o.add("key", key);
    }

    private static Long keyId(JsonObject o) {
        return o.has("key") && o.get("key").isJsonObject() ? num(o.getAsJsonObject("key"), "id") : null;
    }

    /** A number field, sent as a JSON number or (for @JsonString longs) as a string. */
    private static Long num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            return null;
        }
        String s = e.getAsString();
        return s.matches("-?\\d+") ? Long.valueOf(s) : Long.valueOf((long) Double.parseDouble(s));
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject parse(String json) {
        JsonElement e = new JsonParser().parse(json);
        if (!e.isJsonObject()) {
            throw new JsonParseException("Expected a JSON object: " + json);
        }
        return e.getAsJsonObject();
    }

    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An error in the shape Cloud Endpoints answers, which the clients read as GoogleJsonResponseException. */
    private void error(HttpExchange ex, int status, String reason, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        body.addProperty("code", status);
        body.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", body);
        send(ex, status, "application/json; charset=UTF-8", gson.toJson(answer));
    }

    private static class NotFound extends RuntimeException {
        private static final long serialVersionUID = 1L;

        NotFound(String message) {
            super(message);
        }
    }
}
