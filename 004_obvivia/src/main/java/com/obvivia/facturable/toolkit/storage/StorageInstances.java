package com.obvivia.facturable.toolkit.storage;

import com.obvivia.facturable.toolkit.config.FacturableProperties;

/**
 * The buckets a Storage instance can work on, with the keys taken from the configuration.
 */
public enum StorageInstances {
    FILE_SYSTEM,
    REPOSITORY;

    /**
     * Every constant other than REPOSITORY falls to the STORAGE_ keys, so a new constant uses
     * those unless these checks change.
     */
    public String getAccessKey() {
        return this == REPOSITORY ? FacturableProperties.INSTANCE.REPOSITORY_ACCESS_KEY : FacturableProperties.INSTANCE.STORAGE_ACCESS_KEY;
    }

    public String getSecretKey() {
        return this == REPOSITORY ? FacturableProperties.INSTANCE.REPOSITORY_SECRET_KEY : FacturableProperties.INSTANCE.STORAGE_SECRET_KEY;
    }

    public String getBucketName() {
        return this == REPOSITORY ? FacturableProperties.INSTANCE.REPOSITORY_BUCKET : FacturableProperties.INSTANCE.STORAGE_BUCKET;
    }
}
