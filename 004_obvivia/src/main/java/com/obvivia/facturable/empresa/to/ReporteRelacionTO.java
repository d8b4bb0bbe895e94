package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;

import java.io.Serializable;

/**
 * Clase para almacenar los datos de la relacion de un reporte con los campos
 * que se deben de cargar automaticamente en la representacion impresa de un CFDI.
 */
public class ReporteRelacionTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Plain int ids default to 0 when never set, so 0 can mean "not set" as well as a real id;
     * null is never possible here.
     */
    private int id;
    private int idReporte;
    private int idComprobante;
    private int idEmpresa;
    // Reporte padre de esta relacion
    private int idPadre;
    // Definine si la representacion impresa es principal o subreporte del principal.
    private TipoReporteRelacion tipoPadre;
    // Relacion con los campos del sistema a agregar en la representacion impresa
    private ReporteAgregadosTO reporteAgregado;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdReporte() {
        return idReporte;
    }

    public void setIdReporte(int idReporte) {
        this.idReporte = idReporte;
    }

    public int getIdComprobante() {
        return idComprobante;
    }

    public void setIdComprobante(int idComprobante) {
        this.idComprobante = idComprobante;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdPadre() {
        return idPadre;
    }

    public void setIdPadre(int idPadre) {
        this.idPadre = idPadre;
    }

    public TipoReporteRelacion getTipoPadre() {
        return tipoPadre;
    }

    public void setTipoPadre(TipoReporteRelacion tipoPadre) {
        this.tipoPadre = tipoPadre;
    }

    public ReporteAgregadosTO getReporteAgregado() {
        return reporteAgregado;
    }

    public void setReporteAgregado(ReporteAgregadosTO reporteAgregado) {
        this.reporteAgregado = reporteAgregado;
    }

}
