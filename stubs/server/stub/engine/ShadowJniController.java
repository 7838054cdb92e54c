/*
 * Stand-in for the game engine's side of JniController (cocos2d-x is not rebuilt): a Robolectric
 * shadow that logs each call as Log.i("engine", ...) and answers a plain value: false for the
 * engine's switches (get...Switch), "" for the other get... texts, null otherwise. The horn: the
 * player is not banned (getHornBanedTime 0) and has a horn (isHornEnough 0), so no gold is asked
 * (isCornEnough false). A red package's status asked for (getRedPackageStatus) is answered with
 * the player's status of it on the game server (ShadowECGNativeJniAdapter), as the game answers.
 */
package stub.engine;

import android.util.Log;

import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniController.class)
public class ShadowJniController {

    @Implementation
    protected Object excuteJNIMethod(String methodName, Object[] params) {
        log("excuteJNIMethod", methodName, params);
        if ("getHornBanedTime".equals(methodName) || "isHornEnough".equals(methodName)) {
            return 0;
        }
        if ("isCornEnough".equals(methodName)) {
            return Boolean.FALSE;
        }
        if (methodName.startsWith("get") && methodName.endsWith("Switch")) {
            return Boolean.FALSE;
        }
        return methodName.startsWith("get") ? "" : null;
    }

    @Implementation
    protected void excuteJNIVoidMethod(String methodName, Object[] params) {
        log("excuteJNIVoidMethod", methodName, params);
        if ("getRedPackageStatus".equals(methodName)) {
            String id = (String) params[0];
            try {
                ECGNaviteAdapter.notifyRedPackageStatus(id, ShadowECGNativeJniAdapter.status(id));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void log(String method, String name, Object[] params) {
        Log.i("engine", "JniController." + method + "(" + name + ", " + Arrays.deepToString(params) + ")");
    }
}
