package com.obvivia.facturable.cuentasPago.vo;

import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One row of a bank reconciliation detail search.
 */
public class ResultadoBusquedaDetalleConciliacionBancariaVO {

	private String descripcion;
	private EstatusMovimientoCuenta estatus;
	private LocalDateTime fecha;
	private int idConciliacionBancariaDetalle;
	/**
	 * idMoneda and moneda both describe the currency. This class does not keep them consistent, so
	 * set both.
	 */
	private int idMoneda;
	private int idMovimientoCuenta;
	private BigDecimal importe;
	/**
	 * ingreso is a Boolean, so null is possible; unboxing it throws in that case.
	 */
	private Boolean ingreso;
	private String observacion;
	/**
	 * tipo is an int kept beside the tipoMovimientoCuenta enum. Neither setter updates the other.
	 */
	private int tipo;
	private int idCuentaPagoDestino;
	private int idCuentaPagoOrigen;
	private Moneda moneda;
	/**
	 * Selection flag, false until set.
	 */
	private boolean selected;
	/**
	 * tipoCambio may be null when never set.
	 */
	private BigDecimal tipoCambio;
	private TipoMovimientoCuenta tipoMovimientoCuenta;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public EstatusMovimientoCuenta getEstatus() {
		return estatus;
	}
	public void setEstatus(EstatusMovimientoCuenta estatus) {
		this.estatus = estatus;
	}
	public LocalDateTime getFecha() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	public int getIdConciliacionBancariaDetalle() {
		return idConciliacionBancariaDetalle;
	}
	public void setIdConciliacionBancariaDetalle(int idConciliacionBancariaDetalle) {
		this.idConciliacionBancariaDetalle = idConciliacionBancariaDetalle;
	}
	public int getIdMoneda() {
		return idMoneda;
	}
	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
	}
	public int getIdMovimientoCuenta() {
		return idMovimientoCuenta;
	}
	public void setIdMovimientoCuenta(int idMovimientoCuenta) {
		this.idMovimientoCuenta = idMovimientoCuenta;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public Boolean getIngreso() {
		return ingreso;
	}
	public void setIngreso(Boolean ingreso) {
		this.ingreso = ingreso;
	}
	public String getObservacion() {
		return observacion;
	}
	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public int getIdCuentaPagoDestino() {
		return idCuentaPagoDestino;
	}
	public void setIdCuentaPagoDestino(int idCuentaPagoDestino) {
		this.idCuentaPagoDestino = idCuentaPagoDestino;
	}
	public int getIdCuentaPagoOrigen() {
		return idCuentaPagoOrigen;
	}
	public void setIdCuentaPagoOrigen(int idCuentaPagoOrigen) {
		this.idCuentaPagoOrigen = idCuentaPagoOrigen;
	}
	public Moneda getMoneda() {
		return moneda;
	}
	public void setMoneda(Moneda moneda) {
		this.moneda = moneda;
	}
	public boolean getSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	public TipoMovimientoCuenta getTipoMovimientoCuenta() {
		return tipoMovimientoCuenta;
	}
	public void setTipoMovimientoCuenta(TipoMovimientoCuenta tipoMovimientoCuenta) {
		this.tipoMovimientoCuenta = tipoMovimientoCuenta;
	}
}
