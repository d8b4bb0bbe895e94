package com.obvivia.facturable.sat;

/**
 * Download of one package of a finished request.
 */
public class SolicitudDescarga {
    private String rfc;
    /**
     * Sent as the access token of the download call. The package id also names the stored file, as
     * <paqueteId>.zip.
     */
    private String token;
    private String paqueteId;

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPaqueteId() {
        return paqueteId;
    }

    public void setPaqueteId(String paqueteId) {
        this.paqueteId = paqueteId;
    }
}
