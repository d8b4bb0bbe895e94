/*
 * Serializable holder for one folio alert: its own id, the folio and company ids, the serie, the
 * alert type and an integer parametro, passed to the alert business layer.
 */
package com.obvivia.facturable.folios.alertas.to;

import java.io.Serializable;

public class AlertaFolioTO implements Serializable {

	private static final long serialVersionUID = -1909818776399334167L;
	
	private int idAlerta;
	private int idFolio;
	private int idEmpresa;
	private String serie;
	private int idTipoAlerta;
	private int parametro;
	
	/**
	 * Fields start at 0 and null. FolioBLImp.updateFolio fills only idFolio, idTipoAlerta and
	 * parametro before updating the alert.
	 */
	public AlertaFolioTO() {}

	public int getIdAlerta() {
		return idAlerta;
	}

	public void setIdAlerta(int idAlerta) {
		this.idAlerta = idAlerta;
	}

	public int getIdFolio() {
		return idFolio;
	}

	public void setIdFolio(int idFolio) {
		this.idFolio = idFolio;
	}

	public int getIdTipoAlerta() {
		return idTipoAlerta;
	}

	public void setIdTipoAlerta(int idTipoAlerta) {
		this.idTipoAlerta = idTipoAlerta;
	}

	public int getParametro() {
		return parametro;
	}

	public void setParametro(int parametro) {
		this.parametro = parametro;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
