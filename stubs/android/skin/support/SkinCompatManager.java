/*
 * Stand-in for skin-support's SkinCompatManager (not served by any registry): keeps the loader
 * strategies by type and the inflaters added, and loads a skin by name through the strategy of the
 * given type, which hands the skin package's resources to SkinCompatResources. A skin that the
 * strategy cannot find leaves the app's own resources in use. The status bar, window background
 * and all-activity flags are kept as set.
 */
package skin.support;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinAppCompatViewInflater;
import skin.support.content.res.SkinCompatResources;

public class SkinCompatManager {
    private static volatile SkinCompatManager sInstance;

    private final Context mAppContext;
    private final SparseArray<SkinLoaderStrategy> mStrategies = new SparseArray<>();
    private final List<SkinAppCompatViewInflater> mInflaters = new ArrayList<>();
    private boolean mSkinStatusBarColorEnable = true;
    private boolean mSkinWindowBackgroundEnable = true;
    private boolean mSkinAllActivityEnable = true;

    private SkinCompatManager(Context context) {
        mAppContext = context.getApplicationContext();
        SkinCompatResources.init(mAppContext);
    }

    /** The manager of that application, made anew when another application asks. */
    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null || sInstance.mAppContext != application.getApplicationContext()) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null || sInstance.mAppContext != application.getApplicationContext()) {
                    sInstance = new SkinCompatManager(application);
                }
            }
        }
        return sInstance;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        mStrategies.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinAppCompatViewInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mSkinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mSkinWindowBackgroundEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        mSkinAllActivityEnable = enable;
        return this;
    }

    /** Loads the skin through the strategy of that type; null when no skin was loaded. */
    public String loadSkin(String skinName, int strategy) {
        SkinLoaderStrategy loader = mStrategies.get(strategy);
        String loaded = loader == null ? null : loader.loadSkinInBackground(mAppContext, skinName);
        if (loaded == null) {
            SkinCompatResources.getInstance().reset();
        }
        return loaded;
    }

    public interface SkinLoaderStrategy {
        String loadSkinInBackground(Context context, String skinName);

        int getType();
    }
}
