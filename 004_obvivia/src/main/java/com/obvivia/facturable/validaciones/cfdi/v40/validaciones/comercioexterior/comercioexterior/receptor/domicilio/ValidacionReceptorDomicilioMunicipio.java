/*
 * Validates the receptor municipio key of the foreign-trade complement for Mexican addresses when
 * the input comprobante reports version "3.3". It queries MunicipioSatBLImp with the municipio and
 * state keys and records a failure in MSG when no municipio comes back. The returned ResultadoWS
 * holds 1 and the SUCCESS text unless MSG is non-empty; in that case it holds 0 and FAIL followed
 * by MSG.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.receptor.domicilio;

import com.obvivia.facturable.admin.blImp.MunicipioSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorDomicilioMunicipio extends AbstractValidacion implements IValidacion {
    private final StringBuilder FAIL = new StringBuilder().append("CE.Receptor.Domicilio.Municipio").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Receptor.Domicilio.Municipio").append(" válido: ");
    private final StringBuilder MSG = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        // Resetting MSG first means the result reflects only this call, not text appended during
        // an earlier validar on the same instance.
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        // The version is taken from this map entry, which replaces whatever comprobante the caller
        // passed in.
        comprobante = (Comprobante) input.get("comprobante");
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");
        // Both keys must be non-empty and the country must be MEX. For example, a municipio "001"
        // with an empty estado skips the lookup and passes, as does any non-MEX address.
        if (complemento != null && "3.3".equals(comprobante.getVersion()) &&
                complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null &&
                complemento.getReceptor().getDomicilio().getMunicipio() != null &&
                !complemento.getReceptor().getDomicilio().getMunicipio().isEmpty() &&
                complemento.getReceptor().getDomicilio().getEstado() != null &&
                !complemento.getReceptor().getDomicilio().getEstado().isEmpty() &&
                complemento.getReceptor().getDomicilio().getPais() != null && CPais.MEX == complemento.getReceptor().getDomicilio().getPais()) {
            MunicipioSatBLImp municipioSATBl = new MunicipioSatBLImp();
            // Only a null result fails; the message quotes the municipio and names the estado it
            // was checked against.
            MunicipioTO municipio = municipioSATBl.getMunicipioByClaveMunicipioAndClaveEstado(complemento.getReceptor().getDomicilio().getMunicipio(), complemento.getReceptor().getDomicilio().getEstado());
            if (municipio == null) {
                MSG.append(coma(MSG)).append("el atributo (")
                        .append(complemento.getReceptor().getDomicilio().getMunicipio()).append(") ")
                        .append("CE.Receptor.Domicilio.Municipio").append(" debe contener una clave que corresponda al estado ")
                        .append(complemento.getReceptor().getDomicilio().getEstado());
            }
        }
        // The FAIL prefix is copied rather than appended to, so FAIL keeps its text for the next
        // call.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
