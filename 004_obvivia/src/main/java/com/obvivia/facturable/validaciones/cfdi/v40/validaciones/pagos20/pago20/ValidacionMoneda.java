/*
 * Checks the currency and exchange rate of each Pago in the first Pagos complement of a CFDI 4.0
 * Comprobante, and stops at the first Pago that fails, giving its 1-based position in the message.
 * A Pago must have a MonedaP that CMoneda accepts and that is not XXX. MXN requires TipoCambioP
 * equal to one, and any other currency only requires TipoCambioP to be present.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

public class ValidacionMoneda implements IValidacion {
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS ws;
		ws = new ResultadoWS();
		ws.setResultado(1);
		ws.setMensaje("Moneda Valida.");
		int numPartida = 1;
		if (comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
			for (Iterator<?> iterador = comprobanteVO.getComplemento().getAny().iterator(); iterador.hasNext();) {
				Object imple = iterador.next();
				if (imple instanceof Pagos) {
					// Solo se valida el primer complemento de Pagos
					Pagos p = (Pagos) imple;
					if (p.getPago() == null || p.getPago().size() ==  0) {
						// A Pagos without Pago entries ends the scan with the passing result.
						break;
					}

					for (Iterator<Pagos.Pago> iteradorP = p.getPago().iterator(); iteradorP.hasNext();) {
						Pagos.Pago pago = iteradorP.next();

						// Compare if the currencyP is valid
						try {
							// A null MonedaP makes value() throw inside the try, so it is reported
							// as an invalid currency rather than escaping as an exception.
							CMoneda.fromValue(pago.getMonedaP().value());
						} catch (Exception e) {
							ws.setResultado(0);
							ws.setMensaje("Complemento Pagos Pago " + numPartida + " Moneda invalida.");
							return ws;
						}

						// check for XXX
						if (pago.getMonedaP().equals(CMoneda.XXX)) {
							ws.setResultado(0);
							ws.setMensaje("Complemento Pagos Pago " + numPartida + " Moneda no puede ser XXX.");
							return ws;
						}

						// Validations for TipoCambioP
						if (pago.getMonedaP().equals(CMoneda.MXN)) {
							// Validate that the TipoCambioP is exacly 1
							if (pago.getTipoCambioP() == null || !pago.getTipoCambioP().equals(BigDecimal.ONE)) {
								// A rate written as 1.00 also reaches this failure, because
								// BigDecimal.equals compares scale as well as value.
								ws.setResultado(0);
								ws.setMensaje("Complemento Pagos Pago " + numPartida + " en Moneda MXN TipoCambioP se debe ser 1.");
								return ws;
							}
						} else if (pago.getTipoCambioP() == null) {
							// For currencies other than MXN only presence is checked, so any
							// value, including zero, passes.
							ws.setResultado(0);
							ws.setMensaje("Complemento Pagos Pago " + numPartida + " en Monedas diferentes a MXN TipoCambioP se debe registrar.");
							return ws;
						}

						numPartida++;
					}
					break;
				}
			}
		}

		return ws;
	}
}
