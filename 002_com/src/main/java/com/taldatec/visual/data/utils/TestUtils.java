package com.taldatec.visual.data.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * Holds the licence value j (set only from a valid licence; empty until then) and records the
 * events of the package integrity check.
 */
public class TestUtils {

    private static final Logger log = LoggerFactory.getLogger(TestUtils.class);

    public static String j;

    /** Last event code recorded by the integrity check. */
    public static String event;

    public static void setEvent(Environment env, String code) {
        event = code;
        log.warn("integrity check {} (app.id {})", code, null == env ? null : env.getProperty("app.id"));
    }
}
