/*
 * Loads configuration from SSM Parameter Store, fetching every parameter under a path taken from
 * PropUtil page by page and turning each into a property. The client is built once in the
 * constructor. When auth.cache is on, a successful load is saved to the user Preferences store,
 * and a failed load falls back to that saved copy.
 */
package com.obvivia.facturable.toolkit.config.loaders;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.simplesystemsmanagement.AWSSimpleSystemsManagement;
import com.amazonaws.services.simplesystemsmanagement.AWSSimpleSystemsManagementClientBuilder;
import com.amazonaws.services.simplesystemsmanagement.model.GetParametersByPathRequest;
import com.amazonaws.services.simplesystemsmanagement.model.GetParametersByPathResult;
import com.amazonaws.services.simplesystemsmanagement.model.Parameter;
import com.obvivia.facturable.toolkit.config.FacturableConfigException;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.utilities.Obfuscator;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.io.IOException;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsmPropLoader implements IPropertiesLoader{
    private static final Logger log = LoggerFactory.getLogger(SsmPropLoader.class);
    private static final String awsCredentials = "AwsCredentials.properties";
    /**
     * Built once per instance with credentials from the classpath file and region us-east-1, then
     * reused for every page request.
     */
    private final AWSSimpleSystemsManagement client;

    public SsmPropLoader() throws FacturableConfigException {
        try {
            PropertiesCredentials creds =
                    new PropertiesCredentials(getClass().getClassLoader().getResourceAsStream(awsCredentials));

            client = AWSSimpleSystemsManagementClientBuilder.standard()
                    .withCredentials(new AWSStaticCredentialsProvider(creds))
                    .withRegion(Regions.US_EAST_1)
                    .build();

        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new FacturableConfigException(e.getMessage());
        }
    }

    @Override
    public Properties cargar() throws FacturableConfigException {
        Properties properties = new Properties();
        // Set only when the result came from the Preferences cache, so a cached copy is not
        // written back over itself.
        boolean cached = false;

        String path = PropUtil.get("ssm.properties.path");

        try {
            // An empty token means the first page, so no NextToken is set on that request.
            // addBatch returns the next token, and the loop stops when SSM returns null.
            String tkn = "";
            do {
                tkn = addBatch(properties, tkn, path);
            } while (tkn != null);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // On any failure, pages already read are discarded: the result is either the whole
            // cached copy or an exception carrying the original message.
            if (PropUtil.getAsBool("auth.cache")) {
                Preferences cache = Preferences.userNodeForPackage(SsmPropLoader.class);
                // Reads key "facturable_properties" from this package's user node; a missing
                // entry, or one that deserializes to null, ends in the exception.
                String json = cache.get("facturable_properties", null);

                if (json == null) {
                    throw new FacturableConfigException(e.getMessage());
                }

                properties = SerializerHelper.desearlizeSimple(Obfuscator.unobfuscate(json), Properties.class);

                if (properties == null) {
                    throw new FacturableConfigException(e.getMessage());
                }

                cached = true;
            } else {
                throw new FacturableConfigException(e.getMessage());
            }
        }

        // Only fresh SSM results are saved, overwriting any earlier copy; if serialization yields
        // null, nothing is stored.
        if (PropUtil.getAsBool("auth.cache") && !cached) {
            String json = SerializerHelper.serializeSimple(properties);

            if (json != null) {
                Preferences cache = Preferences.userNodeForPackage(SsmPropLoader.class);
                cache.put("facturable_properties", Obfuscator.obfuscate(json));
            }
        }

        return properties;
    }

    private String addBatch(Properties properties, String token, String path) {
        GetParametersByPathRequest request =
                new GetParametersByPathRequest().withPath(path).withWithDecryption(true);

        if (token.length() > 0) {
            request.setNextToken(token);
        }

        GetParametersByPathResult result = client.getParametersByPath(request);

        for (Parameter item : result.getParameters()) {
            // The path is used as a regular expression and every match is removed from the name;
            // for example, path "/app/prod/" turns "/app/prod/db.url" into "db.url". Decryption is
            // requested, so secure-string values are stored decrypted.
            properties.setProperty(item.getName().replaceAll(path, ""), item.getValue());
        }

        return result.getNextToken();
    }
}
