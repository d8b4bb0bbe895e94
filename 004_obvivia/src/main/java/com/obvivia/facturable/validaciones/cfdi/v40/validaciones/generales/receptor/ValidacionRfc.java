/*
 * Checks the receptor RFC of a CFDI 4.0 comprobante and returns a ResultadoWS with resultado 1
 * when it is valid, or 0 with a message for the first rule that fails. validar applies its rules
 * in a fixed order: presence, pattern, the PUBLICO EN GENERAL name pairing, then the domicile
 * match for two fixed RFC values. It returns at the first failure, so each later rule can assume
 * the earlier ones passed.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionRfc extends AbstractValidacion implements IValidacion {
    private static final Logger log = LoggerFactory.getLogger(ValidacionRfc.class);

    /**
     * Prefix shared by every rule failure message; the catch block uses its own text instead.
     */
    private final String RFC = "RFC Receptor inválido: ";
    final String NOMBRE = "PUBLICO EN GENERAL";

    @Override
    public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
        // Starts as valid; a rule below overwrites resultado and mensaje only when it fails.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("RFC Receptor válido");
        try {
            if (comprobanteVO.getReceptor().getRfc() == null || comprobanteVO.getReceptor().getRfc().length() <= 0) {
                resultado.setResultado(0);
                resultado.setMensaje(RFC + "No se encontró y es requerido");
                return resultado;
            }
            // The RFC is rejected only if both calls fail, so matching either the true or the
            // false form of validaRFC is enough; the message lists both pattern constants.
            if (!PatternValidator.validaRFC(comprobanteVO.getReceptor().getRfc(), true) &&
                    !PatternValidator.validaRFC(comprobanteVO.getReceptor().getRfc(), false)) {
                resultado.setResultado(0);
                resultado.setMensaje(RFC + "Rfc [" + comprobanteVO.getReceptor().getRfc() + "] debe cumplir con el patrón de persona física: "
                        + PatternValidator.RFC_PERSONA_FISICA + " o el patrón de persona moral: " + PatternValidator.RFC_PERSONA_MORAL);
                return resultado;
            }

            // A receptor named exactly PUBLICO EN GENERAL must carry RFC XAXX010101000, and both
            // comparisons are case-sensitive; a null nombre throws here and ends in the catch
            // below.
            if (comprobanteVO.getReceptor().getNombre().equals(NOMBRE) && !comprobanteVO.getReceptor().getRfc().equals("XAXX010101000")) {
                resultado.setResultado(0);
                resultado.setMensaje(RFC + "no es valido ante el nombre -" + NOMBRE + "-");
                return resultado;
            }

            // For either of these two RFC values, DomicilioFiscalReceptor is required and must
            // equal LugarExpedicion through String equals, so any difference in case or spacing
            // fails.
            if (comprobanteVO.getReceptor().getRfc().equals("XAXX010101000") || comprobanteVO.getReceptor().getRfc().equals("XEXX010101000")) {
                if (comprobanteVO.getReceptor().getDomicilioFiscalReceptor() != null) {
                    if (!comprobanteVO.getReceptor().getDomicilioFiscalReceptor().equals(comprobanteVO.getLugarExpedicion())) {
                        resultado.setResultado(0);
                        resultado.setMensaje(RFC + "El Domicilio Fiscal Receptor debe ser el mismo que el Lugar de Expedición");
                        return resultado;
                    }
                } else {
                    resultado.setResultado(0);
                    resultado.setMensaje(RFC + "El Domicilio Fiscal Receptor es requerido.");
                    return resultado;
                }
            }

        } catch (Exception e) {
            // Any runtime exception, such as one from a null receptor, is logged and turned into a
            // failed result instead of propagating.
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Rfc Receptor: " + e.getMessage());
        }
        return resultado;
    }

}
