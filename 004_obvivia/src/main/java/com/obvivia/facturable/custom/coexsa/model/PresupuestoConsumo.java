package com.obvivia.facturable.custom.coexsa.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PresupuestoConsumo {

	private Integer centroCostoId;
	private Integer cfdId;
	private LocalDateTime fecha;
	private BigDecimal monto;
	private BigDecimal pagado;
	private Integer proyectoId;

	public Integer getCentroCostoId() {
		return centroCostoId;
	}
	public void setCentroCostoId(Integer centroCostoId) {
		this.centroCostoId = centroCostoId;
	}
	public Integer getCfdId() {
		return cfdId;
	}
	public void setCfdId(Integer cfdId) {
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
	public Integer getProyectoId() {
		return proyectoId;
	}
	public void setProyectoId(Integer proyectoId) {
		this.proyectoId = proyectoId;
	}
}
