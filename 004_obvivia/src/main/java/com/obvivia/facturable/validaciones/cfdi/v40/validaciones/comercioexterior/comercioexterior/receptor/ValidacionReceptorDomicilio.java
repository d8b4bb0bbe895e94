/*
 * Ties the presence of the receptor address node in the foreign-trade complement to the voucher's
 * CFDI version string, taken from the input map. Version "3.2" forbids the address, and version
 * "3.3" requires it whenever a receptor node exists. Any other version string, or a missing
 * receptor, adds no message. The result stays at success (1) unless a message was collected, in
 * which case it becomes failure (0).
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorDomicilio
        extends AbstractValidacion implements IValidacion {

    private final StringBuilder FAIL    = new StringBuilder().append("CE.Receptor.Domicilio").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Receptor.Domicilio").append(" válido: ");

    /**
     * Reset at the start of each call.
     */
    private final StringBuilder MSG     = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {

        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());

        // The voucher from the input map overrides the argument; its version is read without a
        // null check, so it must be present whenever a complement is.
        comprobante = (Comprobante)input.get("comprobante");

        ComercioExterior complemento = (ComercioExterior)input.get("complemento");

        if (complemento != null) {

            // The comparison is exact string equality, so a version such as "4.0" matches neither
            // branch and passes.
            if ("3.2".equals(comprobante.getVersion())) {

                if (complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null) {

                    MSG.append(coma(MSG)).append(" el nodo ").append("CE.Receptor.Domicilio")
                            .append(" no debe registrarse si la versión (").append(comprobante.getVersion()).append(") ")
                            .append(" del comprobante es ").append("3.2");

                }

            } else if ("3.3".equals(comprobante.getVersion())) {

                // A null receptor skips this requirement, so only a receptor that lacks the
                // address fails.
                if (complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() == null) {

                    MSG.append(coma(MSG)).append(" el nodo ").append("CE.Receptor.Domicilio")
                            .append(" debe registrarse si la versión (").append(comprobante.getVersion()).append(") ")
                            .append(" del comprobante es ").append("3.3");

                }
            }
        }

        // Failure replaces the success text with FAIL followed by the collected message.
        if (MSG.length() > 0) {

            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());

        }
        return resultado;
    }
}
