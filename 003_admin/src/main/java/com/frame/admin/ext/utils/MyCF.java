package com.frame.admin.ext.utils;

import org.openjdk.nashorn.api.scripting.ClassFilter;

/**
 * Class filter of the script engine: scripts may use no Java class.
 */
public class MyCF implements ClassFilter {
    @Override
    public boolean exposeToScripts(String className) {
        return false;
    }
}
