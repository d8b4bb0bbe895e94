/*
 * Couples a CargaTrasporte with a SalidaMercanciasTO so both can be passed as one value, with
 * fields stored and returned by reference.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;

public class CargaTrasporteWO {
	
	private CargaTrasporte cargaTrasporte;
	/**
	 * Independent of cargaTrasporte, since nothing here links the two or checks that both are set.
	 */
	private SalidaMercanciasTO salida;
	public CargaTrasporte getCargaTrasporte() {
		return cargaTrasporte;
	}
	public void setCargaTrasporte(CargaTrasporte cargaTrasporte) {
		this.cargaTrasporte = cargaTrasporte;
	}
	public SalidaMercanciasTO getSalida() {
		return salida;
	}
	public void setSalida(SalidaMercanciasTO salida) {
		this.salida = salida;
	}
	
	 

}
