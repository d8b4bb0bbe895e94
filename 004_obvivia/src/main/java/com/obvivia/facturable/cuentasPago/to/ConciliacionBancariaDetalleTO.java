package com.obvivia.facturable.cuentasPago.to;

import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ConciliacionBancariaDetalleTO {

	private String descripcion;
	private EstatusMovimientoCuenta estatus;
	/**
	 * No zone or offset. It means whatever local clock set it.
	 */
	private LocalDateTime fecha;
	private Integer idConciliacionBancaria;
	private Integer idConciliacionBancariaDetalle;
	/**
	 * idMoneda and idReferencia are primitives and read 0 when unset. The two conciliation ids are
	 * boxed and null until assigned.
	 */
	private int idMoneda;
	private int idReferencia;
	private BigDecimal importe;
	private String observacion;
	/**
	 * Direction is held in ingreso, apart from importe. Nothing here checks the sign of importe
	 * against it.
	 */
	private boolean ingreso;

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
	public int getIdMoneda() {
		return idMoneda;
	}
	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
	}
	public int getIdReferencia() {
		return idReferencia;
	}
	public void setIdReferencia(int idReferencia) {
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
	public boolean isIngreso() {
		return ingreso;
	}
	public void setIngreso(boolean ingreso) {
		this.ingreso = ingreso;
	}
}
