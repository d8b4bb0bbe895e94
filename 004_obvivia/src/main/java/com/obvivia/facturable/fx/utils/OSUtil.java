package com.obvivia.facturable.fx.utils;

/**
 * What the operating system is.
 */
public final class OSUtil {

	private OSUtil() {
	}

	public static boolean isWindsows() {
		// A missing os.name gives false; "Windows 10" gives true.
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}
}
