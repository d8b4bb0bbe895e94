/*
 * Builds a display copy of a transfer line. The constructor copies the identifiers, product data,
 * warehouses and amounts from a TraspasoPartidaTO. For six numeric fields it also stores a text
 * version with thousands separators and two decimals. These texts sit beside the inherited raw
 * values and are filled only at construction, so later changes to the raw values do not reach
 * them.
 */
package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;

import java.text.DecimalFormat;

public class TraspasoPartidaVO extends TraspasoPartidaTO {

	private String cantidadFormato;

	private String cantidadOriginalFormato;

	private String precioEntradaFormato;

	private String precioSalidaFormato;

	private String costoEntradaFormato;

	private String costoSalidaFormato;

	/**
	 * Leaves every inherited and formatted field at its default (null for references), so the
	 * formatted texts stay null until their setters are called.
	 */
	public TraspasoPartidaVO() {
	}

	public TraspasoPartidaVO(TraspasoPartidaTO solicitud) {

		// The pattern has a second part for negatives: 1234.5 becomes "1,234.50" and -3 becomes
		// "(3.00)". Values with more decimals are rounded to two places under DecimalFormat's
		// default half-even mode.
		DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");

		this.setIdPartida(solicitud.getIdPartida());
		this.setIdProducto(solicitud.getIdProducto());
		this.setCodigo(solicitud.getCodigo());
		this.setDescripcion(solicitud.getDescripcion());

		this.setCantidad(solicitud.getCantidad());
		// A null amount is copied as null and leaves its formatted text null, since
		// DecimalFormat.format rejects null with an IllegalArgumentException.
		if (solicitud.getCantidad() != null) {
			this.cantidadFormato = FORMATO_DINERO.format(solicitud.getCantidad());
		}

		this.setCantidadOriginal(solicitud.getCantidadOriginal());
		if (solicitud.getCantidadOriginal() != null) {
			this.cantidadOriginalFormato = FORMATO_DINERO.format(solicitud.getCantidadOriginal());
		}

		this.setPrecioEntrada(solicitud.getPrecioEntrada());
		if (solicitud.getPrecioEntrada() != null) {
			this.precioEntradaFormato = FORMATO_DINERO.format(solicitud.getPrecioEntrada());
		}

		this.setPrecioSalida(solicitud.getPrecioSalida());
		if (solicitud.getPrecioSalida() != null) {
			this.precioSalidaFormato = FORMATO_DINERO.format(solicitud.getPrecioSalida());
		}

		this.setCostoEntrada(solicitud.getCostoEntrada());
		if (solicitud.getCostoEntrada() != null) {
			this.costoEntradaFormato = FORMATO_DINERO.format(solicitud.getCostoEntrada());
		}

		this.setCostoSalida(solicitud.getCostoSalida());
		if (solicitud.getCostoSalida() != null) {
			this.costoSalidaFormato = FORMATO_DINERO.format(solicitud.getCostoSalida());
		}

		this.setIdUnidadMedida(solicitud.getIdUnidadMedida());
		this.setUnidadMedida(solicitud.getUnidadMedida());
		this.setIdAlmacenEntrada(solicitud.getIdAlmacenEntrada());
		this.setIdAlmacenSalida(solicitud.getIdAlmacenSalida());
		this.setIdSolicitud(solicitud.getIdSolicitud());

	}

	public String getCantidadFormato() {
		return cantidadFormato;
	}

	/**
	 * Stores the text as given; it is neither checked against nor recomputed from the raw
	 * quantity.
	 */
	public void setCantidadFormato(String cantidadFormato) {
		this.cantidadFormato = cantidadFormato;
	}

	public String getCantidadOriginalFormato() {
		return cantidadOriginalFormato;
	}

	public void setCantidadOriginalFormato(String cantidadOriginalFormato) {
		this.cantidadOriginalFormato = cantidadOriginalFormato;
	}

	public String getPrecioEntradaFormato() {
		return precioEntradaFormato;
	}

	public void setPrecioEntradaFormato(String precioEntradaFormato) {
		this.precioEntradaFormato = precioEntradaFormato;
	}

	public String getPrecioSalidaFormato() {
		return precioSalidaFormato;
	}

	public void setPrecioSalidaFormato(String precioSalidaFormato) {
		this.precioSalidaFormato = precioSalidaFormato;
	}

	public String getCostoEntradaFormato() {
		return costoEntradaFormato;
	}

	public void setCostoEntradaFormato(String costoEntradaFormato) {
		this.costoEntradaFormato = costoEntradaFormato;
	}

	public String getCostoSalidaFormato() {
		return costoSalidaFormato;
	}

	public void setCostoSalidaFormato(String costoSalidaFormato) {
		this.costoSalidaFormato = costoSalidaFormato;
	}

}
