package com.pelvalia.data.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

// Referenced classes of package com.pelvalia.data.cache:
//            ImageTarget

class ImageViewRunnable
    implements Runnable
{

    /**
     * Posted through View.post; run() only sets the bitmap, and owner is kept but not read here.
     */
    ImageViewRunnable(ImageTarget owner2, ImageView view2, Bitmap bitmap2)
    {
        owner = owner2;
        view = view2;
        bitmap = bitmap2;
    }

    @Override
    public void run()
    {
        view.setImageBitmap(bitmap);
    }

    final ImageTarget owner;
    final ImageView view;
    final Bitmap bitmap;
}
