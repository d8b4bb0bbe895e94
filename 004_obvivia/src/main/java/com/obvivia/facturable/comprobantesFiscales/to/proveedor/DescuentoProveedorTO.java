package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Supplier discount entry that pairs a day count with a discount amount.
 */
public class DescuentoProveedorTO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive ints default to 0 when unset, so 0 here cannot be told apart from never assigned.
	 */
	private int idDescuento;
	private int idProveedor;
	private int numDias;
	private BigDecimal descuento;
	/**
	 * A Boolean object, so it can be null, and unboxing isActivo() on null throws
	 * NullPointerException.
	 */
	private Boolean activo;
	
	/**
	 * @return the idDescuento
	 */
	public int getIdDescuento() {
		return idDescuento;
	}
	/**
	 * @param idDescuento the idDescuento to set
	 */
	public void setIdDescuento(int idDescuento) {
		this.idDescuento = idDescuento;
	}
	/**
	 * @return the idProveedor
	 */
	public int getIdProveedor() {
		return idProveedor;
	}
	/**
	 * @param idProveedor the idProveedor to set
	 */
	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}
	/**
	 * @return the numDias
	 */
	public int getNumDias() {
		return numDias;
	}
	/**
	 * @param numDias the numDias to set
	 */
	public void setNumDias(int numDias) {
		this.numDias = numDias;
	}
	/**
	 * @return the descuento
	 */
	public BigDecimal getDescuento() {
		return descuento;
	}
	/**
	 * @param descuento the descuento to set
	 */
	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}
	/**
	 * @return the activo
	 */
	public Boolean isActivo() {
		return activo;
	}
	/**
	 * @param activo the activo to set
	 */
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	
	@Override
	public String toString() {
		// The label text differs from the class name, and activo is left out of the output.
		return "ProveedorDescuentoTO [ id="+this.idDescuento+" idProveedor="+this.idProveedor+" ,numDias="+this.numDias+" ,descuento="+this.descuento+"]";
	}
	
}
