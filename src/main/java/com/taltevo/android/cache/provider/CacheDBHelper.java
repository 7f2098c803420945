package com.taltevo.android.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache database: one table for each item of CacheProvider, all of one schema. The provider
 * stamps login_account and table_version; the caches keep an entity's id and its JSON.
 */
public class CacheDBHelper extends SQLiteOpenHelper {
    public static final String COLUMN_ENTITY_ID = "entity_id";
    public static final String COLUMN_JSON = "json";

    private static final String DATABASE_NAME = "cache.db";
    private static final int DATABASE_VERSION = 1;

    private static CacheDBHelper sInstance;

    private final Context context;

    /** One instance for the application context that the process runs with. */
    public static synchronized CacheDBHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.context != appContext) {
            sInstance = new CacheDBHelper(appContext);
        }
        return sInstance;
    }

    private CacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (CacheProvider.ProviderItem item : CacheProvider.sItems) {
            db.execSQL("CREATE TABLE " + item.tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "login_account INTEGER, table_version INTEGER, "
                    + COLUMN_ENTITY_ID + " INTEGER, " + COLUMN_JSON + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
