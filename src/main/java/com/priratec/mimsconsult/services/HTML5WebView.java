/*
 * Builds a WebView that, when constructed, inflates the custom_screen layout, places itself in
 * that layout's main content frame and wraps the whole layout in an outer frame returned by
 * getWrapperFrame. It installs HTML5WebChromeClient and HTML5WebViewClient and turns on
 * JavaScript, wide viewport, built-in zoom without on-screen buttons, geolocation and DOM storage.
 * The constructing context is cast to Activity, so it must be one. The custom-view fields are
 * shared with classes in this package, and the back key walks page history only while no custom
 * view is set.
 */
package com.priratec.mimsconsult.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;

import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HTML5WebView extends WebView {

	    /**
	     * Frame from custom_screen that receives this view at the end of setup.
	     */
	    private FrameLayout mainContentFrame;
		// Outer layout wrapping the inflated screen
	    private FrameLayout wrapperFrame;
	    Context context;
	    /**
	     * Static, so one params object serves every instance; each instance uses it once to fill
	     * wrapperFrame with rootLayout.
	     */
	    private static FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	    /**
	     * Frame from custom_screen for fullscreen content; package-private so classes in this
	     * package can reach it.
	     */
	    FrameLayout fullscreenContainer;
	    private HTML5WebChromeClient chromeClient;
		
		/**
		 * Non-null while a custom view is shown; hasCustomView and onKeyDown both test it.
		 */
		public View customView;
		
		public WebChromeClient.CustomViewCallback customViewCallback;
		
		FrameLayout rootLayout;
		
	    public HTML5WebView(Context context) {
	        super(context);
	        initialize(context);
	    }

	    public HTML5WebView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initialize(context);
	    }

	    public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        initialize(context);
	    }

	    @SuppressLint("NewApi")
		private void initialize(Context context) {
	        this.context = context;
	        // The cast throws ClassCastException unless the context is an Activity, so every
	        // constructor needs one.
	        final Activity activity = (Activity) this.context;
	        wrapperFrame = new FrameLayout(context);
	        
	        LayoutInflater inflater = LayoutInflater.from(activity);
			// Inflated with no parent; its only parent is wrapperFrame, added a few lines below.
			rootLayout = (FrameLayout) inflater.inflate(R.layout.custom_screen, null);
	        
	        mainContentFrame = (FrameLayout)rootLayout.findViewById(R.id.main_content);
	        fullscreenContainer = (FrameLayout)rootLayout.findViewById(R.id.fullscreen_custom_content);
	        
	        wrapperFrame.addView(rootLayout, fullScreenParams);

	        chromeClient = new HTML5WebChromeClient(this);
	        this.setWebChromeClient(chromeClient);
	        this.setWebViewClient(new HTML5WebViewClient(this));
	        final WebSettings s = this.getSettings();
	        s.setBuiltInZoomControls(true);
			s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			s.setUseWideViewPort(true);
			s.setLoadWithOverviewMode(true);
			s.setSavePassword(false);
			s.setSaveFormData(true);
			s.setJavaScriptEnabled(true);
			
			//hide the on-screen zoom controls
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				s.setDisplayZoomControls(false);	
			} else {
				try {
					Method getZoomButtonsController = getClass()
							.getMethod("getZoomButtonsController");
					ZoomButtonsController zbc = (ZoomButtonsController) getZoomButtonsController
							.invoke(this);
					zbc.getContainer().setVisibility(View.GONE);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
			//enable navigator.geolocation 
			s.setGeolocationEnabled(true);
			// Geolocation permission data is kept under the app's files directory.
			s.setGeolocationDatabasePath(context.getFilesDir().getPath());
			
			//enable Web Storage: localStorage, sessionStorage
			s.setDomStorageEnabled(true);
	    	
	        mainContentFrame.addView(this);
	        
	        
	        // The full class name is compared exactly, so only that activity, not a subclass, gets
	        // the visible bar with a title and home action.
	        String activityName = context.getClass().getName();
	        
	        
	        ActionBar actionBar = (ActionBar)rootLayout.findViewById(R.id.actionbar);
	        
	        if(activityName.equals("com.priratec.mimsconsult.ScannerResultActivity")){
	        	actionBar.setTitle("QR Scanner");
		        actionBar.setHomeAction(new WebBackAction(this));
		        
		        actionBar.setVisibility(View.VISIBLE);
	        } else{
	        	actionBar.setVisibility(View.GONE);
	        }
	    }
	    
	    /**
	     * The frame holding rootLayout and, through it, this view; this class gives it no parent.
	     */
	    public final FrameLayout getWrapperFrame() {
	    	return wrapperFrame;
	    }
	    
	    public final boolean hasCustomView() {
	        return (customView != null);
	    }
	    
	    /**
	     * Delegates so the chrome client performs the hide steps.
	     */
	    public final void hideCustomView() {
	    	this.chromeClient.onHideCustomView();
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back goes through page history only when no custom view is shown and history exists;
	        // otherwise WebView's default handling applies.
	        if (keyCode == KeyEvent.KEYCODE_BACK && customView == null && this.canGoBack()) {
	            this.goBack();
	            return true;
	        } else
	            return super.onKeyDown(keyCode, event);
	    }
	    
	    
}
