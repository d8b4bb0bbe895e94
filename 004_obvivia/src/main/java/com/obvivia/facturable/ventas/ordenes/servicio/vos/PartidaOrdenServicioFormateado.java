/*
 * Builds a line item whose quantity, unit price, amount and commission become small HTML
 * font-tagged strings for display. The copy constructor takes a PartidaOrdenServicioVO, copies its
 * plain fields and the collaborator name, and then formats the four numbers. The numeric quantity,
 * unit price and amount are not set on this object; only their formatted text is. A value of zero
 * or less gives an empty string, so the cell shows blank instead of 0.
 */
package com.obvivia.facturable.ventas.ordenes.servicio.vos;

import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;

public class PartidaOrdenServicioFormateado extends PartidaOrdenServicioVO{

	protected static final String BR = "<br>";
	protected static final String FONT_SIZE_ABRIR = "<font size='";
	protected static final String TAG_CERRAR = "'>";
	protected static final String FONT_SIZE_CERRAR = "</font>";
	/**
	 * The int 1 is concatenated into the string, so this evaluates to <font size='1'>.
	 */
	protected static final String FONT_SIZE_1 = FONT_SIZE_ABRIR+1+TAG_CERRAR;
	protected static final String tamanioLetra = "1";

	private String cantidadFormato;
	private String precioUnitarioFormato;
	private String importeFormato;
	private String comisionFormato;

	public PartidaOrdenServicioFormateado() {
		super();
	}

	public PartidaOrdenServicioFormateado(PartidaOrdenServicioVO to) {
		this.setId(to.getId());
		this.setFechaCaptura(to.getFechaCaptura());
		this.setFechaEstimada(to.getFechaEstimada());
		this.setFechaEntrega(to.getFechaEntrega());
		this.setEstatus(to.getEstatus());
		this.setComision(to.getComision());
		this.setColaboradorId(to.getColaboradorId());
		this.setProductoId(to.getProductoId());
		this.setProducto(to.getProducto());
		this.setDescripcion(to.getDescripcion());
		this.setActivo(to.isActivo());
		this.setColaborador(to.getColaborador());

		this.cantidadFormato = "";
		// compareTo ignores scale, so 0.00 counts as zero and yields an empty string. If
		// getCantidad returns null, this throws a NullPointerException. For a quantity of 3, the
		// result is the size-1 opening tag, then the FORMATO_NUMERO text of 3, then </font>.
		if(to.getCantidad().compareTo(BigDecimal.ZERO)>0) {
			this.cantidadFormato = FONT_SIZE_1+FormatUtilities.FORMATO_NUMERO.format(to.getCantidad())+FONT_SIZE_CERRAR;
		}
		this.precioUnitarioFormato = "";
		// Money values use FORMATO_DINERO, while quantity uses FORMATO_NUMERO; the guard works the
		// same way as for quantity.
		if(to.getPrecioUnitario().compareTo(BigDecimal.ZERO)>0) {
			this.precioUnitarioFormato = FONT_SIZE_1+FormatUtilities.FORMATO_DINERO.format(to.getPrecioUnitario())+FONT_SIZE_CERRAR;
		}
		this.importeFormato = "";
		if(to.getImporte().compareTo(BigDecimal.ZERO)>0) {
			this.importeFormato = FONT_SIZE_1+FormatUtilities.FORMATO_DINERO.format(to.getImporte())+FONT_SIZE_CERRAR;
		}
		this.comisionFormato = "";
		// The commission is both copied as a number and rendered as text, so it is the only one of
		// the four values kept in both forms.
		if(to.getComision().compareTo(BigDecimal.ZERO)>0) {
			this.comisionFormato = FONT_SIZE_1+FormatUtilities.FORMATO_DINERO.format(to.getComision())+FONT_SIZE_CERRAR;
		}
	}

	public String getCantidadFormato() {
		return cantidadFormato;
	}

	public void setCantidadFormato(String cantidadFormato) {
		this.cantidadFormato = cantidadFormato;
	}

	public String getPrecioUnitarioFormato() {
		return precioUnitarioFormato;
	}

	public void setPrecioUnitarioFormato(String precioUnitarioFormato) {
		this.precioUnitarioFormato = precioUnitarioFormato;
	}

	public String getImporteFormato() {
		return importeFormato;
	}

	public void setImporteFormato(String importeFormato) {
		this.importeFormato = importeFormato;
	}

	public String getComisionFormato() {
		return comisionFormato;
	}

	public void setComisionFormato(String comisionFormato) {
		this.comisionFormato = comisionFormato;
	}


}
