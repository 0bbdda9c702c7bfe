/*
 * Downloads a bitmap from a URL in the background, then sets it on an ImageView on the UI thread.
 */
package com.priratec.mimsconsult;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.priratec.mimsconsult.utils.AppUtils;

final class ImageLoadTask extends AsyncTask {
   public ImageLoadCallback callback = null;
   private ImageView imageView;
   private String url;

   public ImageLoadTask(MainActivity activity, String url, ImageView imageView) {
      this.url = url;
      this.imageView = imageView;
   }

   /**
    * Any download exception yields null, so the image view is cleared rather than the task
    * failing.
    */
   private Bitmap loadBitmap() {
      Bitmap bitmap;
      try {
         bitmap = AppUtils.downloadBitmap(this.url);
      } catch (Exception e) {
         bitmap = null;
      }

      return bitmap;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.loadBitmap();
   }

   @Override
   protected final void onPostExecute(Object result) {
      Bitmap bitmap = (Bitmap)result;
      this.imageView.setImageBitmap(bitmap);
   }
}
