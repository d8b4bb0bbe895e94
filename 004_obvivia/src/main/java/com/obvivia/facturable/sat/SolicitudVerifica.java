package com.obvivia.facturable.sat;

/**
 * Verification of a request already sent: its SAT id, the requesting RFC and the token.
 */
public class SolicitudVerifica {
    /**
     * An Integer, so it can be null when no company is set.
     */
    private Integer empresaId;
    private String rfc;
    private String solicitudId;
    /**
     * The token returned by AutenticaSatWS.autentica.
     */
    private String token;
    private EstatusSolicitud estatus;

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getSolicitudId() {
        return solicitudId;
    }

    public void setSolicitudId(String solicitudId) {
        this.solicitudId = solicitudId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public EstatusSolicitud getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusSolicitud estatus) {
        this.estatus = estatus;
    }
}
