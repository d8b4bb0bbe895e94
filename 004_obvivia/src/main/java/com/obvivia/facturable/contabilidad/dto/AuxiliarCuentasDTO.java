package com.obvivia.facturable.contabilidad.dto;

import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import java.util.ArrayList;

/**
 * Mutable holder; anio, mes and the request fields stay as text and are not parsed or checked
 * here.
 */
public class AuxiliarCuentasDTO {

	private String anio;
	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show
	 * through here.
	 */
	private ArrayList<ArrayList<AuxiliarMovimientosVO>> detalleAuxiliar;
	private String mes;
	private String numeroOrden;
	private String numeroTramite;
	private String rfc;
	private String tipoSolicitud;
	private String version;
	/**
	 * Set independently of detalleAuxiliar and 0 until set; nothing here keeps it equal to the
	 * list size.
	 */
	private int numCtas;

	public String getAnio() {
		return anio;
	}
	public void setAnio(String anio) {
		this.anio = anio;
	}
	public ArrayList<ArrayList<AuxiliarMovimientosVO>> getDetalleAuxiliar() {
		return detalleAuxiliar;
	}
	public void setDetalleAuxiliar(ArrayList<ArrayList<AuxiliarMovimientosVO>> detalleAuxiliar) {
		this.detalleAuxiliar = detalleAuxiliar;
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
	public int getNumCtas() {
		return numCtas;
	}
	public void setNumCtas(int numCtas) {
		this.numCtas = numCtas;
	}
}
