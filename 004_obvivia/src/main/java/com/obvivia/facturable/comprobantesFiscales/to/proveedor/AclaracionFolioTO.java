package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

/**
 * A serie and folio cited in an aclaracion and linked to it by idAclaracion. idFolio is primitive
 * and reads 0 until set.
 */
public class AclaracionFolioTO {
	private String folio;
	private Integer idAclaracion;
	private int idFolio;
	private String serie;
	private boolean tipo;

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public Integer getIdAclaracion() {
		return idAclaracion;
	}

	public void setIdAclaracion(Integer idAclaracion) {
		this.idAclaracion = idAclaracion;
	}

	public int getIdFolio() {
		return idFolio;
	}

	public void setIdFolio(int idFolio) {
		this.idFolio = idFolio;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public boolean isTipo() {
		return tipo;
	}

	public void setTipo(boolean tipo) {
		this.tipo = tipo;
	}
}
