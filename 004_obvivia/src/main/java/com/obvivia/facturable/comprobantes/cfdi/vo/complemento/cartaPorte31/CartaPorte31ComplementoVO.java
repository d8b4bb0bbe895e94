/*
 * Carries everything CartaPorte30ComplementoVO holds plus a list of regimenesAduanero strings,
 * which the setter stores by reference and the getter returns as is, with no copy or check.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;

import java.io.Serializable;
import java.util.List;

public class CartaPorte31ComplementoVO extends CartaPorte30ComplementoVO implements Serializable {

	private List<String> regimenesAduanero;

	public List<String> getRegimenesAduanero() {
		return regimenesAduanero;
	}

	public void setRegimenesAduanero(List<String> regimenesAduanero) {
		this.regimenesAduanero = regimenesAduanero;
	}
	
}
