/*
 * Serializable carrier that groups everything about one multi-document payment: the multi-payment
 * record, its account movement, the individual PagoVO payments and supplier payments, the payment
 * date, the payment-form key, a virtual flag, the total to pay, a substituted CFD id, a
 * confirmation string, the document type and the receiver's regime. It only stores and returns
 * these values; no method computes or checks them. The setters keep the caller's list references
 * as given, so later changes to those lists show through the getters.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class PagoMultipleVO implements Serializable {
	
	/**
	 * Fixed version id for Java serialization; changing it makes streams written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 5990328227468564479L;
	private PagosMultiplesTO pagoMultiple;
	private MovimientoCuentaTO movimiento;
	private List<PagoVO> pagos;
	private LocalDate fechaPago;
	private String claveFormaDePagoDelPago;
	/**
	 * Boxed Boolean, so isPagoVirtual returns null when never set; unboxing that result into a
	 * boolean throws NullPointerException.
	 */
	private Boolean pagoVirtual;
	/**
	 * Not computed from the pagos list here; it holds whatever the caller sets.
	 */
	private BigDecimal totalAPagar;
	/**
	 * Primitive, so it is 0 when no substituted CFD was set.
	 */
	private int idCfdSustituido;
	private String confirmacion;
	private List<PagoProveedorTO> pagosProveedor;
	private TiposComprobante tipoComprobante;
	private String regimenCliente;// Regimen del receptor
	
	
	public PagosMultiplesTO getPagoMultiple() {
		return pagoMultiple;
	}
	public void setPagoMultiple(PagosMultiplesTO pagoMultiple) {
		this.pagoMultiple = pagoMultiple;
	}
	public MovimientoCuentaTO getMovimiento() {
		return movimiento;
	}
	public void setMovimiento(MovimientoCuentaTO movimiento) {
		this.movimiento = movimiento;
	}
	public Boolean isPagoVirtual() {
		return pagoVirtual;
	}
	public void setPagoVirtual(Boolean pagoVirtual) {
		this.pagoVirtual = pagoVirtual;
	}
	public BigDecimal getTotalAPagar() {
		return totalAPagar;
	}
	public void setTotalAPagar(BigDecimal totalAPagar) {
		this.totalAPagar = totalAPagar;
	}
	public List<PagoVO> getPagos() {
		return pagos;
	}
	public void setPagos(List<PagoVO> pagos) {
		this.pagos = pagos;
	}
	
	public List<PagoProveedorTO> getPagosProveedor() {
		return pagosProveedor;
	}
	public void setPagosProveedor(List<PagoProveedorTO> pagosProveedor) {
		this.pagosProveedor = pagosProveedor;
	}
	public LocalDate getFechaPago() {
		return fechaPago;
	}
	public void setFechaPago(LocalDate fechaPago) {
		this.fechaPago = fechaPago;
	}
	public String getClaveFormaDePagoDelPago() {
		return claveFormaDePagoDelPago;
	}
	public void setClaveFormaDePagoDelPago(String claveFormaDePagoDelPago) {
		this.claveFormaDePagoDelPago = claveFormaDePagoDelPago;
	}
	public int getIdCfdSustituido() {
		return idCfdSustituido;
	}
	public void setIdCfdSustituido(int idCfdSustituido) {
		this.idCfdSustituido = idCfdSustituido;
	}
	public String getConfirmacion() {
		return confirmacion;
	}
	public void setConfirmacion(String confirmacion) {
		this.confirmacion = confirmacion;
	}
	
	public TiposComprobante getTipoComprobante() {
		return tipoComprobante;
	}
	public void setTipoComprobante(TiposComprobante tipoComprobante) {
		this.tipoComprobante = tipoComprobante;
	}
	
	public String getRegimenCliente() {
		return regimenCliente;
	}
	public void setRegimenCliente(String regimenCliente) {
		this.regimenCliente = regimenCliente;
	}
	/**
	 * Leaves out tipoComprobante and regimenCliente, so they don't show in logs that rely on this
	 * text.
	 */
	@Override
	public String toString() {
		return "PagoMultipleVO [pagoMultiple=" + pagoMultiple + ", movimiento=" + movimiento + ", pagos=" + pagos
				+ ", fechaPago=" + fechaPago + ", claveFormaDePagoDelPago=" + claveFormaDePagoDelPago + ", pagoVirtual="
				+ pagoVirtual + ", totalAPagar=" + totalAPagar + ", idCfdSustituido=" + idCfdSustituido
				+ ", confirmacion=" + confirmacion + ", pagosProveedor=" + pagosProveedor + "]";
	}
	
	

}
