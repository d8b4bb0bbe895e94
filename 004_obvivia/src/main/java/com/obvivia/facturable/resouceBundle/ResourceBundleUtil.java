/*
 * Resolves an IBundle key to its text from one lazily loaded resource bundle. The bundle is cached
 * in a static field, so later calls skip loading.
 */
package com.obvivia.facturable.resouceBundle;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class ResourceBundleUtil {

	private ResourceBundleUtil() {
	}

	private static ResourceBundle coloradoBundle = null;

	public static String getString(IBundle bundle) {
		try {
			if (coloradoBundle == null) {
				coloradoBundle = ResourceBundle.getBundle("resources.facturableBundle", new UTF8Control());
			}
		} catch (MissingResourceException e) {
			// Reached only when resources.facturableBundle is not found. Once this succeeds the
			// field is non-null, so the primary name is never retried. If facturableBundle is
			// missing too, the exception propagates to the caller.
			coloradoBundle = ResourceBundle.getBundle("facturableBundle", new UTF8Control());
		}
		String key = bundle.getKey();
		try {
			return coloradoBundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing entry yields the key itself; e.g. an unlisted PDFBundle.BR returns br.
			return key;
		}
	}
}
