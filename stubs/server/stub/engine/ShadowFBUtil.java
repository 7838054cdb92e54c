/*
 * Stand-in for the game engine's native of FBUtil (cocos2d-x is not rebuilt): a Robolectric shadow
 * that logs the share dialog result the game hands the engine as Log.i("engine", ...).
 */
package stub.engine;

import android.util.Log;

import org.dalvaria.stac.empire.sns.FBUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FBUtil.class)
public class ShadowFBUtil {

    @Implementation
    protected static void nativeFbDialogResult(int result) {
        Log.i("engine", "FBUtil.nativeFbDialogResult(" + result + ")");
    }
}
