package com.obvivia.facturable.contabilidad.dto;

import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import java.util.ArrayList;

public class BalanzaDTO {

	private String anio;
	/**
	 * Kept as text; no date format is enforced here.
	 */
	private String fechaModificacion;
	private String mes;
	private String rfc;
	/**
	 * Holds BalanzaCuentaTO rows, not BalanzaCuentaDTO; the list is stored as passed, without a
	 * copy.
	 */
	private ArrayList<BalanzaCuentaTO> saldos;
	private String tipoEnvio;
	private String version;
	/**
	 * Not derived from saldos; it reads 0 until set and can differ from saldos.size().
	 */
	private int numCtas;

	public String getAnio() {
		return anio;
	}
	public void setAnio(String anio) {
		this.anio = anio;
	}
	public String getFechaModificacion() {
		return fechaModificacion;
	}
	public void setFechaModificacion(String fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}
	public String getMes() {
		return mes;
	}
	public void setMes(String mes) {
		this.mes = mes;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public ArrayList<BalanzaCuentaTO> getSaldos() {
		return saldos;
	}
	public void setSaldos(ArrayList<BalanzaCuentaTO> saldos) {
		this.saldos = saldos;
	}
	public String getTipoEnvio() {
		return tipoEnvio;
	}
	public void setTipoEnvio(String tipoEnvio) {
		this.tipoEnvio = tipoEnvio;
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
