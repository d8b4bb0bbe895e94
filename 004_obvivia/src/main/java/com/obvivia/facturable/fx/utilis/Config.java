/*
 * Reads settings from configuration.properties on the classpath into a static Properties. The file
 * is loaded lazily on the first get or set and the values are kept for later calls. get replaces
 * ${user_dir} in a value with the user's home directory. set changes a value in memory and then
 * writes all properties back to a file.
 */
package com.obvivia.facturable.fx.utilis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class Config {
	
	private static final Logger logger = LoggerFactory.getLogger(Config.class);
	private static Properties configs;
	private static final String PROP_FILE_ORIGINAL = "configuration.properties";
	
	/**
	 * A missing or unreadable resource is logged and leaves configs empty but non-null. Later
	 * lookups then find no values, and load is not tried again.
	 */
	private static void load() {
		configs = new Properties();
		try (InputStream resourceStream = Config.class.getClassLoader().getResourceAsStream(PROP_FILE_ORIGINAL)) {
			logger.info("Cargando Configuracion default");
			configs.load(resourceStream);
		} catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
	}
	
	public static String get(String prop) {
		if (configs == null) load();
		// The key must have a value, because parseSpecials calls contains on the result.
		return parseSpecials(configs.getProperty(prop));
	}
	
	private static String parseSpecials(String prop) {
		// Every occurrence is replaced. For example, "${user_dir}/out" becomes the home directory
		// followed by "/out".
		if (prop.contains("${user_dir}")) {
			prop = prop.replace("${user_dir}", System.getProperty("user.home"));
		}
		return prop;
	}

	public static boolean getAsBool(String prop) {
		// Any value other than "true", ignoring case, reads as false.
		return Boolean.parseBoolean(get(prop));
	}
	
	/**
	 * Updates the value in memory, then rewrites the whole file. It writes to the classpath
	 * resource location if it is a plain file, otherwise to the working directory.
	 */
	public static void set(String prop, String value) throws ConfigurationException {
		if (configs == null) load();
		configs.setProperty(prop, value);
		try {
			FileOutputStream out;
			URL ruta = Config.class.getClassLoader().getResource(PROP_FILE_ORIGINAL);
			if (ruta != null && "file".equals(ruta.getProtocol())) {
			 out = new FileOutputStream(new File(ruta.toURI()));
			} else {
				out = new FileOutputStream(PROP_FILE_ORIGINAL);
			}
			configs.store(out, null);
			out.close();
		} catch (IOException | URISyntaxException e) {
			logger.error(e.getMessage(), e);
			// The cause is logged here; the thrown exception carries only the message.
			throw new ConfigurationException("No se pudo actualizar el parametro de configuracion");
		}
	}
	
	
	
}
