/*
 * Application subclass that adds nothing beyond the platform's own onCreate.
 */
package com.pelrenia.gamecenter.sdk;

import android.app.Application;

/**
 * Demo类请不要做任何修改
 */
public class DemoApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
  }
}
