/*
 * Downloads a guideline zip in the background and unpacks it into the app's files folder under
 * mimsmobile/India/ plus the guideline id with slashes removed. The zip is first written to
 * guidelines.zip, then read back entry by entry. Each file written is recorded by its entry name
 * in the GUIDELINES cache under the guideline id, which GuidelinesPagerAdapter later reads to
 * build its pages. onPostExecute checks that record, then either calls saveCache on the
 * GuidelinesActivity or shows a network error, and it dismisses the progress dialog.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.os.AsyncTask;

import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataBundle;

import in.mimsconsult.mims.com.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class GuidelinesDownloadTask extends AsyncTask implements Iterator {
   /**
    * hostActivity supplies the cache context and the alert; guidelinesActivity supplies the files
    * folder and the progress dialog.
    */
   private Activity hostActivity;
   private GuidelinesActivity guidelinesActivity;
   private String guidelineId;
   /**
    * The saved zip file and the zip reader over it, opened partway through downloadGuidelines.
    */
   private InputStream downloadStream;
   private ZipInputStream zipStream;
   private ZipEntry zipEntry;

   public GuidelinesDownloadTask(GuidelinesActivity guidelinesActivity, Activity hostActivity, String guidelineId) {
      this.guidelinesActivity = guidelinesActivity;
      this.hostActivity = hostActivity;
      this.guidelineId = guidelineId;
   }

   /**
    * Any exception at any step is printed and ends the work, so the cache is saved only when every
    * entry was handled.
    */
   private ZipInputStream downloadGuidelines(String... urls) {
      String url = urls[0];
      String filesPath = this.guidelinesActivity.getFilesDir().getAbsolutePath();

      try {
         URL downloadUrl = new URL(url);
         URLConnection connection = downloadUrl.openConnection();
         connection.connect();
         connection.getContentLength();
         // The body is copied in 4096-byte reads to guidelines.zip, overwriting any earlier copy,
         // before extraction begins.
         InputStream input = new BufferedInputStream(downloadUrl.openStream());
         OutputStream output = new FileOutputStream(filesPath + "/guidelines.zip");
         byte[] buffer = new byte[4096];

         while(true) {
            int read = input.read(buffer);
            if(read == -1) {
               break;
            }

            output.write(buffer, 0, read);
         }

         output.flush();
         output.close();
         input.close();
         this.downloadStream = new FileInputStream(filesPath + "/guidelines.zip");
         this.zipStream = new ZipInputStream(new BufferedInputStream(this.downloadStream));
         // A missing cache starts a fresh bundle with an empty map from guideline id to file
         // names.
         ContentCache cache = new ContentCache(this.hostActivity.getApplicationContext(), CacheKey.GUIDELINES);
         DataBundle bundle = cache.getContent();
         if(bundle == null) {
            bundle = new DataBundle();
            bundle.groupedItems = new HashMap<>();
         }

         ArrayList<String> fileNames;
         // Names from an earlier download of the same id are kept, and this run's names are
         // appended after them.
         if(bundle.groupedItems.containsKey(this.guidelineId)) {
            fileNames = bundle.groupedItems.get(this.guidelineId);
         } else {
            fileNames = new ArrayList<>();
         }

         // Country folder, with a .nomedia marker so the images stay out of the gallery
         File countryDir = new File(filesPath + String.format("/mimsmobile/%s", "India"));
         if(!countryDir.exists()) {
            countryDir.mkdirs();
            new File(filesPath + "/mimsmobile/.nomedia").createNewFile();
         } else if(!new File(filesPath + String.format("/mimsmobile/.nomedia")).exists()) {
            File noMedia = new File(filesPath + "/mimsmobile/.nomedia");
            noMedia.mkdir();
            noMedia.createNewFile();
         }

         // Slashes are stripped from the id to form one folder name, so "12/4" becomes "124"; the
         // pager builds the same path.
         File guidelineDir = new File(filesPath + String.format("/mimsmobile/%s/%s", "India", this.guidelineId.replace("/", "")));
         if(!guidelineDir.exists()) {
            guidelineDir.mkdirs();
            new File(filesPath + "/mimsmobile/.nomedia").createNewFile();
         } else if(!new File(filesPath + String.format("/mimsmobile/.nomedia")).exists()) {
            File noMedia = new File(filesPath + "/mimsmobile/.nomedia");
            noMedia.mkdir();
            noMedia.createNewFile();
         }

         // Each entry is written relative to the guideline folder, and the name recorded is the
         // entry path exactly as it appears in the zip.
         while((this.zipEntry = this.zipStream.getNextEntry()) != null) {
            ByteArrayOutputStream chunk = new ByteArrayOutputStream();
            byte[] entryBuffer = new byte[4096];
            String name = this.zipEntry.getName();
            File target = new File(filesPath
                  + String.format("/mimsmobile/%s/%s/", "India", this.guidelineId.replace("/", "")) + name);
            // An entry whose resolved path falls outside the guideline folder, such as one named
            // "../x", is skipped and not recorded.
            if(!target.getCanonicalPath().startsWith(guidelineDir.getCanonicalPath() + File.separator)) {
               this.zipStream.closeEntry();
               continue;
            }

            // A folder entry only makes its folder and is not recorded as a page.
            if(this.zipEntry.isDirectory()) {
               target.mkdirs();
               this.zipStream.closeEntry();
               continue;
            }

            // An existing file is replaced, not appended to. Its folder is made if the zip has
            // no entry for it.
            if(target.exists()) {
               target.delete();
            }
            target.getParentFile().mkdirs();

            OutputStream entryOutput = new FileOutputStream(filesPath
                  + String.format("/mimsmobile/%s/%s/", "India", this.guidelineId.replace("/", "")) + name);

            // Each read is written straight out through chunk, which is reset after every write,
            // so bytes keep their order.
            while(true) {
               int read = this.zipStream.read(entryBuffer);
               if(read == -1) {
                  break;
               }

               chunk.write(entryBuffer, 0, read);
               entryOutput.write(chunk.toByteArray());
               chunk.reset();
            }

            entryOutput.close();
            fileNames.add(name);
            this.zipStream.closeEntry();
         }

         // Saved only after the whole zip has been read; the pager sorts these names to order its
         // pages.
         bundle.groupedItems.put(this.guidelineId, fileNames);
         cache.saveContent(bundle);
         this.zipStream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // May be null when the failure came before the zip was opened; onPostExecute does not read
      // it.
      return this.zipStream;
   }

   /**
    * params[0] is the zip URL (execute on this raw task passes an Object array).
    */
   @Override
   protected final Object doInBackground(Object[] params) {
      return this.downloadGuidelines((String) params[0]);
   }

   /**
    * Iteration yields nothing: hasNext always returns false and next returns null.
    */
   @Override
   public final boolean hasNext() {
      return false;
   }

   @Override
   public final Object next() {
      return null;
   }

   /**
    * Runs on the UI thread. The pages are shown only when the download recorded them; a failed
    * download shows an error instead.
    */
   @Override
   protected final void onPostExecute(Object result) {
      DataBundle bundle = new ContentCache(this.hostActivity.getApplicationContext(), CacheKey.GUIDELINES).getContent();
      if(bundle != null && bundle.groupedItems.containsKey(this.guidelineId)) {
         this.guidelinesActivity.saveCache();
      } else {
         DialogHelper.showAlert(this.hostActivity, this.hostActivity.getString(R.string.str_request_error),
               this.hostActivity.getString(R.string.str_network_error_long_desc), false);
      }
      if(this.guidelinesActivity.progressDialog != null) {
         this.guidelinesActivity.progressDialog.dismiss();
      }

   }

   @Override
   public final void remove() {
   }
}
