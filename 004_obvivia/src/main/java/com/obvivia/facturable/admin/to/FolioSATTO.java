package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * folioInicial and folioFinal are primitive ints that default to 0. anoAprobacion and noAprobacion
 * are Strings, so any leading zeros are kept.
 */
public class FolioSATTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String anoAprobacion;
	private int folioFinal;
	private int folioInicial;
	private String noAprobacion;
	private String serie;

	public String getAnoAprobacion() {
		return anoAprobacion;
	}

	public void setAnoAprobacion(String anoAprobacion) {
		this.anoAprobacion = anoAprobacion;
	}

	public int getFolioFinal() {
		return folioFinal;
	}

	public void setFolioFinal(int folioFinal) {
		this.folioFinal = folioFinal;
	}

	public int getFolioInicial() {
		return folioInicial;
	}

	public void setFolioInicial(int folioInicial) {
		this.folioInicial = folioInicial;
	}

	public String getNoAprobacion() {
		return noAprobacion;
	}

	public void setNoAprobacion(String noAprobacion) {
		this.noAprobacion = noAprobacion;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}
}
