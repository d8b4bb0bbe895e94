/*
 * Adds to the inherited report DTO a conversion into an AuxiliarFoliosTO that copies eight values
 * across through getters and setters: anio, mes, numeroOrden, numeroTramite, polizas, rfc,
 * tipoSolicitud and version.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.dto.ReportePolizasDTO;

import java.io.Serializable;

public class ReportePolizasTO extends ReportePolizasDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each call builds and returns a new AuxiliarFoliosTO filled from this object's current
	 * values, so call it only after those eight values are set.
	 */
	public AuxiliarFoliosTO toAuxiliarFoliosTO () {
		AuxiliarFoliosTO auxFoliosTO = new AuxiliarFoliosTO();
		auxFoliosTO.setAnio(this.getAnio());
		auxFoliosTO.setMes(this.getMes());
		auxFoliosTO.setNumeroOrden(this.getNumeroOrden());
		auxFoliosTO.setNumeroTramite(this.getNumeroTramite());
		auxFoliosTO.setPolizas(this.getPolizas());
		auxFoliosTO.setRfc(this.getRfc());
		auxFoliosTO.setTipoSolicitud(this.getTipoSolicitud());
		auxFoliosTO.setVersion(this.getVersion());
		return auxFoliosTO;
	}
	
}
