/*
 * Reads configuration from a local properties file whose path is taken from the FACTURABLE_CONFIG
 * environment variable.
 */
package com.obvivia.facturable.toolkit.config.loaders;

import com.obvivia.facturable.toolkit.config.FacturableConfigException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilePropLoader implements IPropertiesLoader {
    private static final Logger log = LoggerFactory.getLogger(FilePropLoader.class);

    @Override
    public Properties cargar() throws FacturableConfigException {
        Properties properties  = new Properties();
        String pathToPropertiesFile;

        pathToPropertiesFile = System.getenv("FACTURABLE_CONFIG");

        try {
            // Any IOException while opening or parsing the file becomes a
            // FacturableConfigException that names the path; the original message is only logged.
            properties.load(new FileInputStream(pathToPropertiesFile));
        } catch (IOException e) {
            log.error("No se encontró el archivo de configuración: " + e.getMessage());
            throw new FacturableConfigException("No se encontró el archivo de configuración en: " + pathToPropertiesFile);
        }

        return properties;
    }
}
