/*
 * Shows a POI's web page as a texture. A WebView is created on the UI thread and filled with HTML
 * fetched by HtmlFetchTask. It is drawn into the ViewRenderable bitmap and uploaded by preRender
 * once WebPageClient reports the page finished. Touches on the rendered quad are mapped back to
 * WebView pixel coordinates and dispatched, and the first accepted touch is reported as a click.
 * The POI's viewport settings decide size, scrolling, zoom and whether touch is supported at all.
 */
package com.pelvalia.player.rendering.renderable;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.rendering.opengl.shaders.GenericShaderManager;
import com.pelvalia.data.POI;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.ClickTrackedEvent;
import com.pelvalia.util.AsyncTaskHelper;
import com.pelvalia.util.Logger;

public class WebRenderable extends ViewRenderable {

    static final String TAG = WebRenderable.class.getSimpleName();
    private float aspectRatio;
    WebView webView;
    private WebViewClient webViewClient;
    POI poi;
    private POI.Viewport viewport;
    private boolean eventSent;
    boolean pageLoaded;

    HtmlFetchTask loadTask;

    public WebRenderable(Context context, Handler uiHandler, POI poi, GenericShaderManager shaderManager,
                         Renderable contentPlaceholder) {
        // Viewport size falls back to 512x512 when the POI has none. The same values size the
        // bitmap and give the aspect ratio.
        super(context, uiHandler, getViewportWidth(poi), getViewportHeight(poi), shaderManager, contentPlaceholder);
        this.webViewClient = new WebPageClient(this);
        Logger.debug(TAG, "WebkitRenderable constructor");
        this.poi = poi;
        this.viewport = poi.poiObject.viewport;
        this.aspectRatio = (float) getViewportWidth(poi) / (float) getViewportHeight(poi);
        // This call comes last because the posted CreateViewTask runs createView, which reads
        // webViewClient, poi and viewport.
        initializeView();
    }

    public static int getViewportWidth(POI poi) {
        return poi.poiObject.viewport != null ? poi.poiObject.viewport.width : 512;
    }

    public static int getViewportHeight(POI poi) {
        return poi.poiObject.viewport != null ? poi.poiObject.viewport.height : 512;
    }

    @Override
    protected View createView(Context context) {
        // Runs on the UI thread via CreateViewTask. The page fetch started at the end completes
        // later through HtmlFetchTask.displayHtml.
        Logger.debug(TAG, "createView");
        this.webView = new WebView(context);
        this.webView.layout(0, 0, getViewportWidth(this.poi), getViewportHeight(this.poi));

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setGeolocationEnabled(true);
        this.webView.getSettings().setGeolocationDatabasePath(context.getCacheDir().getAbsolutePath());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Without a viewport, or with a non-scrollable one, scroll bars are turned off. Zoom is
        // only configured when a viewport exists.
        if (this.viewport == null || !this.viewport.scrollable) {
            // Scroll bars are hidden by default
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
        }
        if (this.viewport != null)
            this.webView.getSettings().setSupportZoom(this.viewport.scalable);

        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setDrawingCacheEnabled(true);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(new GeolocationChromeClient(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.webView.setInitialScale(100);
        }
        this.loadTask = new HtmlFetchTask(this);
        AsyncTaskHelper.execute(loadTask, new String[]{this.poi.poiObject.url});
        return this.webView;
    }

    @Override
    public void destroy() {
        // Nulling webView also lets a fetch that finishes after destroy skip loading into a
        // destroyed view.
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }

        super.destroy();
    }

    @Override
    public boolean handleTouch(MotionEvent event, PickResult pickResult) {
        Logger.debug(TAG, "handleTouch: " + pickResult.touchX + ", " + pickResult.touchY);
        // Multi-touch events are not forwarded.
        if (event.getPointerCount() <= 1) {
            MotionEvent translated = MotionEvent.obtain(event);
            if (translated != null) {
                // touchX is divided by the aspect ratio and y is flipped. With a 1024x512 viewport
                // (ratio 2), touchX 0.5 and touchY 0.25 land at (0.5+0.25)*1024 = 768 and
                // (0.5-0.25)*512 = 128.
                translated.setLocation((0.5f + pickResult.touchX / this.aspectRatio) * pixelWidth, (0.5f - pickResult.touchY) * pixelHeight);
                if (this.webView.dispatchTouchEvent(translated)) {
                    // Report the first handled touch
                    if (!this.eventSent) {
                        // eventSent limits ClickTrackedEvent to one per renderable.
                        SdkHolder.getSdk().post(new ClickTrackedEvent(this.poi));
                        this.eventSent = true;
                    }

                    // The obtained copy is recycled on both the handled and the unhandled path.
                    translated.recycle();
                    return true;
                }
                translated.recycle();
            }
        }

        return false;
    }

    @Override
    protected boolean preRender() {
        // Until onPageFinished sets pageLoaded, nothing is uploaded and the renderable reports not
        // ready.
        if (!this.pageLoaded) {
            return false;
        }

        return super.preRender();
    }

    @Override
    public boolean isTouchSupported() {
        // Touch support requires a viewport marked interactive; without a viewport this returns
        // false.
        return this.viewport != null && this.viewport.interactive;
    }
}
