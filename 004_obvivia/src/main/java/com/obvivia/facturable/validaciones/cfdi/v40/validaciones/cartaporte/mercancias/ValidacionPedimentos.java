/*
 * Ties the Mercancia/Pedimentos list of the first CartaPorte complement to that CartaPorte's
 * TranspInternac and EntradaSalidaMerc values, which decide whether every Mercancia must carry
 * pedimentos or none may. Each branch walks the Mercancia list in order and returns result 0 with
 * a message at the first item that breaks its rule. Vouchers whose complement list is missing or
 * empty, or that contain no CartaPorte, get the preset success result.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.mercancias;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.Iterator;

public class ValidacionPedimentos implements IValidacion {
    public ValidacionPedimentos() {
    }

    /**
     * Pedimentos are required on every Mercancia for an international entry ("Sí" and "Entrada")
     * and forbidden in every other case.
     */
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
                    // Literal comparisons on the getters: a null TranspInternac throws, and a null
                    // EntradaSalidaMerc throws only when TranspInternac is "Sí".
                    if (complementoCP.getTranspInternac().equals("Sí") && complementoCP.getEntradaSalidaMerc().equals("Entrada")) {
                        // An empty Mercancia list meets the requirement, since no item is checked.
                        for (CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()) {
                            if (!mercancia.getPedimentos().isEmpty() && mercancia.getPedimentos() != null) {

                            } else {
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("El nodo Mercancia/Pedimentos no existe y deberia registrarse dado que el valor del atributo “CartaPorte/TranspInternac” es “Sí” y el atributo “CartaPorte/EntradaSalidaMerc” contiene el valor “Entrada”");
                                return resultadoWS;
                            }
                        }
                    } else {
                        // Any Mercancia with at least one pedimento fails here. For example,
                        // TranspInternac "No" with one Mercancia holding a single pedimento
                        // returns 0.
                        for(CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()) {
                            if (!mercancia.getPedimentos().isEmpty() && mercancia.getPedimentos() != null) {
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("El nodo Mercancia/Pedimentos no debe existir dado que" +
                                        "el valor del atributo “CartaPorte/TranspInternac” es  diferente que “Sí” o el atributo “CartaPorte/EntradaSalidaMerc” contiene un valor diferente a “Entrada”");
                                return resultadoWS;
                            }
                        }
                    }
                    // Returns after the first CartaPorte; later elements in the complement list
                    // are not examined.
                    return resultadoWS;
                }
            }
        }
        return resultadoWS;
    }
}
