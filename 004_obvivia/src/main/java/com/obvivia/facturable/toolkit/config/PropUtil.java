/*
 * Lazily loads configuration.properties from the classpath into a static Properties and serves
 * string and boolean lookups with defaults, expanding ${user_dir} to the user.home system
 * property. PropertiesLoader reads its config.env.facturable_config flag through getAsBool. set
 * updates the value in memory and rewrites the whole set to disk. It writes to the classpath file
 * when that is a plain file, and otherwise to the working directory.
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

public class PropUtil {
  private static final Logger logger = LoggerFactory.getLogger(PropUtil.class);
  private static Properties configs;
  private static final String PROP_FILE_ORIGINAL = "configuration.properties";

  private static void load() {
    try {
      InputStream resourceStream = PropUtil.class.getClassLoader().getResourceAsStream(PROP_FILE_ORIGINAL);
      Throwable e = null;

      try {
        configs = new Properties();
        // A missing resource leaves configs empty rather than null, so lookups fall back to their
        // defaults instead of failing.
        if (resourceStream != null) {
          logger.info("Cargando Configuracion default");
          configs.load(resourceStream);
        }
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
      logger.error("No se localizo archivo configuration.properties");
      logger.error(ex.getMessage(), ex);
    }

  }

  public static String get(String prop) {
    return get(prop, null);
  }

  /**
   * Obtiene el valor de una propiedad. Si la propiedad no existe, devuelve el valor por defecto
   * @param prop Nombre de la propiedad buscada
   * @param defValue Valor por defecto
   * @return Valor de {@code defValue} cuando la propiedad no existe
   */
  public static String get(String prop, String defValue) {
    if (configs == null) {
      load();
    }

    // Only reached if load stopped before configs was assigned.
    if (configs == null) {
      return defValue;
    }

    String p = configs.getProperty(prop);
    if(p == null)
      return defValue;

    // Example: ${user_dir}/xml with user.home /home/app gives /home/app/xml.
    if (p.contains("${user_dir}")) {
      p = p.replace("${user_dir}", System.getProperty("user.home"));
    }

    return p;
  }

  public static boolean getAsBool(String prop) {
    return getAsBool(prop, false);
  }

  public static boolean getAsBool(String prop, Boolean defValue) {
    if (configs == null) {
      load();
    }

    if (configs == null) {
      return false;
    }

    String p = configs.getProperty(prop);

    // defValue is unboxed to the boolean result, so it must not be null when the property may be
    // missing.
    if(p == null)
      return defValue;

    if (p.contains("${user_dir}")) {
      p = p.replace("${user_dir}", System.getProperty("user.home"));
    }

    // Any present value other than true, ignoring case, gives false, not defValue.
    return Boolean.parseBoolean(p);
  }

  public static void set(String prop, String value) throws FacturableConfigException {
    if (configs == null) {
      load();
    }

    // Without a loaded set, nothing is stored and no exception is thrown.
    if (configs == null) {
      return;
    }

    configs.setProperty(prop, value);

    try {
      URL ruta = PropUtil.class.getClassLoader().getResource(PROP_FILE_ORIGINAL);

      FileOutputStream out;
      if (ruta != null && "file".equals(ruta.getProtocol())) {
        out = new FileOutputStream(new File(ruta.toURI()));
      } else {
        out = new FileOutputStream("configuration.properties");
      }

      configs.store(out, (String)null);
      out.close();
    } catch (URISyntaxException | IOException e) {
      logger.error(e.getMessage(), e);
      throw new FacturableConfigException("No se pudo actualizar el parametro de configuracion");
    }
  }
}
