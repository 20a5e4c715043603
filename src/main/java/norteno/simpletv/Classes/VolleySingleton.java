/*
 * Lazily builds, once per process, a Volley request queue on the application context and an image
 * loader with a small in-memory cache, shared by every caller of getInstance. The rewriter reads
 * the system property on each request, so setting it later still redirects requests from an
 * existing queue.
 */
package norteno.simpletv.Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and image loader for the app. When the system property "simpletv.server"
 * is set (for example "http://localhost:8080"), every request goes to that server instead of the
 * host named in its URL, keeping the path.
 */
public class VolleySingleton {

    private static VolleySingleton instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String server = System.getProperty("simpletv.server");
                if (server == null) {
                    return originalUrl;
                }
                return server + originalUrl.substring(originalUrl.indexOf('/', originalUrl.indexOf("//") + 2));
            }
        }));
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache counts entries by default, so at most 20 bitmaps stay cached, under the
            // keys ImageLoader passes.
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

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
