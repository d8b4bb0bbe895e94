/*
 * Checks, for each goods line in the foreign-trade complement, that its customs unit equals the
 * unit recorded for its tariff fraction, looked up through FraccionArancelariaBLImp. validar
 * starts from a success result and collects the zero-based positions of mismatching lines into one
 * message. It turns the result into a failure only if that message ends up non-empty. Lines
 * lacking a tariff fraction or customs unit are skipped, and so are fractions for which the lookup
 * returns null.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.mercancia;

import com.obvivia.facturable.admin.blImp.FraccionArancelariaBLImp;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionMercanciaValorUnitarioAduana
        extends AbstractValidacion implements IValidacion {

    /**
     * Prefix put in front of MSG only when validation fails; SUCCESS is the default message.
     */
    private final StringBuilder FAIL    = new StringBuilder().append("CE.Mercancias.Mercancia.UnidadAduana").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Mercancias.Mercancia.UnidadAduana").append(" válido: ");

    /**
     * MSG is an instance field, cleared at the start of each validar call.
     */
    private final StringBuilder MSG     = new StringBuilder("");

    @Override
    public ResultadoWS validar(
            Comprobante comprobante,
            DBSessionTO session,
            HashMap<String, Object> input) {

        ResultadoWS resultado = new ResultadoWS();
        // Clearing the buffer keeps an earlier call's errors out of this result; because the
        // buffer belongs to the instance, one instance should serve one call at a time.
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        // A missing complement leaves MSG empty, so the success result is returned unchanged.
        ComercioExterior complemento = (ComercioExterior)input.get("complemento");

        if (complemento != null) {

            StringBuilder CCE209 = new StringBuilder("").append("el atributo ").append("CE.Mercancias.Mercancia.UnidadAduana")
                    .append(" no coincide con el valor de la columna UMT del catálogo c_FraccionArancelaria cuando el atributo ")
                    .append("CE.Mercancias.Mercancia.FraccionArancelaria").append(" está registrado para las mercancías : ");

            StringBuilder mercancias = new StringBuilder("");

            if (complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {

                FraccionArancelariaBLImp fraccionArancelariaBl = new FraccionArancelariaBLImp();

                for (ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()) {

                    if (mercancia.getFraccionArancelaria() != null  && !mercancia.getFraccionArancelaria().isEmpty() && mercancia.getUnidadAduana() != null && !mercancia.getUnidadAduana().isEmpty()) {

                        // A null result, meaning the fraction is not found, is not reported here;
                        // only a found fraction whose unit differs adds a position.
                        FraccionArancelariaTO fraccionArancelaria = fraccionArancelariaBl.existe(mercancia.getFraccionArancelaria());

                        if (fraccionArancelaria != null && !mercancia.getUnidadAduana().equals(fraccionArancelaria.getUnidad())) {

                            mercancias.append(coma(mercancias));
                            // The position comes from List.indexOf, the first element equal to
                            // this one; for example, mismatches on the first and third lines give
                            // positions 0 and 2.
                            mercancias.append(complemento.getMercancias().getMercancia().indexOf(mercancia));

                        }
                    }
                }
            }

            // The rule text is added only when at least one line mismatched, so an all-matching
            // list leaves the result at 1.
            if (mercancias.length() > 0) {

                CCE209.append(mercancias);

                MSG.append(coma(MSG)).append(CCE209);

            }
        }
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
