package com.obvivia.facturable.fx.config;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.obvivia.facturable.toolkit.config.FacturableProperties;

/**
 * Credentials of the AWS clients (SQS, SNS, Lambda), the storage keys of the configuration.
 */
public final class AWSConfig {

    private AWSConfig() {
    }

    /**
     * Every AWS client gets the storage key pair, in a new credentials object on each call.
     */
    public static AWSCredentials createCredentials() {
        return new BasicAWSCredentials(FacturableProperties.INSTANCE.STORAGE_ACCESS_KEY,
                FacturableProperties.INSTANCE.STORAGE_SECRET_KEY);
    }
}
