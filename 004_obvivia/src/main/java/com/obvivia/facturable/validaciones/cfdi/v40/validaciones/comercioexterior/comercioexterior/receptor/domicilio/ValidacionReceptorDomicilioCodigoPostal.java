/*
 * Validates the receptor postal code in the foreign-trade complement, but only when the
 * comprobante taken from the input map reports version "3.3" and the domicilio has both a postal
 * code and a country. For MEX it looks the code up through CodigoPostalBLImp and requires the
 * catalogue's estado to equal the domicilio's estado. For CAN and USA it tests the code against a
 * fixed pattern, and any other country passes unchecked. Failure texts collect in MSG, and the
 * returned ResultadoWS stays at 1 with the SUCCESS text unless MSG ends up non-empty.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.receptor.domicilio;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.admin.to.CodigoPostalTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorDomicilioCodigoPostal extends AbstractValidacion implements IValidacion {
    /**
     * FAIL and SUCCESS are only read, never appended to. The failure path copies FAIL into a new
     * StringBuilder before adding MSG, so the prefix is the same on every call.
     */
    private final StringBuilder FAIL = new StringBuilder().append("CE.Receptor.Domicilio.CodigoPostal")
        .append(" inválido: ");
    private final StringBuilder SUCCESS = new StringBuilder().append("CE.Receptor.Domicilio.CodigoPostal")
        .append(" válido: ");
    /**
     * MSG is an instance field, cleared at the start of each validar call.
     */
    private final StringBuilder MSG = new StringBuilder("");
    /**
     * Canadian format is letter, digit, letter, one space, digit, letter, digit. "K1A 0B1" fits
     * the pattern, while "k1a 0b1" (lowercase) and "K1A0B1" (no space) do not.
     */
    private final String FORMATO_CODIGO_POSTAL_CAN = "[A-Z][0-9][A-Z] [0-9][A-Z][0-9]";
    /**
     * US format is five digits with an optional hyphen and four more digits. "12345" and
     * "12345-6789" fit, while "1234" and "12345-67" do not.
     */
    private final String FORMATO_CODIGO_POSTAL_USA = "[0-9]{5}(-[0-9]{4})?";

    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
        ResultadoWS resultado = new ResultadoWS();
        // Emptying MSG first stops text left by an earlier call on this instance from turning this
        // call into a failure.
        MSG.setLength(0);
        resultado.setResultado(1);
        resultado.setMensaje(SUCCESS.toString());
        // The comprobante argument is replaced by the map entry, so the version tested below comes
        // from input, not from the parameter the caller passed.
        comprobante = (Comprobante) input.get("comprobante");
        ComercioExterior complemento = (ComercioExterior) input.get("complemento");
        if (complemento != null && "3.3".equals(comprobante.getVersion()) &&
                complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null &&
                complemento.getReceptor().getDomicilio().getCodigoPostal() != null &&
                complemento.getReceptor().getDomicilio().getPais() != null) {
            if (CPais.MEX == complemento.getReceptor().getDomicilio().getPais()) {
                // With MEX but no estado there is nothing to compare against, so no catalogue
                // lookup is made and the postal code passes.
                if (complemento.getReceptor().getDomicilio().getEstado() != null) {
                    CodigoPostalBLImp codigoPostalBl = new CodigoPostalBLImp();
                    CodigoPostalTO codigoPostal = codigoPostalBl.getCodigoPostal(complemento.getReceptor().getDomicilio().getCodigoPostal());
                    // This fails both when the catalogue has no such code and when the code is
                    // found under another estado. For example, catalogue estado "AAA" against
                    // domicilio estado "BBB" appends a message naming both; an unknown code leaves
                    // the catalogue estado blank in the text.
                    if (codigoPostal == null || !complemento.getReceptor().getDomicilio().getEstado().equals(codigoPostal.getEstado())) {
                        MSG.append(coma(MSG)).append("el atributo (")
                                .append(complemento.getReceptor().getDomicilio().getCodigoPostal()).append(") ")
                                .append("CE.Receptor.Domicilio.CodigoPostal")
                                .append(" debe contener una clave de estado (").append(codigoPostal != null ? codigoPostal.getEstado() : "").append(" que pertenezca al estado ")
                                .append(complemento.getReceptor().getDomicilio().getEstado());
                    }
                }
            } else if (CPais.CAN == complemento.getReceptor().getDomicilio().getPais()) {
                if (!this.validatePattern(complemento.getReceptor().getDomicilio().getCodigoPostal(), FORMATO_CODIGO_POSTAL_CAN)) {
                    MSG.append(coma(MSG)).append("el atributo ").append("CE.Receptor.Domicilio.CodigoPostal").append(" debe cumplir con el patrón ")
                            .append(FORMATO_CODIGO_POSTAL_CAN).append(" cuando el país es ").append(CPais.CAN.value());
                }
            } else if (CPais.USA == complemento.getReceptor().getDomicilio().getPais()) {
                if (!this.validatePattern(complemento.getReceptor().getDomicilio().getCodigoPostal(), FORMATO_CODIGO_POSTAL_USA)) {
                    MSG.append(coma(MSG)).append("el atributo ").append("CE.Receptor.Domicilio.CodigoPostal").append(" debe cumplir con el patrón ")
                            .append(FORMATO_CODIGO_POSTAL_USA).append(" cuando el país es ").append(CPais.USA.value());
                }
            }
        }
        // Any appended text means failure. resultado becomes 0, and the message becomes FAIL
        // followed by MSG, replacing the SUCCESS text set at the start.
        if (MSG.length() > 0) {
            resultado.setResultado(0);
            resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
        }
        return resultado;
    }
}
