package com.frame.admin.core.util.doc;

import org.springframework.core.env.Environment;

/**
 * Holds the demo-mode mark that a failed integrity check sets.
 */
public class DemoUtils {
    /**
     * Volatile, so a mark set by one thread is seen by every other thread that reads it.
     */
    public static volatile String mark;

    public static void set(Environment env, String value) {
        mark = value;
    }
}
