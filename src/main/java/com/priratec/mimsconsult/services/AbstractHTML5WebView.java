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

/**
 * Base WebView that inflates its own screen and places itself inside it. Subclasses set up the
 * action bar, and they display custom views themselves when the built-in fullscreen handling is
 * off.
 */
public abstract class AbstractHTML5WebView extends WebView {

	// Layout holding the actual web view
	private FrameLayout mainContentFrame;
	// Outer layout wrapping the inflated screen
	private FrameLayout wrapperFrame;
	Context context;
	private static FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
	FrameLayout fullscreenContainer;
	private FullscreenChromeClient chromeClient;

	public View customView;

	public WebChromeClient.CustomViewCallback customViewCallback;

	boolean customViewEnabled = true;

	FrameLayout rootLayout;

	public AbstractHTML5WebView(Context context) {
		super(context);
		initialize(context);
	}

	public AbstractHTML5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public AbstractHTML5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	@SuppressLint("NewApi")
	private void initialize(Context context) {
		this.context = context;
		// The context must be an Activity, or construction fails on this cast.
		final Activity activity = (Activity) this.context;
		wrapperFrame = new FrameLayout(context);

		LayoutInflater inflater = LayoutInflater.from(activity);
		rootLayout = (FrameLayout) inflater.inflate(
				R.layout.custom_screen, null);

		mainContentFrame = (FrameLayout) rootLayout
				.findViewById(R.id.main_content);
		fullscreenContainer = (FrameLayout) rootLayout
				.findViewById(R.id.fullscreen_custom_content);

		// Callers should attach the wrapper, not this view, to a window. This view sits inside
		// main_content, further down.
		wrapperFrame.addView(rootLayout, fullScreenParams);

		chromeClient = new FullscreenChromeClient(this);
		setWebChromeClient(chromeClient);
		setWebViewClient(new PdfLinkWebViewClient(this));
		final WebSettings s = getSettings();
		s.setBuiltInZoomControls(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setSavePassword(false);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);

		// hide the on-screen zoom controls
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			s.setDisplayZoomControls(false);
		} else {
			// Before API 11 there is no setting to hide the zoom buttons, so the controller is
			// fetched by reflection. A reflection failure is only logged, and the buttons stay
			// visible.
			try {
				Method getZoomButtonsController = getClass().getMethod(
						"getZoomButtonsController");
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
		// enable navigator.geolocation
		s.setGeolocationEnabled(true);
		s.setGeolocationDatabasePath(context.getFilesDir().getPath());

		// enable Web Storage: localStorage, sessionStorage
		s.setDomStorageEnabled(true);

		// This view now has a parent, so it cannot be added directly to another layout.
		mainContentFrame.addView(this);

		ActionBar actionBar = (ActionBar)rootLayout.findViewById(R.id.actionbar);
		// This runs from the constructor, so a subclass override executes before the subclass's
		// own field initialisers have run.
		setupActionBar(actionBar);

	}

	protected abstract void setupActionBar(ActionBar actionBar);

	/**
	 * Use this method to disable the provided custom view Implementation. This
	 * could be used to set your own custom view. When you call this method the
	 * HTML5 &lt;video&gt; tag with default to the Android inbuilt view, if you
	 * do implement your own view, the you have to present this View to your
	 * user with your own method: implementation
	 */
	protected final void setCustomViewEnabled(final boolean o) {
		customViewEnabled = false;
	}

	/**
	 * Present your custom view to the user in an implementation of this
	 * abstract method
	 * 
	 * @param view
	 *            the custom view that was provided by the Android system
	 */
	protected abstract void showCustomView(final View view);

	/**
	 * Prepare your view to be removed or hidden. In this method you should
	 * remove any added custom view.
	 */
	protected abstract void prepareHide();

	/**
	 * Goes through the chrome client, the same path the page takes when it leaves fullscreen.
	 */
	public final void hideCustomView() {
		chromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back walks the page history only while no fullscreen custom view is shown. Otherwise the
		// key gets the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (customView == null)
				&& canGoBack()) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
