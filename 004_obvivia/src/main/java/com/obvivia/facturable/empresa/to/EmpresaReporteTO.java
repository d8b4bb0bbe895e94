package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * Transfer object for a company report that carries names, file references, the user type and the
 * active state.
 */
public class EmpresaReporteTO implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer idEmpresaReporte;
	private Integer idComprobante;
	private Integer idReporte;
	private String encabezado;
	private Integer idTipoUsuario;
	private String comprobante;
	private String reporte;
	private String reporteXLS;
	private String imagen;
	private Integer idRegimen;
	/**
	 * activo is a Boolean object, so it can be null when the active state is unknown, as well as
	 * true or false.
	 */
	private Boolean activo;
	
	/**
	 * Constructor vacio
	 */
	public EmpresaReporteTO(){
		super();
	}
	
	/**
	 * Constructor con datos de Reportes Admin
	 */
	public EmpresaReporteTO( EmpresaReporteAdminTO info ){
		super();
		this.setidReporte(info.getIdReporte());
		this.setIdRegimen(info.getIdRegimen());
		this.setidComprobante(info.getIdComprobante());
		this.setencabezado(info.getEncabezado());
	}

	/**
	 * Constructor con datos de Reportes
	 */
	public EmpresaReporteTO(Integer idComprobante,Integer idReporte,String encabezado){
		super();
		this.setidComprobante(idComprobante);
		this.setencabezado(encabezado);
		this.setidReporte(idReporte);
	}

    /**
     * @return the idEmpresaReporte
     */
    public Integer getidEmpresaReporte() {
        return this.idEmpresaReporte;
    }

    /**
     * @param idEmpresaReporte
     *            the idEmpresaReporte to set
     */
    public void setidEmpresaReporte( Integer idEmpresaReporte ) {
        this.idEmpresaReporte = idEmpresaReporte;
    }

    /**
     * @return the idComprobante
     */
    public Integer getidComprobante() {
        return this.idComprobante;
    }

    /**
     * @param idComprobante
     *            the idComprobante to set
     */
    public void setidComprobante( Integer idComprobante ) {
        this.idComprobante = idComprobante;
    }

    /**
     * @return the idReporte
     */
    public Integer getidReporte() {
        return this.idReporte;
    }

    /**
     * @param idReporte
     *            the idReporte to set
     */
    public void setidReporte( Integer idReporte ) {
        this.idReporte = idReporte;
    }

    /**
     * @return the encabezado
     */
    public String getencabezado() {
        return this.encabezado;
    }

    /**
     * @param encabezado
     *            the encabezado to set
     */
    public void setencabezado( String encabezado ) {
        this.encabezado = encabezado;
    }

    /**
     * @return the idTipoUsuario
     */
    public Integer getidTipoUsuario() {
        return this.idTipoUsuario;
    }

    /**
     * @param idTipoUsuario
     *            the idTipoUsuario to set
     */
    public void setidTipoUsuario( Integer idTipoUsuario ) {
        this.idTipoUsuario = idTipoUsuario;
    }

    /**
     * @return the comprobante
     */
    public String getcomprobante() {
        return this.comprobante;
    }

    /**
     * @param comprobante
     *            the comprobante to set
     */
    public void setcomprobante( String comprobante ) {
        this.comprobante = comprobante;
    }

    /**
     * @return the reporte
     */
    public String getreporte() {
        return this.reporte;
    }

    /**
     * @param reporte
     *            the reporte to set
     */
    public void setreporte( String reporte ) {
        this.reporte = reporte;
    }

    /**
     * @return the imagen
     */
    public String getimagen() {
        return this.imagen;
    }

    /**
     * @param imagen
     *            the imagen to set
     */
    public void setimagen( String imagen ) {
        this.imagen = imagen;
    }
    
    /**
     * @return the idRegimen
     */
	public Integer getIdRegimen() {
		return this.idRegimen;
	}

    /**
     * @param idRegimen
     * 				the idRegimen to set
     */
	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}

    /**
     * @return the activo
     */
    public Boolean getActivo() {
        return activo;
    }

    /**
     * @param activo the activo to set
     */
    public void setActivo( Boolean activo ) {
        this.activo = activo;
    }

    /**
     * @return the reporteXLS
     */
    public String getReporteXLS() {
        return this.reporteXLS;
    }

    /**
     * @param reporteXLS the reporteXLS to set
     */
    public void setReporteXLS( String reporteXLS ) {
        this.reporteXLS = reporteXLS;
    }

    @Override
    public String toString() {
        return "EmpresaReporteTO [idEmpresaReporte=" + idEmpresaReporte
                + ", idComprobante=" + idComprobante + ", idReporte="
                + idReporte + ", encabezado=" + encabezado + ", idTipoUsuario="
                + idTipoUsuario + ", comprobante=" + comprobante + ", reporte="
                + reporte + ", reporteXLS=" + reporteXLS + ", imagen=" + imagen
                + ", idRegimen=" + idRegimen + ", activo=" + activo + "]";
    }

    
}
