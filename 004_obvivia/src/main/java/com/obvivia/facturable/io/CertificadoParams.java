/*
 * Groups a certificate and its key, both as StorageRequest objects, with a secret string. Setters
 * return this so calls can be chained, and toString hides the secret.
 */
package com.obvivia.facturable.io;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

public class CertificadoParams {

    private StorageRequest certificate;
    private StorageRequest key;
    private String         secret;

    public StorageRequest getCertificate() {
        return certificate;
    }

    public CertificadoParams setCertificate(StorageRequest certificate) {
        this.certificate = certificate;
        return this;
    }

    public StorageRequest getKey() {
        return key;
    }

    public CertificadoParams setKey(StorageRequest key) {
        this.key = key;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    public CertificadoParams setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    @Override
    public String toString() {
        // The secret is masked the same way as the password in CancelacionRequest. The certificate
        // and key are printed through their own toString, wrapped in quotes.
        return "CertificadoParams{" + "certificate='" + certificate + '\'' + ", key='" + key + '\'' + ", secret='"
                + (secret == null ? null : "****") + '\'' + '}';
    }

}
