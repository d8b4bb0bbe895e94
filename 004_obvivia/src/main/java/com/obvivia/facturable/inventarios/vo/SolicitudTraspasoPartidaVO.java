/*
 * Wraps a transfer request line for display. The copy constructor moves each field of the given
 * transfer object into this one and also formats the quantity, pending quantity, price and cost as
 * text. The no-argument constructor leaves all four text fields null. The copy constructor does
 * the same for any source value that is null.
 */
package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;

import java.text.DecimalFormat;

public class SolicitudTraspasoPartidaVO extends SolicitudTraspasoPartidaTO {

	private String cantidadFormato;
	private String cantidadPendienteFormato;
	private String precioFormato;
	private String costoFormato;
	
	

	public SolicitudTraspasoPartidaVO() {

	}

	/**
	 * solicitud must be non-null: a null argument throws NullPointerException at the first getter
	 * call.
	 */
	public SolicitudTraspasoPartidaVO(SolicitudTraspasoPartidaTO solicitud) {
		// Groups thousands, keeps two decimals and shows negatives in parentheses. For example,
		// 1234.5 becomes "1,234.50" and -3 becomes "(3.00)". A new formatter is built on each
		// call.
		final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");
		this.setIdPartida(solicitud.getIdPartida());
		this.setIdProducto(solicitud.getIdProducto());
		this.setCodigo(solicitud.getCodigo());
		this.setDescripcion(solicitud.getDescripcion());
		this.setCantidad(solicitud.getCantidad());
		// The number itself is copied even when null; only its text form is skipped. The same
		// holds for the three values below.
		if (solicitud.getCantidad() != null) {
			this.cantidadFormato = FORMATO_DINERO.format(solicitud.getCantidad());
		}
		this.setCantidadPendiente(solicitud.getCantidadPendiente());
		if (solicitud.getCantidadPendiente() != null) {
			this.cantidadPendienteFormato = FORMATO_DINERO.format(solicitud.getCantidadPendiente());
		}
		this.setPrecio(solicitud.getPrecio());
		if (solicitud.getPrecio() != null) {
			this.precioFormato = FORMATO_DINERO.format(solicitud.getPrecio());
		}
		this.setCosto(solicitud.getCosto());
		if (solicitud.getCosto() != null) {
			this.costoFormato = FORMATO_DINERO.format(solicitud.getCosto());
		}
		this.setIdUnidadMedida(solicitud.getIdUnidadMedida());
		this.setUnidadMedida(solicitud.getUnidadMedida());
		this.setIdAlmacenEntrada(solicitud.getIdAlmacenEntrada());
		this.setIdAlmacenSalida(solicitud.getIdAlmacenSalida());		
		this.setIdSolicitud(solicitud.getIdSolicitud());
		this.setIdCuenta(solicitud.getIdCuenta());
		
	}
	
	

	/**
	 * The text is fixed at construction. Changing the number later through the inherited setters
	 * cannot update it, because that field is private to this class.
	 */
	public String getCantidadFormato() {
		return cantidadFormato;
	}

	public void setCantidadFormato(String cantidadFormato) {
		this.cantidadFormato = cantidadFormato;
	}

	public String getCantidadPendienteFormato() {
		return cantidadPendienteFormato;
	}

	public void setCantidadPendienteFormato(String cantidadPendienteFormato) {
		this.cantidadPendienteFormato = cantidadPendienteFormato;
	}

	public String getPrecioFormato() {
		return precioFormato;
	}

	public void setPrecioFormato(String precioFormato) {
		this.precioFormato = precioFormato;
	}

	public String getCostoFormato() {
		return costoFormato;
	}

	public void setCostoFormato(String costoFormato) {
		this.costoFormato = costoFormato;
	}
	
	
	
}
