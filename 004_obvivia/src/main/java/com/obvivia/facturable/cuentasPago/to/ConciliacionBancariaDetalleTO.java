package com.obvivia.facturable.cuentasPago.to;

import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ConciliacionBancariaDetalleTO {

	private String descripcion;
	private EstatusMovimientoCuenta estatus;
	private LocalDateTime fecha;
	private Integer idConciliacionBancaria;
	private Integer idConciliacionBancariaDetalle;
	private Integer idMoneda;
	private Integer idReferencia;
	private BigDecimal importe;
	private String observacion;
	private Boolean ingreso;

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
	public Integer getIdConciliacionBancaria() {
		return idConciliacionBancaria;
	}
	public void setIdConciliacionBancaria(Integer idConciliacionBancaria) {
		this.idConciliacionBancaria = idConciliacionBancaria;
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
	public Integer getIdReferencia() {
		return idReferencia;
	}
	public void setIdReferencia(Integer idReferencia) {
		this.idReferencia = idReferencia;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public String getObservacion() {
		return observacion;
	}
	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}
	public Boolean isIngreso() {
		return ingreso;
	}
	public void setIngreso(Boolean ingreso) {
		this.ingreso = ingreso;
	}
}
