/*
 * Builds a Properties object from DynamoDB. Credentials, table and environment come from
 * environment variables, or from a classpath credentials file and PropUtil when no access key is
 * set. The table is then queried by environment and each item is copied into a property. Any
 * failure in that lookup is logged and rethrown as FacturableConfigException carrying only the
 * original message.
 */
package com.obvivia.facturable.toolkit.config.loaders;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClientBuilder;
import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.Item;
import com.amazonaws.services.dynamodbv2.document.ItemCollection;
import com.amazonaws.services.dynamodbv2.document.KeyAttribute;
import com.amazonaws.services.dynamodbv2.document.QueryOutcome;
import com.amazonaws.services.dynamodbv2.document.Table;
import com.obvivia.facturable.toolkit.config.FacturableConfigException;
import com.obvivia.facturable.toolkit.config.PropUtil;

import java.util.Iterator;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamoPropLoader implements IPropertiesLoader {
    private static final Logger log = LoggerFactory.getLogger(DynamoPropLoader.class);

    @Override
    public Properties cargar() throws FacturableConfigException {
        Properties properties = new Properties();

        String accessKey = System.getenv("DYNAMO_ACCESS_KEY");
        String secretKey = System.getenv("DYNAMO_SECRET_KEY");
        String tableName = System.getenv("CONFIGURATION_TABLE");
        String enviroment = System.getenv("ENV");

        log.debug("Env dynamo: " + enviroment);

        try {
            // A null or empty DYNAMO_ACCESS_KEY replaces all four values together, so
            // CONFIGURATION_TABLE and ENV are ignored in this branch: the table becomes
            // "configuration" and the environment comes from the "env" key of PropUtil.
            if (accessKey == null || accessKey.isEmpty()) {
                PropertiesCredentials creds =
                        new PropertiesCredentials(getClass().getClassLoader().getResourceAsStream("AwsCredentials.properties"));
                accessKey = creds.getAWSAccessKeyId();
                secretKey = creds.getAWSSecretKey();
                tableName = "configuration";
                enviroment = PropUtil.get("env");
            }

            BasicAWSCredentials creds = new BasicAWSCredentials(accessKey, secretKey);

            // The region is fixed to us-east-1, whichever branch supplied the credentials.
            AmazonDynamoDB client = AmazonDynamoDBClientBuilder.standard()
                    .withCredentials(new AWSStaticCredentialsProvider(creds))
                    .withRegion(Regions.US_EAST_1)
                    .build();

            DynamoDB dynamoDB = new DynamoDB(client);
            log.debug("table: " + tableName);
            Table table = dynamoDB.getTable(tableName);

            log.debug("Llenando properties de dynamo");
            // Queries on the partition key attribute "env"; for example, ENV=dev returns only
            // items whose env is "dev".
            ItemCollection<QueryOutcome> items = table.query(new KeyAttribute("env", enviroment));
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                Item item = (Item)iterator.next();
                // Each item's "key" attribute names the property and "configuration" holds its
                // value, so a repeated key keeps the last item read. A missing attribute gives
                // null, which Properties rejects with a NullPointerException that the catch below
                // wraps.
                properties.setProperty(item.getString("key"), item.getString("configuration"));
            }
            log.debug("Properties cargado de dynamo");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new FacturableConfigException(e.getMessage());
        }

        return properties;
    }

}
