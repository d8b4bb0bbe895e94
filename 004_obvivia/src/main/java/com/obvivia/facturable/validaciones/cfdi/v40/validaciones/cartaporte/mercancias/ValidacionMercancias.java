/*
 * Requires the first CartaPorte complement to hold at least one Mercancia and at least one of four
 * transport nodes: Autotransporte, TransporteMaritimo, TransporteAereo or TransporteFerroviario.
 * If either condition fails, the result is 0 with a single combined message; if both hold, the
 * preset success is returned. Vouchers without a CartaPorte complement pass.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.Iterator;

public class ValidacionMercancias implements IValidacion {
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
                    // Both parts must hold. Two Mercancia items with only TransporteAereo set
                    // pass, while a transport node with an empty Mercancia list fails, and so do
                    // items with no transport node. Mercancias itself is not null-checked.
                    if(!complementoCP.getMercancias().getMercancia().isEmpty() && (complementoCP.getMercancias().getAutotransporte() != null || complementoCP.getMercancias().getTransporteMaritimo() != null || complementoCP.getMercancias().getTransporteAereo() != null || complementoCP.getMercancias().getTransporteFerroviario() != null)){
                        return resultadoWS;
                    }else{
                        resultadoWS.setResultado(0);
                        resultadoWS.setMensaje("Se debe registrar al menos un nodo “Mercancias/Mercancia” y alguno de los siguientes nodos: Mercancias/Autotransporte,\n Mercancias/TransporteMaritimo,\n Mercancias/TransporteAereo,\n Mercancias/TransporteFerroviario.");
                        return resultadoWS;
                    }
                }
            }
        }
        // Only reached when no CartaPorte is found, because both branches above return.
        return resultadoWS;
    }
}
