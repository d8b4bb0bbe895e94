/*
 * Enforces that Mercancia/DetalleMercancia is present exactly when the CartaPorte has a
 * Mercancias/TransporteMaritimo node: with maritime transport every Mercancia must carry it, and
 * without it none may. The first CartaPorte among the complement elements decides the outcome, and
 * the first offending Mercancia sets the result to 0 with the matching message. When there is no
 * complement, or none of its elements is a CartaPorte, the preset success result is returned.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Validar que el nodo DetalleMercancia del complemento CartaPorte coincida correctamente
 */
public class ValidacionDetalleMercancia implements IValidacion {
    public ValidacionDetalleMercancia() {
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
                    // Mercancias is dereferenced without a null check, so a CartaPorte lacking
                    // that node throws instead of returning a result.
                    if (complementoCP.getMercancias().getTransporteMaritimo() != null) {
                        // With maritime transport an empty Mercancia list passes, because no item
                        // is checked.
                        for (CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()) {
                            if (mercancia.getDetalleMercancia() == null) {
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("Cuando exista el nodo “Mercancias/TransporteMaritimo”, Mercancia/DetalleMercancia debe contener un valor.");
                                return resultadoWS;
                            }
                        }

                    } else {
                        // Without maritime transport the check passes when the list is empty or
                        // when no item has DetalleMercancia.
                        for(CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()) {
                            if (mercancia.getDetalleMercancia() != null) {
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("Error, solo cuando exista el nodo “Mercancias/TransporteMaritimo”, Mercancia/DetalleMercancia debe contener un valor.");
                                return resultadoWS;
                            }
                        }
                    }
                    // Only the first CartaPorte is evaluated; any later complement element is
                    // ignored.
                    return resultadoWS;
                }
            }
        }
        return resultadoWS;
    }
}
