/*
 * Stores downloaded resources as files named by the SHA-1 hex hash of their URL. It uses the app's
 * external cache directory when external storage is mounted and the internal cache directory
 * otherwise. The constructor fills the two static directory paths and then trims the resolved
 * directory with cleanup. fileFor, save, load and exists resolve the directory again on every
 * call, so a mount change between calls sends later reads and writes to the other directory.
 * Cleanup deletes files in listing order until the total drops to three quarters of the size
 * limit.
 */
package com.pelvalia.data.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pelvalia.util.IoUtils;
import com.pelvalia.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

class DiskCache {
    static {
        try {
            // Looked up by reflection so the class still loads where Context lacks
            // getExternalCacheDir; a null method makes the constructor build the external path
            // itself.
            externalCacheDirMethod = Context.class.getMethod("getExternalCacheDir");
        } catch (final SecurityException e) {
            externalCacheDirMethod = null;
        } catch (final NoSuchMethodException e) {
            externalCacheDirMethod = null;
        }
    }

    /**
     * Static and shared by all instances; once externalDir is set, later constructors only replace
     * it when the reflective call succeeds.
     */
    private static String externalDir;
    private static String internalDir;

    private static Method externalCacheDirMethod;

    // 15 MB
    private static final long DEFAULT_LOW_SIZE = 15 * 1024 * 1024;
    
    /**
     * 250 MB, the default limit while external storage is mounted.
     */
    private static final long DEFAULT_HIGH_SIZE = 250 * 1024 * 1024;


	private CleanupListener listener;

	private long spareSize = 0;

	/**
	 * A positive value overrides the defaults in sizeLimit; zero selects them.
	 */
	private long sizeLimit = 0;

	private static final String TAG = DiskCache.class.getSimpleName();

	/**
	 * Recursively adds a CacheFile for every plain file under dirOrFile, depth first; a null
	 * argument adds nothing. Cleanup deletes files in the order produced here.
	 */
	static void collectFiles(final File dirOrFile, final ArrayList result) {
		if (dirOrFile != null) {
			if (dirOrFile.isDirectory()) {
				for (final File cachedFile : dirOrFile.listFiles()) {
					collectFiles(cachedFile, result);
				}
			} else {
				result.add(new CacheFile(dirOrFile));
			}
		}
	}

	/**
	 * Sums the lengths of all plain files below dirOrFile recursively; a plain file yields its own
	 * length and null yields 0.
	 */
	public static long sizeOf(final File dirOrFile) {
		long size = 0;
		if (dirOrFile != null) {
			if (dirOrFile.isDirectory()) {
				for (final File cachedFile : dirOrFile.listFiles()) {
					size += sizeOf(cachedFile);
				}
			} else {
				size = dirOrFile.length();
			}
		}

		return size;
	}

	/**
	 * Returns null when neither cache directory could be used.
	 */
	private File fileFor(final String urlHash) {
		final File cacheDir = resolveDirectory();
		return cacheDir != null ? new File(cacheDir, urlHash) : null;
	}

	/**
	 * "mounted" is the value of Environment.MEDIA_MOUNTED.
	 */
	public static boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	public DiskCache(final Context context) {

		if (externalCacheDirMethod != null) {
            try {
                // A null result from getExternalCacheDir throws on getAbsolutePath and is
                // swallowed, leaving externalDir null for the fallback below.
                final File dir = (File) externalCacheDirMethod.invoke(context);
                externalDir = dir.getAbsolutePath();
            } catch (Exception exc) {}
        }
        
        // Builds <external storage root>/Android/data/<package>/cache/ with the placeholder
        // replaced by the app's package name.
        if (externalDir == null) {
            externalDir = (Environment.getExternalStorageDirectory()
                    + "/Android/data/<package_name>/cache/")
                    .replace(
                             "<package_name>",
                             context.getApplicationInfo().packageName);
        }

        internalDir = context.getCacheDir().getAbsolutePath();

		// The listener field is still null here, so this first cleanup notifies nobody.
		cleanup(resolveDirectory());
	}

	/**
	 * Overwrites the cache file for url with the whole stream and returns the number of bytes on
	 * disk afterwards. An existing file is deleted and recreated first. When ignoreCache is false,
	 * the new file is also registered for deletion when the VM exits. The stream is flushed and
	 * fsynced before closing, so the length read afterwards is what reached the disk. An
	 * IOException from copying propagates after the stream is closed.
	 */
	public long save(final String url, final InputStream data, final boolean ignoreCache) throws IOException {
		Logger.debug(TAG, "saving url " + url);
		final File file = fileFor(ResourceManager.hashKey(url));

		if (file.exists()) {
			file.delete();
		}

		file.createNewFile();
		if (!ignoreCache) {
			file.deleteOnExit();
		}

		Logger.debug(TAG, "to file " + file.getAbsolutePath());
		// fileFor is resolved again here and names the same file as above as long as the chosen
		// directory has not changed.
		final FileOutputStream out = new FileOutputStream(fileFor(ResourceManager.hashKey(url)));

		try {
			IoUtils.copy(data, out);

			out.flush();
			out.getFD().sync();
		} finally {
			IoUtils.closeQuietly(out);
		}

		final long bytes = file.length();

		Logger.debug(TAG, bytes + "b was written" + url);
		return bytes;
	}

	/**
	 * Picks the external directory when storage is mounted and the directory exists or can be
	 * created. Otherwise it picks the internal one, and returns null if that also fails. A
	 * successful result gets an empty .nomedia file, created if missing, so Android's media
	 * scanner skips cached images. Failure to create it is ignored.
	 */
	public File resolveDirectory() {
		
		if (Logger.isLoggable(Log.DEBUG)) {
			if (isExternalMounted()) {
				Logger.debug(TAG, "USE CACHE_DIR_EXTERNAL " + externalDir);
			} else {
				Logger.debug(TAG, "USE CACHE_DIR_INTERNAL " + internalDir);
			}
		}
		
		File result = null;
		if (isExternalMounted()) {
			result = new File(externalDir);
			if (!result.exists()) {
				try {
					if (!result.mkdirs()) {
						result = null;
					}
				} catch (final SecurityException e) {
					result = null;
				}
			}
		}

		if (result == null) {
			result = new File(internalDir);
			if (!result.exists()) {
				try {
					if (!result.mkdirs()) {
						result = null;
					}
				} catch (final SecurityException e) {
					result = null;
				}
			}
		}

		if (result != null) {
			final File imagesDirNoMedia = new File(result, ".nomedia");
			if (!imagesDirNoMedia.exists()) {
				try {
					imagesDirNoMedia.createNewFile();
				} catch (final IOException e) {
				}
			}
		}

		return result;
	}

	/**
	 * Example: with no override and external storage mounted this returns 262144000 bytes (250
	 * MB); unmounted it returns 15728640 (15 MB).
	 */
	long sizeLimit() {
		if (sizeLimit > 0) {
			return sizeLimit;
		}
		
		return (isExternalMounted() ? DEFAULT_HIGH_SIZE : DEFAULT_LOW_SIZE);
	}

	/**
	 * In demo mode nothing is deleted and the listener gets onCleanupSkipped. Otherwise files are
	 * removed only when the total exceeds the limit. Removal takes files from the front of the
	 * collected list until the total falls to three quarters of the limit or the list runs out.
	 * Example: a 250 MB limit and 300 MB on disk give a target of 196608000 bytes (187.5 MB), so
	 * about 112.5 MB goes. The listener receives the remaining size, the limit and the bytes
	 * removed.
	 */
	public void cleanup(final File dirOrFile) {

		if (!ResourceManager.isDemoMode()) {
			Logger.debug(TAG, "==== cleanup started ====");
			final long started = System.currentTimeMillis();

			long actualSize = sizeOf(dirOrFile);
			long totalRemoved = 0;
			if (actualSize > sizeLimit()) {
				final long desiredSize = 3 * sizeLimit() / 4;
				final ArrayList files = new ArrayList();
				collectFiles(dirOrFile, files);
				while (actualSize > desiredSize && !files.isEmpty()) {
					final CacheFile cacheFile = (CacheFile) files.remove(0);
					try {
						new File(cacheFile.path).delete();
						actualSize -= cacheFile.size;
						totalRemoved += cacheFile.size;
					} catch (final Exception e) {
					}
				}
			}

			if (Logger.isLoggable(Log.DEBUG)) {
				final long elapsed = System.currentTimeMillis() - started;
				Logger.debug(TAG, "==== cleanup finished [" + elapsed + "ms collected=" + totalRemoved + " actualSize=" + actualSize + " limit=" + sizeLimit() + "]====");
			}

			if (listener != null) {
				listener.onCleanupFinished(actualSize, sizeLimit(), totalRemoved);
			}
		} else {
			Logger.debug(TAG, "==== DEMO MODE is ON. skip cleanup ====");

			if (listener != null) {
				listener.onCleanupSkipped();
			}
		}
	}

	/**
	 * On a readable file the listener gets an open FileInputStream and the absolute path, and
	 * becomes responsible for closing the stream. Otherwise, including when no directory resolves,
	 * onFailed is called. A file that vanishes between the check and the open also falls through
	 * to onFailed.
	 */
	public void load(final String url, final LoadListener loadListener) {
		final File file = fileFor(ResourceManager.hashKey(url));
		if (file != null && file.exists() && file.canRead()) {
			try {
				final FileInputStream is = new FileInputStream(file);
				loadListener.onLoaded(url, is, file.getAbsolutePath());
				return;
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.debug(TAG, "file == null ? " + (file == null));

			if (file != null) {
				Logger.debug(TAG, "file.exists ?  " + file.exists() + ", file.canRead() " + file.canRead() + " file path" + file.getAbsolutePath());
			}
		}
		loadListener.onFailed(url);
	}

	/**
	 * Checks presence only, not readability.
	 */
	public boolean exists(final String url) {
		final File file = fileFor(ResourceManager.hashKey(url));
		return file != null && file.exists();
	}

}
