/*
 * Validates the receptor localidad key of the foreign-trade complement for Mexican addresses by
 * looking up the localidad and state pair through LocalidadBLImp. A null result appends a failure
 * message naming the state. Unlike the other domicilio checks here, it reads only the complement
 * from the input map and has no version condition, so it runs for any comprobante version. The
 * result is 1 with the SUCCESS text unless MSG holds text; then it is 0 with FAIL followed by MSG.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.receptor.domicilio;

import com.obvivia.facturable.admin.blImp.LocalidadBLImp;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorDomicilioLocalidad extends AbstractValidacion implements IValidacion {
    private final StringBuilder FAIL = new StringBuilder().append("CE.Receptor.Domicilio.Localidad").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Receptor.Domicilio.Localidad").append(" válido: ");
    private final StringBuilder MSG = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        // Clearing MSG here keeps a failure from a previous call on this instance out of the
        // current result.
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        // The comprobante parameter is not read; only the "complemento" map entry drives the
        // check.
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");
        // Empty strings are not filtered here, so an empty localidad or estado still reaches the
        // lookup, and the outcome rests on what the catalogue returns. Any country other than MEX
        // skips the check and passes.
        if (complemento != null && complemento.getReceptor() != null &&
                complemento.getReceptor().getDomicilio() != null &&
                complemento.getReceptor().getDomicilio().getLocalidad() != null &&
                complemento.getReceptor().getDomicilio().getEstado() != null &&
                complemento.getReceptor().getDomicilio().getPais() != null &&
                CPais.MEX == complemento.getReceptor().getDomicilio().getPais()) {
            LocalidadBLImp localidadBl = new LocalidadBLImp();
            // The localidad is looked up together with the estado, and only a null result counts
            // as failure.
            LocalidadTO localidad = localidadBl.getByClaveLocalidadAndClaveEstado(complemento.getReceptor().getDomicilio().getLocalidad(), complemento.getReceptor().getDomicilio().getEstado());
            if (localidad == null) {
                MSG.append(coma(MSG)).append("el atributo (")
                        .append(complemento.getReceptor().getDomicilio().getLocalidad()).append(") ")
                        .append("CE.Receptor.Domicilio.Localidad").append(" debe contener una clave que corresponda al estado ")
                        .append(complemento.getReceptor().getDomicilio().getEstado());
            }
        }
        // A non-empty MSG switches the result to 0 and builds the message from a fresh copy of
        // FAIL plus MSG.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
