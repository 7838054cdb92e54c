/*
 * Loads pictures stored on the device (such as group chat head pictures) off the main thread and
 * keeps them in a memory cache by path; the listener hears the picture on the main thread.
 */
package com.dalrolio.chatservice.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AsyncImageLoader() {
    }

    private static class Instance {
        public static final AsyncImageLoader instance = new AsyncImageLoader();
    }

    public static AsyncImageLoader getInstance() {
        return Instance.instance;
    }

    public boolean isCacheExistForKey(String path) {
        return path != null && mCache.get(path) != null;
    }

    public Bitmap loadBitmapFromCache(String path) {
        return path == null ? null : mCache.get(path);
    }

    public void loadBitmapFromStore(final String path, final ImageLoaderListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    mCache.put(path, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoaded(bitmap);
                    }
                });
            }
        });
    }
}
