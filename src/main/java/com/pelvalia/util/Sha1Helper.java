/*
 * Computes SHA-1 digests of strings and renders them as lowercase hex or Base64. sha1Digest
 * encodes the text in a named charset and hashes it, and the hex and Base64 helpers build on it,
 * passing null through when no digest can be made.
 */
package com.pelvalia.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Helper {

	public static final String TAG = Sha1Helper.class.getSimpleName();

	public Sha1Helper() {

	}

	public static String sha1Hex(String data) {
		return sha1HexWithCharset(data, "iso-8859-1");
	}

	public static String sha1HexWithCharset(String data, String charset) {
		return toHexString(sha1Digest(data, charset));
	}

	/**
	 * Null or empty input yields null, which is how a failed digest shows up from
	 * sha1HexWithCharset.
	 */
	private static String toHexString(byte data[]) {
		if ((data == null) || (data.length == 0)) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// one byte -> two hex characters
			int b = (data[i] >>> 4) & 0x0f;
			int ft = 0;
			// Runs twice per byte, first for the high nibble and then for the low one set at the
			// end of the first pass; 0xA5 gives 'a' then '5', since 48 is '0' and 97 is 'a'.
			while (true) {
				if ((b >= 0) && ((b <= 9))) {
					buffer.append((char) (b + 48));
				} else {
					buffer.append((char) ((b - 10) + 97));
				}
				b = data[i] & 0x0f;
				if (ft++ > 0) {
					break;
				}
			}
		}
		return buffer.toString();
	}

	public static String sha1Base64(String data) {
		String result = null;

		// Null or empty text returns null; the hex string serves only logging and the emptiness
		// check, while the result is Base64 of the raw 20-byte digest.
		if (!TextUtils.isEmpty(data)) {
			byte[] sha1Bin = sha1Digest(data, "UTF8");
			String sha1 = toHexString(sha1Bin);

			if (!TextUtils.isEmpty(sha1)) {
				Logger.debug(TAG, "sha1 " + sha1);
				
				String base64 = new String(Base64.encodeToString(sha1Bin, Base64.NO_WRAP));
				Logger.debug(TAG, "base64 " + base64);
				result = base64;
			}
		}
		return result;
	}

	public static byte[] sha1Digest(String data, String charset) {
		MessageDigest msgDigest = null;
		try {
			msgDigest = MessageDigest.getInstance("SHA-1");
			// A null data throws NullPointerException here, because only the two checked
			// exceptions are caught and turned into a null return.
			byte[] bytes = data.getBytes(charset);
			msgDigest.update(bytes, 0, bytes.length);
			byte[] result = msgDigest.digest();
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Logger.error("HashHelper",
					"fatal error! cannot use this phone for devl.-"
							+ e.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.error("HashHelper",
					"fatal error! cannot use this phone for devl.-"
							+ e.toString());
		}
		return null;
	}

}
