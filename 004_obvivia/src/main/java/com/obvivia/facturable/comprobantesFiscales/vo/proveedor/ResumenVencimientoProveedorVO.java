package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Per-supplier due-date summary. Each count (an int ending in Num) pairs with an amount (a
 * BigDecimal ending in Cantidad), except descuentos, which has only an amount.
 */
public class ResumenVencimientoProveedorVO {
	private BigDecimal descuentosCantidad;
	/**
	 * Counts and amounts are set separately, so nothing keeps facturasNum in step with
	 * facturasCantidad.
	 */
	private BigDecimal facturasCantidad;
	private int facturasNum;
	/**
	 * fechaInicio and fechaFin bound the period, but nothing checks that fechaInicio comes first.
	 */
	private LocalDateTime fechaFin;
	private LocalDateTime fechaInicio;
	private int idProveedor;
	private BigDecimal pendientesCantidad;
	private int pendientesNum;
	private String razonSocial;
	private String rfc;
	private BigDecimal vencidasCantidad;
	private int vencidasNum;

	public BigDecimal getDescuentosCantidad() {
		return descuentosCantidad;
	}

	public void setDescuentosCantidad(BigDecimal descuentosCantidad) {
		this.descuentosCantidad = descuentosCantidad;
	}

	public BigDecimal getFacturasCantidad() {
		return facturasCantidad;
	}

	public void setFacturasCantidad(BigDecimal facturasCantidad) {
		this.facturasCantidad = facturasCantidad;
	}

	public int getFacturasNum() {
		return facturasNum;
	}

	public void setFacturasNum(int facturasNum) {
		this.facturasNum = facturasNum;
	}

	public LocalDateTime getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(LocalDateTime fechaFin) {
		this.fechaFin = fechaFin;
	}

	public LocalDateTime getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(LocalDateTime fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public int getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}

	public BigDecimal getPendientesCantidad() {
		return pendientesCantidad;
	}

	public void setPendientesCantidad(BigDecimal pendientesCantidad) {
		this.pendientesCantidad = pendientesCantidad;
	}

	public int getPendientesNum() {
		return pendientesNum;
	}

	public void setPendientesNum(int pendientesNum) {
		this.pendientesNum = pendientesNum;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public BigDecimal getVencidasCantidad() {
		return vencidasCantidad;
	}

	public void setVencidasCantidad(BigDecimal vencidasCantidad) {
		this.vencidasCantidad = vencidasCantidad;
	}

	public int getVencidasNum() {
		return vencidasNum;
	}

	public void setVencidasNum(int vencidasNum) {
		this.vencidasNum = vencidasNum;
	}
}
