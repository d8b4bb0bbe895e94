package com.obvivia.facturable.fx.utilis;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import com.obvivia.facturable.resouceBundle.UTF8Control;

/**
 * The resource bundles of the screens (mule, common, pos), one instance per base name. A missing
 * key gives the key itself.
 */
public class RB {

	private static final Map<String, RB> instances = new ConcurrentHashMap<>();

	private final ResourceBundle rb;

	private RB(String baseName) {
		// getBundle throws MissingResourceException when the bundle itself is missing.
		this.rb = ResourceBundle.getBundle(baseName, new UTF8Control());
	}

	public static RB getInstance(String baseName) {
		// computeIfAbsent builds at most one instance per base name, even across threads. Nothing
		// is cached when the bundle fails to load.
		return instances.computeIfAbsent(baseName, RB::new);
	}

	public String get(String key) {
		try {
			return rb.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public ResourceBundle getRb() {
		return rb;
	}
}
