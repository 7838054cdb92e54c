package com.dalvaria.cok.mihy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvaria.cok.mihy";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1278;
  public static final String VERSION_NAME = "8.12.0";
}
