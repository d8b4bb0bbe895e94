package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;

/**
 * Clase con la version de un comprobante XML y si es de nomina
 * 
 * 
 */
public class ComprobanteXMLVO {

	/**
	 * Version starts null and esNomina starts false, so an unfilled instance reads as an
	 * unversioned, non-payroll document.
	 */
	private VersionComprobante.VersionesComprobante version=null;
	private Boolean esNomina=false;
	
	public VersionComprobante.VersionesComprobante getVersion() {
		return version;
	}
	public void setVersion(VersionComprobante.VersionesComprobante version) {
		this.version = version;
	}
	public Boolean getEsNomina() {
		return esNomina;
	}
	public void setEsNomina(Boolean esNomina) {
		this.esNomina = esNomina;
	}
}
