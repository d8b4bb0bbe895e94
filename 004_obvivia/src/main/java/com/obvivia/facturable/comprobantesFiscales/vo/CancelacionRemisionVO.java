/*
 * Serializable holder pairing a RemisionTO with two flags, revertirPerdidos and cancelarPerdidos,
 * both false by default. The setter stores the given RemisionTO reference as it is.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;

import java.io.Serializable;

public class CancelacionRemisionVO implements Serializable {

	private static final long serialVersionUID = -4837663020493449601L;

	private RemisionTO remision;
	private boolean revertirPerdidos;
	private boolean cancelarPerdidos;

	public RemisionTO getRemision() {
		return remision;
	}

	public void setRemision(final RemisionTO remision) {
		this.remision = remision;
	}

	public boolean isRevertirPerdidos() {
		return revertirPerdidos;
	}

	public void setRevertirPerdidos(final boolean revertirPerdidos) {
		this.revertirPerdidos = revertirPerdidos;
	}

	public boolean isCancelarPerdidos() {
		return cancelarPerdidos;
	}

	public void setCancelarPerdidos(final boolean cancelarPerdidos) {
		this.cancelarPerdidos = cancelarPerdidos;
	}

}
