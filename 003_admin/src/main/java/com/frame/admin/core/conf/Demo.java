package com.frame.admin.core.conf;

/**
 * The licence expiry date (yyyyMMdd) that CfgMain reads from the licence file; empty until then.
 */
public class Demo {
    /**
     * Static and mutable, so every reader sees whatever CfgMain last stored.
     */
    public static String a = "";
}
