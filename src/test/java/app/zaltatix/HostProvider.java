package app.zaltatix;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part: stands in for Android's media and contacts providers. It keeps what is
 * inserted and updated, and answers every query with one picked phone, number 5550100, whose
 * contact has _id 7 and lookup key "key7". With refuses set, every insert fails and returns null.
 */
public class HostProvider extends ContentProvider {
    final Map<Uri, ContentValues> rows = new HashMap<>();
    /**
     * Last uri handed out. It stays null when no insert was made or every insert was refused.
     */
    Uri inserted;
    boolean refuses;

    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // MatrixCursor drops values for columns outside the projection, so this one row answers
        // both phone and contact queries.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{"data1"});
        cursor.newRow().add("data1", "5550100").add("_id", 7L).add("lookup", "key7");
        return cursor;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        if (refuses) {
            return null;
        }
        // Ids follow the map size, so the first insert into a uri gives that uri with /1 appended.
        inserted = ContentUris.withAppendedId(uri, rows.size() + 1);
        rows.put(inserted, values);
        return inserted;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Keyed by the full uri, so a contact update can be found under its lookup uri.
        rows.put(uri, values);
        return 1;
    }
}
