/*
 * Supplies search suggestions to Android's search framework. A query on the suggestion path takes
 * the typed text from the last path segment and, when a network is available, runs
 * CnDrugSuggestionTask with the stored email, password, query and profile version. It waits for
 * the task's result and returns each string as both display text and intent data. Writes are
 * ignored: insert returns null, and delete and update return 0.
 */
package com.priratec.mimsconsult;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class DrugSearchProvider_CN extends ContentProvider {
    /**
     * Each row puts the same suggestion string in both columns, so the selected suggestion's
     * intent data equals its text.
     */
    private static final String[] SUGGEST_COLUMNS = new String[] {
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
    };
    private static UriMatcher URI_MATCHER;

    static {
        // Only the suggestion query path under this authority matches, as code 0; other URIs get
        // NO_MATCH.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        // To handle the search hints, for searching within the Content Provider.
        URI_MATCHER.addURI("com.priratec.mimsconsult.DrugSearchProvider_CN_UAT",
                SearchManager.SUGGEST_URI_PATH_QUERY, 0);
    }

    private SessionPreferences sessionStore;
    private NetworkChecker networkChecker;
    private String email;
    private String password;
    private String searchQuery;

    public DrugSearchProvider_CN() {
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Only the suggestion URI has a type; any other URI throws IllegalArgumentException.
        switch (URI_MATCHER.match(uri)) {
            // Search suggestions
            case 0:
                return SearchManager.SUGGEST_MIME_TYPE;

            // Not valid
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; the helpers are created on each query instead.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String query = uri.getLastPathSegment();

        // Preferences and network checker are rebuilt on every query from the application context.
        sessionStore = new SessionPreferences(getContext().getApplicationContext());
        networkChecker = new NetworkChecker(getContext().getApplicationContext());

        // The cursor stays empty when offline, on failure, or when nothing is returned, so the
        // search UI shows no suggestions.
        MatrixCursor drugs = new MatrixCursor(SUGGEST_COLUMNS);

        if(networkChecker.isNetworkAvailable()) {

            // Credentials come from the stored user preferences map; null values are passed on as
            // they are.
            HashMap<String, String> user = sessionStore.getUserPrefsMap();
            final String email = user.get("email");
            final String password = user.get("password");
            final String searchQuery = query;
            final String searchType = sessionStore.getUserProfile().version;
            ArrayList<String> responseObject;
            try {

                // get() blocks this query until the task finishes. Any exception, including
                // interruption or a failed task, is logged and the empty cursor is returned.
                responseObject = (ArrayList<String>) new CnDrugSuggestionTask(DrugSearchProvider_CN.this).execute(new String[] {email, password, searchQuery, searchType}).get();
                // A null or empty list adds no rows.
                if(responseObject != null && responseObject.size() > 0){
                    for(String str : responseObject){
                        drugs.addRow(new Object[] {str,str});
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }

        }
        return drugs;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
