package com.torrivo.certrax;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.groundhogapps.safetytraininglms";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 12912001;
  public static final String VERSION_NAME = "6.1.1";
}
