/*
 * Loads configuration by downloading a properties file from an S3 bucket through AmazonS3Storage,
 * with bucket, folder and keys taken from environment variables.
 */
package com.obvivia.facturable.toolkit.config.loaders;

import com.obvivia.facturable.toolkit.config.FacturableConfigException;
import com.obvivia.facturable.toolkit.storage.AmazonS3Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;

import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S3PropLoader implements IPropertiesLoader {
    private static final Logger log = LoggerFactory.getLogger(S3PropLoader.class);

    @Override
    public Properties cargar() throws FacturableConfigException {
        Properties properties = new Properties();
        String bucket = System.getenv("PROPERTIES_BUCKET");
        String folder = System.getenv("PROPERTIES_FOLDER");
        String accessKey = System.getenv("S3_ACCESS_KEY");
        String secretKey = System.getenv("S3_SECRET_KEY");

        AmazonS3Storage s3 = new AmazonS3Storage(accessKey, secretKey, bucket);
        try {
            // The object key is folder plus "/facturable.properties"; for example, folder "prod"
            // reads "prod/facturable.properties", and an unset folder yields
            // "null/facturable.properties".
            properties.load(s3.getFile(folder + "/facturable.properties"));
        } catch (IOException | StorageException e) {
            log.error("No se encontró el archivo de configuración: " + e.getMessage());
            // Read errors and storage errors both surface as FacturableConfigException naming the
            // bucket and folder; the cause's message is only logged.
            throw new FacturableConfigException("No se encontró el archivo de configuración en: " + bucket + " " + folder);
        }

        return properties;
    }
}
