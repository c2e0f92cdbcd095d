// StoreStub: a small working replacement for the store search web APIs and the Google geocoding
// service that MainActivity2 calls. Rakuten product search answers over https on 127.0.0.1:443;
// Walmart search, JCPenney search, Amazon ItemSearch and maps.google.com geocode answer over http
// on 127.0.0.1:80. Each answer is built from stubs/catalog.json in the shape the app's parser for
// that store reads, and /img/<name> on either port serves a small solid-colour PNG made in code.
// The test JVM reaches it with -Djdk.net.hosts.file=stubs/hosts and trusts its certificate with
// -Djavax.net.ssl.trustStore=stubs/store.p12 -Djavax.net.ssl.trustStorePassword=changeit.
// Start: StoreStub.start() from a test, or
//   java -cp <test classpath> stubs.StoreStub   (run in the project directory, as root)
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreStub {

    /** Directory holding catalog.json and store.p12, relative to the project directory. */
    public static final String DIR = "stubs";
    /** Password of stubs/store.p12, both as the server's key store and as the tests' trust store. */
    public static final String KEYSTORE_PASSWORD = "changeit";

    // Each Robolectric sandbox loads its own copy of this class, so "already listening" is kept in
    // a JVM-wide system property rather than only in the static field.
    private static final String STARTED_PROPERTY = "stubs.StoreStub.started";
    private static final String RAKUTEN = "https://api.rakutenmarketing.com";
    private static final String WALMART = "http://api.walmartlabs.com";
    private static final String AMAZON = "http://webservices.amazon.com";
    private static final String JCPENNEY = "http://api.jcpenney.com";
    private static final int AMAZON_PAGE_SIZE = 10;
    private static final int PICTURE_SIZE = 64;

    private static StoreStub instance;

    private final List<JsonObject> items = new ArrayList<JsonObject>();
    private final List<JsonObject> places = new ArrayList<JsonObject>();

    /**
     * Starts the stub once: loads the catalog and binds 127.0.0.1:80 (http) and 127.0.0.1:443
     * (https). Later calls return the same stub.
     */
    public static synchronized StoreStub start() {
        if (instance == null) {
            try {
                StoreStub stub = new StoreStub();
                if (System.getProperty(STARTED_PROPERTY) == null) {
                    stub.listen();
                    System.setProperty(STARTED_PROPERTY, "true");
                }
                instance = stub;
            } catch (Exception e) {
                throw new IllegalStateException("StoreStub could not start", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        start();
        System.out.println("StoreStub listening on http://127.0.0.1:80 and https://127.0.0.1:443");
    }

    private StoreStub() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(DIR + "/catalog.json"), StandardCharsets.UTF_8)) {
            JsonObject catalog = new JsonParser().parse(reader).getAsJsonObject();
            for (JsonElement item : catalog.getAsJsonArray("items")) {
                items.add(item.getAsJsonObject());
            }
            for (JsonElement place : catalog.getAsJsonArray("geocode")) {
                places.add(place.getAsJsonObject());
            }
        }
    }

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR + "/store.p12")) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        // One engine made now sets up the JDK's TLS tables with the JDK's own providers, before a
        // Robolectric sandbox puts Conscrypt first (whose EC parameters reject some JDK curves).
        sslContext.createSSLEngine();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "StoreStub");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", picture(path.substring("/img/".length())));
            } else if (path.equals("/productsearch/1.0")) {
                // The app sends its channel's access token as the Authorization header.
                if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                    // Only the presence of the Authorization header is checked here, so any token
                    // value gets results. The real Rakuten product search rejects an access token
                    // it does not recognise.
                    send(exchange, 401, "application/xml; charset=UTF-8",
                            "<errors><error>Missing access token</error></errors>".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendText(exchange, "application/xml; charset=UTF-8", rakuten(query));
                }
            } else if (path.equals("/v1/search")) {
                sendText(exchange, "application/json; charset=UTF-8", walmart(query));
            } else if (path.equals("/onca/xml")) {
                sendText(exchange, "text/xml; charset=UTF-8", amazon(query));
            } else if (path.equals("/v2/search")) {
                sendText(exchange, "application/json; charset=UTF-8", jcpenney(query));
            } else if (path.equals("/maps/api/geocode/json")) {
                sendText(exchange, "application/json; charset=UTF-8", geocode(query));
            } else {
                send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Rakuten product search: keyword= must match every word, one= at least one word of the
     * item's category or keywords; max= items per page, pagenumber= from 1 (0 reads as 1).
     */
    private String rakuten(Map<String, String> query) {
        List<String> oneOf = words(query.get("one"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject item : search(query.get("keyword"))) {
            if (oneOf.isEmpty() || matchesOne(item, oneOf)) {
                found.add(item);
            }
        }
        int max = number(query.get("max"), 20);
        int pageNumber = Math.max(1, number(query.get("pagenumber"), 1));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>");
        xml.append("<TotalMatches>").append(found.size()).append("</TotalMatches>");
        xml.append("<TotalPages>").append((found.size() + max - 1) / max).append("</TotalPages>");
        xml.append("<PageNumber>").append(pageNumber).append("</PageNumber>");
        for (JsonObject item : slice(found, (pageNumber - 1) * max, max)) {
            long id = item.get("id").getAsLong();
            xml.append("<item>");
            xml.append("<mid>").append(escape(nonNull(query.get("mid")))).append("</mid>");
            xml.append("<merchantname>Macy's</merchantname>");
            xml.append("<linkid>").append(id).append("</linkid>");
            xml.append("<sku>").append(id).append("</sku>");
            xml.append("<productname>").append(escape(text(item, "title"))).append("</productname>");
            xml.append("<category><primary>").append(escape(text(item, "category"))).append("</primary></category>");
            xml.append("<price currency=\"USD\">").append(price(item)).append("</price>");
            xml.append("<saleprice currency=\"USD\">").append(price(item)).append("</saleprice>");
            xml.append("<description><short>").append(escape(text(item, "title"))).append("</short>");
            xml.append("<long>").append(escape(text(item, "description"))).append("</long></description>");
            xml.append("<keywords>").append(escape(text(item, "keywords"))).append("</keywords>");
            xml.append("<linkurl>").append(RAKUTEN).append("/product/").append(id).append("</linkurl>");
            xml.append("<imageurl>").append(RAKUTEN).append(escape(text(item, "picture"))).append("</imageurl>");
            xml.append("</item>");
        }
        return xml.append("</result>").toString();
    }

    /** Walmart search: query= words, numItems= page size, start= 1-based item offset. */
    private String walmart(Map<String, String> query) {
        // No API key parameter is read here, so a request without a key still gets items. The real
        // Walmart Open API refuses requests that lack a valid apiKey.
        List<JsonObject> found = search(query.get("query"));
        int numItems = number(query.get("numItems"), 10);
        int start = Math.max(1, number(query.get("start"), 1));
        JsonArray products = new JsonArray();
        for (JsonObject item : slice(found, start - 1, numItems)) {
            String picture = text(item, "picture");
            JsonObject product = new JsonObject();
            product.addProperty("itemId", item.get("id").getAsLong());
            product.addProperty("parentItemId", item.get("id").getAsLong());
            product.addProperty("name", text(item, "title"));
            product.addProperty("salePrice", item.get("price").getAsDouble());
            product.addProperty("categoryPath", text(item, "category"));
            product.addProperty("shortDescription", text(item, "title"));
            product.addProperty("longDescription", text(item, "description"));
            product.addProperty("thumbnailImage", WALMART + picture);
            product.addProperty("mediumImage", WALMART + picture);
            product.addProperty("largeImage", WALMART + picture);
            product.addProperty("productUrl", WALMART + "/ip/" + item.get("id").getAsLong());
            product.addProperty("stock", "Available");
            JsonArray imageEntities = new JsonArray();
            imageEntities.add(walmartImage(WALMART + picture, "PRIMARY"));
            imageEntities.add(walmartImage(WALMART + secondPicture(picture), "SECONDARY"));
            product.add("imageEntities", imageEntities);
            products.add(product);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("query", nonNull(query.get("query")));
        answer.addProperty("sort", "relevance");
        answer.addProperty("totalResults", found.size());
        answer.addProperty("start", start);
        answer.addProperty("numItems", products.size());
        answer.add("items", products);
        return answer.toString();
    }

    private JsonObject walmartImage(String url, String entityType) {
        JsonObject image = new JsonObject();
        image.addProperty("thumbnailImage", url);
        image.addProperty("mediumImage", url);
        image.addProperty("largeImage", url);
        image.addProperty("entityType", entityType);
        return image;
    }

    /** Amazon Product Advertising ItemSearch: Keywords= words, ItemPage= from 1, ten items a page. */
    private String amazon(Map<String, String> query) {
        // The request signature, access key and timestamp parameters are never read or checked, so
        // unsigned requests get results. The real Product Advertising API rejects ItemSearch
        // requests that are unsigned or wrongly signed.
        List<JsonObject> found = search(query.get("Keywords"));
        int itemPage = Math.max(1, number(query.get("ItemPage"), 1));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<ItemSearchResponse xmlns=\"http://webservices.amazon.com/AWSECommerceService/2011-08-01\">");
        xml.append("<Items><Request><IsValid>True</IsValid><ItemSearchRequest>");
        xml.append("<ItemPage>").append(itemPage).append("</ItemPage>");
        xml.append("<Keywords>").append(escape(nonNull(query.get("Keywords")))).append("</Keywords>");
        xml.append("<SearchIndex>").append(escape(nonNull(query.get("SearchIndex")))).append("</SearchIndex>");
        xml.append("</ItemSearchRequest></Request>");
        xml.append("<TotalResults>").append(found.size()).append("</TotalResults>");
        xml.append("<TotalPages>").append((found.size() + AMAZON_PAGE_SIZE - 1) / AMAZON_PAGE_SIZE).append("</TotalPages>");
        for (JsonObject item : slice(found, (itemPage - 1) * AMAZON_PAGE_SIZE, AMAZON_PAGE_SIZE)) {
            String asin = String.format(Locale.US, "B%09d", item.get("id").getAsLong());
            String picture = AMAZON + escape(text(item, "picture"));
            String second = AMAZON + escape(secondPicture(text(item, "picture")));
            double price = item.get("price").getAsDouble();
            xml.append("<Item>");
            xml.append("<ASIN>").append(asin).append("</ASIN>");
            xml.append("<DetailPageURL>").append(AMAZON).append("/dp/").append(asin).append("</DetailPageURL>");
            xml.append(amazonImage("SmallImage", picture)).append(amazonImage("MediumImage", picture))
                    .append(amazonImage("LargeImage", picture));
            xml.append("<ImageSets>");
            xml.append("<ImageSet Category=\"primary\">").append(amazonImage("SmallImage", picture))
                    .append(amazonImage("LargeImage", picture)).append("</ImageSet>");
            xml.append("<ImageSet Category=\"variant\">").append(amazonImage("SmallImage", second))
                    .append(amazonImage("LargeImage", second)).append("</ImageSet>");
            xml.append("</ImageSets>");
            xml.append("<ItemAttributes><ProductGroup>").append(escape(text(item, "category"))).append("</ProductGroup>");
            xml.append("<Title>").append(escape(text(item, "title"))).append("</Title></ItemAttributes>");
            xml.append("<OfferSummary><LowestNewPrice>");
            xml.append("<Amount>").append(Math.round(price * 100)).append("</Amount><CurrencyCode>USD</CurrencyCode>");
            xml.append("<FormattedPrice>$").append(price(item)).append("</FormattedPrice>");
            xml.append("</LowestNewPrice><TotalNew>1</TotalNew></OfferSummary>");
            xml.append("<EditorialReviews><EditorialReview><Source>Product Description</Source>");
            xml.append("<Content>").append(escape(text(item, "description"))).append("</Content>");
            xml.append("</EditorialReview></EditorialReviews>");
            xml.append("</Item>");
        }
        return xml.append("</Items></ItemSearchResponse>").toString();
    }

    private String amazonImage(String element, String url) {
        return "<" + element + "><URL>" + url + "</URL><Height>" + PICTURE_SIZE + "</Height><Width>"
                + PICTURE_SIZE + "</Width></" + element + ">";
    }

    /** JCPenney search: q= words, page= from 1, pageSize= items per page. */
    private String jcpenney(Map<String, String> query) {
        List<JsonObject> found = search(query.get("q"));
        int pageSize = number(query.get("pageSize"), 24);
        int page = Math.max(1, number(query.get("page"), 1));
        JsonArray products = new JsonArray();
        for (JsonObject item : slice(found, (page - 1) * pageSize, pageSize)) {
            // JCPenney pictures are .tif names; the app drops ".tif" and adds its own size query.
            String picture = text(item, "picture");
            JsonObject product = new JsonObject();
            product.addProperty("id", "pp" + item.get("id").getAsLong());
            product.addProperty("name", text(item, "title"));
            product.addProperty("marketingLabel", text(item, "description"));
            JsonArray links = new JsonArray();
            JsonObject link = new JsonObject();
            link.addProperty("rel", "product");
            link.addProperty("href", JCPENNEY + "/p/pp" + item.get("id").getAsLong());
            links.add(link);
            product.add("links", links);
            JsonArray prices = new JsonArray();
            JsonObject price = new JsonObject();
            price.addProperty("type", "SALE");
            price.addProperty("min", item.get("price").getAsDouble());
            price.addProperty("max", item.get("price").getAsDouble());
            prices.add(price);
            product.add("prices", prices);
            JsonArray images = new JsonArray();
            images.add(jcpenneyImage(JCPENNEY + withExtension(picture, ".tif"), "PRIMARY"));
            images.add(jcpenneyImage(JCPENNEY + withExtension(secondPicture(picture), ".tif"), "ALTERNATE"));
            product.add("images", images);
            products.add(product);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", page);
        answer.addProperty("pageSize", pageSize);
        answer.addProperty("totalProducts", found.size());
        answer.add("products", products);
        return answer.toString();
    }

    private JsonObject jcpenneyImage(String url, String type) {
        JsonObject image = new JsonObject();
        image.addProperty("type", type);
        image.addProperty("url", url);
        return image;
    }

    /**
     * Google geocode: a known address or zip code from the catalog, else a fixed point in the
     * United States computed from the text; an empty address gives ZERO_RESULTS.
     */
    private String geocode(Map<String, String> query) {
        String address = nonNull(query.get("address")).trim();
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        if (address.isEmpty()) {
            answer.addProperty("status", "ZERO_RESULTS");
            return answer.toString();
        }
        String words = " " + address.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim() + " ";
        int hash = address.toLowerCase(Locale.US).hashCode() & 0x7fffffff;
        String formatted = address;
        // An address that matches no catalog place still gets status OK, with a point made from
        // its hash. For example, the lowercase hash picks a latitude from 25 to 48.99 and a
        // longitude from -124 to -67.01. The real geocoder answers ZERO_RESULTS for text it cannot
        // place.
        double lat = 25 + (hash % 2400) / 100.0;
        double lng = -124 + ((hash / 2400) % 5700) / 100.0;
        for (JsonObject place : places) {
            String key = text(place, "address").toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim();
            if (words.contains(" " + key + " ")) {
                formatted = text(place, "formatted_address");
                lat = place.get("lat").getAsDouble();
                lng = place.get("lng").getAsDouble();
                break;
            }
        }
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        geometry.addProperty("location_type", "APPROXIMATE");
        JsonObject result = new JsonObject();
        // Every result here has an empty address_components array and the single type postal_code,
        // whatever the address was. The real geocode service lists the parsed address components
        // and the result's actual types.
        result.add("address_components", new JsonArray());
        result.addProperty("formatted_address", formatted);
        result.add("geometry", geometry);
        result.addProperty("place_id", "stub-" + hash);
        JsonArray types = new JsonArray();
        types.add(new JsonPrimitive("postal_code"));
        result.add("types", types);
        results.add(result);
        answer.addProperty("status", "OK");
        return answer.toString();
    }

    /** The catalog items whose title, description or keywords hold every word of the query. */
    private List<JsonObject> search(String query) {
        List<String> words = words(query);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            String haystack = (text(item, "title") + " " + text(item, "description") + " "
                    + text(item, "keywords")).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                found.add(item);
            }
        }
        return found;
    }

    private boolean matchesOne(JsonObject item, List<String> words) {
        String haystack = (text(item, "category") + " " + text(item, "keywords")).toLowerCase(Locale.US);
        for (String word : words) {
            if (haystack.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Lower-case words of a decoded parameter; "+" and white space both separate words. */
    private static List<String> words(String value) {
        List<String> words = new ArrayList<String>();
        for (String word : nonNull(value).toLowerCase(Locale.US).split("[\\s+]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static <T> List<T> slice(List<T> list, int from, int count) {
        if (from < 0 || count <= 0 || from >= list.size()) {
            return new ArrayList<T>();
        }
        return list.subList(from, Math.min(list.size(), from + count));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String price(JsonObject item) {
        return String.format(Locale.US, "%.2f", item.get("price").getAsDouble());
    }

    /** The second picture of an item: "/img/1001.png" gives "/img/1001-b.png". */
    private static String secondPicture(String picture) {
        return withExtension(picture, "-b" + picture.substring(picture.lastIndexOf('.')));
    }

    private static String withExtension(String picture, String ending) {
        return picture.substring(0, picture.lastIndexOf('.')) + ending;
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A solid-colour PNG whose colour follows from the picture name, extension and query aside. */
    static byte[] picture(String name) throws IOException {
        String base = name.trim();
        if (base.lastIndexOf('.') > 0) {
            base = base.substring(0, base.lastIndexOf('.'));
        }
        int rgb = base.hashCode() & 0xffffff;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < PICTURE_SIZE; y++) {
            pixels.write(0); // no filter
            for (int x = 0; x < PICTURE_SIZE; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            pixels.writeTo(out);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(PICTURE_SIZE);
        headerData.writeInt(PICTURE_SIZE);
        headerData.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    private static void sendText(HttpExchange exchange, String contentType, String body) throws IOException {
        send(exchange, 200, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
