/*
 * Carries the parameters of an unzip call: the zip file name, its source path and a bucket, with
 * each setter returning this so a request is built by chaining.
 */
package com.obvivia.facturable.toolkit.vo.remote;

public class UnzipRequest {

    private String zipFile; //name
    private String sourcePath; //Ruta origen

    private String bucket;

    public String getZipFile() {
        return zipFile;
    }

    public UnzipRequest setZipFile(String zipFile) {
        this.zipFile = zipFile;
        return this;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public UnzipRequest setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    public String getBucket() {
        return bucket;
    }

    public UnzipRequest setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }
}
