package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20;

import java.io.Serializable;

/**
 * A good carried under the carta porte 2.0 complement.
 */
public class MercanciaVO extends com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.MercanciaVO {

    /**
     * Adds no fields or behaviour; every field comes from the cartaporte MercanciaVO.
     */
    private static final long serialVersionUID = 1L;
}
