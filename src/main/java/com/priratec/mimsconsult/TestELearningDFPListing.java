/*
 * Test screen that loads six DoubleClick publisher ad views from one layout with a shared
 * Correlator, and lets three buttons move the first three views from main_layout into dfp_layout
 * at runtime. Each view's failure listener hides that view and adds to one shared failure counter,
 * and a toast appears when that counter reaches six. The pause, resume and destroy overrides
 * forward to all six views, so each field must be assigned in onCreate before those callbacks run.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.Correlator;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.priratec.mimsconsult.home.BaseAppCompatActivity;

import in.mimsconsult.mims.com.R;

public class TestELearningDFPListing extends BaseAppCompatActivity {


    /**
     * Looked up in onCreate from fluid_view to fluid_view5; every lifecycle override below
     * dereferences all six.
     */
    PublisherAdView fluidView;
    PublisherAdView fluidView1;
    PublisherAdView fluidView2;
    PublisherAdView fluidView3;
    PublisherAdView fluidView4;
    PublisherAdView fluidView5;

    /**
     * Shared by all six failure listeners and never reset, so it counts failures for the whole
     * life of the activity.
     */
    int failedAdCount=0;

   /**
    * Fires only when the count equals exactly 6. With five failures and one loaded ad the count
    * stays at 5 and no toast appears, and a seventh failure would not show it again.
    */
   final void showEmptyAdsMessage(){
        if(failedAdCount==6)
            Toast.makeText(getApplicationContext(),"Empty Ads",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_native_style_dfp_layout);

        // One Correlator on all six views makes the ad server treat their requests as a single
        // page view.
        Correlator correlator = new Correlator();
        //Fluid AD
        fluidView = (PublisherAdView) findViewById(R.id.fluid_view);
        // Each view gets its own request built with default options; the blocks below repeat this
        // with only the view field changing.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        fluidView.setCorrelator(correlator);
        fluidView.loadAd(adRequest);
       // GONE, unlike INVISIBLE, removes the failed slot from the layout so it takes no space, and
       // the failure is counted toward the all-failed toast.
       fluidView.setAdListener(new AdListener(){
           @Override
           public void onAdFailedToLoad(int errorCode) {
               super.onAdFailedToLoad(errorCode);
               failedAdCount++;
               showEmptyAdsMessage();
               fluidView.setVisibility(View.GONE);

           }
       });

       //Fluid AD1
        fluidView1 = (PublisherAdView) findViewById(R.id.fluid_view1);
        PublisherAdRequest adRequest1 = new PublisherAdRequest.Builder().build();
        fluidView1.setCorrelator(correlator);
        fluidView1.loadAd(adRequest1);
        fluidView1.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                failedAdCount++;
                showEmptyAdsMessage();
                fluidView1.setVisibility(View.GONE);

            }
        });

        //Fluid AD2
        fluidView2 = (PublisherAdView) findViewById(R.id.fluid_view2);
        PublisherAdRequest adRequest2 = new PublisherAdRequest.Builder().build();
        fluidView2.setCorrelator(correlator);
        fluidView2.loadAd(adRequest2);
        fluidView2.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                failedAdCount++;
                showEmptyAdsMessage();
                fluidView2.setVisibility(View.GONE);

            }
        });

        //Fluid AD3
        fluidView3 = (PublisherAdView) findViewById(R.id.fluid_view3);
        PublisherAdRequest adRequest3 = new PublisherAdRequest.Builder().build();
        fluidView3.setCorrelator(correlator);
        fluidView3.loadAd(adRequest3);
        fluidView3.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                failedAdCount++;
                showEmptyAdsMessage();
                fluidView3.setVisibility(View.GONE);

            }
        });

        //Fluid AD4
        fluidView4 = (PublisherAdView) findViewById(R.id.fluid_view4);
        PublisherAdRequest adRequest4 = new PublisherAdRequest.Builder().build();
        fluidView4.setCorrelator(correlator);
        fluidView4.loadAd(adRequest4);
        fluidView4.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                failedAdCount++;
                showEmptyAdsMessage();
                fluidView4.setVisibility(View.GONE);

            }
        });

        //Fluid AD5
        fluidView5 = (PublisherAdView) findViewById(R.id.fluid_view5);
        PublisherAdRequest adRequest5 = new PublisherAdRequest.Builder().build();
        fluidView5.setCorrelator(correlator);
        fluidView5.loadAd(adRequest5);
        fluidView5.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                failedAdCount++;
                showEmptyAdsMessage();
                fluidView5.setVisibility(View.GONE);
            }
        });


        // Only the first three ad views get a move button; fluidView3 to fluidView5 stay where the
        // layout places them.
        Button appButton0=(Button) findViewById(R.id.btnAdd0);
        appButton0.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A view can have only one parent, so if it already sits in dfp_layout a second
                // addView would throw IllegalStateException; this guard makes repeated taps do
                // nothing. The removal assumes the only other parent is main_layout: removeView on
                // a layout that does not hold the view changes nothing, and the addView would then
                // throw.
                if (fluidView.getParent() == findViewById(R.id.dfp_layout)) return;
                ((LinearLayout)findViewById(R.id.main_layout)).removeView(fluidView);
                ((LinearLayout)findViewById(R.id.dfp_layout)).addView(fluidView);

            }
        });

        Button appButton1=(Button) findViewById(R.id.btnAdd1);
        appButton1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (fluidView1.getParent() == findViewById(R.id.dfp_layout)) return;
                ((LinearLayout)findViewById(R.id.main_layout)).removeView(fluidView1);
                ((LinearLayout)findViewById(R.id.dfp_layout)).addView(fluidView1);

            }
        });

        Button appButton2=(Button) findViewById(R.id.btnAdd2);
        appButton2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (fluidView2.getParent() == findViewById(R.id.dfp_layout)) return;
                ((LinearLayout)findViewById(R.id.main_layout)).removeView(fluidView2);
                ((LinearLayout)findViewById(R.id.dfp_layout)).addView(fluidView2);

            }
        });


    }


    @Override
    public void onDestroy() {
        fluidView.destroy();
        fluidView1.destroy();
        fluidView2.destroy();
        fluidView3.destroy();
        fluidView4.destroy();
        fluidView5.destroy();
        super.onDestroy();
    }

    /**
     * Ads are paused before super.onPause, and in onResume they resume only after super.onResume,
     * so the ad views run only while the activity itself is active.
     */
    @Override
    public void onPause() {
        fluidView.pause();
        fluidView1.pause();
        fluidView2.pause();
        fluidView3.pause();
        fluidView4.pause();
        fluidView5.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        fluidView.resume();
        fluidView1.resume();
        fluidView2.resume();
        fluidView3.resume();
        fluidView4.resume();
        fluidView5.resume();
    }
}
