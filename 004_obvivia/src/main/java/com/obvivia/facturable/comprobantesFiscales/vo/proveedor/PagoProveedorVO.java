/*
 * Holds the data for one payment to a supplier: the payment record, its account movement, the
 * currency, branch and supplier ids, and two flags. Both constructors set pagoMultiple, and only
 * the constructor that takes a payment derives it from that payment. The other fields stay null
 * until their setters are called.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;

public class PagoProveedorVO {

	private PagoProveedorTO pago;
	private MovimientoCuentaTO movimiento;
	private Integer idMonedaPago;
	private Integer idSucursal;
	private Integer idProveedor;
	private Boolean pagoMultiple;
	private Boolean pagoVirtual;
	
	/**
	 * Only pagoMultiple is set here, to false. pagoVirtual and every id stay null until their
	 * setters run.
	 */
	public PagoProveedorVO(){
		this.pagoMultiple = false;
	}
	
	/**
	 * pago must be non-null. pagoMultiple becomes true only for a positive getIdPagosMultiples():
	 * null or 0 gives false, and 5 gives true.
	 */
	public PagoProveedorVO(PagoProveedorTO pago){
		this.pago = pago;
		this.pagoMultiple = pago.getIdPagosMultiples() !=null && pago.getIdPagosMultiples()>0;
	}

	public PagoProveedorTO getPago() {
		return pago;
	}

	public void setPago(PagoProveedorTO pago) {
		this.pago = pago;
	}

	public MovimientoCuentaTO getMovimiento() {
		return movimiento;
	}

	public void setMovimiento(MovimientoCuentaTO movimiento) {
		this.movimiento = movimiento;
	}

	public Integer getIdMonedaPago() {
		return idMonedaPago;
	}

	public void setIdMonedaPago(Integer idMonedaPago) {
		this.idMonedaPago = idMonedaPago;
	}

	public Integer getIdSucursal() {
		return idSucursal;
	}

	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}

	public Integer getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}

	public Boolean isPagoMultiple() {
		return pagoMultiple;
	}

	public void setPagoMultiple(Boolean pagoMultiple) {
		this.pagoMultiple = pagoMultiple;
	}

	/**
	 * Neither constructor sets pagoVirtual, so this returns null until setPagoVirtual is called.
	 */
	public Boolean isPagoVirtual() {
		return pagoVirtual;
	}

	public void setPagoVirtual(Boolean pagoVirtual) {
		this.pagoVirtual = pagoVirtual;
	}

	@Override
	public String toString() {
		return "PagoProveedorVO [pago=" + pago + ", movimiento=" + movimiento
				+ ", idMonedaPago=" + idMonedaPago + ", idSucursal="
				+ idSucursal + ", idProveedor=" + idProveedor
				+ ", pagoMultiple=" + pagoMultiple + ", pagoVirtual="
				+ pagoVirtual + "]";
	}
}
