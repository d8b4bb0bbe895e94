/*
 * Requires each Pago in the first payment complement to have a FormaDePagoP that XFormaPago can
 * parse and that differs from MP_99. Pago entries are checked in order, and the first failure
 * returns result 0 with the Pago's 1-based position. Unlike the account checks, a null or empty
 * FormaDePagoP is not skipped but goes straight to the parse. Any other exception raised while
 * walking the complement is logged and returned as an invalid result that carries the exception
 * message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b> Descripción </b>
 * 
 * <p>
 * Valida que la FormaDePagoP de cada pago exista en el catalogo y sea diferente a 99.
 * </p>
 */
public class ValidacionFormaPagoP implements IValidacion {

	/**
	 * Used only by the outer catch.
	 */
	private static final Logger log = LoggerFactory.getLogger(ValidacionFormaPagoP.class);

	/**
	 * Default Contructor
	 */
	public ValidacionFormaPagoP() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Forma de Pago Valida.");
		int numPartida = 1;
		try {
			// Nothing is checked when the comprobante has no Complemento.
			if (comprobanteVO.getComplemento() != null
					&& comprobanteVO.getComplemento().getAny() != null
					&& comprobanteVO.getComplemento().getAny().size() > 0) {
				for (Object obj : comprobanteVO.getComplemento().getAny()) {
					if (obj instanceof Pagos) {
						Pagos complementoPago = (Pagos) obj;
						if (complementoPago.getPago() != null && complementoPago.getPago().size() > 0) {
							for (Pago pago : complementoPago.getPago()) {
								try {
									// Only whether the parse succeeds matters, so the return value
									// is discarded; any exception is reported as an invalid form
									// for this Pago.
									XFormaPago.fromValue(pago.getFormaDePagoP());
								} catch (Exception e) {
									resultado.setResultado(0);
									resultado.setMensaje("Pago " + numPartida + "Forma de Pago invalida.");
									return resultado;
								}
								// Compares the raw string with the MP_99 code, so a Pago carrying
								// that code passes the parse and is rejected here with the
								// "diferente a 99" message.
								if (pago.getFormaDePagoP().equals(XFormaPago.MP_99.value())) {
									resultado.setResultado(0);
									resultado.setMensaje(
											"Pago " + numPartida + "Forma de Pago invalida debe ser diferente a 99.");
									return resultado;
								}
								numPartida++;
							}
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			// Reached for exceptions not handled by the inner catch, such as one thrown by the
			// comparison above; the error is logged with its stack trace before being returned as
			// a failure.
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Forma Pago complemento de pagos. " + e.getMessage());
			return resultado;
		}
		return resultado;
	}

}
