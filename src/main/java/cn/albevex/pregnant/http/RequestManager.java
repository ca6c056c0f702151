/*
 * Process-wide holder of one Volley request queue and an image loader backed by an in-memory
 * bitmap cache. Screens add requests under their own tag and cancel them by that tag.
 */
package cn.albevex.pregnant.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 网络请求管理：一个 Volley 请求队列和一个图片加载器
 */
public class RequestManager {

    private static RequestManager instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    /**
     * Kept so getInstance can compare it with the caller's application context.
     */
    private final Context appContext;

    private RequestManager(Context context) {
        appContext = context;
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }

    /**
     * Synchronized so that two threads cannot each build a queue; only the application context is
     * stored, never the activity that was passed in.
     */
    public static synchronized RequestManager getInstance(Context context) {
        // A new application (a test's) gets its own manager.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new RequestManager(context.getApplicationContext());
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * The tag lets a screen cancel its own requests with cancel(tag).
     */
    public <T> Request<T> addRequest(Request<T> request, Object tag) {
        // A null tag leaves the request untagged, so cancel(tag) will not reach it.
        if (tag != null) {
            request.setTag(tag);
        }
        return requestQueue.add(request);
    }

    public <T> Request<T> add(Request<T> request, Object tag) {
        return addRequest(request, tag);
    }

    public void cancel(Object tag) {
        requestQueue.cancelAll(tag);
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            // Size is counted in bytes through sizeOf: 8 * 1024 * 1024 = 8,388,608, so a single
            // 1080x1920 ARGB_8888 bitmap of 8,294,400 bytes nearly fills the cache and evicts the
            // rest.
            super(8 * 1024 * 1024);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
