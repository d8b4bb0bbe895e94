/*
 * Couples a CargaTrasporte with an EntradaMercanciasTO, laid out like CargaTrasporteWO but with
 * this type where that class holds a SalidaMercanciasTO.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;

public class DevolucionTrasporteWO {
	
	private CargaTrasporte cargaTrasporte;
	/**
	 * Null until set, and the wrapper does not check that it relates to cargaTrasporte.
	 */
	private EntradaMercanciasTO entrada;
	public CargaTrasporte getCargaTrasporte() {
		return cargaTrasporte;
	}
	public void setCargaTrasporte(CargaTrasporte cargaTrasporte) {
		this.cargaTrasporte = cargaTrasporte;
	}
	public EntradaMercanciasTO getEntrada() {
		return entrada;
	}
	public void setEntrada(EntradaMercanciasTO entrada) {
		this.entrada = entrada;
	}
	

}
