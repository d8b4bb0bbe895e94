/*
 * Holds one billing folio's settings: its series, current number, folio type, regime, alert
 * settings, reset and format kinds, mask and branch, with typed enums in place of raw ids. Callers
 * fill it through the setters and call toFolioTO to get the transfer form, which stores each enum
 * as the plain code its getter returns.
 */
package com.obvivia.facturable.folios.vo;

import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.to.FolioTO;

import java.io.Serializable;

/**
 * Clase que encapsula un folio del sistema de facturable
 *
 */
public class FolioVO 
implements Serializable {
	/**
	 * Identificador para la serialización
	 */
	private static final long serialVersionUID = 6279638116445520423L;
	private Integer idFolio;
	private String serie;
	private Integer folioActual;
	private TipoFolio tipoFolio;
	private Integer idRegimen;
	private Integer idTipoAlerta;
	private Integer parametro;
	private TipoReinicioSerie idTipoReinicio;
	private TipoFormatoSerie idFormatoFolio;
	private String mascaraFolio;
	/**
	 * A primitive int, so a branch that was never set reads as 0 rather than null, unlike the
	 * Integer fields above it.
	 */
	private int idSucursal;
	
	public FolioVO() {	
	}
	
	public Integer getIdFolio() {
		return idFolio;
	}
	public void setIdFolio(Integer idFolio) {
		this.idFolio = idFolio;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public Integer getFolioActual() {
		return folioActual;
	}
	public void setFolioActual(Integer folioActual) {
		this.folioActual = folioActual;
	}
	public TipoFolio getTipoFolio() {
		return tipoFolio;
	}
	public void setTipoFolio(TipoFolio tipoFolio) {
		this.tipoFolio = tipoFolio;
	}
	public Integer getIdRegimen() {
		return idRegimen;
	}
	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}
	public Integer getIdTipoAlerta() {
		return idTipoAlerta;
	}
	public void setIdTipoAlerta(Integer idTipoAlerta) {
		this.idTipoAlerta = idTipoAlerta;
	}
	public Integer getParametro() {
		return parametro;
	}
	public void setParametro(Integer parametro) {
		this.parametro = parametro;
	}
	
	/**
	 * Lists only the first seven fields; the reset kind, format, mask and branch do not appear in
	 * the text.
	 */
	@Override
	public String toString() {
		return "FolioVO [idFolio=" + idFolio + ", serie=" + serie + ", folioActual=" + folioActual + ", idTipoFolio=" + tipoFolio + ", idRegimen=" + idRegimen + ", idTipoAlerta=" + idTipoAlerta + ", parametro=" + parametro + "]";
	}
	public TipoReinicioSerie getIdTipoReinicio() {
		return idTipoReinicio;
	}
	public void setIdTipoReinicio(TipoReinicioSerie idTipoReinicio) {
		this.idTipoReinicio = idTipoReinicio;
	}
	public TipoFormatoSerie getIdFormatoFolio() {
		return idFormatoFolio;
	}
	public void setIdFormatoFolio(TipoFormatoSerie idFormatoFolio) {
		this.idFormatoFolio = idFormatoFolio;
	}
	public String getMascaraFolio() {
		return mascaraFolio;
	}
	public void setMascaraFolio(String mascaraFolio) {
		this.mascaraFolio = mascaraFolio;
	}
	public int getIdSucursal() {
		return idSucursal;
	}
	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}
	/**
	 * Builds a FolioTO from this object's id, series, regime, mask, branch and the codes of its
	 * three enums; folioActual, idTipoAlerta and parametro are not copied. The three enum fields
	 * must be set before calling, since each is dereferenced to read its code and a null one
	 * throws NullPointerException.
	 */
	public FolioTO toFolioTO(){
		FolioTO resultado = new FolioTO();
		resultado.setidFolio(idFolio);
		resultado.setIdFormatoFolio(idFormatoFolio.getTipoFormatoSerie());
		resultado.setIdRegimen(idRegimen);
		resultado.setIdTipoReinicio(idTipoReinicio.getTipoReinicioSerie());
		resultado.setIdTipoFolio(tipoFolio.getTipo());
		resultado.setMascaraFolio(mascaraFolio);
		resultado.setserie(serie);
		resultado.setIdSucursal(idSucursal);
		return resultado;
	}
}
