/*
 * Stand-in for the cocos2d-x engine's Java helper Jni (the engine is not rebuilt): it hands out
 * the running game activity.
 */
package org.cocos2dx.ext;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Jni {
    public static Activity getGameActivity() {
        return Cocos2dxActivity.getContext();
    }
}
