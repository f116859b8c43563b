/*
 * Keeps one Volley request queue and one bitmap memory cache keyed by string, both built in the
 * private constructor of an eagerly created singleton. getImgLoader wraps that queue and cache in
 * a new ImageLoader on each call, so every loader shares them.
 */
package com.garratix.sdk.api;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

class VolleyPreloader implements Downloader {
    /**
     * The LruCache's max size in bytes: each entry counts as its bitmap's byte count.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Defined beside the memory limit, five times its size.
     */
    public static final int MAX_FILE_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * Created eagerly when the class loads, so the app context must already be set in GarraTixCore
     * by then.
     */
    public static final VolleyPreloader sInstance = new VolleyPreloader();

    private RequestQueue mRequestQueue;

    private LruCache<String, Bitmap> mMemoryCache;
    private ImageLoader.ImageCache mImageCache;

    private VolleyPreloader() {
        mRequestQueue = Volley.newRequestQueue(GarraTixCore.INSTANCE.getAppContext());

        mMemoryCache = new LruCache<String, Bitmap>(MAX_MEMORY_CACHE_SIZE) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        // Adapts the LruCache to Volley's ImageCache interface; the key is whatever string
        // ImageLoader passes in.
        mImageCache = new ImageLoader.ImageCache() {

            @Override
            public Bitmap getBitmap(String url) {
                return mMemoryCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mMemoryCache.put(url, bitmap);
            }
        };
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader.ImageCache getImageCache() {
        return mImageCache;
    }

    @Override
    public void download(Object data) {

    }

    /**
     * Each call returns a new loader, but over sInstance's queue and cache, so a bitmap cached
     * through one loader is found by the others.
     */
    public ImageLoader getImgLoader() {
        return new ImageLoader(sInstance.getRequestQueue(), sInstance.getImageCache());
    }
}
