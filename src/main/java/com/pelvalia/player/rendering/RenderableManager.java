/*
 * Builds renderables for POI content, reference images and QR codes by media type, with static
 * factories that wrap native handles in JNIRenderable. Image and icon loads go through load, which
 * keeps one weakly held renderable per URL, type and size. Only the first waiter for a key asks
 * the resource manager, and later callers join its pending set. Textures follow the same scheme
 * per URL. The spinner and no-content renderables are built lazily and destroyed by releaseAll.
 * reset forgets every load that is still waiting.
 */
package com.pelvalia.player.rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.pelvalia.core.media.MediaType;
import com.pelvalia.core.model.Texturable;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.rendering.opengl.VideoTexture;
import com.pelvalia.core.rendering.opengl.renderables.AudioRenderable;
import com.pelvalia.core.rendering.opengl.renderables.VideoRenderable;
import com.pelvalia.core.rendering.opengl.shaders.GenericShaderManager;
import com.pelvalia.data.POI;
import com.pelvalia.data.cache.ResourceManager;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.R;
import com.pelvalia.player.rendering.renderable.ThrobberRenderable;
import com.pelvalia.player.rendering.renderable.WebRenderable;
import com.pelvalia.player.scenegraph.JNINode;
import com.pelvalia.player.scenegraph.POINode;
import com.pelvalia.player.scenegraph.QrCodeNode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Creates the renderables of POI content, reference images and QR codes. Images and models are
 * loaded through the resource cache and shared by every node that shows them at the same type and size.
 */
public class RenderableManager {
    static final String TAG = RenderableManager.class.getSimpleName();

    final Context context;
    final ResourceManager resourceManager;
    final GenericShaderManager shaderManager;
    /**
     * Pool keyed by key(). Weak references let an unused renderable be collected, after which load
     * treats the key as missing and requests it again.
     */
    final Map<String, WeakReference<Renderable>> renderables = new HashMap<String, WeakReference<Renderable>>();
    /**
     * Keyed like renderables. A set present for a key means a request for it is already in flight.
     * This map is also the lock that guards both maps.
     */
    final Map<String, Set<PendingRenderable>> pendingRenderables = new HashMap<String, Set<PendingRenderable>>();
    /**
     * Keyed by URL alone, so a second size of the same URL joins the first request and does not
     * start its own.
     */
    final Map<String, Set<PendingTexture>> pendingTextures = new HashMap<String, Set<PendingTexture>>();
    /**
     * Keyed by URL plus scaled size and held weakly. releaseAll empties it without destroying the
     * textures.
     */
    final Map<TextureKey, WeakReference<Texturable>> textureCache = new HashMap<TextureKey, WeakReference<Texturable>>();
    /**
     * Main-thread handler, passed to web renderables.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Renderable placeholder;
    private Renderable noContent;
    private Layer20 layer;

    public RenderableManager(Context context, ResourceManager resourceManager, GenericShaderManager shaderManager) {
        this.context = context;
        this.resourceManager = resourceManager;
        this.shaderManager = shaderManager;
    }

    private static native long createTexture(Bitmap bitmap, GenericShaderManager shaderManager, float width, float height, boolean keepAspect);

    private static native long createModel(String path, GenericShaderManager shaderManager);

    private static native long createEmpty(GenericShaderManager shaderManager);

    public static Renderable createTextureRenderable(ImageTexture texture, GenericShaderManager shaderManager, float width, float height) {
        return new JNIRenderable(createTexture(texture.bitmap, shaderManager, width, height, false));
    }

    public static Renderable createTextureRenderable(ImageTexture texture, GenericShaderManager shaderManager, boolean keepAspect) {
        return new JNIRenderable(createTexture(texture.bitmap, shaderManager, 1f, 1f, keepAspect));
    }

    public static Renderable createFromTexture(ImageTexture texture, GenericShaderManager shaderManager, float width, float height) {
        return createTextureRenderable(texture, shaderManager, width, height);
    }

    public static Renderable createImageRenderable(ImageTexture texture, GenericShaderManager shaderManager) {
        return createTextureRenderable(texture, shaderManager, true);
    }

    public static Renderable createModelRenderable(String path, GenericShaderManager shaderManager) {
        return new JNIRenderable(createModel(path, shaderManager));
    }

    /**
     * Each call returns a new empty native renderable, unlike getPlaceholderRenderable, which
     * shares one spinner.
     */
    public Renderable createPlaceholder() {
        return new JNIRenderable(createEmpty(shaderManager));
    }

    /** The spinner shown while content loads. */
    public synchronized Renderable getPlaceholderRenderable() {
        // Built once under this object's lock and then returned each time until releaseAll clears
        // it.
        if (placeholder == null) {
            placeholder = new ThrobberRenderable(context, shaderManager);
        }
        return placeholder;
    }

    /** Shown over a tracked image while the layer's content loads. */
    public Renderable getOverlayRenderable() {
        return getPlaceholderRenderable();
    }

    /** Shown over a tracked image that has no content. */
    public synchronized Renderable getNoContentRenderable() {
        if (noContent == null) {
            // The bundled image is drawn keeping its aspect ratio.
            noContent = createImageRenderable(new ImageTexture(BitmapFactory.decodeResource(context.getResources(), R.drawable.layar_no_poi_image)), shaderManager);
        }
        return noContent;
    }

    public boolean isLoadedRenderable(Renderable renderable) {
        // False for null, the shared spinner and any other ThrobberRenderable, so a node still
        // showing a spinner counts as not loaded.
        return renderable != null && renderable != placeholder && !(renderable instanceof ThrobberRenderable);
    }

    public void setLayer(Layer20 layer) {
        this.layer = layer;
    }

    /**
     * Puts the renderable for the POI's content into the node's main slot: video, audio and web
     * content get their own renderable, images, icons and models come from the shared pool.
     */
    public void loadRenderable(final POINode node) {
        POI poi = node.getPoi();
        POI.POIObject object = poi.poiObject;
        // The content URL comes first. A POI with no object or no object URL falls back to its
        // icon, which is then typed ICON at size 1.
        String url = object != null && object.url != null ? object.url : poi.iconUrl;
        if (url == null) {
            node.handleRenderableEvent(0, getNoContentRenderable());
            return;
        }
        MediaType type = object != null && object.contentType != null ? MediaType.fromMimeType(object.contentType) : MediaType.ICON;
        // A MIME type that fromMimeType cannot map shows the no-content image, like a missing URL.
        if (type == null) {
            node.handleRenderableEvent(0, getNoContentRenderable());
            return;
        }
        // One size is used for both sides, so pooled keys from POIs are always square.
        float size = object != null ? object.size : 1f;
        switch (type) {
            // Video, audio and web content get a fresh renderable each time and never enter the
            // pool.
            case VIDEO:
            case VIDEO_SPLITALPHA:
                node.handleRenderableEvent(0, new VideoRenderable(context, poi, url, this, shaderManager));
                break;
            case AUDIO:
                node.handleRenderableEvent(0, new AudioRenderable(context, poi, url, this, shaderManager));
                break;
            case HTML:
                node.handleRenderableEvent(0, new WebRenderable(context, uiHandler, poi, shaderManager, getPlaceholderRenderable()));
                break;
            default:
                load(url, type, size, size, new PendingRenderable.Callback() {
                    @Override
                    public void onRenderableReady(String id, Renderable renderable) {
                        node.handleRenderableEvent(0, renderable);
                    }
                });
                break;
        }
    }

    /** Shows the reference image itself on a detached image node. */
    public void bindImage(final JNINode node, String url, float width, float height) {
        load(url, MediaType.IMAGE, width, height, new PendingRenderable.Callback() {
            @Override
            public void onRenderableReady(String id, Renderable renderable) {
                node.setRenderable(renderable);
            }
        });
    }

    public void bindNode(JNINode node, float width, float height) {
        // Gives the node its own new empty native renderable.
        node.setRenderable(createPlaceholder());
    }

    /** Shows the text of a QR code on its node. */
    public void registerQrNode(QrCodeNode node) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(32f);
        paint.setColor(Color.BLACK);
        String text = node.getCode();
        // The bitmap is the measured text width plus 8 px on each side, and 48 px high, with the
        // baseline at 36 for 32 px text. Text measuring 100 px gives a 116x48 image.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 16, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        new Canvas(bitmap).drawText(text, 8, 36, paint);
        node.setRenderable(createImageRenderable(new ImageTexture(bitmap), shaderManager));
    }

    /** The pool key of a renderable: its URL, content type and size. */
    static String key(String url, MediaType type, float width, float height) {
        // For example, url "u" as ICON at size 1 gives "u ICON 1.0x1.0". Another type or size is a
        // separate pool entry.
        return url + " " + type + " " + width + "x" + height;
    }

    private void load(String url, MediaType type, float width, float height, PendingRenderable.Callback callback) {
        Renderable ready = null;
        boolean request;
        String key = key(url, type, width, height);
        // The pool lookup and the queueing happen under one lock, so two callers cannot both find
        // the key missing and both start a request.
        synchronized (pendingRenderables) {
            WeakReference<Renderable> ref = renderables.get(key);
            ready = ref != null ? ref.get() : null;
            if (ready != null) {
                request = false;
            } else {
                Set<PendingRenderable> pending = pendingRenderables.get(key);
                request = pending == null;
                if (request) {
                    pending = new HashSet<PendingRenderable>();
                    pendingRenderables.put(key, pending);
                }
                // PendingRenderable does not override equals, so each call adds its own entry even
                // with the same URL and callback.
                pending.add(new PendingRenderable(url, callback));
            }
        }
        // The callback runs outside the lock. When a pooled renderable is found, it runs at once
        // on the caller's thread.
        if (ready != null) {
            callback.onRenderableReady(url, ready);
        } else if (request) {
            resourceManager.requestTrackingImage(url, new RenderableLoadCallback(this, type, width, height));
        }
    }

    /** Gives a material its texture: images through the cache, videos as a playing texture. */
    public void loadTexture(String url, MediaType type, ModelReadyListener listener, float width, float height, float scale) {
        // Videos skip all caching: each call builds a new playing texture and answers at once.
        if (type == MediaType.VIDEO || type == MediaType.VIDEO_SPLITALPHA) {
            listener.onModelReady(new VideoTexture(url, true, type == MediaType.VIDEO_SPLITALPHA));
            return;
        }
        // The lookup uses the scaled size. Width 2, height 1 and scale 0.5 look up the key for 1.0
        // by 0.5.
        Texturable cached = getCachedTexture(new TextureKey(this, url, width * scale, height * scale));
        if (cached != null) {
            listener.onModelReady(cached);
            return;
        }
        boolean request;
        synchronized (pendingTextures) {
            // The queued entry keeps its scaled size, so the waiters on one URL can ask for
            // different sizes.
            Set<PendingTexture> pending = pendingTextures.get(url);
            request = pending == null;
            if (request) {
                pending = new HashSet<PendingTexture>();
                pendingTextures.put(url, pending);
            }
            pending.add(new PendingTexture(listener, width * scale, height * scale));
        }
        if (request) {
            resourceManager.requestTrackingImage(url, new TextureLoadCallback(this, type));
        }
    }

    Texturable getCachedTexture(TextureKey key) {
        // Null both when the key was never stored and when its texture was collected.
        WeakReference<Texturable> ref = textureCache.get(key);
        return ref != null ? ref.get() : null;
    }

    /** Frees every pooled renderable; nodes reload their content when shown again. */
    public synchronized void releaseAll() {
        // Takes this object's lock and then the pool lock, the same order as the other
        // synchronized getters, then destroys every pooled renderable that is still reachable.
        synchronized (pendingRenderables) {
            for (WeakReference<Renderable> ref : renderables.values()) {
                Renderable r = ref.get();
                if (r != null) {
                    r.destroy();
                }
            }
            renderables.clear();
        }
        // Clearing these fields makes the next getter build a fresh spinner or no-content image.
        if (placeholder != null) {
            placeholder.destroy();
            placeholder = null;
        }
        if (noContent != null) {
            noContent.destroy();
            noContent = null;
        }
        textureCache.clear();
    }

    /** Drops the loads still waiting, e.g. when the layer changes. */
    public void reset() {
        // Waiting callbacks are forgotten. A later load of the same key finds no pending set and
        // starts a new request.
        synchronized (pendingRenderables) {
            pendingRenderables.clear();
        }
        synchronized (pendingTextures) {
            pendingTextures.clear();
        }
    }
}
