package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionFormaPago implements IValidacion {

	private static final Logger log = LoggerFactory.getLogger(ValidacionFormaPago.class);

	private final String F_PAGO = "Forma de pago inválida: ";

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Forma de pago válida");
		 try {
	            // The types are enum constants compared by identity, and a null comprobanteVO
	            // throws here and is reported by the catch block.
	            if (CTipoDeComprobante.P == comprobanteVO.getTipoDeComprobante()
	                    || CTipoDeComprobante.T == comprobanteVO.getTipoDeComprobante()
	                    || CTipoDeComprobante.N == comprobanteVO.getTipoDeComprobante()) {
	                if (comprobanteVO.getFormaPago() != null && comprobanteVO.getFormaPago().length() > 0) {
	                    resultado.setResultado(0);
	                    resultado.setMensaje(F_PAGO + "No debe existir para el tipo de comprobante");
	                    return resultado;
	                }
	            } else {

	                try {
	                    // Any exception thrown by fromValue is read as a value outside the
	                    // catalog. There is no early return, so the PPD rule below can still
	                    // replace this message.
	                    XFormaPago.fromValue(comprobanteVO.getFormaPago());
	                } catch (Exception e) {
	                    resultado.setResultado(0);
	                    resultado.setMensaje(
	                    		F_PAGO + "(" + comprobanteVO.getFormaPago() + ") No existe en el catálogo del SAT");
	                }

	                // The PPD rule applies only when both MetodoPago and a non-empty FormaPago are
	                // present; otherwise it is skipped.
	                if ((CTipoDeComprobante.I == comprobanteVO.getTipoDeComprobante()
	                        || CTipoDeComprobante.E == comprobanteVO.getTipoDeComprobante())
	                        && comprobanteVO.getMetodoPago() != null && comprobanteVO.getFormaPago() != null
	                        && !comprobanteVO.getFormaPago().isEmpty() && CMetodoPago.PPD == comprobanteVO.getMetodoPago()) {
	                    // Example: an E comprobante with MetodoPago PPD and any FormaPago other
	                    // than the MP_99 value fails here, with the message naming both the
	                    // expected and the given value.
	                    if (!XFormaPago.MP_99.value().equals(comprobanteVO.getFormaPago())) {
	                        resultado.setResultado(0);
	                        resultado.setMensaje(F_PAGO + "(" + comprobanteVO.getFormaPago() + ") Debe ser "
	                                + XFormaPago.MP_99.value() + " cuando Método de Pago es " + CMetodoPago.PPD.value());
	                        return resultado;
	                    }
	                }
	            }
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            resultado.setResultado(0);
	            resultado.setMensaje("Error al validar Forma de Pago: " + e.getMessage());
	        }
		return resultado;
	}

}
