/*
 * Exposes two SQLite tables, messages and profile, through a content provider whose authority is
 * the package name plus ".provider". onCreate opens the database helper and stores the package
 * name, and initUris then builds the shared matcher. delete, insert, query and update all dispatch
 * on its codes: 1 and 3 address a whole table, 2 and 4 one row by numeric _id. Writes notify the
 * content resolver, so cursors returned by query, which watch their own URI, can reload. An insert
 * into profile works as an upsert keyed on the unique email column.
 */
package cyralix.servo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class DataProvider extends ContentProvider {

    /**
     * The matcher is shared by all instances. It is built once, on the first initUris call (onCreate
     * makes one), using the package name current at that moment.
     */
    private static UriMatcher uriMatcher;

    /**
     * Both URIs are rebuilt on every initUris call from the current package name, while the
     * matcher keeps the authority it was first built with.
     */
    private static Uri messagesUri;
    private static Uri profileUri;

    private DatabaseHelper dbHelper;

    /** Content URI for the messages table */
    public static Uri getMessagesUri() {
        // Calling initUris first lets other classes get the URI before the provider is created,
        // provided MyApplication.packageName is already set; otherwise initUris throws.
        initUris();
        return messagesUri;
    }

    /** Content URI for the profile table */
    public static Uri getProfileUri() {
        initUris();
        return profileUri;
    }

    /**
     * The authority is "<packageName>.provider". This throws until MyApplication.packageName is
     * set, which onCreate does before it calls this, so delete, insert, query and update can match.
     */
    private static void initUris() {
        if(MyApplication.packageName == null || MyApplication.packageName.isEmpty())
            throw new IllegalArgumentException("PACKAGE_NAME=" + MyApplication.packageName);

        messagesUri = Uri.parse("content://" + MyApplication.packageName + ".provider/messages");
        profileUri = Uri.parse("content://" + MyApplication.packageName + ".provider/profile");

        // Codes are 1 = messages, 2 = messages/<id>, 3 = profile and 4 = profile/<id>. The #
        // wildcard matches digits only, so a URI such as messages/abc gets NO_MATCH and the data
        // methods throw IllegalArgumentException.
        if(uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(MyApplication.packageName + ".provider", "messages", 1);
            uriMatcher.addURI(MyApplication.packageName + ".provider", "messages/#", 2);
            uriMatcher.addURI(MyApplication.packageName + ".provider", "profile", 3);
            uriMatcher.addURI(MyApplication.packageName + ".provider", "profile/#", 4);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase qdb = dbHelper.getWritableDatabase();
        String id;
        int count;

        // Codes 1 and 3 pass the caller's where clause straight through, so a null where removes
        // every row of that table. Codes 2 and 4 ignore it and bind the last path segment as the
        // _id.
        switch (uriMatcher.match(uri)) {
            case 1:
                count = qdb.delete("messages", where, whereArgs);
                break;
            case 2:
                id = uri.getLastPathSegment();
                count = qdb.delete("messages", "_id = ?", new String[]{id});
                break;
            case 3:
                count = qdb.delete("profile", where, whereArgs);
                break;
            case 4:
                id = uri.getLastPathSegment();
                count = qdb.delete("profile", "_id = ?", new String[]{id});
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Notify whoever is listening for changes to the table
        getContext().getContentResolver().notifyChange(uri, null);

        // The notification goes out even when count is 0, but an unmatched URI throws before any
        // notification.
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is published.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase qdb = dbHelper.getWritableDatabase();
        long id;

        // Only table URIs are accepted here; a row URI such as messages/7 falls to the default and
        // throws. A failed messages insert is not caught, so its SQLException reaches the caller.
        switch (uriMatcher.match(uri)) {
            case 1:
                Log.i("Rou insert message uri:", uri.toString());
                Log.i("Rou insert message:", values.toString());
                id = qdb.insertOrThrow("messages", null, values);
                break;
            case 3:
                id = -1;

                try {
                    // email is unique in profile, so inserting a second row with an email already
                    // present makes insertOrThrow throw, and the catch block updates the existing
                    // row instead.
                    id = qdb.insertOrThrow("profile", null, values);
                    Log.i("Rou insert profile uri:", uri.toString());
                    Log.i("Rou insert profile:", values.toString());
                }
                catch (SQLException e) {
                    // The profile already exists, so update it instead
                    e.printStackTrace();
                    Log.i("Rou update profile uri:", uri.toString());
                    Log.i("Rou update profile:", values.toString());
                    // Exactly one update runs: a positive read_receipt_timestamp wins, then a
                    // positive received_receipt_timestamp, and otherwise the general fields are
                    // rewritten. For example, values with read_receipt_timestamp 500 and
                    // received_receipt_timestamp 900 only set read_receipt_timestamp to 500 on the
                    // row with that email.
                    if(values.getAsLong("read_receipt_timestamp") != null &&
                            values.getAsLong("read_receipt_timestamp") > 0) {
                        qdb.execSQL("update profile set read_receipt_timestamp = ? where email = ?", new Object[]{values.get("read_receipt_timestamp"), values.get("email")});
                    } else if(values.getAsLong("received_receipt_timestamp") != null &&
                            values.getAsLong("received_receipt_timestamp") > 0) {
                        qdb.execSQL("update profile set received_receipt_timestamp = ? where email = ?", new Object[]{values.get("received_receipt_timestamp"), values.get("email")});
                    } else {
                        // is_unread is compared as a string. "0" stores zero; any other value adds
                        // one to the stored counter, so three such upserts on a row at 0 leave it
                        // at 3.
                        if(values.getAsString("is_unread").equals("0"))
                            qdb.execSQL("update profile set name = ?, reg_id = ?, offer_id = ?, last_timestamp = ?, my_email = ?, is_unread = ? where email = ?", new Object[]{values.get("name"), values.get("reg_id"), values.get("offer_id"), values.get("last_timestamp"), values.get("my_email"), values.get("is_unread"), values.get("email")});
                        else
                            qdb.execSQL("update profile set name = ?, reg_id = ?, offer_id = ?, last_timestamp = ?, my_email = ?, is_unread = is_unread + 1 where email = ?", new Object[]{values.get("name"), values.get("reg_id"), values.get("offer_id"), values.get("last_timestamp"), values.get("my_email"), values.get("email")});
                    }

                    // count is raised only when neither receipt key is present at all. A receipt
                    // key holding 0 takes the general branch above but still skips this increment.
                    if(values.get("read_receipt_timestamp") == null && values.get("received_receipt_timestamp") == null)
                        qdb.execSQL("update profile set count = count+1 where email = ?", new Object[]{values.get("email")});
                }
                // On the update path id is still -1, so the method returns null below and sends no
                // change notification.
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // The URI should have the _id appended
        if (id == -1)
            return null;

        // Appends the new id, so .../messages with id 12 becomes .../messages/12. A cursor
        // watching the table URI also hears this descendant URI.
        Uri result = ContentUris.withAppendedId(uri, id);

        // Notify whoever is listening for changes to the table
        getContext().getContentResolver().notifyChange(result, null);

        return result;
    }

    @Override
    public boolean onCreate() {
        // Instantiate a helper class to help create/open the database
        dbHelper = new DatabaseHelper(getContext());

        // The package name must be stored before initUris, which throws without it.
        MyApplication.packageName = getContext().getPackageName();
        initUris();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] fields, String filter,
                        String[] filterArgs, String sortOrder) {
        SQLiteDatabase qdb = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // For codes 2 and 4 the _id condition is ANDed with any caller filter. The digits-only
        // match keeps the appended segment numeric.
        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("messages");
                break;
            case 2:
                qb.setTables("messages");
                qb.appendWhere("_id = " + uri.getLastPathSegment());
                break;
            case 3:
                qb.setTables("profile");
                break;
            case 4:
                qb.setTables("profile");
                qb.appendWhere("_id = " + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Perform the query
        Cursor c = qb.query(qdb, fields, filter, filterArgs, null, null,
                sortOrder);

        // Ask the cursor to listen for changes to the URI we provided
        c.setNotificationUri(getContext().getContentResolver(), uri);

        // The cursor watches the request URI, so a later notifyChange from delete, insert or
        // update on that table or its rows lets its observers reload.
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String filter,
                      String[] filterArgs) {
        SQLiteDatabase qdb = dbHelper.getWritableDatabase();
        int count;

        // Same split as delete: table codes take the caller's filter, and row codes replace it
        // with _id = ?. Unlike insert, profile gets no upsert logic here.
        switch (uriMatcher.match(uri)) {
            case 1:
                count = qdb.update("messages", values, filter, filterArgs);
                break;
            case 2:
                String id = uri.getLastPathSegment();
                count = qdb.update("messages", values, "_id = ?", new String[]{id});
                break;
            case 3:
                count = qdb.update("profile", values, filter, filterArgs);
                break;
            case 4:
                id = uri.getLastPathSegment();
                count = qdb.update("profile", values, "_id = ?", new String[]{id});
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Notify whoever is listening for changes to the table
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    // Helper class for opening the database
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Opens offeria.db at schema version 11. A fresh database runs onCreate, and a stored
            // one with a lower version runs onUpgrade.
            super(context, "offeria.db", null, 11);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // at defaults to the local insert time, as text with fractional seconds, so callers
            // need not supply it.
            String createMessages = "create table messages (" + "_id integer primary key autoincrement, " + "msg text, " + "img text, "+ "email text, " + "email2 text, " + "pickup_uri text, " + "at datetime default (STRFTIME('%Y-%m-%d %H:%M:%f', 'NOW', 'localtime')));";
            sqLiteDatabase.execSQL(createMessages);

            // The unique email is what the profile upsert in insert depends on. New rows start
            // with count 1 and is_unread 0.
            String createProfile = "create table profile (" + "_id integer primary key autoincrement, " + "name text, " + "email text unique, " + "my_email text, " + "reg_id text, " + "offer_id integer, " + "count integer default 1, " + "last_timestamp integer, " + "is_unread integer default 0, " + "read_receipt_timestamp integer, " + "received_receipt_timestamp integer);";
            sqLiteDatabase.execSQL(createProfile);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The version numbers are ignored: every added column is tried on each upgrade, each
            // in its own try. A column that already exists fails only its own ALTER and is logged,
            // and the rest still run. A database lacking only img, for instance, gains just that
            // column.
            try {
                db.execSQL("ALTER TABLE profile ADD COLUMN offer_id INTEGER");
            } catch (Exception e) {
                Log.e("Rou" , "Exception thrown: " + e.toString());
            }

            try {
                db.execSQL("ALTER TABLE profile ADD COLUMN reg_id TEXT");
            } catch (Exception e) {
                Log.e("Rou" , "Exception thrown: " + e.toString());
            }

            try {
                db.execSQL("ALTER TABLE profile ADD COLUMN last_timestamp INTEGER");
            } catch (Exception e) {
                Log.e("Rou" , "Exception thrown: " + e.toString());
            }

            try {
                db.execSQL("ALTER TABLE profile ADD COLUMN is_unread INTEGER DEFAULT 0");
            } catch (Exception e) {
                Log.e("Rou" , "Exception thrown: " + e.toString());
            }

            try {
                db.execSQL("ALTER TABLE profile ADD COLUMN read_receipt_timestamp INTEGER");
            } catch (Exception e) {
                Log.e("Rou" , "Exception thrown: " + e.toString());
            }

            try {
                db.execSQL("ALTER TABLE profile ADD COLUMN received_receipt_timestamp INTEGER");
            } catch (Exception e) {
                Log.e("Rou" , "Exception thrown: " + e.toString());
            }

            try {
                db.execSQL("ALTER TABLE profile ADD COLUMN my_email TEXT");
            } catch (Exception e) {
                Log.e("Rou" , "Exception thrown: " + e.toString());
            }

            try {
                db.execSQL("ALTER TABLE messages ADD COLUMN pickup_uri TEXT");
            } catch (Exception e) {
                Log.e("Rou" , "Exception thrown: " + e.toString());
            }

            try {
                db.execSQL("ALTER TABLE messages ADD COLUMN img TEXT");
            } catch (Exception e) {
                Log.e("Rou" , "Exception thrown: " + e.toString());
            }

        }
    }
}
