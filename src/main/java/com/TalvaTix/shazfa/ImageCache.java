/*
 * Keeps one process-wide, size-bounded cache of asset images. getBitmap returns a cached image at
 * once. Otherwise it queues a decode on a single background thread and returns null, and the
 * decoded bitmap is cached and handed to the callback on the main thread. Callers must therefore
 * handle both paths.
 */
package com.TalvaTix.shazfa;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them in memory, one cache for the app.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context appContext;
    /**
     * A single worker decodes requests one at a time, in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posting here keeps cache writes and all callbacks on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // An eighth of the heap, counted in kilobytes of bitmap data.
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                // Sizes are in kilobytes to match the limit: a 256 MB heap allows 32768 KB, and a
                // 250 x 250 ARGB_8888 bitmap counts 250000 / 1024 = 244 KB.
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    private ImageCache(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps no activity alive.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image of the asset at path, or null while it loads; the callback gets it
     * on the main thread once it is decoded.
     */
    public BitmapDrawable getBitmap(final String path, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(appContext.getAssets(), path);
                // A failed decode posts nothing, so the callback never runs and the view keeps its
                // tag.
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable drawable = new BitmapDrawable(appContext.getResources(), bitmap);
                        cache.put(path, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    /**
     * Returns null when the asset can't be opened; BitmapFactory also returns null for data it
     * can't decode.
     */
    private static Bitmap decode(AssetManager assets, String path) {
        InputStream is = null;
        try {
            is = assets.open(path);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally so a failed decode still releases the stream.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
