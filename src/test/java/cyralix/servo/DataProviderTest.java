/*
 * Exercises DataProvider through the application's ContentResolver. It covers the messages table's
 * insert, query, update and delete by table URI and by row URI, the profile table's per-email
 * upsert rules, and the rejection of URIs the provider does not match. Each test builds rows with
 * values and reads single cells back with column, so every check passes through the provider's
 * content URIs. One test clears the provider's static URI matcher first, to show that matching
 * still works when the provider is created before any URI getter has run.
 */
package cyralix.servo;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The messages and profile tables through DataProvider's content URIs. */
@RunWith(ServoTestRunner.class)
public class DataProviderTest {

    /**
     * Every test's inserts, queries, updates and deletes go through this resolver of the
     * Robolectric application to the registered DataProvider.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds ContentValues from alternating key and value arguments, storing each value as its
     * String.valueOf text, so 0 becomes "0" and 10 becomes "10". An odd argument count makes
     * pairs[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /**
     * Returns the named column of the first row the URI yields, or null when the query gives no
     * rows; the tests use the null to detect a deleted row. Values come back as strings, so counts
     * are compared with "1", "2" and so on.
     */
    private String column(Uri uri, String column) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void messagesInsertQueryUpdateDeleteByTableAndById() {
        Uri messages = DataProvider.getMessagesUri();
        Uri first = resolver.insert(messages, values("msg", "one", "email", "ann@mail.example"));
        Uri second = resolver.insert(messages, values("msg", "two", "email", "bob@mail.example"));
        // The returned row URI is the table URI with the new id appended.
        assertEquals(ContentUris.withAppendedId(messages, ContentUris.parseId(first)), first);
        assertEquals("two", column(second, "msg"));
        // The inserted values carry no "at" key, so the provider must fill it.
        assertNotNull("at is stamped", column(second, "at"));

        // By id the caller's filter is ignored; by table it selects.
        assertEquals(1, resolver.update(second, values("msg", "2"), "email = ?", new String[]{"nobody"}));
        assertEquals("2", column(second, "msg"));
        // By table, the filter on the first email matches exactly one row, and only that row
        // changes.
        assertEquals(1, resolver.update(messages, values("msg", "1"), "email = ?", new String[]{"ann@mail.example"}));
        assertEquals("1", column(first, "msg"));

        // Delete by row URI removes the row even though the filter matches nothing, so the next
        // column call gets no row and returns null.
        assertEquals(1, resolver.delete(first, "email = ?", new String[]{"nobody"}));
        assertNull(column(first, "msg"));
        // Only the second row remains, so a table-wide delete with no filter removes exactly one
        // row.
        assertEquals(1, resolver.delete(messages, null, null));
        Cursor rest = resolver.query(messages, null, null, null, null);
        assertEquals(0, rest.getCount());
        rest.close();

        // Both a non-numeric id segment and an unknown path under the provider's authority must
        // throw IllegalArgumentException with a message that starts with "Unsupported URI".
        for (Uri wrong : new Uri[]{Uri.withAppendedPath(messages, "abc"),
                Uri.parse("content://" + MyApplication.packageName + ".provider/other")}) {
            try {
                resolver.query(wrong, null, null, null, null);
                fail("no error for " + wrong);
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().startsWith("Unsupported URI"));
            }
        }
    }

    @Test
    public void profileUpsertKeepsOneRowPerEmail() {
        Uri profile = DataProvider.getProfileUri();
        // The first insert for an email creates the row with count 1 and keeps is_unread as given.
        Uri ann = resolver.insert(profile, values("email", "ann@mail.example", "name", "ann", "reg_id", "r1",
                "offer_id", 0, "last_timestamp", 10, "my_email", "me@mail.example", "is_unread", 1));
        assertEquals("1", column(ann, "count"));
        assertEquals("1", column(ann, "is_unread"));

        // The same email again updates the row: any is_unread but "0" adds one, count adds one.
        assertNull(resolver.insert(profile, values("email", "ann@mail.example", "name", "Ann", "reg_id", "r2",
                "offer_id", 7, "last_timestamp", 20, "my_email", "me@mail.example", "is_unread", 1)));
        // That upsert returned null instead of a row URI, yet the existing row took the new name
        // and reg_id, is_unread went from 1 to 2 and count went from 1 to 2.
        assertEquals("Ann", column(ann, "name"));
        assertEquals("r2", column(ann, "reg_id"));
        assertEquals("2", column(ann, "is_unread"));
        assertEquals("2", column(ann, "count"));
        resolver.insert(profile, values("email", "ann@mail.example", "name", "Ann", "reg_id", "r2",
                "offer_id", 7, "last_timestamp", 30, "my_email", "me@mail.example", "is_unread", 0));
        // An is_unread of "0" resets the unread value to 0, while count still rises to 3.
        assertEquals("0", column(ann, "is_unread"));
        assertEquals("3", column(ann, "count"));

        // A positive receipt sets only its own column; read wins over received.
        resolver.insert(profile, values("email", "ann@mail.example", "read_receipt_timestamp", 40,
                "received_receipt_timestamp", 41));
        // Both receipt keys were positive, but only read_receipt_timestamp was written;
        // received_receipt_timestamp stays null.
        assertEquals("40", column(ann, "read_receipt_timestamp"));
        assertNull(column(ann, "received_receipt_timestamp"));
        resolver.insert(profile, values("email", "ann@mail.example", "received_receipt_timestamp", 42));
        // A lone received receipt is written, and neither receipt-only insert changed name or
        // count.
        assertEquals("42", column(ann, "received_receipt_timestamp"));
        assertEquals("Ann", column(ann, "name"));
        assertEquals("3", column(ann, "count"));

        // A receipt key holding 0 rewrites the row but does not count.
        resolver.insert(profile, values("email", "ann@mail.example", "name", "A.", "reg_id", "r3",
                "offer_id", 7, "last_timestamp", 50, "my_email", "me@mail.example", "is_unread", 1,
                "read_receipt_timestamp", 0));
        // Name and is_unread take the new values while count stays at 3.
        assertEquals("A.", column(ann, "name"));
        assertEquals("1", column(ann, "is_unread"));
        assertEquals("3", column(ann, "count"));
    }

    @Test
    public void aProviderStartedBeforeAnyUriGetterStillMatches() {
        // Nulls the static matcher by reflection, so the provider built next starts as if no URI
        // getter had run.
        ReflectionHelpers.setStaticField(DataProvider.class, "uriMatcher", null);
        // The query below goes straight to this provider instance rather than through the
        // resolver.
        DataProvider provider = Robolectric.setupContentProvider(DataProvider.class);
        // The URI is written out by hand so that no DataProvider URI getter runs before the query.
        Cursor rows = provider.query(Uri.parse("content://" + MyApplication.packageName + ".provider/messages"),
                null, null, null, null);
        // An empty cursor, rather than an exception, shows the messages path was matched.
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void profileByIdJoinsTheFilterOnQueryAndIgnoresItOnUpdateAndDelete() {
        Uri profile = DataProvider.getProfileUri();
        Uri ann = resolver.insert(profile, values("email", "ann@mail.example", "name", "ann", "is_unread", 0));
        // On a query by row URI the caller's filter is combined with the id, so a filter that
        // matches no row gives zero rows.
        Cursor byIdAndFilter = resolver.query(ann, null, "name = ?", new String[]{"bob"}, null);
        assertEquals(0, byIdAndFilter.getCount());
        byIdAndFilter.close();
        // Update and delete by row URI ignore the same filter and each affect the one row.
        assertEquals(1, resolver.update(ann, values("is_unread", 5), "name = ?", new String[]{"bob"}));
        assertEquals("5", column(ann, "is_unread"));
        assertEquals(1, resolver.delete(ann, "name = ?", new String[]{"bob"}));
        assertNull(column(ann, "name"));
    }
}
