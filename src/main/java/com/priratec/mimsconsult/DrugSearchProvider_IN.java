/*
 * Serves search suggestions fetched through an InDrugSuggestionTask. query needs a network; then
 * it reads the stored email and password plus the profile version from SessionPreferences, runs
 * the task on the URI's last path segment and copies every returned string into both columns of a
 * MatrixCursor. getType works only for the registered suggestion path, and no method writes data.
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

public class DrugSearchProvider_IN extends ContentProvider {
	/**
	 * uriMatcher in the static block is keyed by this authority, so URIs naming any other
	 * authority fail getType.
	 */
	public static final String PROVIDER_NAME = "com.priratec.mimsconsult.DrugSearchProvider_IN_UAT";

	public static final String KEY_ID = "suggest_intent_data_id";
	public static final String KEY_NAME = "suggest_text_1";

	private String email;
	private String password;
	private String searchTerm;

	private SessionPreferences session;
	private NetworkChecker network;

	private static final String[] columns = new String[] {
			KEY_NAME, KEY_ID
	};

	/**
	 * Match code that getType switches on; it must stay distinct from UriMatcher.NO_MATCH, which
	 * is -1.
	 */
	private static final int SEARCH_SUGGEST = 0;

	private static UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(PROVIDER_NAME, SearchManager.SUGGEST_URI_PATH_QUERY,
				SEARCH_SUGGEST);
	}

	@Override
	public int delete(Uri uri, String selection, String [] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case SEARCH_SUGGEST:
				return "vnd.android.cursor.dir/vnd.android.search.suggest";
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
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		String query = uri.getLastPathSegment();

		// Both helpers are rebuilt from the application context on every query and overwrite the
		// fields.
		session = new SessionPreferences (getContext ().getApplicationContext ());
		network = new NetworkChecker (getContext ().getApplicationContext ());
		MatrixCursor mc = new MatrixCursor(columns);
		if (network.isNetworkAvailable ()) {
			HashMap<String, String> userPrefs = session.getUserPrefsMap ();
			String email = userPrefs.get ("email");
			String password = userPrefs.get ("password");
			String searchTerm = query;

			String school = session.getUserProfile ().version;

			try {
				InDrugSuggestionTask task = new InDrugSuggestionTask (this);
				// The string array is the task's input in the order email, password, term,
				// version; get() holds query until the result arrives.
				ArrayList<String> suggestions = (ArrayList<String>) task.execute (new String[] {email, password, searchTerm, school}).get ();

				if (suggestions != null && suggestions.size () > 0) {
					for (String suggestion : suggestions) {
						mc.addRow (new Object[]{suggestion, suggestion});
					}
				}
			} catch (Exception e) {
				// Failures in the task or the cast are only printed; the caller still gets a
				// cursor.
				e.printStackTrace ();
			}
		}
		return mc;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
