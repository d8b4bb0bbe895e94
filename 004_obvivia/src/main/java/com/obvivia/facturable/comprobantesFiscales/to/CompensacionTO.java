/*
 * Serializable record of a compensation between an origin document and a destination document,
 * with the relation type, serie, folio, date, amount and an active flag. The constructor gives the
 * ids and the flag non-null defaults.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class CompensacionTO implements Serializable {

	private static final long serialVersionUID = 3168986901688183711L;

	private Integer idCompensacion;
	private Integer idDocOrigen;
	private Integer idDocDestino;
	private String tipoRelacion;
	private String serie;
	private String folio;
	private LocalDateTime fecha;
	private BigDecimal importe;
	private Boolean activo;

	/**
	 * The three ids start at 0 instead of null and activo starts true; serie, folio, fecha,
	 * importe and tipoRelacion stay null.
	 */
	public CompensacionTO() {
		this.setActivo(true);
		this.idDocDestino = 0;
		this.idDocOrigen = 0;
		this.idCompensacion = 0;
	}

	public Integer getIdCompensacion() {
		return idCompensacion;
	}

	public void setIdCompensacion(Integer idCompensacion) {
		this.idCompensacion = idCompensacion;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public Integer getIdDocOrigen() {
		return idDocOrigen;
	}

	public void setIdDocOrigen(Integer idDocOrigen) {
		this.idDocOrigen = idDocOrigen;
	}

	public Integer getIdDocDestino() {
		return idDocDestino;
	}

	public void setIdDocDestino(Integer idDocDestino) {
		this.idDocDestino = idDocDestino;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	/**
	 * Returns "" when serie is null or the literal "Sin Serie", so serie "A" gives "A" while "Sin
	 * Serie" gives ""; the field itself still holds the original value.
	 */
	public String getSerie() {
		if (serie == null || "Sin Serie".equals(serie))
			return "";
		else
			return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getTipoRelacion() {
		return tipoRelacion;
	}

	public void setTipoRelacion(String tipoRelacion) {
		this.tipoRelacion = tipoRelacion;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}

	
}
