/*
 * Performs one HTTP GET per call and reports the outcome to a DownloadListener3 synchronously on
 * the calling thread. When a cache entry is supplied and ignoreCache is true, the request is made
 * conditional with If-Modified-Since and If-None-Match. The response code, no-cache flag,
 * Last-Modified, Expires and ETag are bundled into a CacheUpdate passed along with the body. The
 * input stream is closed once the listener returns, so listeners must consume it inside
 * onDownloaded.
 */
package com.pelvalia.data.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvalia.util.HttpHelper;
import com.pelvalia.util.IoUtils;
import com.pelvalia.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class ResourceDownloader {
	/**
	 * Formats epoch milliseconds as an HTTP date in GMT with English day and month names; example:
	 * 0 gives "Thu, 01 Jan 1970 00:00:00 GMT".
	 */
	public static String formatHttpDate(final long date) {
		final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("gmt"));
		return format.format(new Date(date));
	}

	/**
	 * Returns the first ETag value, or null when the header is absent or empty.
	 */
	private String getETag(final Map headers) {
		final List cacheControl = (List) headers.get("ETag");
		String eTag = null;
		if (cacheControl != null && cacheControl.size() > 0) {
			eTag = (String) cacheControl.get(0);
		}

		return eTag;
	}
	
    /**
     * True only when some Cache-control value equals "no-cache" or "no-store" exactly; each value
     * is compared whole, not split on commas.
     */
    private boolean isNoCache(final Map headers) {
        final List cacheControl = (List) headers.get("Cache-control");

        if (cacheControl != null) {
            for (final String header : (List<String>)cacheControl) {
                if ("no-cache".equals(header) || "no-store".equals(header)) {
                    return true;
                }
            }
        }

        return false;
    }

	public void download(final String url, final DownloadListener3 listener, final boolean ignoreCache) {
		downloadWithEntry(url, null, listener, ignoreCache);
	}

	public void downloadWithEntry(final String url, final CacheEntry entry, final DownloadListener3 listener, final boolean ignoreCache) {
        InputStream input = null;
        try {
    
            final Uri urlToDownload = Uri.parse(url);
            final HttpURLConnection conn = HttpHelper.openConnection("GET", urlToDownload, false);
            // A null connection is reported as failure without connecting.
            if (conn == null) {
                Logger.info("DownloadManager", "Failed to download resource form url: " + url);
                listener.onFailed(url);
                return;
            } else {
                if (entry != null && ignoreCache) {
                    // A creation time of zero or less sends no If-Modified-Since header.
                    if (entry.dateCreated > 0) {
                        Logger.debug("DownloadManager", "HEADER_IF_MODIFIED_SINCE " + formatHttpDate(entry.dateCreated));
                        conn.setRequestProperty("If-Modified-Since", formatHttpDate(entry.dateCreated));
                    }
                    if (!TextUtils.isEmpty(entry.etag)) {
                        conn.setRequestProperty("If-None-Match", entry.etag);
                    }
                }

                conn.connect();
                final Map<String, List<String>> headers = conn.getHeaderFields();
                final CacheUpdate status = new CacheUpdate(conn.getResponseCode(), isNoCache(headers), conn.getLastModified(), conn.getExpiration(), getETag(headers));

                Logger.debug("DownloadManager", "status  " + conn.getResponseCode() + " =========== " + status);

                // A 304 to a conditional request is passed on with a null stream so the caller
                // keeps its local file. An unconditional 304 falls through and its body is read
                // like a 200.
                if (status.statusCode == 304 && ignoreCache) {
                    Logger.debug("DownloadManager", "downloadCompleted, status 304");
                    listener.onDownloaded(url, null, status);
                } else {
                    if (status.statusCode == 200 || status.statusCode == 304) {
                        input = conn.getInputStream();
                        listener.onDownloaded(url, input, status);
                    } else {
                        listener.onFailed(url);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.debug("DownloadManager", "Illegal argument. Possibly bad url + " + url, e);
            listener.onFailed(url);
        } catch (Exception e) {
            // Any other failure, including an IOException while connecting or a runtime exception
            // thrown by the listener, is reported through onFailed.
            Logger.debug("DownloadManager", "Could not load resource from " + url, e);
            listener.onFailed(url);
        } finally {
            IoUtils.closeQuietly(input);
        }
	}
}
