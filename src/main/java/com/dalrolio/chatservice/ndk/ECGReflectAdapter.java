/*
 * Runs a Runnable on the game's GL thread by calling, through reflection, a public method named
 * runOnGLThread on the host activity.
 */
package com.dalrolio.chatservice.ndk;

import android.app.Activity;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatServiceController;

import java.lang.reflect.Method;

public class ECGReflectAdapter{
    private static final String TAG = "ECGReflectAdapter";


    public static void runOnGLThread(final Runnable runnable){
        try{
            Activity activity = ChatServiceController.hostActivity;
            // Without a live activity, the runnable is dropped and never runs.
            if(activity == null || activity.isFinishing()){
                Log.d(TAG,"Game activity is null or finish!");
                return;
            }
            Class clazz = activity.getClass();
            Method[] methods = clazz.getMethods();
            // getMethods includes inherited public methods, and every match is invoked with the
            // runnable.
            for (Method method : methods) {
                if (method.getName().equals("runOnGLThread")) {
                    Log.d(TAG,"runOnGLThread");
                    method.invoke(activity,runnable);
                }
            }

        }catch (Exception e){
            Log.e(TAG,"runOnGLThread",e);
        }
    }

}
