/*
 * Validates FormaDePagoP for each Pago of the first Pagos item in the Complemento's any-list. It
 * returns result 0 with the 1-based Pago number at the first code that XFormaPago.fromValue
 * rejects or that equals MP_99's value. Unlike the sibling checks, it does not skip a Pago that
 * lacks FormaDePagoP; that value goes straight to fromValue. An outer try turns any other
 * exception into result 0 carrying its message, and logs it.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rejects any Pago whose FormaDePagoP is outside the catalogue or equals 99. The whole check is
 * skipped when the Comprobante has no Complemento.
 */
public class ValidacionFormaPagoP implements IValidacion {

	private static final Logger log = LoggerFactory
			.getLogger(ValidacionFormaPagoP.class);

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Forma de Pago Valida.");
		int numPartida = 1;
		try {

			if (comprobanteVO.getComplemento() != null
					&& comprobanteVO.getComplemento().getAny() != null
					&& comprobanteVO.getComplemento().getAny().size() > 0) {
				for (Object item : comprobanteVO.getComplemento().getAny()) {
					if (item instanceof Pagos) {
						Pagos complementoPagos = (Pagos) item;
						if (complementoPagos.getPago() != null
								&& complementoPagos.getPago().size() > 0) {

							for (Pagos.Pago pago : complementoPagos.getPago()) {

								try {
									XFormaPago.fromValue(pago
											.getFormaDePagoP());
								} catch (Exception e) {
									resultado.setResultado(0);
									resultado.setMensaje("Pago " + numPartida
											+ "Forma de Pago invalida.");
									return resultado;
								}

								// The comparison is between strings, against MP_99.value(), so the
								// raw FormaDePagoP must match that value exactly to be rejected.
								if (pago.getFormaDePagoP().equals(XFormaPago.MP_99.value())) {
									resultado.setResultado(0);
									resultado.setMensaje("Pago "
											+ numPartida
											+ "Forma de Pago invalida debe ser diferente a 99.");
									return resultado;
								}
								numPartida++;
							}
							// Returning here ends the scan after the first Pagos item, whether or
							// not it had any Pago entries, so later items are never examined.
							return resultado;
						} else {
							return resultado;
						}
					}
				}
			}
			return resultado;
		} catch (Exception e) {
			// The exception is logged with its stack trace before being folded into the result.
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Forma Pago complemento de pagos. " + e.getMessage());
			return resultado;
		}
	}
}
