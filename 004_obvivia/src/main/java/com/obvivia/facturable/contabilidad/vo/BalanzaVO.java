package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.BalanzaTO;

public class BalanzaVO {

	/**
	 * Wraps one BalanzaTO, which is null until set.
	 */
	private BalanzaTO balanza;

	public BalanzaTO getBalanza() {
		return balanza;
	}
	public void setBalanza(BalanzaTO balanza) {
		this.balanza = balanza;
	}
}
