/*
 * Process-wide holder of an in-memory bitmap cache for Volley's ImageLoader: getQueue creates the
 * one instance on first call, and getImageCache returns an adapter that reads and writes its LRU
 * by URL.
 */
package com.quarenix.volley.toolbox;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 *
 *	创建一个Volley对, 这是进行Volley操作的接口, 带有基本的带有基本的缓存和Image缓存.
 *
 */
public class VolleyResource {
	
	/** 实例对象 */
	public static VolleyResource sInstance;
	
	/**
	 * Capacity is MAX_MEMORY_CACHE_SIZE bytes of bitmaps; the cache is keyed by image URL.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	
	/** 内存中缓存图片的最大容量 */
    public static final int MAX_MEMORY_CACHE_SIZE = 1024 * 1024 * 10;
    
    /** 硬盘或文件系统中缓存图片的最大容量 */
    public static final int MAX_FILE_CACHE_SIZE = 1024 * 1024 * 50;

    private ImageLoader.ImageCache mImageCache = new ImageLoader.ImageCache() {
        @Override
        public Bitmap getBitmap(String url) {
            // A null return is a miss, which makes ImageLoader fetch the image.
            Bitmap bitmap = mMemoryCache.get(url);
            if(bitmap == null){
            	//TODO: DiscCache
            }
            return bitmap;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mMemoryCache.put(url, bitmap);
        }
    };
    
    /**
     * 返回实例对象.
     * @return
     */
    public static VolleyResource getQueue() { 
    	if (sInstance == null){
    		sInstance = new VolleyResource();
    	}
        return sInstance;
    }
    
    private VolleyResource(){
    	mMemoryCache = new LruCache<String, Bitmap>(MAX_MEMORY_CACHE_SIZE) {
    		@Override
    		protected int sizeOf(String url, Bitmap bitmap) {
    			// Counting bytes per bitmap makes the limit a memory budget: a 512x512 ARGB_8888
    			// bitmap is 1,048,576 bytes, so ten fill the 10,485,760-byte cache and an eleventh
    			// evicts the least recently used.
    			return bitmap.getByteCount();
    		}
    	};
    }

    public ImageLoader.ImageCache getImageCache(){
    	return mImageCache;
    }

}
