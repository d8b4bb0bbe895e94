/*
 * Mutable holder for the answer to verifying a download request, carrying two EstatusSolicitud
 * values, an EstadoSolicitud, noCfdis as a String, a message and the package ids. Both download
 * processes read only estadoSolicitud and paquetes: the state decides whether to go on, and each
 * package id becomes one download request whose stored file is collected into the result.
 */
package com.obvivia.facturable.sat;

import java.util.ArrayList;
import java.util.List;

public class RespuestaVerifica {
    private EstatusSolicitud estatus;
    private EstadoSolicitud estadoSolicitud;
    private EstatusSolicitud estatusSolicitud;
    private String noCfdis;
    private String mensaje;
    /**
     * Starts as an empty list, so an answer with no packages downloads nothing and still reports
     * success; setting it to null makes the download loops throw NullPointerException.
     */
    private List<String> paquetes = new ArrayList<>();


    public EstatusSolicitud getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusSolicitud estatus) {
        this.estatus = estatus;
    }

    public EstadoSolicitud getEstadoSolicitud() {
        return estadoSolicitud;
    }

    public void setEstadoSolicitud(EstadoSolicitud estadoSolicitud) {
        this.estadoSolicitud = estadoSolicitud;
    }

    public EstatusSolicitud getEstatusSolicitud() {
        return estatusSolicitud;
    }

    public void setEstatusSolicitud(EstatusSolicitud estatusSolicitud) {
        this.estatusSolicitud = estatusSolicitud;
    }

    public String getNoCfdis() {
        return noCfdis;
    }

    public void setNoCfdis(String noCfdis) {
        this.noCfdis = noCfdis;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public List<String> getPaquetes() {
        return paquetes;
    }

    public void setPaquetes(List<String> paquetes) {
        this.paquetes = paquetes;
    }

    @Override
    public String toString() {
        return "RespuestaVerifica{"
                + "estatus='" + estatus + '\''
                + ", estadoSolicitud='" + estadoSolicitud + '\''
                + ", estatusSolicitud='" + estatusSolicitud + '\''
                + ", noCfdis='" + noCfdis + '\''
                + ", mensaje='" + mensaje + '\''
                + ", paquetes=" + paquetes
                + '}';
    }
}
