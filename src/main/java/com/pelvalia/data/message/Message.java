package com.pelvalia.data.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a message from the server.<br/><br/>
 * Use {@link MessageManager#parse(org.json.JSONObject)} to parse a JSON object into an instance of this class.
 *
 */
public class Message implements Parcelable {

	/**
	 * Taken from the optional "id" field, so it is 0 when the JSON has none.
	 */
	public int id;
	public String title;
	public String text;
	/**
	 * Taken from the optional "created_at" field, 0 when absent; MessageComparator sorts by it,
	 * newest first.
	 */
	public long createdAt;
	public MessageButton button;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
