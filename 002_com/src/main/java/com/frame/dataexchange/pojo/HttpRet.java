package com.frame.dataexchange.pojo;

/**
 * Answer of an outside HTTP call.
 */
public class HttpRet {
    /**
     * success is stored apart from status, so do not derive one from the other. An unset status
     * reads 0.
     */
    private String body;
    private boolean success;
    private int status;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
