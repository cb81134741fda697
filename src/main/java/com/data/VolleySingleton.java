/*
 * Creates one request queue and one image loader on the first getInstance call and hands the same
 * pair to every later caller. The queue is built from the application context, so it does not hold
 * on to the activity that asked for it. Images are cached in memory by URL.
 */
package com.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the app's requests and the product images, with a small bitmap cache.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final RequestQueue queue;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        // The application context lets the queue outlive the context passed in.
        queue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the limit counts entries: at most 20 bitmaps of any
            // size, with the least recently used one evicted first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so two threads cannot both see null and build two queues; the context is used
     * only on the first call.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
