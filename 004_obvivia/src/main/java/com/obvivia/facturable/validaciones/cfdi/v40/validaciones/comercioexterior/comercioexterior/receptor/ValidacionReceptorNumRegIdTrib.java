/*
 * Ties the receptor's tax registration identifier (NumRegIdTrib) in the foreign-trade complement
 * to the voucher's CFDI version string. Version "3.3" forbids a non-empty value, and version "3.2"
 * requires one when a receptor node exists. Other versions are not checked. The result is success
 * (1) unless text was collected, in which case it becomes failure (0) with FAIL prefixed.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorNumRegIdTrib
        extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL    = new StringBuilder("Atributo ").append("CE.Receptor.NumRegIdTrib").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder("Atributo ").append("CE.Receptor.NumRegIdTrib").append(" válido");

    /**
     * Instance-level buffer, reset at the start of each call.
     */
    private final StringBuilder MSG     = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        // The voucher comes from the input map instead of the argument; its version is read
        // without a null check, so it must be present whenever a complement is.
        comprobante = (Comprobante)input.get("comprobante");

        ComercioExterior complemento = (ComercioExterior)input.get("complemento");

        if (complemento != null) {

            if ("3.3".equals(comprobante.getVersion())) {

                // Because isEmpty is checked, an empty identifier counts as absent and passes
                // under 3.3.
                if (complemento.getReceptor() != null && complemento.getReceptor().getNumRegIdTrib() != null && !complemento.getReceptor().getNumRegIdTrib().isEmpty()) {

                    MSG.append(coma(MSG)).append("el atributo ").append("CE.Receptor.NumRegIdTrib").append(" no debe registrarse si la versión de CFDI es ").append("3.3");

                }
            } else if ("3.2".equals(comprobante.getVersion())) {

                // A null or empty identifier fails here, but only when the receptor node itself is
                // present; a missing receptor passes.
                if (complemento.getReceptor() != null && (complemento.getReceptor().getNumRegIdTrib() == null || complemento.getReceptor().getNumRegIdTrib().isEmpty())) {

                    MSG.append(coma(MSG)).append("el atributo ").append("CE.Receptor.NumRegIdTrib").append(" debe registrarse si la versión de CFDI es ").append("3.2");

                }
            }
        }

        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }

        return resultado;

    }

}
