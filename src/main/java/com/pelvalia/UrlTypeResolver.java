/*
 * Maps a URI to an integer type code from its scheme, host and path.
 */
package com.pelvalia;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvalia.util.Logger;

/**
 * Classifies urls. Internal callback urls look like
 * layarinternal://twitter_callback/{result} or
 * layarinternal://facebook_callback/{result}.
 * 
 * Returned types: 0 open in browser, 4/5 facebook success/fail,
 * 6/7 twitter success/fail.
 */
public class UrlTypeResolver {

	private static final String TAG = UrlTypeResolver.class.getSimpleName();

	public static int getUrlType(Uri uri) {
		int urlType = 0;

		Logger.debug(TAG, "Parsable url is: " + uri);

		// Any URI outside the internal scheme keeps type 0.
		if (uri.getScheme().equals("layarinternal")) {

			String path = uri.getPath();
			String authority = uri.getHost();

			// Within each callback host, success is tested before fail, so a path holding both
			// words counts as success, and a path with neither keeps 0; a twitter_callback host
			// with path /success gives 6.
			if (TextUtils.equals(authority, "twitter_callback")) {
				if (path.contains("success")) {
					urlType = 6;
				} else if (path.contains("fail")) {
					urlType = 7;
				}

			} else if (TextUtils.equals(authority, "facebook_callback")) {
				if (path.contains("success")) {
					urlType = 4;
				} else if (path.contains("fail")) {
					urlType = 5;
				}
			}

		}
		return urlType;
	}
}
