/*
 * Validates the Exportacion key of a comprobante against the Exportacion catalog and against
 * whether a ComercioExterior complement is attached. The keys NO_APLICA and TEMPORAL forbid the
 * complement, DEFINITIVA_A1 requires it, and other keys are not checked for it. The catalog check
 * does not return early, so a later complement failure overwrites its message; if the complement
 * rules pass, the catalog failure stands.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionExportacion implements IValidacion{
	
	private static final Logger log = LoggerFactory.getLogger(ValidacionExportacion.class);
	private final String EXP = "Método de exportación inválido: ";
			
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Método de exportación válido");
        // This check runs outside the try block, so a null comprobanteVO throws out of validar
        // instead of becoming an error result. A null Exportacion skips the catalog check.
        if (comprobanteVO.getExportacion() != null) {
            if (Exportacion.fromString(comprobanteVO.getExportacion()) == null) {
                resultado.setResultado(0);
                resultado.setMensaje(EXP + "No existe en el catálogo del SAT");
            }
        }

        try {
            // Each constant's clave is compared against the raw string, so a null Exportacion
            // matches no branch and passes.
            if (Exportacion.NO_APLICA.getClave().equals(comprobanteVO.getExportacion()) || Exportacion.TEMPORAL.getClave().equals(comprobanteVO.getExportacion())) {
                if (contieneComplementoComercioExterior(comprobanteVO)) {
                    resultado.setResultado(0);
                    resultado.setMensaje(EXP + "No debe contener complemento de Comercio Exterior");
                    return resultado;
                }
            } else if (Exportacion.DEFINITIVA_A1.getClave().equals(comprobanteVO.getExportacion())) {
                if (!contieneComplementoComercioExterior(comprobanteVO)) {
                    resultado.setResultado(0);
                    resultado.setMensaje(EXP + "Debe contener complemento de Comercio Exterior");
                    return resultado;
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar método de exportación: " + e.getMessage());
        }
		return resultado;
		
	}
	
 	/**
 	 * Scans the complement's any-list and stops at the first element that is a ComercioExterior
 	 * instance. It returns false when the complement or its list is null or empty.
 	 */
 	private Boolean contieneComplementoComercioExterior(Comprobante comprobanteVO) {
        Boolean resultado = false;
        if (comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null
                && comprobanteVO.getComplemento().getAny().size() > 0) {
            for (Object complemento : comprobanteVO.getComplemento().getAny()) {
                if (complemento instanceof ComercioExterior) {
                    resultado = true;
                    break;
                }
            }
        }
        return resultado;
    }

}
