/*
 * Keeps per-resource cache metadata (creation date, expiry date, ETag) in the SQLite "files"
 * table, keyed by ResourceManager.hashKey of the resource URL. store builds an entry from a
 * CacheUpdate and either updates the existing row or inserts a new one; find reads it back. Dates
 * are milliseconds in memory and seconds in the database, converted by toContentValues and
 * readEntry. The database is opened writable in the constructor and stays open until close or
 * finalization.
 */
package com.pelvalia.data.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

class CacheDatabase
{

    /**
     * The helper is needed only to open or create the database. Dropping the reference afterwards
     * leaves the open SQLiteDatabase as the sole state.
     */
    public CacheDatabase(Context context)
    {
        helper = new CacheDbHelper(context, "LAYAR_CACHE_DB", null, 1);
        db = helper.getWritableDatabase();
        helper = null;
    }

    private CacheEntry readEntry(Cursor cursor)
    {
        CacheEntry entry = new CacheEntry(readString(cursor, "file_hash"));
        entry.dateCreated = readLong(cursor, "date_create");
        // Stored seconds become milliseconds; -1 passes through unchanged, so 1500 stored reads
        // back as 1500000.
        if(entry.dateCreated != -1L)
            entry.dateCreated *= 1000L;
        entry.dateExpires = readLong(cursor, "date_expire");
        if(entry.dateExpires != -1L)
            entry.dateExpires *= 1000L;
        entry.etag = readString(cursor, "etag");
        return entry;
    }

    private String readString(Cursor cursor, String column)
    {
        String ret = null;
        // An absent column yields null rather than throwing.
        int index = cursor.getColumnIndex(column);
        if(index != -1)
            ret = cursor.getString(index);
        return ret;
    }

    /**
     * Synchronized so the count and the following insert or update for one hash are not
     * interleaved with another save on this object.
     */
    private synchronized void saveEntry(CacheEntry entry)
    {
        if(entry != null)
            if(countEntries(entry.fileHash) > 0L)
                update(entry);
            else
                insert(entry);
    }

    private long readLong(Cursor cursor, String column)
    {
        // An absent column yields 0.
        long ret = 0L;
        int index = cursor.getColumnIndex(column);
        if(index != -1)
            ret = cursor.getLong(index);
        return ret;
    }

    private long update(CacheEntry entry)
    {
        long ret = 0L;
        if(entry != null)
        {
            ContentValues values = toContentValues(entry);
            ret = db.update("files", values, "file_hash=?", new String[] {
                entry.fileHash
            });
        }
        return ret;
    }

    private long countEntries(String fileId)
    {
        long res = 0L;
        SQLiteStatement countStat = db.compileStatement("SELECT COUNT(_id)  FROM files WHERE file_hash=?");
        countStat.bindString(1, fileId);
        try
        {
            // COUNT returns one row even with no matches. The caught exception only guards the
            // no-row case, leaving the result at 0.
            res = countStat.simpleQueryForLong();
        }
        catch(SQLiteDoneException ignore) { }
        finally
        {
            countStat.close();
        }
        return res;
    }

    private long insert(CacheEntry entry)
    {
        long ret = 0L;
        if(entry != null)
        {
            ContentValues values = toContentValues(entry);
            ret = db.insert("files", null, values);
        }
        return ret;
    }

    private ContentValues toContentValues(CacheEntry entry)
    {
        ContentValues values = new ContentValues();
        if(entry != null)
        {
            values.put("file_hash", entry.fileHash);
            // Positive milliseconds are stored as whole seconds (1999 becomes 1, truncated); zero
            // and negative markers are written unchanged.
            values.put("date_create", Long.valueOf(entry.dateCreated <= 0L ? entry.dateCreated : entry.dateCreated / 1000L));
            values.put("date_expire", Long.valueOf(entry.dateExpires <= 0L ? entry.dateExpires : entry.dateExpires / 1000L));
            values.put("etag", entry.etag);
        }
        return values;
    }

    public CacheEntry find(String rurl)
    {
        CacheEntry entry = null;
        // Lookup uses the same hash as store, so any URL variant that hashes differently misses.
        String fileId = ResourceManager.hashKey(rurl);
        String whereClauses = "file_hash=?";
        String theArgs[] = {
            fileId
        };
        Cursor cursor = db.query("files", null, whereClauses, theArgs, null, null, null);
        // file_hash is UNIQUE, so at most one row matches; if several did, the last one read would
        // win.
        while(cursor.moveToNext()) 
            entry = readEntry(cursor);
        cursor.close();
        return entry;
    }

    public void close()
    {
        if(db != null && db.isOpen())
            db.close();
    }

    /**
     * Only positive dates and a non-null ETag are copied from the update; other fields keep
     * whatever CacheEntry sets for a new entry.
     */
    public void store(String rurl, CacheUpdate cupdate)
    {
        CacheEntry entry = new CacheEntry(ResourceManager.hashKey(rurl));
        if(cupdate.dateCreated > 0L)
            entry.dateCreated = cupdate.dateCreated;
        if(cupdate.dateExpires > 0L)
            entry.dateExpires = cupdate.dateExpires;
        if(cupdate.etag != null)
            entry.etag = cupdate.etag;
        saveEntry(entry);
    }

    /**
     * Closes the database if the object is garbage-collected without an explicit close.
     */
    @Override
    protected void finalize()
        throws Throwable
    {
        try
        {
            close();
        }
        finally
        {
            super.finalize();
        }
    }

    static final String TAG = CacheDatabase.class.getSimpleName();
    private SQLiteDatabase db;
    private CacheDbHelper helper;

}
