package com.obvivia.facturable.contabilidad.dto;

import com.obvivia.facturable.contabilidad.to.DetallePolizaTO;
import java.util.ArrayList;

/**
 * Unlike the other DTOs here, it carries no numCtas count; the number of entries is only
 * polizas.size().
 */
public class ReportePolizasDTO {

	private String anio;
	private String mes;
	private String numeroOrden;
	private String numeroTramite;
	/**
	 * Stored as passed, without a copy; null until set, so read it with a null check.
	 */
	private ArrayList<DetallePolizaTO> polizas;
	private String rfc;
	private String tipoSolicitud;
	private String version;

	public String getAnio() {
		return anio;
	}
	public void setAnio(String anio) {
		this.anio = anio;
	}
	public String getMes() {
		return mes;
	}
	public void setMes(String mes) {
		this.mes = mes;
	}
	public String getNumeroOrden() {
		return numeroOrden;
	}
	public void setNumeroOrden(String numeroOrden) {
		this.numeroOrden = numeroOrden;
	}
	public String getNumeroTramite() {
		return numeroTramite;
	}
	public void setNumeroTramite(String numeroTramite) {
		this.numeroTramite = numeroTramite;
	}
	public ArrayList<DetallePolizaTO> getPolizas() {
		return polizas;
	}
	public void setPolizas(ArrayList<DetallePolizaTO> polizas) {
		this.polizas = polizas;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public String getTipoSolicitud() {
		return tipoSolicitud;
	}
	public void setTipoSolicitud(String tipoSolicitud) {
		this.tipoSolicitud = tipoSolicitud;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
