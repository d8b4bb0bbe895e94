/*
 * Applies the tariff-fraction rule to the first CartaPorte among the voucher's complements. It
 * walks the Mercancia list and stops at the first item that breaks the rule, returning result 0
 * with an explanatory message. If the complement list is missing or empty, or holds no CartaPorte,
 * the preset success result is returned unchanged.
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
 * FraccionArancelaria is required on every Mercancia when TranspInternac is "Sí" and forbidden
 * otherwise.
 */
public class ValidacionFraccionArancelaria implements IValidacion{
    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("Cartaporte - Mercancia valida.");

        if(comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
            Iterator iterator = comprobanteVO.getComplemento().getAny().iterator();

            while(iterator.hasNext()) {
                Object any = iterator.next();
                if (any instanceof CartaPorte) {
                    CartaPorte complementoCP = (CartaPorte)any;
                    // Literal comparison on the getter; a null TranspInternac throws, and any
                    // value other than exactly "Sí" or "Si" takes the forbidding branch.
                    if(complementoCP.getTranspInternac().equals("Sí") || complementoCP.getTranspInternac().equals("Si")){
                        // In this branch an item passes only if FraccionArancelaria is non-null
                        // and non-empty, and passing items simply continue the loop. Mercancias is
                        // read without a null check.
                        for(CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()){
                            if(mercancia.getFraccionArancelaria() != null && !mercancia.getFraccionArancelaria().isEmpty()){

                            }else{
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("El atributo Mercancia/FraccionArancelaria no existe, está vacío o sus datos son invalidos");
                                return resultadoWS;
                            }
                        }
                    } else{
                        // Here a null or empty value passes. For example, TranspInternac "No" with
                        // FraccionArancelaria absent on every Mercancia returns success.
                        for(CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()){
                            if(mercancia.getFraccionArancelaria() != null && !mercancia.getFraccionArancelaria().isEmpty()){
                                resultadoWS.setResultado(0);
                                resultadoWS.setMensaje("El atributo Mercancia/FraccionArancelaria no debe existir");
                                return resultadoWS;
                            }
                        }
                    }
                    // Returned after the first CartaPorte. An empty Mercancia list passes both
                    // branches, since no item is checked.
                    return resultadoWS;
                }
            }
        }
        return resultadoWS;
    }
}
