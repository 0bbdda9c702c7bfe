/*
 * Creates the cache schema at version 1: an autoincrement id, a unique non-null file_hash, an
 * ETag, and two NUMERIC date columns that hold seconds, plus an index on file_hash for lookups.
 */
package com.pelvalia.data.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.pelvalia.util.Logger;

class CacheDbHelper extends SQLiteOpenHelper
{

    public CacheDbHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Logger.debug(CacheDatabase.TAG, "Creating files table LAYAR_CACHE_DB");
        // IF NOT EXISTS makes the statements harmless if the table or index is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS files (_id INTEGER PRIMARY KEY AUTOINCREMENT,file_hash  TEXT UNIQUE NOT NULL,etag TEXT,date_create NUMERIC,date_expire NUMERIC)");
        db.execSQL("CREATE INDEX IF NOT EXISTS file_hash ON files(file_hash)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
