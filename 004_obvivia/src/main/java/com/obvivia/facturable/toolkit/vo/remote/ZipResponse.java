/*
 * Holds the outcome of a zip call: an output link, the JSON parameters for the follow-up function
 * and a success flag, with setters that return this for chaining.
 */
package com.obvivia.facturable.toolkit.vo.remote;

public class ZipResponse {

    private String outputLink;
    private String jsonParamsPostFunction;
    /**
     * Defaults to false, so a response whose setSuccess was never called reads as a failure.
     */
    private boolean success;

    public String getOutputLink() {
        return outputLink;
    }

    public ZipResponse setOutputLink(String outputLink) {
        this.outputLink = outputLink;
        return this;
    }

    public String getJsonParamsPostFunction() {
        return jsonParamsPostFunction;
    }

    public ZipResponse setJsonParamsPostFunction(String jsonParamsPostFunction) {
        this.jsonParamsPostFunction = jsonParamsPostFunction;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public ZipResponse setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
