/*
 * Serializable holder of a receptor's domicilio, which the setter replaces by reference with no
 * checks.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;

import java.io.Serializable;

public class ReceptorComercioExterior11ComplementoVO implements Serializable {
	private static final long serialVersionUID = -54934536047835757L;

	private DireccionDTO domicilio;// direccion

	public DireccionDTO getDomicilio() {
		return domicilio;
	}

	public void setDomicilio(DireccionDTO domicilio) {
		this.domicilio = domicilio;
	}

	@Override
	public String toString() {
		// Delegates to the domicilio's own toString, or prints null when no domicilio is set.
		return "ReceptorComercioExterior11ComplementoVO [domicilio=" + domicilio + "]";
	}

}
