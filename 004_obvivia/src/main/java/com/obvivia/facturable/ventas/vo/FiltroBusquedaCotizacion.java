/*
 * Holds the criteria for a quotation search as plain bean properties, which a caller or a JSON
 * binder sets and the search code reads. Text fields, date ranges, the status list and the Boolean
 * flags are objects, so null can stand for a criterion that was not given. idMoneda is a primitive
 * and reads as 0 when never set.
 */
package com.obvivia.facturable.ventas.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.util.List;

public class FiltroBusquedaCotizacion {
	private String razonSocial;
	private String referencia;
	private String folio;

	private RangoFechasVO fechaCreacion;
	private RangoFechasVO fechaEstimada;
	private RangoFechasVO fechaEntrega;
	private RangoFechasVO fechaVigencia;
	private List<EstatusDocumentoAdmin> estatus;
	/**
	 * Primitive int, so a currency that was never set cannot be told apart from an explicit 0.
	 */
	private int idMoneda;
	private Boolean relacionado;
	private Boolean facturado;
	private Boolean esProspecto;

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public RangoFechasVO getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(RangoFechasVO fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public RangoFechasVO getFechaEstimada() {
		return fechaEstimada;
	}

	public void setFechaEstimada(RangoFechasVO fechaEstimada) {
		this.fechaEstimada = fechaEstimada;
	}

	public List<EstatusDocumentoAdmin> getEstatus() {
		return estatus;
	}

	public void setEstatus(List<EstatusDocumentoAdmin> estatus) {
		this.estatus = estatus;
	}

	public int getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	/**
	 * isRelacionado and getRelacionado return the same field. JavaBeans introspection accepts the
	 * is- prefix only for primitive boolean, not for the Boolean wrapper, so getRelacionado is the
	 * accessor such tools see.
	 */
	public Boolean isRelacionado() {
		return relacionado;
	}

	public void setRelacionado(Boolean relacionados) {
		this.relacionado = relacionados;
	}

	public RangoFechasVO getFechaEntrega() {
		return fechaEntrega;
	}

	public void setFechaEntrega(RangoFechasVO fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}

	public RangoFechasVO getFechaVigencia() {
		return fechaVigencia;
	}

	public void setFechaVigencia(RangoFechasVO fechaVigencia) {
		this.fechaVigencia = fechaVigencia;
	}

	public Boolean getRelacionado() {
		return relacionado;
	}

	public Boolean getFacturado() {
		return facturado;
	}

	public void setFacturado(Boolean facturado) {
		this.facturado = facturado;
	}

	public Boolean getEsProspecto() {
		return esProspecto;
	}

	public void setEsProspecto(Boolean esProspecto) {
		this.esProspecto = esProspecto;
	}

}
