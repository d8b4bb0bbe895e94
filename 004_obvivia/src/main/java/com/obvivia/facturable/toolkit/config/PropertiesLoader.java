package com.obvivia.facturable.toolkit.config;

import com.obvivia.facturable.toolkit.config.loaders.DynamoPropLoader;
import com.obvivia.facturable.toolkit.config.loaders.FilePropLoader;
import com.obvivia.facturable.toolkit.config.loaders.IPropertiesLoader;
import com.obvivia.facturable.toolkit.config.loaders.S3PropLoader;
import com.obvivia.facturable.toolkit.config.loaders.SsmPropLoader;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Picks the configuration source and loads Properties from it.
 */
public class PropertiesLoader {
  private static final Logger log = LoggerFactory.getLogger(PropertiesLoader.class);

  /**
   * Verifica si la variable de entorno FACTURABLE_CONFIG se encuentra establecida y elige el origen de las propiedades segun su valor<br></br>
   * en otro caso toma las propiedades de SSM. Si la carga falla se intenta con Dynamo.
   *
   * @return Properties cargado
   * @throws FacturableConfigException En caso de que no pueda leer la configuracion<br></br>
   */
  public Properties cargar() throws FacturableConfigException {
    /* *************************************************************************************************
     * Verificando si la variable de entorno FACTURABLE_CONFIG se encuentra establecida
     * *************************************************************************************************/
    log.info("Leyendo valores de configuración");

    // When config.env.facturable_config is true, the environment variable is ignored and SSM is
    // used.
    boolean ignore = PropUtil.getAsBool("config.env.facturable_config");
    String pathToPropertiesFile = null;

    if (!ignore)
      pathToPropertiesFile = System.getenv("FACTURABLE_CONFIG");

    log.info("FACTURABLE_CONFIG: " + pathToPropertiesFile);

    // Unset or empty FACTURABLE_CONFIG falls back to SSM.
    if (pathToPropertiesFile == null || pathToPropertiesFile.isEmpty()) {
      log.error("Variable de entorno no configurando usando configuracion default");
      pathToPropertiesFile = "SSM_PROPERTIES";
    }

    IPropertiesLoader loader;

    switch (pathToPropertiesFile) {
      case "SSM_PROPERTIES":
        /* *************************************************************************************************
         * Buscando en AWS SSM
         * *************************************************************************************************/
        loader = new SsmPropLoader();
        break;
      case "DYNAMO_PROPERTIES":
        /* *************************************************************************************************
         * Buscando en Dynamo
         * *************************************************************************************************/
        loader = new DynamoPropLoader();
        break;
      case "S3_PROPERTIES":
        /* *************************************************************************************************
         * Buscando en AWS
         * *************************************************************************************************/
        loader = new S3PropLoader();
        break;
      // Any value other than the three keywords is treated as a file path.
      default:
        loader = new FilePropLoader();
        break;
    }

    Properties prop = null;

    try {
      prop = loader.cargar();
    } catch (FacturableConfigException e) {
      // Any failed loader except Dynamo retries with Dynamo once. A Dynamo failure on the first
      // attempt is swallowed and null is returned; a failure on the retry propagates.
      if (!(loader instanceof DynamoPropLoader)) {
        loader = new DynamoPropLoader();
        prop = loader.cargar();
      }
    }

    return prop;
  }
}
