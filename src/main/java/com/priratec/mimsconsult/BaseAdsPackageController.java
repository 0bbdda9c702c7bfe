/*
 * Base for activities that show an ad package: subclasses implement showAd, and sizeAdView gives
 * an ad image a fixed size in dp and makes its container match.
 */
package com.priratec.mimsconsult;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.domain.AdvertisementPackage;

public abstract class BaseAdsPackageController extends AbstractActivity
{
    	protected final void sizeAdView(ImageView imgView, int height, int width, RelativeLayout containerID)
    	{
    		// Sizes are given in dp and converted with the screen density, so 50 dp becomes 100 px
    		// at density 2.0; the view must already have layout params.
    		imgView.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
    		imgView.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
    		Display display = this.getWindowManager().getDefaultDisplay();
    		DisplayMetrics outMetrics = new DisplayMetrics ();
    		display.getMetrics(outMetrics);

    		float density  = getResources().getDisplayMetrics().density;
    		int widthPixels  = outMetrics.widthPixels;
    		int heightPixels = outMetrics.heightPixels;
  		
    		// The container takes the image's pixel height and centres its content.
    		containerID.getLayoutParams().height = imgView.getLayoutParams().height;
    		containerID.setGravity(Gravity.CENTER);
    	}
  
    	abstract public void showAd(final AdvertisementPackage ap);
}
