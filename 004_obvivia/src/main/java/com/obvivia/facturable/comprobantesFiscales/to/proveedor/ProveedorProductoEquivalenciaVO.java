package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.admin.to.UnidadTO;
import java.math.BigDecimal;

/**
 * One supplier's terms for a product: codes, price, default flags, and an equivalence unit with
 * the product quantity it holds.
 */
public class ProveedorProductoEquivalenciaVO {
	private BigDecimal cantidad;
	private String codigo;
	private String codigoAlterno;
	private int idProveedor;
	private boolean pecioDefault;
	private BigDecimal precio;
	private boolean provDefault;
	private String razonSocial;
	private String rfc;
	private UnidadTO unidad;

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getCodigoAlterno() {
		return codigoAlterno;
	}

	public void setCodigoAlterno(String codigoAlterno) {
		this.codigoAlterno = codigoAlterno;
	}

	public int getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}

	public void setPecioDefault(boolean pecioDefault) {
		this.pecioDefault = pecioDefault;
	}

	public boolean isPecioDefault() {
		return pecioDefault;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public void setProvDefault(boolean provDefault) {
		this.provDefault = provDefault;
	}

	public boolean isProvDefault() {
		return provDefault;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRfc() {
		return rfc;
	}

	public void setUnidad(UnidadTO unidad) {
		this.unidad = unidad;
	}

	public UnidadTO getUnidad() {
		return unidad;
	}

	/**
	 * Text of the assignment screen's equivalence label: the supplier's unit and how many of the
	 * product it holds, e.g. "CAJA = 12"; empty when the supplier has no equivalence unit.
	 */
	public String labelEquivalenciaField() {
		// This check comes first because the unit is dereferenced below; without a unit the label
		// is empty.
		if (unidad == null) {
			return "";
		}
		// stripTrailingZeros drops the extra scale (12.000 gives 12). toPlainString keeps the
		// result out of exponent form, so 10.00 prints as 10 instead of 1E+1. A null cantidad
		// leaves "CAJA = ".
		return unidad.getunidad() + " = " + (cantidad != null ? cantidad.stripTrailingZeros().toPlainString() : "");
	}
}
