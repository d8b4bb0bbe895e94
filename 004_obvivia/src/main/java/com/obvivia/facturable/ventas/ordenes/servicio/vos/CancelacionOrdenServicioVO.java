/*
 * Serializable holder for an order cancellation request: the order id, the administrative document
 * status to apply, and two boolean options. Every field is mutable through its setter, and an
 * unset field stays 0, null or false.
 */
package com.obvivia.facturable.ventas.ordenes.servicio.vos;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;

import java.io.Serializable;

public class CancelacionOrdenServicioVO implements Serializable{

	/**
	 * Fixed so that serialized instances keep a stable class version; changing the fields without
	 * updating it can break reading data that was already stored.
	 */
	private static final long serialVersionUID = -4837663020493449601L;

	private int ordenId;
	private EstatusDocumentoAdmin estatus;
	private boolean revertirPerdidos;
	private boolean cancelarPerdidos;


	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
	}

	public int getOrdenId() {
		return ordenId;
	}

	public void setOrdenId(int ordenId) {
		this.ordenId = ordenId;
	}

	public boolean isRevertirPerdidos() {
		return revertirPerdidos;
	}

	public void setRevertirPerdidos(boolean revertirPerdidos) {
		this.revertirPerdidos = revertirPerdidos;
	}

	public boolean isCancelarPerdidos() {
		return cancelarPerdidos;
	}

	public void setCancelarPerdidos(boolean cancelarPerdidos) {
		this.cancelarPerdidos = cancelarPerdidos;
	}

}
