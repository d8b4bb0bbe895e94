package com.obvivia.facturable.contabilidad.dto;

import com.obvivia.facturable.contabilidad.to.CatalogoCuentaTO;
import java.util.ArrayList;

public class CatalogoCuentasDTO {

	private String anio;
	/**
	 * Stored as passed, without a copy, so changes through either reference are shared.
	 */
	private ArrayList<CatalogoCuentaTO> catalogo;
	private String mes;
	private String rfc;
	private String version;
	/**
	 * Set by hand, not from catalogo.size(); reads 0 until set.
	 */
	private int numCtas;

	public String getAnio() {
		return anio;
	}
	public void setAnio(String anio) {
		this.anio = anio;
	}
	public ArrayList<CatalogoCuentaTO> getCatalogo() {
		return catalogo;
	}
	public void setCatalogo(ArrayList<CatalogoCuentaTO> catalogo) {
		this.catalogo = catalogo;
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
