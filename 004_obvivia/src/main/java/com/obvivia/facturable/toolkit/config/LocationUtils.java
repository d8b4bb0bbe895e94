/*
 * Lazily loads location.properties from the classpath into one static Properties shared by all
 * callers. get expands ${user_dir} to the user.home system property and ${empresa_id} to the
 * zero-padded company id. set changes the value in memory and then rewrites the whole set to disk.
 */
package com.obvivia.facturable.toolkit.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocationUtils {
  private static final Logger logger = LoggerFactory.getLogger(LocationUtils.class);
  private static Properties configs;
  private static final String PROP_FILE_ORIGINAL = "location.properties";

  /**
   * A missing resource makes load throw; the error is logged and configs stays empty and non-null,
   * so it is never reloaded and every get returns null.
   */
  private static void load() {
    configs = new Properties();

    try {
      InputStream resourceStream = LocationUtils.class.getClassLoader().getResourceAsStream(PROP_FILE_ORIGINAL);
      // Keeps the load error so that a failure on close is added as suppressed rather than
      // replacing it.
      Throwable e = null;

      try {
        logger.info("Cargando Location Properties Default");
        configs.load(resourceStream);
      } catch (Throwable loadError) {
        e = loadError;
        throw loadError;
      } finally {
        if (resourceStream != null) {
          if (e != null) {
            try {
              resourceStream.close();
            } catch (Throwable closeError) {
              e.addSuppressed(closeError);
            }
          } else {
            resourceStream.close();
          }
        }

      }
    } catch (Exception ex) {
      logger.error(ex.getMessage(), ex);
    }

  }

  public static String get(String prop, int empresaId) {
    if (configs == null) {
      load();
    }

    return parseSpecials(configs.getProperty(prop), empresaId);
  }

  private static String parseSpecials(String prop, int empresaId) {
    if (prop == null) {
      return null;
    }

    if (prop.contains("${user_dir}")) {
      prop = prop.replace("${user_dir}", System.getProperty("user.home"));
    }

    if (prop.contains("${empresa_id}")) {
      // Example: 42 becomes 00042; ids with more than five digits are written in full.
      prop = prop.replace("${empresa_id}", String.format("%05d", empresaId));
    }

    return prop;
  }

  public static boolean getAsBool(String prop, int empresaId) {
    return Boolean.parseBoolean(get(prop, empresaId));
  }

  public static void set(String prop, String value) throws FacturableConfigException {
    if (configs == null) {
      load();
    }

    // The value is changed in memory first, so it stays changed even when the file write fails.
    configs.setProperty(prop, value);

    try {
      URL ruta = LocationUtils.class.getClassLoader().getResource(PROP_FILE_ORIGINAL);

      FileOutputStream out;
      // For a jar or any other non-file URL, location.properties in the working directory is
      // written instead.
      if (ruta != null && "file".equals(ruta.getProtocol())) {
        out = new FileOutputStream(new File(ruta.toURI()));
      } else {
        out = new FileOutputStream("location.properties");
      }

      configs.store(out, (String)null);
      out.close();
    } catch (URISyntaxException | IOException e) {
      logger.error(e.getMessage(), e);
      throw new FacturableConfigException("No se pudo actualizar el parametro de configuracion");
    }
  }
}
