/*
 * Validates the receptor state key of the foreign-trade complement against the state catalogue. It
 * queries EstadoSatBLImp with the state key and the country's value() string. The comprobante used
 * for the version test and the complement both come from the input map. Failure text in MSG makes
 * the result 0 with the FAIL prefix; otherwise it stays 1 with the SUCCESS text.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.receptor.domicilio;

import com.obvivia.facturable.admin.blImp.EstadoSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Checks that the state key belongs to the receptor's country. This applies only to version "4.0"
 * with a non-empty state and a non-null country.
 */
public class ValidacionReceptorDomicilioEstado extends AbstractValidacion implements IValidacion {
    private final StringBuilder FAIL = new StringBuilder().append("CE.Receptor.Domicilio.Estado").append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Receptor.Domicilio.Estado").append(" válido: ");
    /**
     * Its contents describe only the current call, because validar empties it before any check
     * runs.
     */
    private final StringBuilder MSG = new StringBuilder("");

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        // The version is read from the map's comprobante, not from the parameter, which is
        // overwritten here.
        comprobante = (Comprobante) input.get("comprobante");
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");
        // Unlike the postal code, colonia and municipio checks in this package, this condition
        // requires version "4.0". An empty estado skips the check and passes.
        if (complemento != null && "4.0".equals(comprobante.getVersion()) && complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null &&
                complemento.getReceptor().getDomicilio().getEstado() != null &&
                !complemento.getReceptor().getDomicilio().getEstado().isEmpty() &&
                complemento.getReceptor().getDomicilio().getPais() != null) {
            EstadoSatBLImp estadoSATBl = new EstadoSatBLImp();
            // The query runs for every non-null country, but its result only matters for the three
            // countries tested next.
            EstadoTO estado = estadoSATBl.getByClaveEstadoAndClavePais(complemento.getReceptor().getDomicilio().getEstado(), complemento.getReceptor().getDomicilio().getPais().value());
            // For MEX, USA or CAN a null lookup fails. For any other country the lookup result is
            // ignored, and the check passes even when no row was found.
            if ((CPais.MEX == complemento.getReceptor().getDomicilio().getPais()
                    || CPais.USA == complemento.getReceptor().getDomicilio().getPais()
                    || CPais.CAN == complemento.getReceptor().getDomicilio().getPais()) && estado == null) {
                MSG.append(coma(MSG)).append("el atributo ")
                        .append("CE.Receptor.Domicilio.Estado").append(" (")
                        .append(complemento.getReceptor().getDomicilio().getEstado())
                        .append(") debe contener una clave que corresponda al país ")
                        .append(complemento.getReceptor().getDomicilio().getPais().value());
            }
        }
        // Only the branch above can fill MSG, so a failure here always means an unmatched state
        // key for MEX, USA or CAN.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
