/*
 * Mutable holder for the answer to a download request: the request id, its EstatusSolicitud and an
 * optional message. insertSolicitud stores the id and the status code. procesaDescargaCompleta
 * goes on only when the status is E5000, and on failure it reports mensaje in place of the status
 * text when mensaje is set, so estatus must be non-null before either reads it.
 */
package com.obvivia.facturable.sat;

public class RespuestaSolicitud {
    private String solicitudId;
    private EstatusSolicitud estatus;
    private String mensaje;

    public String getSolicitudId() {
        return solicitudId;
    }

    public void setSolicitudId(String solicitudId) {
        this.solicitudId = solicitudId;
    }

    public EstatusSolicitud getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusSolicitud estatus) {
        this.estatus = estatus;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    @Override
    public String toString() {
        return "RespuestaSolicitud{"
                + "solicitudId='" + solicitudId + '\''
                + ", estatus='" + estatus + '\''
                + ", mensaje='" + mensaje + '\''
                + '}';
    }
}
