/*
 * Holds a single storage backend in a static instance created when the class loads, so every
 * getInstance call returns the same OldStorage object. configure picks the backend from a numeric
 * type; since that type is a local zero, the file-system branch rooted at "/tmp" is the one taken.
 */
package com.obvivia.facturable.toolkit.storage;

import com.obvivia.facturable.toolkit.config.FacturableProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class OldStorageFacade {

    private static final Logger log = LoggerFactory.getLogger(OldStorageFacade.class);
    private static final OldStorageFacade me = new OldStorageFacade();
    private OldStorage storage;
    private static final int STORAGETYPE_AMAZONS3 = 1;
    private static final int STORAGETYPE_CACHE = 2;

    private OldStorageFacade() {
        configure();
    }

    /**
     *
     * Configura la instancia del storage dependiendo del tipo de storage
     */
    private void configure() {
        // Neither 1 nor 2, so the Amazon S3 and cache branches below are not reached and
        // FileSystemStorage is always chosen.
        int storageType = 0;
        if (storageType == STORAGETYPE_AMAZONS3) {
            log.debug("storageType => Amazon S3");
            storage = new AmazonS3Storage(FacturableProperties.INSTANCE.STORAGE_ACCESS_KEY, FacturableProperties.INSTANCE.STORAGE_SECRET_KEY, FacturableProperties.INSTANCE.STORAGE_BUCKET);
        } else if (storageType == STORAGETYPE_CACHE) {
            log.debug("storageType => Cache ");
            storage = new CacheStorage();
        } else {
            log.debug("storageType => File System");
            storage = new FileSystemStorage("/tmp");
        }
    }

    public static OldStorage getInstance() {
        return me.storage;
    }
}
