package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * Report settings for a company as seen by the administrator, including the scheme, regime and
 * CFDI version.
 */
public class EmpresaReporteAdminTO implements Serializable {
	private static final long serialVersionUID = 8540710361034647433L;
	
	private Integer idEmpresaReporte;
	private Integer idComprobante;
	private Integer idReporte;
	private String encabezado;
	private Integer idEsquema;
	private Integer idRegimen;
	/**
	 * versionCFDI is held as a string and is not checked against any format in this class.
	 */
	private String versionCFDI;
	
	/**
	 * Every field starts null, and no setter checks its value.
	 */
	public EmpresaReporteAdminTO() {
		super();
	}

	/**
	 * @return the idEmpresaReporte
	 */
	public Integer getIdEmpresaReporte() {
		return idEmpresaReporte;
	}

	/**
	 * @param idEmpresaReporte
	 *            the idEmpresaReporte to set
	 */
	public void setIdEmpresaReporte( Integer idEmpresaReporte ) {
		this.idEmpresaReporte = idEmpresaReporte;
	}

	/**
	 * @return the idComprobante
	 */
	public Integer getIdComprobante() {
		return idComprobante;
	}

	/**
	 * @param idComprobante
	 *            the idComprobante to set
	 */
	public void setIdComprobante( Integer idComprobante ) {
		this.idComprobante = idComprobante;
	}

	/**
	 * @return the idReporte
	 */
	public Integer getIdReporte() {
		return idReporte;
	}

	/**
	 * @param idReporte
	 *            the idReporte to set
	 */
	public void setIdReporte( Integer idReporte ) {
		this.idReporte = idReporte;
	}

	/**
	 * @return the encabezado
	 */
	public String getEncabezado() {
		return encabezado;
	}

	/**
	 * @param encabezado
	 *            the encabezado to set
	 */
	public void setEncabezado( String encabezado ) {
		this.encabezado = encabezado;
	}

	/**
	 * @return the idEsquema
	 */
	public Integer getIdEsquema() {
		return idEsquema;
	}

	/**
	 * @param idEsquema
	 *            the idEsquema to set
	 */
	public void setIdEsquema( Integer idEsquema ) {
		this.idEsquema = idEsquema;
	}

	/**
	 * @return the idRegimen
	 */
	public Integer getIdRegimen() {
		return idRegimen;
	}

	/**
	 * @param idRegimen
	 *            the idRegimen to set
	 */
	public void setIdRegimen( Integer idRegimen ) {
		this.idRegimen = idRegimen;
	}

	/**
	 * @return the versionCFDI
	 */
	public String getVersionCFDI() {
		return versionCFDI;
	}

	/**
	 * @param versionCFDI
	 *            the versionCFDI to set
	 */
	public void setVersionCFDI( String versionCFDI ) {
		this.versionCFDI = versionCFDI;
	}

	/**
	 * toString prints null for any field that was never set.
	 */
	@Override
    public String toString() {
        return "EmpresaReporteAdminTO [idEmpresaReporte=" + idEmpresaReporte
                + ", idComprobante=" + idComprobante + ", idReporte="
                + idReporte + ", encabezado=" + encabezado + ", idEsquema="
                + idEsquema + ", idRegimen=" + idRegimen + ", versionCFDI="
                + versionCFDI + "]";
    }
	
}
