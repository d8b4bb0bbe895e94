package com.obvivia.facturable.custom.coexsa.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One consumption against a budget, linked to cost centre, CFD and project only by int ids, each 0
 * when unset.
 */
public class PresupuestoConsumo {

	private int centroCostoId;
	private int cfdId;
	private LocalDateTime fecha;
	private BigDecimal monto;
	/**
	 * pagado is not checked against monto, and either may be null.
	 */
	private BigDecimal pagado;
	private int proyectoId;

	public int getCentroCostoId() {
		return centroCostoId;
	}
	public void setCentroCostoId(int centroCostoId) {
		this.centroCostoId = centroCostoId;
	}
	public int getCfdId() {
		return cfdId;
	}
	public void setCfdId(int cfdId) {
		this.cfdId = cfdId;
	}
	public LocalDateTime getFecha() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	public BigDecimal getMonto() {
		return monto;
	}
	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}
	public BigDecimal getPagado() {
		return pagado;
	}
	public void setPagado(BigDecimal pagado) {
		this.pagado = pagado;
	}
	public int getProyectoId() {
		return proyectoId;
	}
	public void setProyectoId(int proyectoId) {
		this.proyectoId = proyectoId;
	}
}
