/*
 * Stand-in for skin-support's SkinCompatResources (not served by any registry): reads colours,
 * drawables, strings and dimensions from the loaded skin package when it holds a resource of the
 * same type and name as the app's, and from the app's own resources otherwise.
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SkinCompatResources {
    private static final SkinCompatResources sInstance = new SkinCompatResources();

    private Context mAppContext;
    private Resources mSkinResources;
    private String mSkinPkgName = "";
    private String mSkinName = "";

    public static void init(Context context) {
        sInstance.mAppContext = context.getApplicationContext();
        if (sInstance.mSkinResources == null) {
            sInstance.reset();
        }
    }

    public static SkinCompatResources getInstance() {
        return sInstance;
    }

    /** Back to the app's own resources. */
    public void reset() {
        if (mAppContext != null) {
            mSkinResources = mAppContext.getResources();
            mSkinPkgName = mAppContext.getPackageName();
        }
        mSkinName = "";
    }

    public void setupSkin(Resources resources, String pkgName, String skinName) {
        mSkinResources = resources;
        mSkinPkgName = pkgName;
        mSkinName = skinName;
    }

    public Resources getSkinResources() {
        return mSkinResources;
    }

    public String getSkinPkgName() {
        return mSkinPkgName;
    }

    /** The skin's id of the app resource resId, or 0 when no skin is loaded or it lacks one. */
    private int getTargetResId(Context context, int resId) {
        if (mSkinName.isEmpty() || mSkinResources == null) {
            return 0;
        }
        try {
            Resources app = context.getResources();
            return mSkinResources.getIdentifier(app.getResourceEntryName(resId), app.getResourceTypeName(resId), mSkinPkgName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static int getColor(Context context, int resId) {
        int target = sInstance.getTargetResId(context, resId);
        return target != 0 ? sInstance.mSkinResources.getColor(target) : ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        int target = sInstance.getTargetResId(context, resId);
        return target != 0 ? sInstance.mSkinResources.getDrawable(target) : ContextCompat.getDrawable(context, resId);
    }

    /** A drawable by its name, from the skin first and then from the app; null when neither has it. */
    public static Drawable getDrawable(Context context, String name) {
        Resources skin = sInstance.mSkinResources;
        if (!sInstance.mSkinName.isEmpty() && skin != null) {
            int id = skin.getIdentifier(name, "drawable", sInstance.mSkinPkgName);
            if (id != 0) {
                return skin.getDrawable(id);
            }
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? ContextCompat.getDrawable(context, id) : null;
    }

    public static String getString(Context context, int resId) {
        int target = sInstance.getTargetResId(context, resId);
        return target != 0 ? sInstance.mSkinResources.getString(target) : context.getString(resId);
    }

    public static float getDimension(Context context, int resId) {
        int target = sInstance.getTargetResId(context, resId);
        return target != 0 ? sInstance.mSkinResources.getDimension(target) : context.getResources().getDimension(resId);
    }
}
