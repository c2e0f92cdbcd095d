package cyralix.servo;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signed Product Advertising API ItemSearch requests (signature version 2, HmacSHA256).
 */
public class AmazonItemSearch {

    private static final String HOST = "webservices.amazon.com";
    private static final String PATH = "/onca/xml";
    private static final String AWS_ACCESS_KEY_ID = "YOUR_AWS_ACCESS_KEY";
    private static final String AWS_SECRET_KEY = "YOUR_AWS_SECRET_KEY";
    private static final String ASSOCIATE_TAG = "YOUR_ASSOCIATE_TAG";

    /**
     * The signed URL of an ItemSearch in all departments for the keywords ("+" between words),
     * asking for the given result page with titles, reviews, images and lowest prices.
     */
    public static String signItemSearchRequest(String keywords, int page) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("Service", "AWSECommerceService");
        params.put("Operation", "ItemSearch");
        params.put("AWSAccessKeyId", AWS_ACCESS_KEY_ID);
        params.put("AssociateTag", ASSOCIATE_TAG);
        params.put("SearchIndex", "All");
        params.put("Keywords", keywords.replace("+", " "));
        params.put("ItemPage", String.valueOf(page));
        params.put("ResponseGroup", "EditorialReview,Images,ItemAttributes,OfferSummary");
        params.put("Version", "2013-08-01");
        SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        timestamp.setTimeZone(TimeZone.getTimeZone("UTC"));
        params.put("Timestamp", timestamp.format(new Date()));

        try {
            // The parameters go in byte order of their names, as the signature requires.
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() > 0 ? "&" : "").append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(AWS_SECRET_KEY.getBytes("UTF-8"), "HmacSHA256"));
            byte[] signature = mac.doFinal(("GET\n" + HOST + "\n" + PATH + "\n" + query).getBytes("UTF-8"));
            return "http://" + HOST + PATH + "?" + query + "&Signature=" + encode(Base64.encodeToString(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 3986 encoding: a space is %20, "*" is %2A and "~" stays. */
    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
