package org.sytavik.wbpalmstar.widgetone.uexaaagv10024;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.sytavik.wbpalmstar.widgetone.uexaaagv10023";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tradb3";
  public static final int VERSION_CODE = 3001;
  public static final String VERSION_NAME = "3.0.1";
  public static final boolean IS_OFFLINE = false;
  public static final boolean IS_PAD = false;
  public static final int PATTERN = 3;
  public static final boolean IS_NOSTATUS = true;
}
