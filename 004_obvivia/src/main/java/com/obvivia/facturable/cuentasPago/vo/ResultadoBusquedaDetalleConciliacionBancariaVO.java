package com.obvivia.facturable.cuentasPago.vo;

import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ResultadoBusquedaDetalleConciliacionBancariaVO {

	private String descripcion;
	private EstatusMovimientoCuenta estatus;
	private LocalDateTime fecha;
	private Integer idConciliacionBancariaDetalle;
	private Integer idMoneda;
	private Integer idMovimientoCuenta;
	private BigDecimal importe;
	private Boolean ingreso;
	private String observacion;
	private Integer tipo;
	private Integer idCuentaPagoDestino;
	private Integer idCuentaPagoOrigen;
	private Moneda moneda;
	private Boolean selected;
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
	public Integer getIdConciliacionBancariaDetalle() {
		return idConciliacionBancariaDetalle;
	}
	public void setIdConciliacionBancariaDetalle(Integer idConciliacionBancariaDetalle) {
		this.idConciliacionBancariaDetalle = idConciliacionBancariaDetalle;
	}
	public Integer getIdMoneda() {
		return idMoneda;
	}
	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}
	public Integer getIdMovimientoCuenta() {
		return idMovimientoCuenta;
	}
	public void setIdMovimientoCuenta(Integer idMovimientoCuenta) {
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
	public Integer getTipo() {
		return tipo;
	}
	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}
	public Integer getIdCuentaPagoDestino() {
		return idCuentaPagoDestino;
	}
	public void setIdCuentaPagoDestino(Integer idCuentaPagoDestino) {
		this.idCuentaPagoDestino = idCuentaPagoDestino;
	}
	public Integer getIdCuentaPagoOrigen() {
		return idCuentaPagoOrigen;
	}
	public void setIdCuentaPagoOrigen(Integer idCuentaPagoOrigen) {
		this.idCuentaPagoOrigen = idCuentaPagoOrigen;
	}
	public Moneda getMoneda() {
		return moneda;
	}
	public void setMoneda(Moneda moneda) {
		this.moneda = moneda;
	}
	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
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
