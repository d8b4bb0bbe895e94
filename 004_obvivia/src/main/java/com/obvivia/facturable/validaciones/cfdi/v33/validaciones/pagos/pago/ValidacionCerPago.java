/*
 * Enforces that CertPago, CadPago and SelloPago go together with TipoCadPago: when TipoCadPago is
 * non-empty all three must be non-empty, and when it is absent none of them may be set. Only Pago
 * entries with a non-empty FormaDePagoP are checked; the others are skipped but still counted.
 * Only the first Pagos item in the Complemento's any-list is walked, and the first failing Pago
 * ends the scan with result 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionCerPago implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("CuentaOrdenante Valida.");
		int numPartida = 1;

		if (comprobanteVO.getComplemento() != null
				&& comprobanteVO.getComplemento().getAny() != null
				&& comprobanteVO.getComplemento().getAny().size() > 0) {
			for (Object item : comprobanteVO.getComplemento().getAny()) {
				if (item instanceof Pagos) {
					Pagos complementoPagos = (Pagos) item;
					if (complementoPagos.getPago() != null
							&& complementoPagos.getPago().size() > 0) {
						for (Pagos.Pago pago : complementoPagos.getPago()) {
							if (pago.getFormaDePagoP() != null && pago.getFormaDePagoP().length() > 0) {
								if(pago.getTipoCadPago() != null && pago.getTipoCadPago().length() > 0) {
									// Any one of the three being missing fails; for example,
									// CertPago and SelloPago set but CadPago empty is still
									// rejected.
									if(pago.getCertPago() == null || pago.getCertPago().length <= 0 || pago.getCadPago() == null || pago.getCadPago().length() <= 0 || pago.getSelloPago() == null || pago.getSelloPago().length <= 0) {
										resultado.setResultado(0);
										resultado.setMensaje("Complemento Pagos Pago " + numPartida + " TipoCadPago Existe CertPago, CadPago, SelloPago son requeridos.");
										return resultado;
									}
								} else {
									// Because && binds tighter than ||, this reads as three
									// separate present-and-non-empty tests, so any single field
									// being present is enough to reject.
									if(pago.getCertPago() != null && pago.getCertPago().length > 0 || pago.getCadPago() != null && pago.getCadPago().length() > 0  || pago.getSelloPago() != null && pago.getSelloPago().length > 0 ) {
										resultado.setResultado(0);
										resultado.setMensaje("Complemento Pagos Pago " + numPartida + " TipoCadPago No Existe CertPago, CadPago, SelloPago no deben Existir.");
										return resultado;
									}
								}
							}
							numPartida++;
						}

					}
					// only the first Pagos complement is validated
					break;
				}
			}
		}

		return resultado;
	}
	

}
