/*
 * Holds three event name strings as public static fields, each value matching the field name after
 * EVENT_.
 */
package com.taldatec.visual.tools.pushscreen;

public class ScreenConstant {
    public static String EVENT_SCREENSHOT = "SCREENSHOT";
    public static String EVENT_RESOURCE = "RESOURCE";
    public static String EVENT_CHECK_UPDATE = "CHECK_UPDATE";
}
