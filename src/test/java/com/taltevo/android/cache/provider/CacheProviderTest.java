/*
 * Exercises the cache content provider through the app's ContentResolver. Each inserted row is
 * stamped with the signed-in uid and a table version, and queries, updates and deletes reach only
 * that account's rows. Each change is announced on the table URI. A ChangeNotifier registered on
 * the draft URI collects those announcements into a list. noticeCount drains that list after
 * running the main looper, where the announcements arrive. Signing in just saves a uid in local
 * preferences, so a test can switch accounts between resolver calls.
 */
package com.taltevo.android.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.preferences.LocalPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {
    private static final Uri DRAFT = CacheProvider.CacheUri.CONTENT_DRAFT;

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final List<Uri> notices = new ArrayList<>();
    private ChangeNotifier notifier;

    @Before
    public void setUp() {
        // register returns the notifier itself, so it is kept for unregistering later.
        notifier = new ChangeNotifier(RuntimeEnvironment.getApplication(), new Uri[] {DRAFT}, notices::add).register();
    }

    private void signIn(long uid) {
        LocalPreferences.saveUid(RuntimeEnvironment.getApplication(), uid);
    }

    /**
     * One row: its entity id plus a JSON payload holding only that id.
     */
    private static ContentValues row(long entityId) {
        ContentValues values = new ContentValues();
        values.put(CacheDBHelper.COLUMN_ENTITY_ID, entityId);
        values.put(CacheDBHelper.COLUMN_JSON, "{\"id\":" + entityId + "}");
        return values;
    }

    /** The entity ids of the rows that a query returns, in order. */
    private List<Long> ids(Uri uri, String selection, String[] args) {
        List<Long> ids = new ArrayList<>();
        // Sorting by _id makes the list follow insertion order.
        try (Cursor cursor = resolver.query(uri, new String[] {CacheDBHelper.COLUMN_ENTITY_ID}, selection, args, "_id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    private int noticeCount() {
        // Runs pending main-looper work so queued notices reach the list; clearing the list means
        // the next call counts only later changes.
        shadowOf(Looper.getMainLooper()).idle();
        int count = notices.size();
        notices.clear();
        return count;
    }

    @Test
    public void insertReturnsRowUriStampedAndNotifies() {
        signIn(42);
        Uri uri = resolver.insert(DRAFT, row(7));
        // The returned URI is the table URI with the new row id appended.
        assertEquals(Uri.withAppendedPath(DRAFT, uri.getLastPathSegment()), uri);
        try (Cursor cursor = resolver.query(uri, new String[] {"login_account", "table_version"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Stamp columns: login_account holds the signed-in uid (42), and table_version holds
            // 101.
            assertEquals(42, cursor.getLong(0));
            assertEquals(101, cursor.getInt(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notice, for the insert; the query that followed added none.
        assertEquals(List.of(DRAFT), notices);
    }

    @Test
    public void queryShowsOnlyTheSignedInAccountAndHonoursLimit() {
        signIn(1);
        resolver.insert(DRAFT, row(10));
        signIn(2);
        Uri second = resolver.insert(DRAFT, row(20));
        resolver.insert(DRAFT, row(21));
        // Account 2 sees its own rows 20 and 21, but not account 1's row 10.
        assertEquals(List.of(20L, 21L), ids(DRAFT, null, null));
        // The limit query parameter caps the result at one row, the first in _id order.
        assertEquals(List.of(20L), ids(DRAFT.buildUpon().appendQueryParameter("limit", "1").build(), null, null));
        assertEquals(List.of(20L), ids(second, null, null));
        // An OR in the caller's selection cannot reach another account's rows.
        assertEquals(List.of(20L), ids(DRAFT, "entity_id=? OR entity_id=?", new String[] {"10", "20"}));
        signIn(1);
        // Back as account 1, even the exact row URI of account 2's row returns nothing.
        assertEquals(List.of(), ids(second, null, null));
    }

    @Test
    public void updateAndDeleteReachOnlyTheSignedInAccount() {
        signIn(1);
        resolver.insert(DRAFT, row(10));
        signIn(2);
        Uri row20 = resolver.insert(DRAFT, row(20));
        resolver.insert(DRAFT, row(21));

        // Updates by row URI and by selection each change one of account 2's own rows; a selection
        // matching account 1's row 10 changes none.
        assertEquals(1, resolver.update(row20, row(22), null, null));
        assertEquals(1, resolver.update(DRAFT, row(23), "entity_id=?", new String[] {"21"}));
        assertEquals(0, resolver.update(DRAFT, row(24), "entity_id=?", new String[] {"10"}));
        assertEquals(List.of(22L, 23L), ids(DRAFT, null, null));

        assertEquals(1, resolver.delete(row20, null, null));
        assertEquals(0, resolver.delete(DRAFT, "entity_id=?", new String[] {"10"}));
        // With no selection, delete removes only account 2's remaining row (23), so the count is
        // 1.
        assertEquals(1, resolver.delete(DRAFT, null, null));
        assertEquals(List.of(), ids(DRAFT, null, null));
        signIn(1);
        // Account 1's row 10 survived every update and delete made as account 2.
        assertEquals(List.of(10L), ids(DRAFT, null, null));
    }

    @Test
    public void bulkInsertStampsEveryRowAndNotifiesOnce() {
        signIn(3);
        noticeCount();
        // The call returns 3 for an array of three slots, but only two rows appear below, so the
        // null slot is counted without being stored.
        assertEquals(3, resolver.bulkInsert(DRAFT, new ContentValues[] {row(1), null, row(2)}));
        // The caller's selection can test the stamp column itself.
        assertEquals(List.of(1L, 2L), ids(DRAFT, "login_account=3", null));
        // A single notice covers the whole batch.
        assertEquals(1, noticeCount());
    }

    /**
     * FUNCTION_CACHE takes the target URI, selection, arguments and new rows in its extras. As
     * account 2, "entity_id<25" removes row 20, keeps 30, and appends 25 and 26, with one notice.
     * Account 1's row 10 also matches the selection but is left alone.
     */
    @Test
    public void functionCacheReplacesTheAccountsMatchingRows() {
        signIn(1);
        resolver.insert(DRAFT, row(10));
        signIn(2);
        resolver.insert(DRAFT, row(20));
        resolver.insert(DRAFT, row(30));
        noticeCount();

        Bundle extras = new Bundle();
        extras.putParcelable("uri", DRAFT);
        extras.putString("selection", "entity_id<?");
        extras.putStringArray("selectionArgs", new String[] {"25"});
        extras.putParcelableArray("contentValues", new ContentValues[] {row(25), row(26)});
        assertNull(resolver.call(DRAFT, CacheProvider.FUNCTION_CACHE, null, extras));

        assertEquals(List.of(30L, 25L, 26L), ids(DRAFT, null, null));
        assertEquals(1, noticeCount());
        signIn(1);
        assertEquals(List.of(10L), ids(DRAFT, null, null));
    }

    @Test
    public void getTypeAndUnmappedUris() {
        assertEquals("vnd.android.cursor.dir/vnd.taltevo.phenix.draft", resolver.getType(DRAFT));
        assertEquals("vnd.android.cursor.dir/vnd.taltevo.phenix.address",
                resolver.getType(Uri.withAppendedPath(CacheProvider.CacheUri.ADDRESS, "5")));
        // Called on a bare provider instance, where an unmapped URI must raise
        // IllegalArgumentException.
        CacheProvider provider = new CacheProvider();
        try {
            provider.getType(CacheProvider.CacheUri.CONTENT_USER_URI);
            fail("an unmapped URI is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void changeNotifierHearsEachChangeUntilUnregistered() {
        signIn(5);
        Uri row = resolver.insert(DRAFT, row(1));
        resolver.update(row, row(2), null, null);
        resolver.delete(row, null, null);
        resolver.bulkInsert(DRAFT, new ContentValues[] {row(3)});
        resolver.insert(CacheProvider.CacheUri.ADDRESS, row(4));
        // Four notices: the draft insert, update, delete and bulk insert. The address insert is
        // not heard, because the notifier watches only the draft URI.
        assertEquals(4, noticeCount());

        notifier.unregister();
        resolver.insert(DRAFT, row(5));
        // After unregistering, a further insert reaches the list no more.
        assertEquals(0, noticeCount());
    }
}
