/*
 * When the first CartaPorte complement has a Mercancias/TransporteAereo node, each Mercancia must
 * carry a non-zero ValorMercancia together with a Moneda whose value is non-empty. The first item
 * missing either sets result 0 with the relevant message and returns. Without air transport, a
 * CartaPorte or complements, the preset success is returned.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

public class ValidacionValorMercancia implements IValidacion {
    public ValidacionValorMercancia() {
    }

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("Cartaporte - Mercancia valida.");
        if (comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
            Iterator iterator = comprobanteVO.getComplemento().getAny().iterator();

            while(iterator.hasNext()) {
                Object any = iterator.next();
                if (any instanceof CartaPorte) {
                    CartaPorte complementoCP = (CartaPorte)any;
                    // Mercancias is read without a null check, so a CartaPorte lacking that node
                    // throws. Without air transport no Mercancia is checked at all.
                    if (complementoCP.getMercancias().getTransporteAereo() != null) {
                        for (CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()) {
                            // BigDecimal.equals compares scale as well as value, so a
                            // ValorMercancia of 0 is rejected here while 0.00 counts as a value
                            // and goes on to the Moneda test.
                            if (mercancia.getValorMercancia() != null && !mercancia.getValorMercancia().equals(BigDecimal.ZERO)) {
                                // Moneda passes only when it is non-null and the string from its
                                // value() is non-empty; passing items just continue the loop.
                                if(mercancia.getMoneda() != null && !mercancia.getMoneda().value().isEmpty()){

                                } else{
                                    resultadoWS.setResultado(0);
                                    resultadoWS.setMensaje("Cuando Mercancia/ValorMercancia tenga informacion, Mercancia/Moneda existir.");
                                    return resultadoWS;
                                }
                            } else {
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("Cuando exista el nodo “Mercancias/TransporteAereo”, Mercancia/ValorMercancia debe contener un valor.");
                                return resultadoWS;
                            }
                        }
                    }
                    // Returned after the first CartaPorte, including when its Mercancia list is
                    // empty.
                    return resultadoWS;
                }
            }
        }
        return resultadoWS;
    }
}
