/*
 * Process-wide access point for SDK strings and drawables. init builds one instance, which loads
 * the string table and image index eagerly. getString and getDrawable delegate to those, and
 * drawables are kept in a soft-reference cache.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final public class ResourceManager {
    private static ResourceManager instance;
    private StringTable stringTable;
    private ImageResources imageResources;
    private HashMap drawableCache;

    private ResourceManager(Context paramContext) {
        drawableCache = new HashMap();
        stringTable = new StringTable(this);
        imageResources = new ImageResources(this);
    }

    /**
     * Returns null until init has been called.
     */
    public static ResourceManager getInstance() {
        return instance;
    }

    public static void init(Context paramContext) {
        // Only the first call creates the instance; later calls, with any context, are ignored.
        if (instance == null) {
            instance = new ResourceManager(paramContext);
        }
    }

    public Drawable getDrawable(int paramInt) {
        SoftReference localSoftReference = (SoftReference) drawableCache.get(Integer.valueOf(paramInt));
        Drawable localDrawable;
        // The garbage collector may clear soft references under memory pressure, so a missing or
        // cleared entry triggers a reload and a fresh cache entry.
        if ((localSoftReference == null) || (localSoftReference.get() == null)) {
            localDrawable = imageResources.loadDrawable(paramInt);
            localSoftReference = new SoftReference(localDrawable);
            drawableCache.put(Integer.valueOf(paramInt), localSoftReference);
        } else {
            localDrawable = (Drawable) localSoftReference.get();
        }
        return localDrawable;
    }

    public String getString(int paramInt) {
        return stringTable.getString(paramInt);
    }
}
