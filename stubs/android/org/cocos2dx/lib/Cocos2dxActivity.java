/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt). It keeps the running
 * activity for the engine's Java helpers, shows a plain view where the engine's GL surface would
 * be, and runs what is posted to the GL thread on the main looper, logging each call to the
 * engine under the tag "engine". Posted from the main thread itself, a task runs at once, as the
 * engine's own thread would run it while the poster waits for its answer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    private final Handler glThread = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        TextView surface = new TextView(this);
        surface.setBackgroundColor(Color.rgb(20, 30, 60));
        surface.setTextColor(Color.WHITE);
        surface.setGravity(Gravity.CENTER);
        surface.setText("cocos2d-x engine (stand-in)");
        setContentView(surface);
        Log.i("engine", "Cocos2dxActivity.onCreate()");
    }

    public static Cocos2dxActivity getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        Log.i("engine", "Cocos2dxActivity.runOnGLThread()");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            glThread.post(runnable);
        }
    }
}
