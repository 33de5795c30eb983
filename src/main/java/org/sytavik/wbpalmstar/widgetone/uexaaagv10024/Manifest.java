package org.sytavik.wbpalmstar.widgetone.uexaaagv10024;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission string constant whose suffix matches APPLICATION_ID in BuildConfig.
   */
  public static final class permission {
    public static final String uexaaagv10023 = "getui.permission.GetuiService.org.zywx.wbpalmstar.widgetone.uexaaagv10023";
  }
}
