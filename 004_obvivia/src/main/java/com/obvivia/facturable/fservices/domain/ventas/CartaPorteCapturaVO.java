/*
 * Pairs a captured comprobante with its Carta Porte complement so that both travel together as one
 * Serializable value.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CartaPorteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Any change to the
 * fields breaks compatibility with forms serialized earlier.
 */
public class CartaPorteCapturaVO implements Serializable{

    private ComprobanteCapturaVO cfd;
    private CartaPorteComplementoVO complemento;

    public ComprobanteCapturaVO getCfd() {
	return cfd;
    }

    public void setCfd(ComprobanteCapturaVO cfd) {
	this.cfd = cfd;
    }

    public CartaPorteComplementoVO getComplemento() {
	return complemento;
    }

    public void setComplemento(CartaPorteComplementoVO complemento) {
	this.complemento = complemento;
    }
}
