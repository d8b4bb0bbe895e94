/*
 * Checked exception that Config.set throws when it cannot write the configuration file.
 */
package com.obvivia.facturable.fx.utilis;

@Deprecated
public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}

}
