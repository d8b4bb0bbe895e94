/*
 * Checks that the comprobante's LugarExpedicion is present and exists in the postal-code catalog,
 * which it queries through CodigoPostalBLImp using the given DB session. It returns resultado 1
 * when valid, or 0 with a message saying whether the value is missing, unknown or failed to check.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Valida el lugar de Expedicion del Comprobante
 *
 */
public class ValidacionLugarExpedicion extends AbstractValidacion implements IValidacion {
    
    private static final Logger log = LoggerFactory.getLogger(ValidacionLugarExpedicion.class);
    private final String L_EXP = "Lugar de Expedición inválido: ";
    /**
     * @param comprobante Comprobante a validar
     * @param dbSessionTO DBSessionTO objeto con la sesion de base de datos
     * @param mapValidParams Parametros especiales para la Validación
     * @return ResultadoWS objeto con resultado de la Validación
     */
    @Override
    public ResultadoWS validar(Comprobante comprobante, DBSessionTO dbSessionTO, HashMap<String, Object> mapValidParams) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje("Comprobante.LugarExpedicion válido");
        
        // Null and the empty string both count as missing; the catalog lookup is skipped and the
        // attribute is reported as required.
        if(comprobante.getLugarExpedicion() != null && !comprobante.getLugarExpedicion().isEmpty()) {
        	try {
        		CodigoPostalBLImp codigoBL = new CodigoPostalBLImp();
                // A null Boolean from the lookup would throw when unboxed in the check below, and
                // the catch would report it.
                Boolean valido = codigoBL.existeCodigoPostal(comprobante.getLugarExpedicion(), dbSessionTO);
                if (!valido) {
                    resultadoWS.setResultado(0);
                    resultadoWS.setMensaje(L_EXP + "No existe en el catálogo del SAT");
                }
        	}catch (Exception e) {
        		// Database or lookup errors make the result invalid instead of propagating to the
        		// caller.
        		log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje("Comprobante.LugarExpedicion inválido: " + e.getMessage());
			}
        }else {
        	resultadoWS.setResultado(0);
            resultadoWS.setMensaje("Comprobante.LugarExpedicion inválido: El atributo es requerido");
        }
        
        return resultadoWS;
    }
}
