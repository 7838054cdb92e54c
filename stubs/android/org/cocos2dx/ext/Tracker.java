/*
 * Stand-in for the cocos2d-x engine's exception tracker (the engine is not rebuilt): a reported
 * exception is logged under the tag "engine".
 */
package org.cocos2dx.ext;

import android.content.Context;
import android.util.Log;

public class Tracker {
    public static void reportException(Context context, Exception e) {
        Log.i("engine", "Tracker.reportException(" + e + ")");
    }
}
