/*
 * Applies to transfer vouchers (TipoDeComprobante value "T") that contain at least one Concepto
 * whose ClaveProdServ is "31181701" or "24112700". For those, every Mercancia of the first
 * CartaPorte complement must have a non-empty GuiasIdentificacion list. The code first checks the
 * voucher type against the v3.3 CTipoDeComprobante enum, then walks the concepts, and for each
 * matching concept rescans the complement list for a CartaPorte. The first Mercancia without
 * guides sets result 0 and returns; running out of concepts returns the current result.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Verificar el uso de la guia de identificacion en CartaPorte
 */
public class ValidacionGuiaIdentificacion implements IValidacion {
    public ValidacionGuiaIdentificacion() {
    }

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("CartaPorte - Mercancia valida.");

        try {
            // fromValue throws when the type's value has no v3.3 counterpart. The failure is
            // recorded but execution continues, so the 0 and its message stay in any result
            // returned later unless the guide check replaces the message.
            CTipoDeComprobante.fromValue(comprobanteVO.getTipoDeComprobante().value());
        }catch (Exception e) {
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("Tipo de Comprobante invalido");
        }

        // The concept list must be non-null and non-empty before iteration starts; for any other
        // voucher type the code falls through to the final return.
        if(comprobanteVO.getTipoDeComprobante().value().equals("T") && comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto().size() > 0){
            Iterator conceptoIterator = comprobanteVO.getConceptos().getConcepto().iterator();

            // Each pass handles one matching concept, and each one triggers the same complement
            // scan. Two matching concepts therefore repeat an identical check with the same
            // outcome.
            while(true) {
                Comprobante.Conceptos.Concepto concepto;
                // Avanza hasta un concepto con clave de empaques o estibas
                do {
                    if (!conceptoIterator.hasNext()) {
                        return resultadoWS;
                    }
                    concepto = (Comprobante.Conceptos.Concepto)conceptoIterator.next();
                } while(!concepto.getClaveProdServ().equals("31181701") && !concepto.getClaveProdServ().equals("24112700"));

                // When the complement list is missing or empty, this concept adds no check and the
                // loop moves on to the next matching concept.
                if (comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
                    Iterator complementoIterator = comprobanteVO.getComplemento().getAny().iterator();

                    while(complementoIterator.hasNext()) {
                        Object any = complementoIterator.next();
                        if (any instanceof CartaPorte) {
                            CartaPorte complementoCP = (CartaPorte)any;
                            for (CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()) {
                                if (mercancia.getGuiasIdentificacion() == null || mercancia.getGuiasIdentificacion().isEmpty()) {
                                    resultadoWS.setResultado(0);
                                    resultadoWS.setMensaje("Cuando TipoDeComprobante contenga la descripción de “Traslado y a nivel “Concepto” y en el atributo ClaveProdServ se registren las claves correspondientes a “Empaques” y “Estibas” respectivamente, el nodo Mercancia/GuiaDeIdentificacion debe existir.");
                                    return resultadoWS;
                                }
                            }
                            // Leaves the complement scan after the first CartaPorte and goes back
                            // to look for the next matching concept.
                            break;
                        }
                    }
                }
            }
        }
        return resultadoWS;
    }
}
