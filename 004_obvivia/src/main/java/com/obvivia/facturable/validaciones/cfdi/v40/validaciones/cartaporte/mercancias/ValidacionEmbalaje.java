/*
 * Ties Mercancia/Embalaje to Mercancia/CveMaterialPeligroso in the first CartaPorte complement.
 * When the hazardous-material key is non-empty, Embalaje must be non-empty; when the key is null
 * or empty, Embalaje must also be null or empty. Mercancias are checked in order, and the first
 * violation sets the result to 0 and returns. Otherwise the preset success result is returned.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.Iterator;

public class ValidacionEmbalaje implements IValidacion {
    public ValidacionEmbalaje() {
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
                    // Guarding Mercancias and the list size means a CartaPorte without that node,
                    // or with no Mercancia items, passes without any check.
                    if (complementoCP.getMercancias() != null && complementoCP.getMercancias().getMercancia().size() > 0) {
                        for (CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()) {
                            // Null and empty string are treated alike for both fields. For
                            // example, CveMaterialPeligroso "" with Embalaje "4H2" fails the
                            // second branch exactly as a null key would.
                            if (mercancia.getCveMaterialPeligroso() != null && !mercancia.getCveMaterialPeligroso()
                                    .isEmpty()) {
                                if (mercancia.getEmbalaje() == null || mercancia.getEmbalaje().isEmpty()) {
                                    resultadoWS.setResultado(0);
                                    resultadoWS.setMensaje("Embalaje debe existir siempre que “Mercancias/Mercancia/CveMaterialPeligroso” contenga un valor.");
                                    return resultadoWS;
                                }
                            } else if (mercancia.getEmbalaje() != null && !mercancia.getEmbalaje().isEmpty()) {
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("Embalaje no debe existir, “Mercancias/Mercancia/CveMaterialPeligroso” no contiene información.");
                                return resultadoWS;
                            }
                        }
                    }
                    // Returned after the first CartaPorte, whether or not any Mercancia was
                    // examined.
                    return resultadoWS;
                }
            }
        }
        return resultadoWS;
    }
}
