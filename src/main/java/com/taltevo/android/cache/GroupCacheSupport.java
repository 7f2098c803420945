/*
 * Stores groups as Gson JSON rows through the cache content provider, matched by entity id. Reads
 * parse the first matching row back into a GroupDTO; writes update any matching row or else insert
 * one.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.group.GroupDTO;

/**
 * The signed-in account's cached groups, one row per group id, under CONTENT_NGROUP.
 */
public class GroupCacheSupport {
    private static final String SELECTION_GROUP = CacheDBHelper.COLUMN_ENTITY_ID + "=?";

    public static GroupDTO getByGroupId(Context context, long groupId) {
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_NGROUP,
                new String[] {CacheDBHelper.COLUMN_JSON}, SELECTION_GROUP,
                new String[] {String.valueOf(groupId)}, null);
        try {
            // Returns null when no row matches; the finally block closes the cursor on both paths.
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), GroupDTO.class) : null;
        } finally {
            cursor.close();
        }
    }

    public static void update(Context context, GroupDTO group) {
        ContentValues values = new ContentValues();
        values.put(CacheDBHelper.COLUMN_ENTITY_ID, group.getId());
        values.put(CacheDBHelper.COLUMN_JSON, new Gson().toJson(group));
        String[] args = new String[] {String.valueOf(group.getId())};
        // Updating first and inserting only when no row matched keeps this path from adding a
        // second row for a group id; e.g. the first update of group 42 touches 0 rows, so it
        // inserts.
        if (context.getContentResolver().update(CacheProvider.CacheUri.CONTENT_NGROUP, values, SELECTION_GROUP, args) == 0) {
            context.getContentResolver().insert(CacheProvider.CacheUri.CONTENT_NGROUP, values);
        }
    }
}
