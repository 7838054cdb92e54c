/*
 * Stand-in for the game engine's side of JniController (cocos2d-x is not rebuilt): a Robolectric
 * shadow that logs each call as Log.i("engine", ...) and answers a plain value: false for the
 * engine's switches (get...Switch), "" for the other get... texts, null otherwise.
 */
package stub.engine;

import android.util.Log;

import com.dalrolio.chatservice.controller.JniController;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniController.class)
public class ShadowJniController {

    @Implementation
    protected Object excuteJNIMethod(String methodName, Object[] params) {
        log("excuteJNIMethod", methodName, params);
        if (methodName.startsWith("get") && methodName.endsWith("Switch")) {
            return Boolean.FALSE;
        }
        return methodName.startsWith("get") ? "" : null;
    }

    @Implementation
    protected void excuteJNIVoidMethod(String methodName, Object[] params) {
        log("excuteJNIVoidMethod", methodName, params);
    }

    private static void log(String method, String name, Object[] params) {
        Log.i("engine", "JniController." + method + "(" + name + ", " + Arrays.deepToString(params) + ")");
    }
}
