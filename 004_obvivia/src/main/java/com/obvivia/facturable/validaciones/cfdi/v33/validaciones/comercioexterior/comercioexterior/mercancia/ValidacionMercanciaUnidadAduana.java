/*
 * Applies rule CCE209 to each mercancía that has both FraccionArancelaria and UnidadAduana filled
 * in. It looks the fraction up in the catalog through FraccionArancelariaBLImp and records the
 * mercancía's zero-based position when UnidadAduana differs from the unit of the catalog entry.
 * The failing positions collect in one buffer, which is added to the rule text and then to MSG.
 * Any text in MSG turns the result from 1 into 0 with the FAIL prefix. Only the complement from
 * input is read; the comprobante is not used.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.mercancia;

import com.obvivia.facturable.admin.blImp.FraccionArancelariaBLImp;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionMercanciaUnidadAduana extends AbstractValidacion implements IValidacion {
    private final StringBuilder FAIL    = new StringBuilder().append("CE.Mercancias.Mercancia.UnidadAduana").append(" inv\u00e1lido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Mercancias.Mercancia.UnidadAduana").append(" v\u00e1lido: ");

    /**
     * This buffer is cleared at the start of each call so text from an earlier call is not
     * reported again.
     */
    private final StringBuilder MSG = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        ComercioExterior complemento = (ComercioExterior) input.get("complemento");

        // Without a complement nothing is checked and the result stays valid.
        if(complemento != null) {
            //CCE209
            StringBuilder CCE209 = new StringBuilder("")
                    .append("el atributo ")
                    .append("CE.Mercancias.Mercancia.UnidadAduana")
                    .append(" no coincide con el valor de la columna UMT del cat\u00e1logo c_FraccionArancelaria cuando el atributo ")
                    .append("CE.Mercancias.Mercancia.FraccionArancelaria")
                    .append(" est\u00e1 registrado para las mercanc\u00edas : ");
            StringBuilder mercancias = new StringBuilder("");
            if (complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {
                // One catalog accessor is created per call and reused for each lookup.
                FraccionArancelariaBLImp fraccionArancelariaBl = new FraccionArancelariaBLImp();
                for (ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {
                    //la fraccion arancelaria y la unidad aduana se revisan en las reglas 206 y 207
                    if(mercancia.getFraccionArancelaria() != null && !mercancia.getFraccionArancelaria().isEmpty()
                    && mercancia.getUnidadAduana() != null && !mercancia.getUnidadAduana().isEmpty() ){
                        // A fraction missing from the catalog (existe returns null) is not
                        // reported by this rule.
                        FraccionArancelariaTO fraccionArancelaria = fraccionArancelariaBl.existe(mercancia.getFraccionArancelaria());
                        //si existe la fraccion arancelaria validamos que la unidad aduana sea la misma que la de la fraccion arancelaria
                        if(fraccionArancelaria != null && !mercancia.getUnidadAduana().equals(fraccionArancelaria.getUnidad())){
                            mercancias.append(coma(mercancias)).append(complemento.getMercancias().getMercancia().indexOf(mercancia));
                        }
                    }
                }
            }
            if (mercancias.length() > 0) {
                CCE209.append(mercancias);
                MSG.append(coma(MSG)).append(CCE209);
            }
        }

        // FAIL is copied so the field's prefix stays unchanged for later calls.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }

        return resultado;
    }
}
