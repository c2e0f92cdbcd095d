/*
 * Builds each generated API client the way the app does: ProtocolConfigHelper.create configures a
 * builder that has the Android HTTP transport, Gson and a no-op request initializer. Each client
 * is then driven against the in-process backend stub, which setUp resets before every test. The
 * tests check round trips of inserts, lists, gets, updates and deletes, and the offer list's
 * radius, keyword, account, shared-offer and batch filters. They also check what the stub records
 * for email and payment calls, and that stub errors reach the caller as
 * GoogleJsonResponseException carrying the HTTP status.
 */
package cyralix.servo;

import static cyralix.servo.AppTestSupport.*;
import static org.junit.Assert.*;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cyralix.servo.account.AccountEndpoint;
import cyralix.servo.account.model.Account2;
import cyralix.servo.account.model.AccountList;
import cyralix.servo.api.OfferEndpoint;
import cyralix.servo.api.model.EntityKey;
import cyralix.servo.api.model.SaleItem;
import cyralix.servo.datastore.Review;
import cyralix.servo.email.EmailEndpoint;
import cyralix.servo.email.model.EmailMessage;
import cyralix.servo.participationmap.ParticipationMapClient;
import cyralix.servo.payment.PaymentApi;
import cyralix.servo.payment.model.PaymentDetails;
import cyralix.servo.ticket.TicketEndpoint;
import cyralix.servo.ticket.model.Ticket;
import stubs.BackendStub;

/** Each endpoint client, built as the app builds it, talks to the backend stub. */
@RunWith(ServoTestRunner.class)
public class EndpointClientsTest {

    /**
     * The transport, JSON factory and initializer are shared by every client a test builds.
     */
    private HttpTransport http;
    private GsonFactory json;
    private HttpRequestInitializer noOp;
    private OfferEndpoint offers;

    @Before
    public void setUp() {
        // Clears the stub's stored entities and request log, so ids, lists and counts don't carry
        // over from an earlier test.
        backend().reset();
        http = AndroidHttp.newCompatibleTransport();
        json = new GsonFactory();
        noOp = NoOpRequestInitializer.createNoOpInitializer();
        // This offer client is used both by the offer test and by the list helper.
        offers = ProtocolConfigHelper.create(new OfferEndpoint.Builder(http, json, noOp)).build();
    }

    @Test
    public void offerEndpointInsertsListsUpdatesAndDeletes() throws IOException {
        SaleItem bike = offers.insert(new SaleItem().setName("Red bicycle").setDescription("road bike")
                .setLatitude(47.68f).setLongitude(-122.13f).setCreator(7L).setCategory(401)).execute();
        SaleItem chair = offers.insert(new SaleItem().setName("Garden chair").setDescription("")
                .setLatitude(47.60f).setLongitude(-122.33f).setCreator(8L).setCategory(402)).execute();
        SaleItem boots = offers.insert(new SaleItem().setName("Snow boots").setDescription("")
                .setLatitude(40.71f).setLongitude(-74.0f).setCreator(7L).setCategory(403)).execute();
        // The stub assigns this id to the first stored entity after a reset.
        assertEquals(Long.valueOf(4503599627370497L), bike.getKey().getId());

        // A blank keyword filters nothing. The boots at 40.71, -74.0 lie far outside the 50-mile
        // radius around 47.68, -122.13, so only the two nearby items come back.
        assertEquals(Arrays.asList("Red bicycle", "Garden chair"), list(0, 0L, "   ", 0L));
        // An upper-case keyword still matches the lower-case word in the name, and it leaves out
        // the chair.
        assertEquals(Arrays.asList("Red bicycle"), list(0, 0L, "BICYCLE", 0L));
        // An account of -7 returns the items created by account 7 whatever their distance. That
        // includes the distant boots and excludes the chair, whose creator is 8.
        assertEquals(Arrays.asList("Red bicycle", "Snow boots"), list(0, -7L, "   ", 0L));
        // A shared offer id returns just that offer, even though it lies outside the radius.
        assertEquals(Arrays.asList("Snow boots"), list(0, 0L, "   ", boots.getKey().getId()));

        // Update keeps the entity's key rather than creating a new one.
        SaleItem bench = offers.update(chair.setName("Garden bench")).execute();
        assertEquals(chair.getKey().getId(), bench.getKey().getId());
        // Delete returns no body, so execute yields null.
        assertNull(offers.delete(bike.getKey().getId()).execute());
        assertEquals(Arrays.asList("Garden bench"), list(0, 0L, "   ", 0L));

        // Adds BATCH_SIZE nearby lamps, which with the bench makes BATCH_SIZE + 1 matches. Batch 0
        // is then full, batch 1 holds the one leftover and batch 2 is empty.
        for (int i = 0; i < BackendStub.BATCH_SIZE; i++) {
            putOffer("Lamp " + i, 47.61, -122.3, "");
        }
        assertEquals(BackendStub.BATCH_SIZE, list(0, 0L, "   ", 0L).size());
        assertEquals(1, list(1, 0L, "   ", 0L).size());
        assertTrue(list(2, 0L, "   ", 0L).isEmpty());
    }

    @Test
    public void accountEndpointInsertsFindsByNameAndLists() throws IOException {
        AccountEndpoint accounts = ProtocolConfigHelper.create(new AccountEndpoint.Builder(http, json, noOp)).build();
        // The first insert of a name creates the account with a key.
        Account2 ann = accounts.insert(new Account2().setName("ann@example.com").setCreatorName("ann")
                .setLatitude(47.6f)).execute();
        Account2 found = accounts.getByName("ann@example.com").execute();
        assertEquals(ann.getKey().getId(), found.getKey().getId());
        assertEquals("ann", found.getCreatorName());

        // The location update sends the account again without its key: same account, new position.
        Account2 moved = accounts.insert(new Account2().setName("ann@example.com").setCreatorName("ann")
                .setLatitude(40.7f)).execute();
        assertEquals(ann.getKey().getId(), moved.getKey().getId());
        // The latitude is a float, so it is compared within 0.001.
        assertEquals(40.7f, accounts.getByName("ann@example.com").execute().getLatitude(), 0.001f);

        accounts.insert(new Account2().setName("bob@example.com").setCreatorName("bob")).execute();
        assertEquals(2, accounts.list().execute().getItems().size());
        // The extra limit parameter is passed with set, and a limit of 1 returns only the first
        // inserted account.
        AccountList page = (AccountList) accounts.list().set("limit", 1).execute();
        assertEquals("ann@example.com", page.getItems().get(0).getName());
        assertEquals(1, page.getItems().size());
    }

    @Test
    public void ticketEndpointInsertsListsByOfferGetsAndUpdates() throws IOException {
        TicketEndpoint tickets = ProtocolConfigHelper.create(new TicketEndpoint.Builder(http, json, noOp)).build();
        // The offer's id is read from the JSON the stub stored.
        Long offerId = putOffer("Red bicycle", 47.68, -122.13, "").getAsJsonObject("key").get("id").getAsLong();
        // The second ticket is filed under offerId + 1, so it must not appear in this offer's list
        // or ids.
        Ticket photo = tickets.insert(offerId, new Ticket().setImage("iVBORw0KGgo=").setCreator(7L)).execute();
        tickets.insert(offerId + 1, new Ticket().setImage("R0lGODlh")).execute();
        // The stub records the owning offer id on the ticket under "offer".
        assertEquals(offerId, photo.get("offer"));

        // With offerId and a limit of 1, the first listed ticket is the photo ticket.
        Ticket first = tickets.list().set("offerId", offerId).set("limit", 1).execute().getItems().get(0);
        assertEquals(photo.getKey().getId(), first.getKey().getId());
        assertEquals(1, tickets.listIds(offerId).execute().getItems().size());
        assertEquals("iVBORw0KGgo=", tickets.get(photo.getKey().getId()).execute().getImage());

        // The image URL set by update comes back on a fresh get.
        tickets.update(photo.setImageUrl("http://img.example/1.jpg")).execute();
        assertEquals("http://img.example/1.jpg", tickets.get(photo.getKey().getId()).execute().getImageUrl());
    }

    @Test
    public void participationMapInsertsListsReviewsByAccountAndDeletes() throws IOException {
        ParticipationMapClient reviews = ProtocolConfigHelper.create(new ParticipationMapClient.Builder(http, json, noOp)).build();
        Review good = reviews.insert(new Review().setAccount(42L).setCreator(7L).setRating(4.5f)
                .setReview("Fast and friendly")).execute();
        // This review is for another account, so listing account 42 must not return it.
        reviews.insert(new Review().setAccount(43L).setRating(1f).setReview("Never came")).execute();

        List<Review> forAnn = reviews.list(42L).execute().getItems();
        assertEquals(1, forAnn.size());
        assertEquals("Fast and friendly", forAnn.get(0).getReview());
        assertEquals(4.5f, forAnn.get(0).getRating(), 0f);

        // The review's id is read through the generic key object. Delete returns no body, and
        // afterwards account 42 has no reviews.
        assertNull(reviews.delete((Long) ((GenericJson) good.get("key")).get("id")).execute());
        assertTrue(reviews.list(42L).execute().getItems().isEmpty());
    }

    @Test
    public void emailEndpointAndPaymentApiReachTheBackend() throws IOException {
        EmailEndpoint email = ProtocolConfigHelper.create(new EmailEndpoint.Builder(http, json, noOp)).build();
        // sendMyEmail returns no body, but the stub keeps each email's JSON so that its fields can
        // be checked.
        assertNull(email.sendMyEmail(new EmailMessage().setSubject("New offer").setBody("A bicycle near you")
                .setRecipients("bob@example.com").setSender(MyApplication.senderEmail)).execute());
        JsonObject sent = backend().emails().get(0);
        assertEquals("New offer", sent.get("subject").getAsString());
        assertEquals("A bicycle near you", sent.get("body").getAsString());
        assertEquals("bob@example.com", sent.get("recipients").getAsString());

        PaymentApi payments = ProtocolConfigHelper.create(new PaymentApi.Builder(http, json, noOp)).build();
        // setIsTest(true) becomes the isTest=true query parameter seen in the request log. The
        // stub answers with status "unpaid".
        PaymentDetails answer = payments.processPayment(new PaymentDetails().setAmount(299).setCustomerEmail("ann@example.com")
                .setDescription("Remove ads")).setIsTest(true).execute();
        assertEquals("unpaid", answer.getStatus());
        assertTrue(backend().requests().contains("POST /_ah/api/paymentApi/v1/process_payment?isTest=true"));
    }

    @Test
    public void backendErrorsSurfaceAsGoogleJsonResponseException() {
        AccountEndpoint accounts = ProtocolConfigHelper.create(new AccountEndpoint.Builder(http, json, noOp)).build();
        // Looking up a name that was never stored gets a 404 from the stub.
        assertEquals(404, assertThrows(GoogleJsonResponseException.class,
                () -> accounts.getByName("nobody@example.com").execute()).getStatusCode());
        // Updating an offer under an id the stub never issued also gets a 404.
        SaleItem unknown = new SaleItem().setName("Ghost").set("key", new EntityKey().set("id", 4503599627370999L));
        assertEquals(404, assertThrows(GoogleJsonResponseException.class,
                () -> offers.update(unknown).execute()).getStatusCode());
    }

    /** The offer list as MainActivity2's OffersFetchTask asks for it (50 miles around the bicycle). */
    private List<String> list(int batch, long account, String keyword, long shared) throws IOException {
        // Besides the arguments, every call fixes radius 50, the centre point and 600. It also
        // turns off the photo-only and wishlist options, sets no parent channel and filterMode 0,
        // and sends the client version; only the item names are kept, in response order.
        List<String> names = new ArrayList<String>();
        for (SaleItem item : offers.list(batch, 50, 47.68, -122.13, account, keyword, 600).setOnlyWithPhotos(false)
                .setSharedOfferId(shared).setParentChannelId(0L).setReturnWishlist(false)
                .setParameter("filterMode", 0).setAppVersion(ServoUtils.getClientVersion()).execute().getItems()) {
            names.add(item.getName());
        }
        return names;
    }

}
