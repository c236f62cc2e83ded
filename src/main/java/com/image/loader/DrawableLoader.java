/*
 * Loads images from URLs as Drawables through HttpExecutor and caches them with
 * BitmapFileCacheProcessor. A shared static handler decodes each response body with
 * Drawable.createFromStream. loadAndCache checks the cache first; on a miss it downloads the
 * image, queues a save and returns a mutable copy. store downloads and queues a save with the
 * caller's request id and callback. initFlagIfNeeded and reset create and clear a flag under one
 * lock.
 */
package com.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.a.a.a.a.cache.BitmapFileCacheProcessor;
import com.http.client.BaseResponseHandler;
import com.http.client.HttpExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class DrawableLoader {

    private static final DrawableLoader instance = new DrawableLoader();

    /**
     * Null until initFlagIfNeeded and again after reset; volatile so the first check can run
     * without the lock.
     */
    private volatile AtomicBoolean initFlag;

    private Object lock = new Object();

    /**
     * One static handler is shared by all loads; it sets status 0 only when the response is null.
     */
    private static BaseResponseHandler drawableHandler = new BaseResponseHandler() {
        @Override
        public Object handleResponse(final HttpResponse httpResponse) throws IOException {
            return readDrawable(httpResponse);
        }

        public Drawable readDrawable(final HttpResponse httpResponse) throws IOException {
            Drawable drawable = null;
            if (httpResponse == null) {
                setStatusCode(0);
            } else {
                final HttpEntity entity = httpResponse.getEntity();
                // A missing entity or stream leaves the result null, which callers treat as no
                // image.
                final InputStream httpStream = (entity != null) ? entity.getContent() : null;
                if (httpStream != null) {
                    drawable = Drawable.createFromStream(httpStream, "src");
                }
            }
            return drawable;
        }
    };

    public static DrawableLoader getInstance() {
        return instance;
    }

    private DrawableLoader() {
    }

    public void initFlagIfNeeded() {
        if (initFlag == null) {
            synchronized (lock) {
                // Checked again under the lock so two threads cannot both create a flag.
                if (initFlag == null) {
                    initFlag = new AtomicBoolean(true);
                }
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            initFlag = null;
        }
    }

    public boolean isCached(final String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        // Returns false when there is no cache processor instance.
        return (BitmapFileCacheProcessor.getInstance() != null) ? BitmapFileCacheProcessor.getInstance().isCached(url) : false;
    }

    public Drawable getCached(final String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return BitmapFileCacheProcessor.getInstance().loadBitmap(url);
    }

    public Drawable loadAndCache(final String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        // A cache hit is returned as it is, without the copy made for downloads.
        Drawable drawable = BitmapFileCacheProcessor.getInstance().loadBitmap(url);
        if (drawable != null) {
            return drawable;
        }
        try {
            // An IOException is printed and null is returned.
            drawable = (Drawable) HttpExecutor.execute(url, drawableHandler);
            if (drawable == null) {
                return null;
            } else {
                // The downloaded drawable must be a BitmapDrawable. The original goes to the save
                // queue with request id -1 and no callback, and the caller gets a separate mutable
                // ARGB_8888 copy.
                final Bitmap b = (((BitmapDrawable) (drawable)).getBitmap()).copy(Bitmap.Config.ARGB_8888, true);
                BitmapFileCacheProcessor.getInstance().enqueueSave(url, drawable, -1L, null);
                return new BitmapDrawable(null, b);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only null is rejected here, and unlike loadAndCache, an IOException reaches the caller.
     */
    public Drawable loadDrawable(final String url) throws IOException {
        if (url == null) {
            return null;
        }
        final Drawable drawable = (Drawable) HttpExecutor.execute(url, drawableHandler);
        if (drawable == null) {
            return null;
        }
        return drawable;
    }

    public boolean store(final String url, final long requestId, final Handler callback) throws IOException {
        if (url == null || url.length() == 0) {
            return false;
        }
        final Drawable drawable = loadDrawable(url);
        // Returns whether the save was queued, and false when the download yielded no drawable.
        return (drawable != null) ? BitmapFileCacheProcessor.getInstance().enqueueSave(url, drawable, requestId, callback) : false;
    }
}
