package com.obvivia.facturable.sat;

import java.time.LocalDateTime;

/**
 * A bulk-download request: who asks, the issuer or the receiver filter, the date range and what
 * to download (CFDI unless set).
 */
public class SolicitudSolicita {
    private Integer empresaId;
    private String rfcSolicitante;
    private String rfcEmisor;
    private String rfcReceptor;
    private LocalDateTime fechaInicial;
    private LocalDateTime fechaFinal;
    /**
     * CFDI by default, so a request built without setTipoSolicitud still asks for CFDI.
     */
    private TipoSolicitud tipoSolicitud = TipoSolicitud.CFDI;
    /**
     * The token returned by authentication, which the later calls send.
     */
    private String token;

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }

    public String getRfcSolicitante() {
        return rfcSolicitante;
    }

    public void setRfcSolicitante(String rfcSolicitante) {
        this.rfcSolicitante = rfcSolicitante;
    }

    public String getRfcEmisor() {
        return rfcEmisor;
    }

    public void setRfcEmisor(String rfcEmisor) {
        this.rfcEmisor = rfcEmisor;
    }

    public String getRfcReceptor() {
        return rfcReceptor;
    }

    public void setRfcReceptor(String rfcReceptor) {
        this.rfcReceptor = rfcReceptor;
    }

    public LocalDateTime getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(LocalDateTime fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public LocalDateTime getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(LocalDateTime fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public TipoSolicitud getTipoSolicitud() {
        return tipoSolicitud;
    }

    public void setTipoSolicitud(TipoSolicitud tipoSolicitud) {
        this.tipoSolicitud = tipoSolicitud;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
