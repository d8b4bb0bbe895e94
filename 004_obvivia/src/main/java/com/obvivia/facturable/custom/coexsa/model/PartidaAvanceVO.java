/*
 * Pairs a partida with its progress before this step and the new progress entered, and works out
 * what remains out of 100.
 */
package com.obvivia.facturable.custom.coexsa.model;

import java.math.BigDecimal;

public class PartidaAvanceVO {

	private ProyectoPartida partida;
	private BigDecimal avanceAnterior;
	private BigDecimal avanceNuevo;
		
	/**
	 * Both amounts start at ZERO so getPendiente works before any setter runs.
	 */
	public PartidaAvanceVO() {
		this.avanceAnterior = BigDecimal.ZERO;
		this.avanceNuevo = BigDecimal.ZERO;
	}

	public ProyectoPartida getPartida() {
		return partida;
	}

	public void setPartida(ProyectoPartida partida) {
		this.partida = partida;
	}

	public BigDecimal getAvanceAnterior() {
		return avanceAnterior;
	}

	public void setAvanceAnterior(BigDecimal avanceAnterior) {
		this.avanceAnterior = avanceAnterior;
	}

	public BigDecimal getAvanceNuevo() {
		return avanceNuevo;
	}

	public void setAvanceNuevo(BigDecimal avanceNuevo) {
		this.avanceNuevo = avanceNuevo;
	}

	/**
	 * Example: 50 anterior and 20 nuevo give 30.
	 */
	public BigDecimal getPendiente() {
		return BigDecimal.valueOf(100).subtract(avanceAnterior.add(avanceNuevo));
	}
	
}
