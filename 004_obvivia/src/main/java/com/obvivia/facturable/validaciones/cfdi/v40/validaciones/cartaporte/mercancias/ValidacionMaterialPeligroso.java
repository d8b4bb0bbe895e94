/*
 * Walks the Mercancia list of the first CartaPorte among the voucher's complements, testing each
 * item's MaterialPeligroso and CveMaterialPeligroso values. The result is preset to 1. It is
 * returned once that CartaPorte is processed, or directly when there is no complement or no
 * CartaPorte.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.Iterator;

public class ValidacionMaterialPeligroso implements IValidacion {
    public ValidacionMaterialPeligroso() {
    }

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("Cartaporte - TotalDistRec valida.");

        if (comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
            Iterator iterator = comprobanteVO.getComplemento().getAny().iterator();

            while(iterator.hasNext()) {

                Object any = iterator.next();

                if (any instanceof CartaPorte) {
                    CartaPorte complementoCP = (CartaPorte)any;
                    // Guarding Mercancias means a CartaPorte without that node, or with an empty
                    // Mercancia list, returns the preset result without iterating.
                    if (complementoCP.getMercancias() != null && complementoCP.getMercancias().getMercancia().size() > 0) {
                        for (CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()) {
                            // getMaterialPeligroso() and getCveMaterialPeligroso() are
                            // compared null-safely, so a Mercancia lacking either
                            // does not match the condition.
                            if ("Si".equals(mercancia.getMaterialPeligroso()) && !"0.1".equals(mercancia.getCveMaterialPeligroso()) && "1".equals(mercancia.getCveMaterialPeligroso())){

                            }
                        }

                    }
                    // Only the first CartaPorte is processed; later complement elements are not
                    // examined.
                    return resultadoWS;
                }
            }

        }

        // Reached when the complement is null, its element list is null or empty, or no element is
        // a CartaPorte.
        return resultadoWS;
    }
}
