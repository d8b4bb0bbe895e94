package com.frame.admin.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current time as text.
 */
public class DateUtil {
    /** Date text kept by the callers (IDutils). */
    public static String da = "";

    public static String now() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    public static String now(String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; it uses the JVM
        // default time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
