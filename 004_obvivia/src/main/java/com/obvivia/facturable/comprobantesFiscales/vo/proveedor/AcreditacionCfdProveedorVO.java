/*
 * Puts two kinds of credit against a CFD into one shape: a PagoProveedorTO payment or a
 * CompensacionCfdProveedorTO compensation. idTipoAcreditacion tells them apart by holding a
 * TipoAcreditacionProveedor tipo. Each constructor fills a slightly different subset of fields.
 * The payment constructor leaves idNotaCredito null, and the compensation constructor leaves
 * idPagosMultiples null.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoAcreditacionProveedor;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class AcreditacionCfdProveedorVO implements Serializable {


	private static final long serialVersionUID = -3183575259106234832L;
	
	private Integer id;
	private Integer idCfdProveedor;
	private Integer idMoneda;
	private BigDecimal importe;
	private LocalDate fecha;
	private Integer idTipoAcreditacion;
	private Integer idNotaCredito;
	private String observacion;
	private Integer idPagosMultiples;
	/**
	 * Primitive flag that defaults to false; neither converting constructor sets it, so only
	 * setFactoraje changes it.
	 */
	private boolean factoraje;
	
	public AcreditacionCfdProveedorVO() {
		
	}
	
	/**
	 * pago and idMetodoPagoBonificacionContable must both be non-null, and so must
	 * pago.getIdMetodoDePago(), because intValue() is called on each.
	 */
	public AcreditacionCfdProveedorVO(PagoProveedorTO pago, Integer idMetodoPagoBonificacionContable) {
		this.id = pago.getIdPago();
		this.idCfdProveedor = pago.getIdCfdProveedor();
		this.idMoneda = pago.getIdMoneda();
		this.importe = pago.getImporte();
		this.fecha = pago.getFecha();
		// The values are compared as ints, not as Integer references. For example, with 7 passed
		// in and a payment method of 7 the type is BONIFICACION_CONTABLE; with a method of 3 it is
		// PAGO.
		this.idTipoAcreditacion = idMetodoPagoBonificacionContable.intValue() == pago.getIdMetodoDePago().intValue() ? TipoAcreditacionProveedor.BONIFICACION_CONTABLE.getTipo() : TipoAcreditacionProveedor.PAGO.getTipo();
		this.observacion = pago.getObservacion();
		this.idPagosMultiples = pago.getIdPagosMultiples();
	}
	
	/**
	 * Always tags the result as COMPENSACION and copies the note id from the compensation.
	 */
	public AcreditacionCfdProveedorVO(CompensacionCfdProveedorTO compensacion) {
		this.id = compensacion.getIdCompensacionCfdProveedor();
		this.idCfdProveedor = compensacion.getIdCfdProveedor();
		this.idMoneda = compensacion.getIdMoneda();
		this.importe = compensacion.getImporte();
		// The compensation's date is converted with toLocalDate(); a null date throws
		// NullPointerException here.
		this.fecha = compensacion.getFecha().toLocalDate();
		this.observacion = compensacion.getObservaciones();
		this.idTipoAcreditacion = TipoAcreditacionProveedor.COMPENSACION.getTipo();
		idNotaCredito = compensacion.getIdNotaCredito();
	}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getIdCfdProveedor() {
		return idCfdProveedor;
	}
	public void setIdCfdProveedor(Integer idCfdProveedor) {
		this.idCfdProveedor = idCfdProveedor;
	}
	public Integer getIdMoneda() {
		return idMoneda;
	}
	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	
	public LocalDate getFecha() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}

	public Integer getIdTipoAcreditacion() {
		return idTipoAcreditacion;
	}
	public void setIdTipoAcreditacion(Integer idTipoAcreditacion) {
		this.idTipoAcreditacion = idTipoAcreditacion;
	}
	public Integer getIdNotaCredito() {
		return idNotaCredito;
	}

	public void setIdNotaCredito(Integer idNotaCredito) {
		this.idNotaCredito = idNotaCredito;
	}

	public String getObservacion() {
		return observacion;
	}

	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}
	
	public Integer getIdPagosMultiples() {
		return idPagosMultiples;
	}

	public void setIdPagosMultiples(Integer idPagosMultiples) {
		this.idPagosMultiples = idPagosMultiples;
	}

	public boolean isFactoraje() {
		return factoraje;
	}

	public void setFactoraje(boolean factoraje) {
		this.factoraje = factoraje;
	}

	@Override
	public String toString() {
		return "AcreditacionCfdProveedorVO [id=" + id + ", idCfdProveedor=" + idCfdProveedor + ", idMoneda=" + idMoneda
				+ ", importe=" + importe + ", fecha=" + fecha + ", idTipoAcreditacion=" + idTipoAcreditacion
				+ ", idNotaCredito=" + idNotaCredito + ", observacion=" + observacion + ", idPagosMultiples=" 
				+ idPagosMultiples + "]";
	}
	
}
