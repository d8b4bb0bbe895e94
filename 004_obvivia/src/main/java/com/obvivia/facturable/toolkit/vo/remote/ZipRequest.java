/*
 * Carries the parameters of a zip call: the file names to pack, source and destination paths, the
 * output zip name, a bucket, and a follow-up function with its JSON parameters. Each setter
 * returns this, so a request is built in one chained expression, and toString prints every field.
 */
package com.obvivia.facturable.toolkit.vo.remote;

import java.util.Arrays;

public class ZipRequest {

    /**
     * Stored and returned as the same array reference, not a copy, so later changes made by the
     * caller to the array show through here.
     */
    private String[] files;
    private String sourcePath; //Ruta origen
    private String finalPath; //Ruta destino
    private String zipName;

    private String bucket;

    private String snsPostFunction; //Función a consumir por el SNS
    private String jsonParamsPostFunction; //Json con los parámetros para la función posterior

    public String[] getFiles() {
        return files;
    }

    public ZipRequest setFiles(String[] files) {
        this.files = files;
        return this;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public ZipRequest setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    public String getFinalPath() {
        return finalPath;
    }

    public ZipRequest setFinalPath(String finalPath) {
        this.finalPath = finalPath;
        return this;
    }

    public String getZipName() {
        return zipName;
    }

    public ZipRequest setZipName(String zipName) {
        this.zipName = zipName;
        return this;
    }

    public String getBucket() {
        return bucket;
    }

    public ZipRequest setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public String getSnsPostFunction() {
        return snsPostFunction;
    }

    public ZipRequest setSnsPostFunction(String snsPostFunction) {
        this.snsPostFunction = snsPostFunction;
        return this;
    }

    public String getJsonParamsPostFunction() {
        return jsonParamsPostFunction;
    }

    public ZipRequest setJsonParamsPostFunction(String jsonParamsPostFunction) {
        this.jsonParamsPostFunction = jsonParamsPostFunction;
        return this;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null when files is unset; the string fields are wrapped in single
        // quotes, so an unset zipName prints as zipName='null'.
        return "ZipRequest{" +
                "files=" + Arrays.toString(files) +
                ", sourcePath='" + sourcePath + '\'' +
                ", finalPath='" + finalPath + '\'' +
                ", zipName='" + zipName + '\'' +
                ", bucket='" + bucket + '\'' +
                ", snsPostFunction='" + snsPostFunction + '\'' +
                ", jsonParamsPostFunction='" + jsonParamsPostFunction + '\'' +
                '}';
    }
}
