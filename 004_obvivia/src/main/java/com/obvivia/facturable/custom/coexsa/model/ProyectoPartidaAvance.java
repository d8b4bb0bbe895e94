/*
 * Holds one recorded progress step of a partida: the progress before it, the amount added, its
 * fecha and a cfdId. It is built empty by the DAO row mapper, or from a PartidaAvanceVO to record
 * new progress.
 */
package com.obvivia.facturable.custom.coexsa.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ProyectoPartidaAvance {

	private int id;
	private LocalDate fecha;
	private int partidaId;
	private BigDecimal avanceAnterior;
	private BigDecimal avance;
	private int cfdId;
		
	public ProyectoPartidaAvance() {
		this.avanceAnterior = BigDecimal.ZERO;
		this.avance = BigDecimal.ZERO;
	}
	
	/**
	 * Stamps today's date, and vo.getPartida() must be non-null; fields are assigned directly,
	 * bypassing the setters' null checks.
	 */
	public ProyectoPartidaAvance(PartidaAvanceVO vo) {
		this.fecha = LocalDate.now();
		this.partidaId = vo.getPartida().getId();
		this.avanceAnterior = vo.getAvanceAnterior();
		this.avance = vo.getAvanceNuevo();
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public LocalDate getFecha() {
		return fecha;
	}
	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}
	public int getPartidaId() {
		return partidaId;
	}
	public void setPartidaId(int partidaId) {
		this.partidaId = partidaId;
	}
	public BigDecimal getAvanceAnterior() {
		return avanceAnterior;
	}
	public void setAvanceAnterior(BigDecimal avanceAnterior) {
		// A null argument keeps the previous value, which is ZERO by default.
		if(avanceAnterior != null) {
			this.avanceAnterior = avanceAnterior;
		}
	}
	public BigDecimal getAvance() {
		return avance;
	}
	public void setAvance(BigDecimal avance) {
		if(avance != null) {
			this.avance = avance;
		}
	}
	
	/**
	 * Jackson leaves this derived value out of serialized output; 50 before plus 20 now leaves 30.
	 */
	@JsonIgnore
	public BigDecimal getPendiente() {
		return BigDecimal.valueOf(100).subtract(avanceAnterior.add(avance));
	}

	public int getCfdId() {
		return cfdId;
	}

	public void setCfdId(int cfdId) {
		this.cfdId = cfdId;
	}
	
}
