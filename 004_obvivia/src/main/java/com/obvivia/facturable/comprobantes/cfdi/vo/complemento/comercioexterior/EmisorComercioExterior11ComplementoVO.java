/*
 * Serializable holder of an emisor's curpEmisor and domicilio, read and replaced only through
 * plain getters and setters.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;

import java.io.Serializable;

public class EmisorComercioExterior11ComplementoVO implements Serializable {
	private static final long serialVersionUID = 4139057600365308637L;

	private String curpEmisor;
	private DireccionDTO domicilio;// direccion

	public String getCurpEmisor() {
		return curpEmisor;
	}

	public void setCurpEmisor(String curpEmisor) {
		this.curpEmisor = curpEmisor;
	}

	public DireccionDTO getDomicilio() {
		return domicilio;
	}

	/**
	 * Stores the given DireccionDTO reference itself, so later changes to that object show through
	 * this bean; a null leaves the domicilio unset.
	 */
	public void setDomicilio(DireccionDTO domicilio) {
		this.domicilio = domicilio;
	}

	@Override
	public String toString() {
		return "EmisorComercioExterior11ComplementoVO [curpEmisor=" + curpEmisor + ", domicilio=" + domicilio + "]";
	}

}
