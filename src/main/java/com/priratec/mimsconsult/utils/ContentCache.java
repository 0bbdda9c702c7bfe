/*
 * Keeps app state for offline use in two stores inside the app's private storage. Single values
 * are written as Java-serialized objects into named files. Lists of items are kept as serialized
 * blobs in the tables of one SQLite database, and openDatabase creates those tables each time it
 * opens it. The file readers return null, false or a fixed default when the file is missing or
 * cannot be read, because they swallow every exception. The item tables carry a Type number
 * derived from the view type given to the constructor, so instances built with different view
 * types see separate rows in the same tables. Saves check, delete, then insert, which keeps one
 * row per key and Type. Most writers are synchronized on the instance and most readers are not.
 */
package com.priratec.mimsconsult.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Debug;
import android.util.Log;

import com.priratec.mimsconsult.NewsSectionType;
import com.priratec.mimsconsult.PubListType;
import com.priratec.mimsconsult.ViewTypeConstants;
import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.domain.response.ResultWrapper;
import com.priratec.mimsconsult.domain.response.SimpleResponse;
import com.priratec.mimsconsult.home.BadgeCounts;
import com.priratec.mimsconsult.home.JSON.NotificationRegistration;
import com.priratec.mimsconsult.home.NewsSearchParams;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.mimsconsult.utils.cache.model.CacheEntryList;
import com.priratec.mimsconsult.utils.cache.model.SpecialReportCursorPage;
import com.priratec.mimsconsult.utils.cache.model.SpecialReportPage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public final class ContentCache {

	/**
	 * Application context used for the private files, the shared preferences and the database
	 * file. It is kept for the whole life of the instance.
	 */
	private Context context;
	/**
	 * View type passed to the constructor and only assigned there. The item-table methods map it
	 * to the stored Type number: CacheMode.TYPE_TWO gives 2, CacheMode.TYPE_THREE gives 1, and any
	 * other value gives 0.
	 */
	private int mode;

	/**
	 * Stores the context and view type, then opens the database once so that every CREATE TABLE IF
	 * NOT EXISTS has run before any query or insert.
	 */
	public ContentCache(Context context, int viewType) {
		this.context = context;
		this.mode = viewType;
		
		// Opening the database is what creates the tables. No handle is kept between calls, so
		// this one is closed straight away.
		SQLiteDatabase db = openDatabase();
		db.close();
	}

	/** Re-runs the table set-up of the constructor. */
	public final void refresh() {
		openDatabase().close();
	}

	/**
	 * Reads back the token written by saveSubscriptionToken. A missing file, a read error and a
	 * failed cast all end in the empty catch, so null means either that nothing was saved or that
	 * the file could not be read.
	 */
	public final String getSubscriptionToken() {

		FileInputStream fis;
		String token = null;

		try {
			// openFileInput throws FileNotFoundException when the file does not exist, so the
			// first-run case is handled by the catch below.
			fis = context.openFileInput("KEY_SUBSCRIPTION_TOKEN");

			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				token = (String) objInput.readObject();
				objInput.close();
			}

		} catch (Exception e) {
		}

		return token;

	}

	/**
	 * Overwrites the token file on each call, because MODE_PRIVATE truncates it first. A null
	 * token is written as a serialized null and reads back as null. Failures are swallowed, so the
	 * caller cannot tell whether anything was stored.
	 */
	public final void saveSubscriptionToken(String token) {

		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_SUBSCRIPTION_TOKEN", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(token);
			objOutput.close();
		} catch (Exception e) {

		}

	}

	/**
	 * Returns the list snapshot that saveNewsList stored for the same section, so both methods
	 * must use the same file name for each section. Only NEWS_CME, INDUSTRY_HIGHLIGHT and
	 * GENERAL_NEWS have a file. Any other section gets null without touching storage.
	 */
	public final DefaultBaseModel getNewsList(
			NewsSectionType source) {

		FileInputStream fis;
		DefaultBaseModel newsList = null;

		try {

			// The section decides which file is opened. Example: GENERAL_NEWS reads
			// KEY_GENERAL_NEWS_LIST_21, the same name saveNewsList writes for that section.
			if (source == NewsSectionType.NEWS_CME) {
				fis = context.openFileInput("KEY_NEWS_LIST_NEW_21");
			} else if (source == NewsSectionType.INDUSTRY_HIGHLIGHT) {
				fis = context.openFileInput("KEY_INDUSTRY_HIGHLIGHT_LIST_21");
			} else if (source == NewsSectionType.GENERAL_NEWS) {
				fis = context.openFileInput("KEY_GENERAL_NEWS_LIST_21");
			} else {
				fis = null;
			}

			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				newsList = (DefaultBaseModel) objInput
						.readObject();
				objInput.close();
			}

		} catch (Exception e) {
			String.format("file cache (NEWS LIST) %s not found.",
					source.toString());
		}

		return newsList;

	}

	/**
	 * Reads the object saved by saveServerSource and returns its toString(). A stored null makes
	 * toString throw inside the try, so the caller gets null, the same result as for a missing
	 * file.
	 */
	public final String getServerSource() {
		FileInputStream fis;
		String serverSource = null;

		try {
			fis = context.openFileInput("SERVER_SOURCE");

			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				serverSource = objInput.readObject().toString();
				objInput.close();
			}

		} catch (Exception e) {
		}

		return serverSource;
	}

	/**
	 * Synchronized, so two saves on the same instance cannot interleave their writes to
	 * SERVER_SOURCE. The previous value is replaced.
	 */
	public final synchronized void saveServerSource(String source) {
		try {
			FileOutputStream fos = context.openFileOutput("SERVER_SOURCE",
					Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(source);
			objOutput.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Synchronized with saveAppVersion on this instance, so a read on the same instance cannot
	 * overlap that writer. Returns null when no version was saved or the stored bytes cannot be
	 * turned back into a SimpleResponse.
	 */
	public final synchronized SimpleResponse getAppVersion() {
		FileInputStream fis;
		SimpleResponse appVersion = null;

		try {
			fis = context.openFileInput("KEY_APP_VERSION");

			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				appVersion = (SimpleResponse) objInput
						.readObject();
				objInput.close();
			}

		} catch (Exception e) {
		}

		return appVersion;

	}

	/**
	 * Replaces the stored version object in KEY_APP_VERSION. getAppVersion reads that same file.
	 */
	public final synchronized void saveAppVersion(SimpleResponse version) {
		try {
			FileOutputStream fos = context.openFileOutput("KEY_APP_VERSION",
					Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(version);
			objOutput.close();
		} catch (Exception e) {

		}

	}

	/**
	 * Stores the whole Calendar object, time zone and fields included. getLastCheckDate reads the
	 * same file name, so the exact spelling of the key must stay identical in both methods.
	 */
	public final void saveLastCheckDate(Calendar lastCheckDate) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_NOTIFICATION_REGITRATION_LAST_CHECK_DATE",
					Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(lastCheckDate);
			objOutput.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the Calendar saved by saveLastCheckDate, or null if nothing was saved or the file
	 * cannot be read.
	 */
	public final Calendar getLastCheckDate() {
		FileInputStream fis;
		Calendar lastCheckDate = null;
		try {
			fis = context
					.openFileInput("KEY_NOTIFICATION_REGITRATION_LAST_CHECK_DATE");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				lastCheckDate = (Calendar) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return lastCheckDate;
	}

	/**
	 * Serializes the status into KEY_PROFILE_STATUS and replaces any earlier value. Failures are
	 * swallowed.
	 */
	public final synchronized void saveProfileStatus(ResultWrapper status) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_PROFILE_STATUS", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(status);
			objOutput.close();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Context.deleteFile returns false instead of throwing when the file is absent. The result is
	 * ignored, so this method can be called whether or not the file exists.
	 */
	public final synchronized void clearShowAds(){
		context.deleteFile("KEY_SHOW_ADS_1_HOUR");
	}

	/**
	 * Writes the whole DataBundle graph to KEY_CONTENT_21, and getContent reads that same file.
	 * Opening the output truncates the file before writeObject runs. If serialization then fails,
	 * the old content is already gone and getContent returns null.
	 */
	public final synchronized void saveContent(
			DataBundle content) {
		try {
			FileOutputStream fos = context.openFileOutput("KEY_CONTENT_21",
					Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(content);
			objOutput.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the DataBundle stored by saveContent, or null when the file is missing or its
	 * contents cannot be read back as a DataBundle.
	 */
	public final DataBundle getContent() {
		FileInputStream fis;
		DataBundle content = null;
		try {
			fis = context.openFileInput("KEY_CONTENT_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				content = (DataBundle) objInput
						.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return content;
	}

	/**
	 * Stores the raw ArrayList as one serialized object. Every element must be Serializable, or
	 * the file is left truncated and getGuidelineList returns null.
	 */
	public final synchronized void saveGuidelineList(
			ArrayList guidelineList) {

		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_GUIDELINE_LIST_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(guidelineList);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns the list saved by saveGuidelineList, unchecked, or null on any failure.
	 */
	public final ArrayList getGuidelineList() {

		FileInputStream fis;
		ArrayList guidelineList = null;
		try {
			fis = context.openFileInput("KEY_GUIDELINE_LIST_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				guidelineList = (ArrayList) objInput
						.readObject();
				objInput.close();
			}

		} catch (Exception e) {
		}

		return guidelineList;
	}

	/**
	 * Replaces the single badge row for one category. It looks for a row with that Type, removes
	 * it through deleteBadge, then inserts the new list encoded with DataUtils.toBytes. The table
	 * has no key, so this sequence is the only thing that keeps one row per category. The handle
	 * opened first is used only for the final insert.
	 */
	public final synchronized void saveBadgeList(ArrayList<String> badgeList,
			NewsCategory type) {

		SQLiteDatabase db = openDatabase();

		// delete first
		SQLiteDatabase db_ = openDatabase();
		boolean deleteFirst = false;

		// In badge_21 the Type column is VARCHAR and holds type.toString(). The lookup compares
		// against that text.
		Cursor cursor_ = db_.rawQuery(String.format(
				"Select * from badge_21 where Type='%s'", type.toString()),
				null);
		deleteFirst = (cursor_.moveToFirst());

		cursor_.close();
		db_.close();

		// deleteBadge opens its own handle and repeats the existence check before it deletes
		// anything.
		if (deleteFirst) {
			deleteBadge(type);
		}

		// Save
		ContentValues values = new ContentValues();

		// The key "type" fills the column declared as Type, because SQLite matches column names
		// regardless of case.
		values.put("type", type.toString());
		try {
			// If serialization throws, Data is left unset and the row is still inserted without
			// it.
			values.put("Data", DataUtils.toBytes(badgeList));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized news object");
		}

		db.insert("badge_21", null, values);
		db.close();
		new StringBuilder("Cache ").append(type.toString()).append(" : ").append(badgeList.size());

	}

	/**
	 * Helper for saveBadgeList. It runs its own select and deletes only when a row exists. The
	 * delete removes every row of that category, not just the first one.
	 */
	private synchronized void deleteBadge(NewsCategory type) {

		SQLiteDatabase db_ = openDatabase();

		Cursor cursor_ = db_.rawQuery(String.format(
				"Select * from badge_21 where  Type='%s'", type.toString()),
				null);

		if (cursor_.moveToFirst()) {
			db_.execSQL(String.format(
					"Delete from badge_21 where  Type='%s'", type.toString()));
		}
		cursor_.close();
		db_.close();

	}

	/**
	 * Serializes the counts into KEY_BADGE_NOTIFICATION_21, which getBadgeNotification reads back.
	 * The write replaces the previous counts.
	 */
	public final synchronized void saveBadgeCounts(BadgeCounts badgeList) {

		new StringBuilder("Cache GeneralNews:").append(badgeList.generalNewsCount);
		new StringBuilder("Cache Clinical News:").append(badgeList.clinicalNewsCount);
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_BADGE_NOTIFICATION_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(badgeList);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns the counts written by saveBadgeCounts, or null when the file is missing or cannot be
	 * read.
	 */
	public final BadgeCounts getBadgeNotification() {
		FileInputStream fis;
		BadgeCounts content = null;
		try {
			fis = context.openFileInput("KEY_BADGE_NOTIFICATION_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				content = (BadgeCounts) objInput
						.readObject();
				objInput.close();
			}
		} catch (Exception ex) {
			String.format("file cache KEY_BADGE_NOTIFICATION not found.");
		}
		return content;
	}

	/**
	 * Decodes each row of the category and keeps the last one that decodes. Because saveBadgeList
	 * keeps one row per category, that is normally the only row. Returns null when there is no row
	 * or decoding fails.
	 */
	public final ArrayList<String> getBadgeList(NewsCategory type) {
		SQLiteDatabase db = openDatabase();
		ArrayList<String> content = null;
		Cursor cursor = db.rawQuery(
				String.format("Select data from badge_21 where Type='%s'",
						type.toString()), null);
		if (cursor.moveToFirst()) {
			do {
				// Column 0 is Data, the only column selected.
				byte[] blob = cursor.getBlob(0);
				try {
					content = (ArrayList<String>) DataUtils.fromBytes(blob);
				} catch (Exception e) {
					Log.e("--Alex Log--", "Failed to deserialize news object");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return content;
	}

	/**
	 * Returns the list saved by saveResourceGuidelineReference, or null on any failure.
	 */
	public final ArrayList getResourceGuidelineReference() {
		FileInputStream fis;
		ArrayList content = null;
		try {
			fis = context.openFileInput("KEY_RESOURCE_GUIDELINE_REFERENCE_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				content = (ArrayList) objInput
						.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return content;
	}

	/**
	 * Replaces the stored list in KEY_RESOURCE_GUIDELINE_REFERENCE_21 with this one.
	 */
	public final synchronized void saveResourceGuidelineReference(ArrayList news) {

		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_RESOURCE_GUIDELINE_REFERENCE_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(news);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * The JSON is stored as a serialized String object, not as plain text, so it can only be read
	 * back through ObjectInputStream, as done here.
	 */
	public final String getDiseaseResourceJson() {
		FileInputStream fis;
		String serverSource = null;

		try {
			fis = context.openFileInput("KEY_DISEASE_RESOURCE_JSON_21");

			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				serverSource = (String) objInput.readObject();
				objInput.close();
			}

		} catch (Exception e) {
			String.format("file cache KEY_BADGE_NOTIFICATION not found.");
		}

		return serverSource;
	}

	/**
	 * Writes the JSON string through writeObject, which getDiseaseResourceJson expects.
	 */
	public final synchronized void saveDiseaseResourceJson(String jsonSource) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_DISEASE_RESOURCE_JSON_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(jsonSource);
			objOutput.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the Integer-keyed map saved by saveNotificationNews. The catch sets the result back
	 * to null, so any failure, whether a missing file or a bad cast, returns null.
	 */
	public final HashMap<Integer, NewsSearchParams> getNotificationNews() {
		
		FileInputStream fis; 
		HashMap<Integer, NewsSearchParams> flag = null;
		
		try { 
			fis = context.openFileInput("KEY_MIMS_NOTIFICATION_NEWS_21"); 
			if (fis != null) { 
				ObjectInputStream objInput = new ObjectInputStream(fis); 
				flag = (HashMap<Integer, NewsSearchParams>) objInput.readObject(); 
				objInput.close(); 
			}
		} catch (Exception e) {
			String.format("file cache (FLAG KEY_MIMS_NOTIFICATION_NEWS) %s not found.", flag); 
			flag = null;
		}
		
		return flag; 
		
	}

	/**
	 * Replaces the stored map. Unlike most writers here this method is not synchronized.
	 */
	public final void saveNotificationNews(HashMap<Integer, NewsSearchParams> keywords){
		try { 
			FileOutputStream fos = context.openFileOutput("KEY_MIMS_NOTIFICATION_NEWS_21", Context.MODE_PRIVATE); 
			ObjectOutputStream objOutput = new ObjectOutputStream(fos); 
			objOutput.writeObject(keywords); 
			objOutput.close(); 
			} 
		catch (Exception e) { 
				
			} 

	}

	/**
	 * Loads every event stored under this instance's Type. Rows that fail to decode are logged and
	 * skipped, so the list can be shorter than the row count. The list is never null; with no rows
	 * it is empty.
	 */
	public final ArrayList<Event> getMedicalEvents() {

		ArrayList<Event> eventList = new ArrayList<Event>();
		SQLiteDatabase db = openDatabase();
		// The inline ternary is the same mapping as the localMode blocks: TYPE_TWO gives 2,
		// TYPE_THREE gives 1, anything else gives 0. There is no ORDER BY, so events come in the
		// order SQLite returns them.
		Cursor cursor = db.rawQuery(String.format(
				"Select data from medical_events_21 where type=%d",
				(mode == CacheMode.TYPE_TWO ? 2 : mode == CacheMode.TYPE_THREE ? 1 : 0)), null);
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					Event event = (Event) DataUtils.fromBytes(blob);
					eventList.add(event);
				} catch (Exception e) {
					Log.e("--Alex Log--", "Failed to deserialize news object");
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return eventList;
	}

	/**
	 * The row key is AppUtils.eventKey(event), computed up to three times here. It must therefore
	 * return the same value for the same event each time, or the old row is not found and a
	 * duplicate is inserted.
	 */
	public final synchronized void saveMedicalEvent(Event event) {

		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		// delete first
		if (hasMedicalEvent(AppUtils.eventKey(event))) {
			deleteMedicalEvent(AppUtils.eventKey(event));
		}

		// Save
		ContentValues values = new ContentValues();

		// medical_events_21 declares TITLE, and the "Title" key fills it because column names are
		// case-insensitive.
		values.put("ID", AppUtils.eventKey(event));
		values.put("Title", event.eventName);
		values.put("Type", localMode);

		try {
			values.put("Data", DataUtils.toBytes(event));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized news object");
		}

		db.insert("medical_events_21", null, values);
		db.close();

	}

	/**
	 * Looks for a row with this id and this instance's Type, and deletes only when one exists.
	 * Quotes are doubled for the SQL literal, so an id such as Parkinson's Week becomes
	 * 'Parkinson''s Week'. String.valueOf turns a null id into the text "null".
	 */
	public final synchronized void deleteMedicalEvent(String id) {

		SQLiteDatabase db_ = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(
				String.format(
						"Select * from medical_events_21 where  id='%s' and type=%d",
						String.valueOf(id).replace("'", "''"), localMode), null);
		deleteFirst = (cursor_.moveToFirst());

		if (deleteFirst) {
			db_.execSQL(String
					.format("Delete from medical_events_21 where  id='%s' and type=%d",
							String.valueOf(id).replace("'", "''"), localMode));

		}

		cursor_.close();
		db_.close();

	}

	/**
	 * Returns true when at least one row has this event id and this instance's Type. It uses the
	 * same quote doubling and null-to-"null" conversion as deleteMedicalEvent.
	 */
	public final boolean hasMedicalEvent(String eventId) {
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(
				String.format(
						"Select * from medical_events_21 where ID='%s' and Type=%d",
						String.valueOf(eventId).replace("'", "''"), localMode), null);
		boolean has = (cursor.moveToFirst());
		cursor.close();
		db.close();

		return has;
	}

	/**
	 * Decodes every drug row of this Type, and the order depends on the Type. For 2 the SQL sorts
	 * by Name. For 1 the decoded list is reversed in Java. For 0 the rows stay in cursor order.
	 * Example: with Type 1 and rows A, B, C from the cursor, the result is C, B, A.
	 */
	public final ArrayList<HashMap<String, Object>> getDrugs() {
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		// The ORDER BY clause is added only for Type 2. The format string still has exactly one
		// %d, for the Type value.
		Cursor cursor = db
				.rawQuery(
						String.format("Select data from drugs_21 where Type=%d"
								+ (localMode == 2 ? " order by Name" : ""),
								localMode), null);

		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.fromBytes(blob);
					resultList.add(map);
				} catch (Exception e) {
					Log.e("--Alex Log--", "Failed to deserialize drug object");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// reoder the list
		if (localMode == 1) {
			ArrayList<HashMap<String, Object>> resultListOrdered = new ArrayList<HashMap<String, Object>>();
			for (int i = resultList.size() - 1; i >= 0; i--) {
				resultListOrdered.add(resultList.get(i));
			}
			return resultListOrdered;
		}

		return resultList;
	}

	/**
	 * The key is the map's "p_name" value. The flow is hasDrug, then deleteDrug, then insert. In
	 * Type 1, hasDrug itself deletes a found row and returns false, so deleteDrug is skipped but
	 * the old row is already gone. In every Type one row remains for the name.
	 */
	public final synchronized void saveDrug(HashMap<String, Object> drug) {

		SQLiteDatabase db = openDatabase();
		// A missing p_name leaves name null. hasDrug then throws a NullPointerException on
		// name.replace before anything is written.
		String name = (String) drug.get("p_name");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		// delete first
		if (hasDrug(name)) {
			deleteDrug(drug);
		}

		// Save
		ContentValues values = new ContentValues();

		values.put("Name", name);
		values.put("Type", localMode);
		try {
			values.put("Data", DataUtils.toBytes(drug));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized drug object");
		}

		db.insert("drugs_21", null, values);
		db.close();

	}

	/**
	 * Reads p_name from the map again, so it targets the same key that saveDrug used for this map.
	 */
	public final synchronized void deleteDrug(HashMap<String, Object> drug) {

		SQLiteDatabase db_ = openDatabase();
		String name = (String) drug.get("p_name");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(
				String.format(
						"Select * from drugs_21 where Name='%s' and Type=%d",
						name.replace("'", "''"), localMode), null);
		deleteFirst = (cursor_.moveToFirst());

		if (deleteFirst) {
			db_.execSQL(String
					.format("Delete from drugs_21 where Name='%s' and Type=%d",
							name.replace("'", "''"), localMode));

		}
		cursor_.close();
		db_.close();

	}

	/**
	 * For Types 0 and 2 this is a plain lookup by Name and Type. For Type 1 a found row is deleted
	 * and false is returned, so a check does not leave the row in place. Two calls in a row in
	 * Type 1 both return false, and the drug is removed by the first.
	 */
	public final boolean hasDrug(String name) {
		boolean has = false;
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(
				String.format(
						"Select * from drugs_21 where Name='%s' and Type=%d",
						name.replace("'", "''"), localMode), null);
		has = (cursor.moveToFirst());

		//clear the drug when read and report it as not cached
		if(has && localMode == 1) {
			// The delete runs on the same handle while the cursor is still open. The cursor is
			// closed only after it.
			db.execSQL(String
					.format("Delete from drugs_21 where Name='%s' and Type=%d",
							name.replace("'", "''"), localMode));
			has = false;
		}

		cursor.close();
		db.close();

		return has;
	}

	/**
	 * Same ordering rules as getDrugs, applied to calcs_21: sorted by Name for Type 2, reversed
	 * for Type 1, cursor order for Type 0.
	 */
	public final ArrayList<HashMap<String, Object>> getCalcs() {
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(
				String.format("Select data from calcs_21 where Type=%d"
						+ (localMode == 2 ? " order by Name" : ""), localMode),
				null);

		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.fromBytes(blob);
					resultList.add(map);
				} catch (Exception e) {
					Log.e("--Alex Log--", "Failed to deserialize calc object");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// reoder the list
		if (localMode == 1) {
			ArrayList<HashMap<String, Object>> resultListOrdered = new ArrayList<HashMap<String, Object>>();
			for (int i = resultList.size() - 1; i >= 0; i--) {
				resultListOrdered.add(resultList.get(i));
			}
			return resultListOrdered;
		}

		return resultList;
	}

	/**
	 * The key is the map's "name" value. hasCalc only reads, so in every Type an existing row is
	 * removed through deleteCalc before the insert.
	 */
	public final synchronized void saveCalc(HashMap<String, Object> calc) {

		SQLiteDatabase db = openDatabase();
		String name = (String) calc.get("name");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		// delete first
		if (hasCalc(name)) {
			deleteCalc(calc);
		}

		// Save
		ContentValues values = new ContentValues();

		values.put("Name", name);
		values.put("Type", localMode);
		try {
			values.put("Data", DataUtils.toBytes(calc));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized calc object");
		}

		db.insert("calcs_21", null, values);
		db.close();

	}

	/**
	 * Reads "name" from the map again, so it targets the row saveCalc keyed for that map.
	 */
	public final synchronized void deleteCalc(HashMap<String, Object> calc) {

		SQLiteDatabase db_ = openDatabase();
		String name = (String) calc.get("name");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(
				String.format(
						"Select * from calcs_21 where Name='%s' and Type=%d",
						name.replace("'", "''"), localMode), null);
		deleteFirst = (cursor_.moveToFirst());

		if (deleteFirst) {
			db_.execSQL(String
					.format("Delete from calcs_21 where Name='%s' and Type=%d",
							name.replace("'", "''"), localMode));

		}

		cursor_.close();
		db_.close();

	}

	/**
	 * Returns true when a calcs_21 row has this name and Type. A null name throws on replace.
	 */
	public final boolean hasCalc(String name) {
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(
				String.format(
						"Select * from calcs_21 where Name='%s' and Type=%d",
						name.replace("'", "''"), localMode), null);
		boolean has = (cursor.moveToFirst());
		cursor.close();
		db.close();

		return has;
	}

	/**
	 * Same ordering rules as getDrugs, applied to guidelines_21.
	 */
	public final ArrayList<HashMap<String, Object>> getGuidelines() {
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db
				.rawQuery(
						String.format(
								"Select data from guidelines_21 where Type=%d"
										+ (localMode == 2 ? " order by Name"
												: ""), localMode), null);

		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.fromBytes(blob);
					resultList.add(map);
				} catch (Exception e) {
					Log.e("--Alex Log--",
							"Failed to deserialize guideline object");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// reoder the list
		if (localMode == 1) {
			ArrayList<HashMap<String, Object>> resultListOrdered = new ArrayList<HashMap<String, Object>>();
			for (int i = resultList.size() - 1; i >= 0; i--) {
				resultListOrdered.add(resultList.get(i));
			}
			return resultListOrdered;
		}

		return resultList;
	}

	/**
	 * The key is the map's "name" value. The guideline with that name is replaced through
	 * hasGuideline and deleteGuideline, which keeps one row per name and Type.
	 */
	public final synchronized void saveGuideline(HashMap<String, Object> guideline) {

		SQLiteDatabase db = openDatabase();
		String name = (String) guideline.get("name");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		// delete first
		if (hasGuideline(name)) {
			deleteGuideline(guideline);
		}

		// Save
		ContentValues values = new ContentValues();

		values.put("Name", name);
		values.put("Type", localMode);
		try {
			values.put("Data", DataUtils.toBytes(guideline));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized drug object");
		}

		db.insert("guidelines_21", null, values);
		db.close();

	}

	/**
	 * Deletes rows of guidelines_21 whose Name equals the map's "name" and whose Type is this
	 * instance's.
	 */
	public final synchronized void deleteGuideline(HashMap<String, Object> guideline) {

		SQLiteDatabase db_ = openDatabase();
		String name = (String) guideline.get("name");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(String.format(
				"Select * from guidelines_21 where Name='%s' and Type=%d",
				name.replace("'", "''"), localMode), null);
		deleteFirst = (cursor_.moveToFirst());

		if (deleteFirst) {
			db_.execSQL(String
					.format("Delete from guidelines_21 where Name='%s' and Type=%d",
							name.replace("'", "''"), localMode));

		}

		cursor_.close();
		db_.close();

	}

	/**
	 * Returns true when a guidelines_21 row matches the name and this instance's Type.
	 */
	public final boolean hasGuideline(String name) {
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(String.format(
				"Select * from guidelines_21 where Name='%s' and Type=%d",
				name.replace("'", "''"), localMode), null);
		boolean has = (cursor.moveToFirst());
		cursor.close();
		db.close();

		return has;
	}

	/**
	 * Each of nine sections maps to its own table. Rows are sorted by Title for Type 2, reversed
	 * in Java for Type 1, and left in cursor order for Type 0. Items that fail to decode are
	 * logged and skipped.
	 */
	public final ArrayList<HashMap<String, Object>> getNewsItems(
			NewsSectionType contentSource) {
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = null;
		
		// This section-to-table mapping must match the one in saveNews, deleteNews and hasNews. A
		// new section needs an entry in all four methods.
		if (contentSource == NewsSectionType.NEWS_CME) {
			cursor = db.rawQuery(String.format(
					"Select data from news_21 where Type=%d"
							+ (localMode == 2 ? " order by Title" : ""),
					localMode), null);
		} else if (contentSource == NewsSectionType.INDUSTRY_HIGHLIGHT) {
			cursor = db.rawQuery(String.format(
					"Select data from industry_highlights_21 where Type=%d"
							+ (localMode == 2 ? " order by Title" : ""),
					localMode), null);
		} else if (contentSource == NewsSectionType.RESOURCE_NEWS) {
			cursor = db.rawQuery(String.format(
					"Select data from resource_news_21 where Type=%d"
							+ (localMode == 2 ? " order by Title" : ""),
					localMode), null);
		} else if (contentSource == NewsSectionType.RESOURCE_CLINICAL) {
			cursor = db.rawQuery(String.format(
					"Select data from resource_clinical_21 where Type=%d"
							+ (localMode == 2 ? " order by Title" : ""),
					localMode), null);
		} else if (contentSource == NewsSectionType.RESOURCE_SPECIAL_REPORT) {
			cursor = db.rawQuery(String.format(
					"Select data from resource_special_report_21 where Type=%d"
							+ (localMode == 2 ? " order by Title" : ""),
					localMode), null);
		} else if (contentSource == NewsSectionType.RESOURCE_MULTIMEDIA) {
			cursor = db.rawQuery(String.format(
					"Select data from resource_multimedia_21 where Type=%d" + (localMode == 2 ? " order by Title" : ""),
					localMode), null);
		} else if(contentSource == NewsSectionType.RESOURCE_BRAND) {
			cursor = db.rawQuery(String.format(
					"Select data from resource_brand_21 where Type=%d" + (localMode == 2 ? " order by Title" : ""),
					localMode), null);
		} else if(contentSource == NewsSectionType.SUPERHIGHLIGHT) {
			cursor = db.rawQuery(String.format(
					"Select data from superhighlight_21 where Type=%d" + (localMode == 2 ? " order by Title" : ""),
					localMode), null);
		} else if (contentSource == NewsSectionType.GENERAL_NEWS){
			cursor = db.rawQuery(String.format(
					"Select data from general_news_21 where Type=%d" + (localMode == 2 ? " order by Title" : ""),
					localMode), null);
		}
		

		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.fromBytes(blob);
					resultList.add(map);
				} catch (Exception e) {
					Log.e("--Alex Log--", "Failed to deserialize news object");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// reoder the list
		if (localMode == 1) {
			ArrayList<HashMap<String, Object>> resultListOrdered = new ArrayList<HashMap<String, Object>>();
			for (int i = resultList.size() - 1; i >= 0; i--) {
				resultListOrdered.add(resultList.get(i));
			}
			return resultListOrdered;
		}

		return resultList;
	}

	/**
	 * The ID is stored as String.valueOf(newsItem.get("Id")), so a numeric Id of 1234 is stored as
	 * the text "1234". hasNews and deleteNews compare against that same text. The Title is cast to
	 * String.
	 */
	public final synchronized void saveNews(HashMap<String, Object> newsItem,
			NewsSectionType newsSource) {

		SQLiteDatabase db = openDatabase();
		String name = (String) newsItem.get("Title");
		// String.valueOf(null) gives "null", so an item without an Id is stored under the text
		// "null" and replaces any other item without an Id in that table.
		String id = String.valueOf(newsItem.get("Id"));

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		// delete first
		if (hasNews(id, newsSource)) {
			deleteNews(newsItem, newsSource);
		}

		// Save
		ContentValues values = new ContentValues();

		values.put("Title", name);
		values.put("Type", localMode);
		values.put("ID", id);

		try {
			values.put("Data", DataUtils.toBytes(newsItem));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized news object");
		}

		// Only the nine listed sections are written. For any other section, values are prepared
		// but nothing is inserted.
		if (newsSource == NewsSectionType.NEWS_CME) {
			db.insert("news_21", null, values);
		} else if (newsSource == NewsSectionType.INDUSTRY_HIGHLIGHT) {
			db.insert("industry_highlights_21", null, values);
		} else if (newsSource == NewsSectionType.RESOURCE_NEWS) {
			db.insert("resource_news_21", null, values);
		} else if (newsSource == NewsSectionType.RESOURCE_CLINICAL) {
			db.insert("resource_clinical_21", null, values);
		} else if (newsSource == NewsSectionType.RESOURCE_SPECIAL_REPORT) {
			db.insert("resource_special_report_21", null, values);
		} else if (newsSource == NewsSectionType.RESOURCE_MULTIMEDIA) {
			db.insert("resource_multimedia_21", null, values);
		} else if(newsSource == NewsSectionType.RESOURCE_BRAND){
			db.insert("resource_brand_21", null, values);
		} else if (newsSource == NewsSectionType.SUPERHIGHLIGHT){
			db.insert("superhighlight_21", null, values);
		} else if( newsSource == NewsSectionType.GENERAL_NEWS ){
			db.insert("general_news_21", null, values);
		}

		db.close();
	}

	/**
	 * localMode starts at 2, but every branch assigns it again, so the final value follows the
	 * usual mapping. Some sections bind arguments and others build quoted literals; both forms
	 * match the same rows. The variable named name holds the Id text.
	 */
	public final synchronized void deleteNews(HashMap<String, Object> newsItem,
			NewsSectionType newsSource) {

		SQLiteDatabase db = openDatabase();
		String name = String.valueOf(newsItem.get("Id"));

		int localMode = 2;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;
		else
			localMode = 0;

		Cursor cursor = null;
		
		if (newsSource == NewsSectionType.NEWS_CME) {
			cursor = db.rawQuery(String.format(
					"Select * from news_21 where ID='%s' and Type=%d",
					name.replace("'", "''"), localMode), null);
			
		} else if (newsSource == NewsSectionType.INDUSTRY_HIGHLIGHT) {
			cursor = db.rawQuery(String.format(
					"Select * from industry_highlights_21 where ID='%s' and Type=%d",
					name.replace("'", "''"), localMode), null);
			
		} else if (newsSource == NewsSectionType.RESOURCE_NEWS) {
			cursor = db.rawQuery(String.format(
					"Select * from resource_news_21 where ID='%s' and Type=%d",
					name.replace("'", "''"), localMode), null);
			
		} else if (newsSource == NewsSectionType.RESOURCE_CLINICAL) {
			cursor = db.rawQuery(String.format(
					"Select * from resource_clinical_21 where ID='%s' and Type=%d",
					name.replace("'", "''"), localMode), null);
			
		} else if (newsSource == NewsSectionType.RESOURCE_SPECIAL_REPORT) {
			// Bound values are passed as strings. A Type of "1" still matches the stored integer
			// 1, because the Type column has integer affinity and SQLite converts the text operand
			// before comparing.
			cursor = db.rawQuery("Select * from resource_special_report_21 where ID=? and Type=?",
					new String[] {name, String.valueOf(localMode)});
			
		} else if (newsSource == NewsSectionType.RESOURCE_MULTIMEDIA) {
			cursor = db.rawQuery("Select * from resource_multimedia_21 where ID=? and Type=?",
					new String[] {name, String.valueOf(localMode)});
			
		} else if (newsSource == NewsSectionType.RESOURCE_BRAND) {
			cursor = db.rawQuery("Select * from resource_brand_21 where ID=? and Type=?",
					new String[] {name, String.valueOf(localMode)});
			
		} else if(newsSource == NewsSectionType.SUPERHIGHLIGHT) {
			cursor = db.rawQuery(String.format(
					"Select * from superhighlight_21 where ID='%s' and Type=%d",
					name.replace("'", "''"), localMode), null);
			
		} else if (newsSource == NewsSectionType.GENERAL_NEWS) {
			cursor = db.rawQuery(String.format(
					"Select * from general_news_21 where ID='%s' and Type=%d",
					name.replace("'", "''"), localMode), null);
		}

		// The delete runs only when the select found a row, and it uses the same table and key
		// form as the select of that branch.
		if (cursor.moveToFirst()) {

			if (newsSource == NewsSectionType.NEWS_CME) {
				db.execSQL(String
						.format("Delete from news_21 where ID='%s' and Type=%d",
								name.replace("'", "''"), localMode));
				
			} else if (newsSource == NewsSectionType.INDUSTRY_HIGHLIGHT) {
				db.execSQL(String
						.format("Delete from industry_highlights_21 where ID='%s' and Type=%d",
								name.replace("'", "''"), localMode));
				
			} else if (newsSource == NewsSectionType.RESOURCE_NEWS) {
				db.execSQL(String
						.format("Delete from resource_news_21 where ID='%s' and Type=%d",
								name.replace("'", "''"), localMode));
				
			} else if (newsSource == NewsSectionType.RESOURCE_CLINICAL) {
				db.execSQL(String
						.format("Delete from resource_clinical_21 where ID='%s' and Type=%d",
								name.replace("'", "''"), localMode));
				
			} else if (newsSource == NewsSectionType.RESOURCE_SPECIAL_REPORT) {
				db.execSQL("Delete from resource_special_report_21 where ID=? and Type=?",
						new Object[] {name, localMode});
				
			} else if (newsSource == NewsSectionType.RESOURCE_MULTIMEDIA) {
				db.execSQL("Delete from resource_multimedia_21 where ID=? and Type=?",
						new Object[] {name, localMode});
				
			} else if (newsSource == NewsSectionType.RESOURCE_BRAND) {
				db.execSQL("Delete from resource_brand_21 where ID=? and Type=?",
						new Object[] {name, localMode});
				
			} else if (newsSource == NewsSectionType.SUPERHIGHLIGHT) {
				db.execSQL("Delete from superhighlight_21 where ID=? and Type=?",
						new Object[] {name, localMode});
				
			} else if (newsSource == NewsSectionType.GENERAL_NEWS) {
				db.execSQL(String
						.format("Delete from general_news_21 where ID='%s' and Type=%d",
								name.replace("'", "''"), localMode));
			}
			
		}
		
		cursor.close();
		db.close();

	}

	/**
	 * Uses the same section-to-table mapping as saveNews. The id is quote-escaped and compared
	 * with this instance's Type.
	 */
	public final boolean hasNews(String id, NewsSectionType contentSource) {
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;
	
		Cursor cursor = null;
		if (contentSource == NewsSectionType.NEWS_CME) {
			cursor = db.rawQuery(String.format(
					"Select * from news_21 where ID='%s' and Type=%d",
					id.replace("'", "''"), localMode), null);
		} else if (contentSource == NewsSectionType.INDUSTRY_HIGHLIGHT) {
			cursor = db.rawQuery(String.format(
					"Select * from industry_highlights_21 where ID='%s' and Type=%d",
					id.replace("'", "''"), localMode), null);
		} else if (contentSource == NewsSectionType.RESOURCE_NEWS) {
			cursor = db.rawQuery(String.format(
					"Select * from resource_news_21 where ID='%s' and Type=%d",
					id.replace("'", "''"), localMode), null);
		} else if (contentSource == NewsSectionType.RESOURCE_CLINICAL) {
			cursor = db.rawQuery(String.format(
					"Select * from resource_clinical_21 where ID='%s' and Type=%d",
					id.replace("'", "''"), localMode), null);
		} else if (contentSource == NewsSectionType.RESOURCE_SPECIAL_REPORT) {
			cursor = db.rawQuery(String.format(
					"Select * from resource_special_report_21 where ID='%s' and Type=%d",
					id.replace("'", "''"), localMode), null);
		} else if (contentSource == NewsSectionType.RESOURCE_MULTIMEDIA) {
			cursor = db.rawQuery(String.format(
					"Select * from resource_multimedia_21 where ID='%s' and Type=%d",
					id.replace("'", "''"), localMode), null);
		} else if(contentSource == NewsSectionType.RESOURCE_BRAND){
			cursor = db.rawQuery(String.format(
					"Select * from resource_brand_21 where ID='%s' and Type=%d",
					id.replace("'", "''"), localMode), null);
		} else if(contentSource == NewsSectionType.SUPERHIGHLIGHT) {
			cursor = db.rawQuery(String.format(
					"Select * from superhighlight_21 where ID='%s' and Type=%d",
					id.replace("'", "''"), localMode), null);
		} else if(contentSource == NewsSectionType.GENERAL_NEWS) {
			cursor = db.rawQuery(String.format(
					"Select * from general_news_21 where ID='%s' and Type=%d",
					id.replace("'", "''"), localMode), null);
		}
		
		boolean has = (cursor.moveToFirst());
		cursor.close();
		db.close();

		return has;
	}

	/**
	 * Reads disease_focus_21 with the same ordering rules as getNewsItems: sorted by Title for
	 * Type 2, reversed for Type 1.
	 */
	public final ArrayList<HashMap<String, Object>> getDiseaseFocusRows() {
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(
				String.format(
						"Select data from disease_focus_21 where Type=%d"
								+ (localMode == 2 ? " order by Title" : ""),
						localMode), null);

		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.fromBytes(blob);
					resultList.add(map);
				} catch (Exception e) {
					Log.e("--Alex Log--", "Failed to deserialize news object");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// reoder the list
		if (localMode == 1) {
			ArrayList<HashMap<String, Object>> resultListOrdered = new ArrayList<HashMap<String, Object>>();
			for (int i = resultList.size() - 1; i >= 0; i--) {
				resultListOrdered.add(resultList.get(i));
			}
			return resultListOrdered;
		}

		return resultList;
	}

	/**
	 * Unlike saveNews, the Id is cast to String instead of passed through String.valueOf, so a
	 * non-String Id throws ClassCastException before anything is written.
	 */
	public final synchronized void saveDiseaseFocus(HashMap<String, Object> newsItem) {

		SQLiteDatabase db = openDatabase();
		String id = (String) newsItem.get("Id");
		String name = (String) newsItem.get("Title");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		// delete first
		if (hasDiseaseFocus(id)) {
			deleteDiseaseFocus(newsItem);
		}

		// Save
		ContentValues values = new ContentValues();

		values.put("Title", name);
		values.put("Type", localMode);
		values.put("ID", id);
		try {
			values.put("Data", DataUtils.toBytes(newsItem));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized news object");
		}

		db.insert("disease_focus_21", null, values);
		db.close();

	}

	/**
	 * Uses the same cast of "Id" as saveDiseaseFocus, so both methods compute the same key for the
	 * same map.
	 */
	public final synchronized void deleteDiseaseFocus(HashMap<String, Object> newsItem) {

		SQLiteDatabase db_ = openDatabase();
		String id = (String) newsItem.get("Id");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(String.format(
				"Select * from disease_focus_21 where ID='%s' and Type=%d",
				id.replace("'", "''"), localMode), null);
		deleteFirst = (cursor_.moveToFirst());

		if (deleteFirst) {
			db_.execSQL(String
					.format("Delete from disease_focus_21 where ID='%s' and Type=%d",
							id.replace("'", "''"), localMode));

		}

		cursor_.close();
		db_.close();

	}

	/**
	 * Returns true when a disease_focus_21 row has this id and this instance's Type.
	 */
	public final boolean hasDiseaseFocus(String id) {
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db
				.rawQuery(
						String.format(
								"Select * from disease_focus_21 where ID='%s' and Type=%d",
								id.replace("'", "''"), localMode), null);
		boolean has = (cursor.moveToFirst());
		cursor.close();
		db.close();

		return has;
	}

	/**
	 * Reads multimedia_21 with the same ordering rules as getNewsItems.
	 */
	public final ArrayList<HashMap<String, Object>> getMultimediaRows() {
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db
				.rawQuery(
						String.format(
								"Select data from multimedia_21 where Type=%d"
										+ (localMode == 2 ? " order by Title"
												: ""), localMode), null);

		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.fromBytes(blob);
					resultList.add(map);
				} catch (Exception e) {
					Log.e("--Alex Log--", "Failed to deserialize news object");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// reoder the list
		if (localMode == 1) {
			ArrayList<HashMap<String, Object>> resultListOrdered = new ArrayList<HashMap<String, Object>>();
			for (int i = resultList.size() - 1; i >= 0; i--) {
				resultListOrdered.add(resultList.get(i));
			}
			return resultListOrdered;
		}

		return resultList;
	}

	/**
	 * Besides direct calls, savePubConference passes DISEASE_FOCUS items here, so those items land
	 * in multimedia_21.
	 */
	public final synchronized void saveMultimedia(HashMap<String, Object> newsItem) {

		SQLiteDatabase db = openDatabase();
		String id = (String) newsItem.get("Id");
		String name = (String) newsItem.get("Title");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		// delete first
		if (hasMultimedia(id)) {
			deleteMultimedia(newsItem);
		}

		// Save
		ContentValues values = new ContentValues();

		values.put("Title", name);
		values.put("Type", localMode);
		values.put("ID", id);

		try {
			values.put("Data", DataUtils.toBytes(newsItem));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized news object");
		}

		db.insert("multimedia_21", null, values);
		db.close();

	}

	/**
	 * Removes the multimedia_21 row whose ID equals the map's "Id" for this Type.
	 */
	public final synchronized void deleteMultimedia(HashMap<String, Object> newsItem) {

		SQLiteDatabase db_ = openDatabase();
		String id = (String) newsItem.get("Id");

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(String.format(
				"Select * from multimedia_21 where ID='%s' and Type=%d",
				id.replace("'", "''"), localMode), null);
		deleteFirst = (cursor_.moveToFirst());

		if (deleteFirst) {
			db_.execSQL(String
					.format("Delete from multimedia_21 where ID='%s' and Type=%d",
							id.replace("'", "''"), localMode));

		}

		cursor_.close();
		db_.close();

	}

	/**
	 * Returns true when a multimedia_21 row has this id and this instance's Type.
	 */
	public final boolean hasMultimedia(String id) {
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(String.format(
				"Select * from multimedia_21 where ID='%s' and Type=%d",
				id.replace("'", "''"), localMode), null);
		boolean has = (cursor.moveToFirst());
		cursor.close();
		db.close();

		return has;
	}

	/**
	 * Matches on Name, which saveDiseasePortal fills from "name" or, failing that, from
	 * "DisplayName".
	 */
	public final boolean hasDiseasePortal(String name) {
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(
				String.format(
						"Select * from disease_portal_21 where Name='%s' and Type=%d",
						name.replace("'", "''"), localMode), null);
		boolean has = (cursor.moveToFirst());
		cursor.close();
		db.close();

		return has;
	}

	/**
	 * Reads disease_portal_21 with the same ordering rules as getDrugs: sorted by Name for Type 2,
	 * reversed for Type 1.
	 */
	public final ArrayList<HashMap<String, Object>> getDiseasePortals() {
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db
				.rawQuery(
						String.format(
								"Select data from disease_portal_21 where Type=%d"
										+ (localMode == 2 ? " order by Name"
												: ""), localMode), null);

		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.fromBytes(blob);
					resultList.add(map);
				} catch (Exception e) {
					Log.e("--Alex Log--",
							"Failed to deserialize diseaseportal object");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// reoder the list
		if (localMode == 1) {
			ArrayList<HashMap<String, Object>> resultListOrdered = new ArrayList<HashMap<String, Object>>();
			for (int i = resultList.size() - 1; i >= 0; i--) {
				resultListOrdered.add(resultList.get(i));
			}
			return resultListOrdered;
		}

		return resultList;
	}

	/**
	 * The key is "name", with "DisplayName" used when "name" is absent. Example: a map with only
	 * DisplayName "Asthma" is stored and replaced under Name 'Asthma'.
	 */
	public final synchronized void saveDiseasePortal(HashMap<String, Object> drug) {

		SQLiteDatabase db = openDatabase();
		String name = (String) drug.get("name");
		if (name == null) {
			name = (String) drug.get("DisplayName");
		}

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		// delete first
		if (name == null) {
			name = (String) drug.get("DisplayName");
		}

		if (hasDiseasePortal(name)) {
			deleteDiseasePortal(drug);
		}

		// Save
		ContentValues values = new ContentValues();

		values.put("Name", name);
		values.put("Type", localMode);

		try {
			values.put("Data", DataUtils.toBytes(drug));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized drug object");
		}

		db.insert("disease_portal_21", null, values);
		db.close();

	}

	/**
	 * Applies the same "name" then "DisplayName" fallback as saveDiseasePortal, so the save and
	 * the delete agree on the key.
	 */
	public final synchronized void deleteDiseasePortal(HashMap<String, Object> drug) {

		SQLiteDatabase db_ = openDatabase();
		String name = (String) drug.get("name");
		if (name == null) {
			name = (String) drug.get("DisplayName");
		}

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(String.format(
				"Select * from disease_portal_21 where Name='%s' and Type=%d",
				name.replace("'", "''"), localMode), null);
		deleteFirst = (cursor_.moveToFirst());

		if (deleteFirst) {
			db_.execSQL(String
					.format("Delete from disease_portal_21 where Name='%s' and Type=%d",
							name.replace("'", "''"), localMode));

		}

		cursor_.close();
		db_.close();

	}

	/**
	 * A null channel empties clinical_news_list_21. Any other channel deletes only the rows with
	 * that Channel. Not synchronized.
	 */
	public final void deleteClinicalNewsChannel(String channelTag) {
		SQLiteDatabase db = openDatabase();

		if (channelTag == null) {
			// No existence check is needed, because deleting from an empty table does nothing.
			db.execSQL("Delete from clinical_news_list_21");
		} else {
			Cursor cursor = db.rawQuery(String.format(
					"Select * from clinical_news_list_21 where Channel='%s'",
					channelTag.replace("'", "''")), null);

			if (cursor.moveToFirst()) {
				db.execSQL(String.format(
						"Delete from clinical_news_list_21 where Channel='%s'",
						channelTag.replace("'", "''")));
			}
			cursor.close();
		}

		db.close();

	}

	/**
	 * Same rules as deleteClinicalNewsChannel, but for general_news_list_21, a table that
	 * savePubNewsList also empties for GENERAL_NEWS.
	 */
	public final void deleteGeneralNewsChannel(String channelTag) {
		SQLiteDatabase db = openDatabase();

		if (channelTag == null) {

			Cursor cursor = db
					.rawQuery("Select * from general_news_list_21", null);

			if (cursor.moveToFirst()) {
				db.execSQL("Delete from general_news_list_21");
			}
			cursor.close();

		} else {
			Cursor cursor = db.rawQuery(String.format(
					"Select * from general_news_list_21 where Channel='%s'",
					channelTag.replace("'", "''")), null);

			if (cursor.moveToFirst()) {
				db.execSQL(String
						.format("Delete from general_news_list_21 where Channel='%s'",
								channelTag.replace("'", "''")));
			}
			cursor.close();
		}

		db.close();
	}

	/**
	 * Decodes each row of the channel and returns the last one that decodes, or null. The Channel
	 * name in the SQL matches the CHANNEL column, because column names are case-insensitive.
	 */
	public final CacheEntry getClinicalNewsChannel(
			String channel) {
		CacheEntry content = null;
		SQLiteDatabase db = openDatabase();

		Cursor cursor = db.rawQuery(String.format(
				"Select data from clinical_news_list_21 where Channel='%s'",
				String.valueOf(channel).replace("'", "''")), null);
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					content = (CacheEntry) DataUtils.fromBytes(blob);
				} catch (Exception e) {
					Log.e("--Alex Log--",
							"Failed to deserialize news object (Clinical News)");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return content;
	}

	/**
	 * Replaces the channel's snapshot: looks for existing rows, removes them through
	 * deleteClinicalNewsChannel, then inserts the newly encoded CacheEntry. Without the delete,
	 * getClinicalNewsChannel would return whichever row came last.
	 */
	public final synchronized void saveClinicalNewsChannel(
			CacheEntry content, String channel) {

		SQLiteDatabase db = openDatabase();

		// delete first
		SQLiteDatabase db_ = openDatabase();
		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(String.format(
				"Select data from clinical_news_list_21 where Channel='%s'",
				String.valueOf(channel).replace("'", "''")), null);
		deleteFirst = (cursor_.moveToFirst());

		cursor_.close();
		db_.close();

		if (deleteFirst) {
			deleteClinicalNewsChannel(channel);
		}

		// Save
		ContentValues values = new ContentValues();

		values.put("Channel", channel);

		try {
			values.put("Data", DataUtils.toBytes(content));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized clinical news list cache DB");
		}

		db.insert("clinical_news_list_21", null, values);

		db.close();

	}

	public final CacheEntry getGeneralNewsChannel(String channel) {

		CacheEntry content = null;
		SQLiteDatabase db = openDatabase();

		Cursor cursor = db.rawQuery(String.format(
				"Select data from general_news_list_21 where Channel='%s'",
				String.valueOf(channel).replace("'", "''")), null);
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					content = (CacheEntry) DataUtils.fromBytes(blob);
				} catch (Exception e) {
					Log.e("--Alex Log--",
							"Failed to deserialize news object (general news)");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return content;
	}

	/**
	 * A null channel clears every row of general_news_list_21 and saves nothing, so content is
	 * ignored in that case. Otherwise the channel's rows are replaced by the new snapshot.
	 */
	public final synchronized void saveGeneralNewsChannel(CacheEntry content,
			String channel) {
		SQLiteDatabase db = openDatabase();

		// delete first
		if (channel == null) {
			deleteGeneralNewsChannel(channel);
			db.close();
		} else {
			SQLiteDatabase db_ = openDatabase();
			boolean deleteFirst = false;

			Cursor cursor_ = db_.rawQuery(String.format(
					"Select data from general_news_list_21 where Channel='%s'",
					channel.replace("'", "''")), null);
			deleteFirst = (cursor_.moveToFirst());

			cursor_.close();
			db_.close();

			if (deleteFirst) {
				deleteGeneralNewsChannel(channel);
			}

			// Save
			ContentValues values = new ContentValues();

			values.put("Channel", channel);

			try {
				values.put("Data", DataUtils.toBytes(content));
			} catch (java.io.IOException ex) {
				Log.e("--Alex Log--",
						"Failed to serialized general news list cache DB");
			}

			db.insert("general_news_list_21", null, values);

			db.close();
		}

	}

	/**
	 * Returns true only when the stored isShown is 1. No row means false, and with several rows
	 * the last one read decides.
	 */
	public final boolean isFloatingMenuShown(String pageName) {
		SQLiteDatabase db = openDatabase();
		boolean shown = false;
		Cursor cursor = db.rawQuery(String.format(
				"Select isShown from floating_menu_21 where Name='%s'",
				pageName.replace("'", "''")), null);
		if (cursor.moveToFirst()) {
			do {
				shown = (Integer.valueOf(cursor.getInt(0)) == 1);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return shown;
	}

	/**
	 * Helper for saveFloatingMenuState. It deletes every row for the page name, but only after its
	 * own select has found one.
	 */
	private synchronized void deleteFloatingMenu(String pageName) {

		SQLiteDatabase db_ = openDatabase();
		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(String.format(
				"Select * from floating_menu_21 where  Name='%s'",
				pageName.replace("'", "''")), null);
		deleteFirst = (cursor_.moveToFirst());

		if (deleteFirst) {
			db_.execSQL(String.format(
					"Delete from floating_menu_21 where  Name='%s'",
					pageName.replace("'", "''")));

		}
		cursor_.close();
		db_.close();

	}

	/**
	 * Replaces the page's row with isShown stored as 1 or 0, which isFloatingMenuShown compares
	 * against 1.
	 */
	public final synchronized void saveFloatingMenuState(boolean isShown, String pageName) {

		SQLiteDatabase db = openDatabase();

		// delete first
		SQLiteDatabase db_ = openDatabase();
		boolean deleteFirst = false;
		Cursor cursor_ = db_.rawQuery(String.format(
				"Select * from floating_menu_21 where Name='%s'",
				pageName.replace("'", "''")), null);
		deleteFirst = (cursor_.moveToFirst());
		cursor_.close();
		db_.close();

		if (deleteFirst) {
			deleteFloatingMenu(pageName);
		}

		// Save
		ContentValues values = new ContentValues();

		values.put("Name", pageName);
		values.put("isShown", isShown ? 1 : 0);
		db.insert("floating_menu_21", null, values);
		db.close();
	}

	/** Product flags of the monograph screen (file KEY_FLAG_PRODUCT): one for the screen, one per product. */
	public final synchronized void setFlag(boolean isSet) { setProductFlag(isSet, ""); }

	/**
	 * Stores the flag in the KEY_FLAG_PRODUCT shared preferences under the product name.
	 * String.valueOf turns a null name into the key "null". apply updates the in-memory
	 * preferences at once and writes to disk in the background.
	 */
	public final synchronized void setProductFlag(boolean isSet, String pName) {
		context.getSharedPreferences("KEY_FLAG_PRODUCT", Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(pName), isSet).apply();
	}

	/**
	 * Uses writeBoolean, which pairs with readBoolean in isOverlayFlagSet. Switching one side to
	 * writeObject would make the other side fail and fall back to false.
	 */
	public final synchronized void saveOverlayFlag(boolean isShown) {
		try {
			FileOutputStream fos = context.openFileOutput("KEY_FLAG_OVERLAY",
					Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeBoolean(isShown);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Defaults to false when the file is missing or cannot be read.
	 */
	public final synchronized boolean isOverlayFlagSet() {

		FileInputStream fis;
		boolean flag = false;

		try {
			fis = context.openFileInput("KEY_FLAG_OVERLAY");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				flag = objInput.readBoolean();
				objInput.close();
			}
		} catch (Exception ex) {
			String.format("file cache (FLAG KEY_FLAG_OVERLAY) %s not found.",
					flag);
		}

		return flag;
	}

	/**
	 * Stored with writeBoolean, and getLaunchFlag reads it with readBoolean.
	 */
	public final synchronized void saveLaunchFlag(boolean isShown) {
		try {
			FileOutputStream fos = context.openFileOutput("KEY_FLAG_LAUNCH",
					Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeBoolean(isShown);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * The message shown at launch, or null when none was stored.
	 */
	public final String getLaunchContent() {
		try {
			ObjectInputStream objInput = new ObjectInputStream(context.openFileInput("KEY_LAUNCH_CONTENT"));
			String content = (String) objInput.readObject();
			objInput.close();
			return content;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * When the file is missing or unreadable the catch returns true, so before the first save the
	 * launch flag reads as set. A saved false reads back as false.
	 */
	public final synchronized boolean getLaunchFlag() {
		FileInputStream fis;
		boolean flag = false;

		try {
			fis = context.openFileInput("KEY_FLAG_LAUNCH");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				flag = objInput.readBoolean();
				objInput.close();
			}
		} catch (Exception ex) {
			String.format("file cache (FLAG LAUNCH) %s not found.", flag);
			flag = true;
		}

		return flag;
	}

	/**
	 * Stored with writeBoolean and read back by isCoachmarkShown with readBoolean.
	 */
	public final synchronized void saveCoachmarkOverlay(boolean isShown) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_COACHMARK_OVERLAY", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeBoolean(isShown);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Defaults to false when no coachmark state has been saved.
	 */
	public final synchronized boolean isCoachmarkShown() {

		FileInputStream fis;
		boolean flag = false;

		try {
			fis = context.openFileInput("KEY_COACHMARK_OVERLAY");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				flag = objInput.readBoolean();
				objInput.close();
			}
		} catch (Exception ex) {
			String.format(
					"file cache (FLAG KEY_COACHMARK_OVERLAY) %s not found.",
					flag);
		}

		return flag;
	}

	/**
	 * Replaces the whole map in KEY_USER_DEFAULTS. Every value must be Serializable, or the file
	 * is left truncated. Not synchronized.
	 */
	public final void saveUserDefaults(HashMap<String, Object> map) {
		try {
			FileOutputStream fos = context.openFileOutput("KEY_USER_DEFAULTS",
					Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(map);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns the map saved by saveUserDefaults, unchecked, or null on any failure.
	 */
	public final HashMap<String, Object> getUserDefaults() {
		FileInputStream fis;
		HashMap<String, Object> content = null;
		try {
			fis = context.openFileInput("KEY_USER_DEFAULTS");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				content = (HashMap<String, Object>) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return content;
	}

	/**
	 * Returns the Calendar stored in KEY_APP_LAUNCH_TIME, or null when it is absent or cannot be
	 * read.
	 */
	public final Calendar getAppLaunchTime() {
		FileInputStream fis;
		Calendar calendar = null;
		try {
			fis = context.openFileInput("KEY_APP_LAUNCH_TIME");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				calendar = (Calendar) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return calendar;
	}

	/**
	 * writeObject boxes the boolean into a Boolean, so the reader has to use readObject and a
	 * cast, not readBoolean as the overlay flag does.
	 */
	public final synchronized void saveMonographDetailDialogFlag(boolean isShown) {
		try {
			FileOutputStream fos = context
					.openFileOutput("KEY_SHOW_MONOGRAPH_DETAIL_DIALOG_21",
							Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(isShown);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Defaults to false. The cast to Boolean matches the boxed value written by
	 * saveMonographDetailDialogFlag.
	 */
	public final boolean isMonographDetailDialogShown() {

		FileInputStream fis;
		boolean flag = false;

		try {
			fis = context.openFileInput("KEY_SHOW_MONOGRAPH_DETAIL_DIALOG_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				flag = (Boolean) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {
		}

		return flag;
	}

	/**
	 * Only PUB_NEWS_CONFERENCE and PUB_DRCCONFERENCE_HIGHLIGHT have a file. For other list types
	 * the stream is null, creating the ObjectOutputStream throws, and the catch drops it, so
	 * nothing is written.
	 */
	public final synchronized void savePubConferenceList(CacheEntryList content,
			PubListType listType) {
		try {
			 
			FileOutputStream fos = null;
			if (listType == PubListType.PUB_NEWS_CONFERENCE)
				fos = context.openFileOutput(
						"KEY_PUB_CONFERENCE_LIST_21", Context.MODE_PRIVATE);
			else if (listType == PubListType.PUB_DRCCONFERENCE_HIGHLIGHT)
				fos = context.openFileOutput(
						"KEY_DRCCONFERENCE_HIGHLIGHT_LIST_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(content);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Uses String.valueOf on "Id", like savePubConference, so the key text matches the one that
	 * was inserted. The localMode block ends with the usual mapping.
	 */
	public final synchronized void deleteConference(HashMap<String, Object> newsItem) {

		SQLiteDatabase db_ = openDatabase();
		String id = String.valueOf(newsItem.get("Id"));

		int localMode = 2;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;
		else
			localMode = 0;

		boolean deleteFirst = false;

		Cursor cursor_ = db_.rawQuery(
				String.format(
						"Select * from conferences_21 where ID='%s' and Type=%d",
						id.replace("'", "''"), localMode), null);
		deleteFirst = (cursor_.moveToFirst());

		if (deleteFirst) {
			db_.execSQL(String
					.format("Delete from conferences_21 where ID='%s' and Type=%d",
							id.replace("'", "''"), localMode));
		}

		cursor_.close();
		db_.close();

	}

	/**
	 * DISEASE_FOCUS is passed to saveMultimedia. Java monitors are reentrant, so that synchronized
	 * call does not block on this one. The other list types are keyed by Id text and this
	 * instance's Type, and only PUB_NEWS_CONFERENCE and PUB_DRCCONFERENCE_HIGHLIGHT insert a row.
	 */
	public final synchronized void savePubConference(HashMap<String, Object> newsItem, PubListType listType) {

		if(listType == PubListType.DISEASE_FOCUS)
			saveMultimedia(newsItem);
		else 
		{
			SQLiteDatabase db = openDatabase();
			String id = String.valueOf(newsItem.get("Id"));
			String name = (String) newsItem.get("Title");
	
			int localMode = 0;
			if (mode == CacheMode.TYPE_TWO)
				localMode = 2;
			else if (mode == CacheMode.TYPE_THREE)
				localMode = 1;
	
			// delete first
			if (listType == PubListType.PUB_DRCCONFERENCE_HIGHLIGHT) {
				// Highlight rows are cleared from their own table for this Id and mode.
				db.execSQL("Delete from drcconference_highlight_21 where ID=? and Type=?",
						new Object[] {id, localMode});
			} else if (hasConference(id)) {
				// The existence check and the delete both use conferences_21.
				deleteConference(newsItem);
			}
	
			// Save
			ContentValues values = new ContentValues();
			values.put("Title", name);
			values.put("Type", localMode);
			values.put("ID", id);
			
			try {
				values.put("Data", DataUtils.toBytes(newsItem));
			} catch (java.io.IOException ex) {
				Log.e("--Alex Log--", "Failed to serialized news object");
			}
			// The insert table depends on the list type: conference rows go to conferences_21 and
			// highlight rows to drcconference_highlight_21.
			if(listType == PubListType.PUB_NEWS_CONFERENCE){
				db.insert("conferences_21", null, values);
			}
			else if(listType == PubListType.PUB_DRCCONFERENCE_HIGHLIGHT)
			{
				db.insert("drcconference_highlight_21", null, values);
			}
			db.close();
		}

	}
	
	/**
	 * Checks conferences_21 only, so highlight rows are never reported here.
	 */
	public final boolean hasConference(String id) {
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(String.format(
				"Select * from conferences_21 where ID='%s' and Type=%d",
				id.replace("'", "''"), localMode), null);
		boolean has = (cursor.moveToFirst());
		cursor.close();
		db.close();

		return has;
	}
	
	/**
	 * Reads conferences_21 with the same ordering rules as getNewsItems. Rows saved as highlights
	 * are not included.
	 */
	public final ArrayList<HashMap<String, Object>> getConferences() {
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = openDatabase();

		int localMode = 0;
		if (mode == CacheMode.TYPE_TWO)
			localMode = 2;
		else if (mode == CacheMode.TYPE_THREE)
			localMode = 1;

		Cursor cursor = db.rawQuery(String.format(
				"Select data from conferences_21 where Type=%d"
						+ (localMode == 2 ? " order by Title" : ""), localMode),
				null);

		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					HashMap<String, Object> map = (HashMap<String, Object>) DataUtils.fromBytes(blob);
					resultList.add(map);
				} catch (Exception e) {
					Log.e("--Alex Log--", "Failed to deserialize news object");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// reoder the list
		if (localMode == 1) {
			ArrayList<HashMap<String, Object>> resultListOrdered = new ArrayList<HashMap<String, Object>>();
			for (int i = resultList.size() - 1; i >= 0; i--) {
				resultListOrdered.add(resultList.get(i));
			}
			return resultListOrdered;
		}

		return resultList;
	}
	
	/**
	 * Each source maps to one list table that holds a single snapshot. The table is emptied when
	 * it has rows, then the new CacheEntry is inserted. getPubNewsList uses the same mapping.
	 * GENERAL_NEWS shares general_news_list_21 with the channel methods, so saving it here removes
	 * every channel row.
	 */
	public final synchronized void savePubNewsList(CacheEntry content,
			NewsSectionType source) {
		SQLiteDatabase db = openDatabase();

		try {
			// delete first
			String tableName = "";
			if (source == NewsSectionType.NEWS_CME) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				// The first select only decides whether a second handle is opened. The delete then
				// checks again with its own select.
				Cursor cursor_ = db_.rawQuery(
						String.format("Select data from pubnews_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery("Select * from pubnews_list_21",
							null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL("Delete from pubnews_list_21");
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "pubnews_list_21";

			} else if (source == NewsSectionType.INDUSTRY_HIGHLIGHT) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_
						.rawQuery(String
								.format("Select data from pub_specialreport_list_21"),
								null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(
							"Select * from pub_specialreport_list_21", null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL("Delete from pub_specialreport_list_21");
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "pub_specialreport_list_21";

			} else if (source == NewsSectionType.RESOURCE_NEWS) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_
						.rawQuery(String
								.format("Select data from pub_resource_news_list_21"),
								null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(
							"Select * from pub_resource_news_list_21",
							null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL("Delete from pub_resource_news_list_21");
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "pub_resource_news_list_21";

			} else if (source == NewsSectionType.RESOURCE_CLINICAL) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_
						.rawQuery(
								String.format("Select data from pub_resource_clinical_list_21"),
								null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(
							"Select * from pub_resource_clinical_list_21", null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL("Delete from pub_resource_clinical_list_21");
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "pub_resource_clinical_list_21";

			} else if (source == NewsSectionType.RESOURCE_SPECIAL_REPORT) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_
						.rawQuery(String
								.format("Select data from pub_resource_special_report_list_21"),
								null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2
							.rawQuery(
									"Select * from pub_resource_special_report_list_21",
									null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL("Delete from pub_resource_special_report_list_21");
					}
					cursor_2.close();
					db_2.close();
				}

				tableName = "pub_resource_special_report_list_21";
			} else if (source == NewsSectionType.RESOURCE_MULTIMEDIA) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from pub_resource_multimedia_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from pub_resource_multimedia_list_21"), null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from pub_resource_multimedia_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "pub_resource_multimedia_list_21";
				
			} else if(source == NewsSectionType.RESOURCE_BRAND) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from pub_resource_brand_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from pub_resource_brand_list_21"), null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from pub_resource_brand_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "pub_resource_brand_list_21";
			} else if(source == NewsSectionType.DRCCONFERENCE_HIGHLIGHT_SUB_LIST) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from drc_conference_hightlight_sub_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from drc_conference_hightlight_sub_list_21"), null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from drc_conference_hightlight_sub_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "drc_conference_hightlight_sub_list_21";
			} else if(source == NewsSectionType.PUB_CONFERENCE_SUBLIST) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from pub_conference_sub_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from pub_conference_sub_list_21"), null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from pub_conference_sub_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "pub_conference_sub_list_21";
			} else if(source == NewsSectionType.MULTIMEDIA) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from multimedia_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from multimedia_list_21"), null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from multimedia_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "multimedia_list_21";
			} else if(source == NewsSectionType.SUPERHIGHLIGHT) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from superhighlight_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();

				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from superhighlight_list_21"), null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from superhighlight_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "superhighlight_list_21";
			} else if (source == NewsSectionType.SEARCH_NEWS) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from search_news_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();
				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from search_news_list_21"), null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from search_news_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "search_news_list_21";
			} else if (source == NewsSectionType.GENERAL_NEWS) {
				boolean deleteFirst = false;
				SQLiteDatabase db_ = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from general_news_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();
				if (deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from general_news_list_21"), null);
					if (cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from general_news_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "general_news_list_21";
			} else if(source == NewsSectionType.MIMS_NOTIFICATION_NEWS) {
				boolean deleteFirst = false;
				SQLiteDatabase db_  = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from mims_notification_news_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();
				if(deleteFirst) {
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from mims_notification_news_list_21"), null);
					if(cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from mims_notification_news_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "mims_notification_news_list_21";
			} else if(source == NewsSectionType.DISEASE_FOCUS){
				boolean deleteFirst = false;
				SQLiteDatabase db_  = openDatabase();
				Cursor cursor_ = db_.rawQuery(String.format("Select data from disease_focus_list_21"), null);
				deleteFirst = (cursor_.moveToFirst());
				cursor_.close();
				db_.close();
				if(deleteFirst)
				{
					SQLiteDatabase db_2 = openDatabase();
					Cursor cursor_2 = null;
					cursor_2 = db_2.rawQuery(String.format("Select * from disease_focus_list_21"), null);
					if(cursor_2.moveToFirst()) {
						db_2.execSQL(String.format("Delete from disease_focus_list_21"));
					}
					cursor_2.close();
					db_2.close();
				}
				tableName = "disease_focus_list_21";
			}

			// Save
			ContentValues values = new ContentValues();

			try {
				// Only Data is set. The ID, Title and Type columns of the list tables stay NULL,
				// and the readers select Data alone.
				values.put("Data", DataUtils.toBytes(content));
			} catch (java.io.IOException ex) {
				Log.e("--Alex Log--",
						"Failed to serialized clinical news list cache DB");
			}
			db.insert(tableName, null, values);
			db.close();
		} catch (Exception ex) {
		}

	}

	/**
	 * Uses the same source-to-table mapping as savePubNewsList and returns the last row that
	 * decodes, or null. An unlisted source leaves the table name empty. The SQL error that follows
	 * is caught, and null is returned.
	 */
	public final CacheEntry getPubNewsList(NewsSectionType source) {
		CacheEntry content = null;
		String tableName = "";

		try {
			if (source == NewsSectionType.NEWS_CME) {
				tableName = "pubnews_list_21";
			} else if (source == NewsSectionType.INDUSTRY_HIGHLIGHT) {
				tableName = "pub_specialreport_list_21";
			} else if (source == NewsSectionType.RESOURCE_NEWS) {
				tableName = "pub_resource_news_list_21";
			} else if (source == NewsSectionType.RESOURCE_CLINICAL) {
				tableName = "pub_resource_clinical_list_21";
			} else if (source == NewsSectionType.RESOURCE_SPECIAL_REPORT) {
				tableName = "pub_resource_special_report_list_21";
			} else if (source == NewsSectionType.RESOURCE_MULTIMEDIA) {
				tableName = "pub_resource_multimedia_list_21";
			} else if (source == NewsSectionType.RESOURCE_BRAND) {
				tableName = "pub_resource_brand_list_21";
			} else if (source == NewsSectionType.DRCCONFERENCE_HIGHLIGHT_SUB_LIST) {
				tableName = "drc_conference_hightlight_sub_list_21";
			} else if (source == NewsSectionType.PUB_CONFERENCE_SUBLIST) {
				tableName = "pub_conference_sub_list_21";
			} else if (source == NewsSectionType.MULTIMEDIA) {
				tableName = "multimedia_list_21";
			} else if (source == NewsSectionType.SUPERHIGHLIGHT) {
				tableName = "superhighlight_list_21";
			} else if (source == NewsSectionType.SEARCH_NEWS) {
				tableName = "search_news_list_21";
			} else if (source == NewsSectionType.GENERAL_NEWS) {
				tableName = "general_news_list_21";
			} else if (source == NewsSectionType.MIMS_NOTIFICATION_NEWS) {
				tableName = "mims_notification_news_list_21";
			} else if (source == NewsSectionType.DISEASE_FOCUS) {
				tableName = "disease_focus_list_21";
			}

			SQLiteDatabase db = openDatabase();
			Cursor cursor = db.rawQuery("Select data from " + tableName, null);
			if (cursor.moveToFirst()) {
				do {
					byte[] blob = cursor.getBlob(0);
					try {
						content = (CacheEntry) DataUtils.fromBytes(blob);
					} catch (Exception e) {
						Log.e("--Alex Log--",
								"Failed to deserialize news object (general news)");
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception ex) {
			String.format("file cache (PUB NEWS LIST) %s not found.",
					source.toString());
		}

		return content;
	}

	/**
	 * Keeps one row: any existing rows are deleted before the map is encoded and inserted.
	 */
	public final synchronized void saveHomepageList(HashMap homepageList) {
		SQLiteDatabase db = openDatabase();

		// delete first
		SQLiteDatabase db_ = openDatabase();
		boolean deleteFirst = false;
		Cursor cursor_ = db_.rawQuery("Select data from homepage_list_21", null);
		deleteFirst = (cursor_.moveToFirst());
		cursor_.close();
		db_.close();

		if (deleteFirst) {
			SQLiteDatabase db_2 = openDatabase();
			Cursor cursor_2 = db_2.rawQuery("Select * from homepage_list_21", null);
			if (cursor_2.moveToFirst()) {
				db_2.execSQL("Delete from homepage_list_21");
			}
			cursor_2.close();
			db_2.close();
		}

		// Save
		ContentValues values = new ContentValues();

		try {
			values.put("Data", DataUtils.toBytes(homepageList));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--",
					"Failed to serialized general news list cache DB");
		}

		db.insert("homepage_list_21", null, values);
		db.close();
	}

	/**
	 * Returns the last decoded map, or null when the table is empty or decoding fails.
	 */
	public final HashMap getHomepageList() {
		HashMap content = null;
		SQLiteDatabase db = openDatabase();

		Cursor cursor = db.rawQuery("Select data from homepage_list_21", null);
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					content = (HashMap) DataUtils.fromBytes(blob);
				} catch (Exception e) {
					Log.e("--Alex Log--",
							"Failed to deserialize news object (Clinical News)");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return content;
	}

	/**
	 * Returns the list stored in KEY_VIMEOS, unchecked, or null on any failure.
	 */
	public final List<HashMap<String, Object>> getVideoList() {

		FileInputStream fis;
		List<HashMap<String, Object>> newList = null;
		try {
			fis = context.openFileInput("KEY_VIMEOS");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				newList = (List<HashMap<String, Object>>) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return newList;

	}
	
	/**
	 * Returns the stored registration, or null when the file is missing or cannot be read back as
	 * a NotificationRegistration.
	 */
	public final NotificationRegistration getNotificationRegistration() {

		FileInputStream fis;
		NotificationRegistration notificationRegistration = null;
		try {
			fis = context.openFileInput("KEY_REGISTRATION_NOTIFICATION");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				notificationRegistration = (NotificationRegistration) objInput
						.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return notificationRegistration;
	}
	
	/**
	 * Opens or creates userdata.sqlite and runs every CREATE TABLE IF NOT EXISTS on each call.
	 * Tables that already exist are left unchanged, so a column added to a statement here does not
	 * appear in an existing table. The caller owns the returned handle and must close it.
	 */
	private SQLiteDatabase openDatabase() {

		SQLiteDatabase db = null;

		db = context.openOrCreateDatabase("userdata.sqlite", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS drugs_21 (Name VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS calcs_21 (Name VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS news_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS videos_21 (Video_Id VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS guidelines_21 (Name VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS industry_highlights_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS resource_news_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS resource_clinical_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS resource_special_report_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS resource_multimedia_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS resource_brand_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS drcconference_highlight_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS conferences_21 (ID VARCHAR," + "Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS multimedia_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		// badge_21 is keyed by a VARCHAR Type that holds the category name, not by the integer
		// mode used elsewhere.
		db.execSQL("CREATE TABLE IF NOT EXISTS badge_21 (Data BLOG, Type VARCHAR);");
		db.execSQL("CREATE TABLE IF NOT EXISTS medical_events_21 (ID VARCHAR, TITLE VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS disease_portal_21 (Name VARCHAR, TITLE VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS floating_menu_21 (Name VARCHAR, isShown int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS monograph_detail_dialog_21 (Name VARCHAR, isShown int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS superhighlight_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		// The channel tables declare CHANNEL, and the queries write Channel; SQLite treats both as
		// the same column.
		db.execSQL("CREATE TABLE IF NOT EXISTS general_news_list_21 (CHANNEL VARCHAR, Data BLOB);");
		db.execSQL("CREATE TABLE IF NOT EXISTS clinical_news_list_21 (CHANNEL VARCHAR, Data BLOB);");
		db.execSQL("CREATE TABLE IF NOT EXISTS general_news_21 (ID VARCHAR, Title VARCHAR, Data BLOB, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS disease_focus_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS homepage_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS superhighlight_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS pubnews_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS pub_specialreport_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS pub_resource_news_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS pub_resource_clinical_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS pub_resource_special_report_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS pub_resource_multimedia_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		
		
		db.execSQL("CREATE TABLE IF NOT EXISTS pub_resource_brand_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS drc_conference_hightlight_sub_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS pub_conference_sub_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS multimedia_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS search_news_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS disease_focus_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS mims_notification_news_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS drug_serp_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS drug_serp_rc_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS drug_serc_app_index_list_21 (ID VARCHAR, Title VARCHAR, Data BLOG, Type int(1));");
		
		return db;
	}
	
	/**
	 * Serializes the page into KEY_DISEASE_FOCUS_LIST_21, which getDiseaseFocusCache reads back.
	 */
	public final synchronized void saveDiseaseFocusList(
			SpecialReportPage diseaseFocusListCache) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_DISEASE_FOCUS_LIST_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(diseaseFocusListCache);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Serializes the page into KEY_MULTIMEDIA_LIST_21, which getMultimediaList reads back.
	 */
	public final synchronized void saveMultimediaList(
			SpecialReportCursorPage multimediaListCache) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_MULTIMEDIA_LIST_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(multimediaListCache);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns the page saved by saveMultimediaList, or null.
	 */
	public final SpecialReportCursorPage getMultimediaList() {
		FileInputStream fis;
		SpecialReportCursorPage newsList = null;
		try {
			fis = context.openFileInput("KEY_MULTIMEDIA_LIST_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				newsList = (SpecialReportCursorPage) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return newsList;
	}

	/**
	 * Returns the page saved by saveDiseaseFocusList, or null.
	 */
	public final SpecialReportPage getDiseaseFocusCache() {
		FileInputStream fis;
		SpecialReportPage newsList = null;
		try {
			fis = context.openFileInput("KEY_DISEASE_FOCUS_LIST_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				newsList = (SpecialReportPage) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return newsList;
	}
	
	/**
	 * Each ad package has its own file, and each save is paired with the getter that reads the
	 * same key. This one uses KEY_AD_PACKAGE_SERP_21.
	 */
	public final synchronized void saveAdPackageSerp(ContentBundle data) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_AD_PACKAGE_SERP_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(data);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns the bundle saved by saveAdPackageSerp, or null.
	 */
	public final ContentBundle getAdPackageSerp() {
		FileInputStream fis;
		ContentBundle data = null;
		try {
			fis = context.openFileInput("KEY_AD_PACKAGE_SERP_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				data = (ContentBundle) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return data;
	}

	/**
	 * Replaces the bundle in KEY_AD_PACKAGE_GUIDELINE_LIST_21.
	 */
	public final synchronized void saveAdPackageGuidelineList(ContentBundle data) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_AD_PACKAGE_GUIDELINE_LIST_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(data);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns the bundle saved by saveAdPackageGuidelineList, or null.
	 */
	public final ContentBundle getAdPackageGuidelineList() {
		FileInputStream fis;
		ContentBundle data = null;
		try {
			fis = context.openFileInput("KEY_AD_PACKAGE_GUIDELINE_LIST_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				data = (ContentBundle) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return data;
	}

	/**
	 * Replaces the bundle in KEY_AD_PACKAGE_GUIDELINE_DETAIL_21.
	 */
	public final synchronized void saveAdPackageGuidelineDetail(ContentBundle data) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_AD_PACKAGE_GUIDELINE_DETAIL_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(data);
			objOutput.close();
		} catch (Exception ex) {
			Debug.isDebuggerConnected();
		}
	}

	/**
	 * Returns the bundle saved by saveAdPackageGuidelineDetail, or null.
	 */
	public final ContentBundle getAdPackageGuidelineDetail() {
		FileInputStream fis;
		ContentBundle data = null;
		try {
			fis = context.openFileInput("KEY_AD_PACKAGE_GUIDELINE_DETAIL_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				data = (ContentBundle) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return data;
	}
	
	/**
	 * Replaces the bundle in KEY_AD_PACKAGE_MONOGRAPH_21.
	 */
	public final synchronized void saveAdPackageMonograph(ContentBundle data) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_AD_PACKAGE_MONOGRAPH_21", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(data);
			objOutput.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns the bundle saved by saveAdPackageMonograph, or null.
	 */
	public final ContentBundle getAdPackageMonograph() {
		FileInputStream fis;
		ContentBundle data = null;
		try {
			fis = context.openFileInput("KEY_AD_PACKAGE_MONOGRAPH_21");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				data = (ContentBundle) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return data;
	}
	
	/**
	 * Mirrors savePubConferenceList's file choice. Other list types return null without reading
	 * anything.
	 */
	public final CacheEntryList getPubConferenceList(PubListType listType) {

		FileInputStream fis;
		CacheEntryList guidelineList = null;
		try {

			if(listType == PubListType.PUB_NEWS_CONFERENCE)
				fis = context.openFileInput("KEY_PUB_CONFERENCE_LIST_21");
			else if(listType == PubListType.PUB_DRCCONFERENCE_HIGHLIGHT)
				fis = context.openFileInput("KEY_DRCCONFERENCE_HIGHLIGHT_LIST_21");
			else 
				fis = null;
			
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				guidelineList = (CacheEntryList) objInput
						.readObject();
				objInput.close();
			}
		} catch (Exception e) {

		}

		return guidelineList;
	}
	
	/**
	 * Stores the boxed Boolean with writeObject, which isNotificationActivated reads back with
	 * readObject.
	 */
	public final void saveNotificationActivation(boolean isActivated) {
		try {
			FileOutputStream fos = context.openFileOutput(
					"KEY_NOTIFICATION_ACTIVATION", Context.MODE_PRIVATE);
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(isActivated);
			objOutput.close();

		} catch (Exception ex) {

		}
	}
	
	/**
	 * Defaults to true, so notifications count as activated until a false has been saved and read
	 * back.
	 */
	public final boolean isNotificationActivated() {

		FileInputStream fis;
		boolean flag = true;
		try {
			fis = context.openFileInput("KEY_NOTIFICATION_ACTIVATION");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				flag = (Boolean) objInput.readObject();
				objInput.close();
			}
		} catch (Exception ex) {

		}
		return flag;
	}
	
	/**
	 * Reads the whole file on every call and matches the username with equals. A missing or empty
	 * list returns false.
	 */
	public final boolean hasTermsShown(String username){
		ArrayList<String> termsShownList = readShownTermsList();
		
		if (termsShownList != null && termsShownList.size() > 0){
			return termsShownList.contains(username);
		} else {
			return false;
		}
	}
	
	/**
	 * Appends the username and rewrites the whole file. The hasTermsShown check keeps names from
	 * repeating, at the cost of reading the file twice.
	 */
	public final void addTermsShown(String username){
		
		if (!hasTermsShown(username)){
			ArrayList<String> list = readShownTermsList();
			if (list != null){
				list.add(username);
			} else {
				list = new ArrayList<String>();
				list.add(username);
			}
			
			FileOutputStream fos;

			try {
				fos = context.openFileOutput("KEY_USERS_SHOWN_TC_FILE", Context.MODE_PRIVATE);
				ObjectOutputStream objOutput = new ObjectOutputStream(fos);
				objOutput.writeObject(list);
				objOutput.close();

			} catch (Exception e) {}
			
		}
	}
	
	/**
	 * Returns the stored list of usernames, or null when the file is missing or cannot be read.
	 */
	private ArrayList<String> readShownTermsList(){
		FileInputStream fis;
		ArrayList<String> termsShownList = null;
		try {
			fis = context.openFileInput("KEY_USERS_SHOWN_TC_FILE");
			if (fis != null) {
				ObjectInputStream objInput = new ObjectInputStream(fis);
				termsShownList = (ArrayList<String>) objInput
						.readObject();
				objInput.close();
			}

		} catch (Exception ex) {

		}

		return termsShownList;	
	}
	
	/**
	 * The view type picks the table: TYPE_ONE uses drug_serp_list_21, TYPE_TWO uses
	 * drug_serp_rc_list_21, and any other value uses the app index table. Returns the last row
	 * that decodes, or null.
	 */
	public final StringPair getDrugSerpList(int type){
		
		StringPair drugSerpPair = null;
		String table = "";
		
		if(type == ViewTypeConstants.TYPE_ONE){
			table = "drug_serp_list_21";
		} else if(type == ViewTypeConstants.TYPE_TWO){
			table = "drug_serp_rc_list_21";
		} else{
			table = "drug_serc_app_index_list_21";
		}
		
		SQLiteDatabase db = openDatabase();
		// String.format gets no arguments here, and the table names contain no percent sign, so
		// the text passes through unchanged.
		Cursor cursor = db.rawQuery(String.format("Select data from " + table),
				null);
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(0);
				try {
					drugSerpPair = (StringPair) DataUtils.fromBytes(blob);

				} catch (Exception e) {
					Log.e("--Alex Log--", "Failed to deserialize news object (general news)");
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return drugSerpPair;
	}
	
	/**
	 * Uses the same type-to-table mapping as getDrugSerpList. The table is emptied when it has
	 * rows, then the pair is inserted, which keeps one snapshot per type.
	 */
	public final synchronized void saveDrugSerp(StringPair stringPair, int type) {
		
		String table = "";
		
		if(type == ViewTypeConstants.TYPE_ONE){
			table = "drug_serp_list_21";
		} else if(type == ViewTypeConstants.TYPE_TWO){
			table = "drug_serp_rc_list_21";
		} else{
			table = "drug_serc_app_index_list_21";
		}
		
		SQLiteDatabase db = openDatabase();
		// delete first

		boolean deleteFirst = false;
		SQLiteDatabase db_ = openDatabase();
		Cursor cursor_ = db_.rawQuery(String.format("Select data from " + table),
				null);
		deleteFirst = (cursor_.moveToFirst());
		cursor_.close();
		db_.close();

		if (deleteFirst) {
			SQLiteDatabase db_2 = openDatabase();
			db_2.execSQL(String.format("Delete from " + table));
			db_2.close();
		}


		// Save
		ContentValues values = new ContentValues();

		try {
			values.put("Data", DataUtils.toBytes(stringPair));
		} catch (java.io.IOException ex) {
			Log.e("--Alex Log--", "Failed to serialized superhiglight news list cache DB");
		}

		db.insert(table, null, values);
		db.close();

	}
	
	/**
	 * Writes the file that getNewsList reads for the same section, so the file names in the two
	 * methods must stay identical.
	 */
	public final synchronized void saveNewsList(
			DefaultBaseModel cacheEntry,
			NewsSectionType source) {

		try {
			FileOutputStream fos = null;
			if (source == NewsSectionType.NEWS_CME)
				fos = context.openFileOutput("KEY_NEWS_LIST_NEW_21",
						Context.MODE_PRIVATE);
			else if (source == NewsSectionType.INDUSTRY_HIGHLIGHT)
				fos = context.openFileOutput("KEY_INDUSTRY_HIGHLIGHT_LIST_21",
						Context.MODE_PRIVATE);
			else if (source == NewsSectionType.GENERAL_NEWS)
				fos = context.openFileOutput("KEY_GENERAL_NEWS_LIST_21",
						Context.MODE_PRIVATE);

			// Only NEWS_CME, INDUSTRY_HIGHLIGHT and GENERAL_NEWS have a file here. For any other source the
			// stream is null, writing fails, and the catch discards the failure, so nothing is
			// saved.
			ObjectOutputStream objOutput = new ObjectOutputStream(fos);
			objOutput.writeObject(cacheEntry);
			objOutput.close();
		} catch (Exception e) {

		}

	}

}
