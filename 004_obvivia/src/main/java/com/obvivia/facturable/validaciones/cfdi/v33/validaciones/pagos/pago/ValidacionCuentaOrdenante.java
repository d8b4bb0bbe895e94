/*
 * Rejects a Pago that carries CtaOrdenante when its FormaDePagoP is not one of MP_02, MP_03,
 * MP_04, MP_05, MP_06, MP_28 or MP_29. It walks the Pago entries of the first Pagos item in the
 * Complemento's any-list. Pago entries without FormaDePagoP are skipped, and one whose code
 * XFormaPago.fromValue cannot map fails immediately. The first failure returns result 0 naming the
 * 1-based Pago; if nothing fails, the initial result 1 is returned.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionCuentaOrdenante implements IValidacion {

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
						XFormaPago formaPago = null;
						for (Pagos.Pago pago : complementoPagos.getPago()) {
							if (pago.getFormaDePagoP() != null && pago.getFormaDePagoP().length() > 0) {
								try {
									// Any exception from the lookup is reported as an invalid
									// payment form instead of being propagated, so the caller
									// still gets a ResultadoWS for this case.
									formaPago = XFormaPago.fromValue(pago.getFormaDePagoP());
								} catch (Exception e) {
									resultado.setResultado(0);
									resultado.setMensaje("Pago " + numPartida + "Forma de Pago invalida.");
									return resultado;
								}
								
								if(!(formaPago.equals(XFormaPago.MP_02) ||
										formaPago.equals(XFormaPago.MP_03) ||
										formaPago.equals(XFormaPago.MP_04) ||
										formaPago.equals(XFormaPago.MP_05) ||
										formaPago.equals(XFormaPago.MP_06) ||
										formaPago.equals(XFormaPago.MP_28) ||
										formaPago.equals(XFormaPago.MP_29))) {
									// An empty CtaOrdenante string counts as absent, so "" passes
									// even for a payment form that is not allowed.
									if(pago.getCtaOrdenante() != null && pago.getCtaOrdenante().length() > 0) {
										resultado.setResultado(0);
										resultado.setMensaje(
												"Complemento Pagos Pago " + numPartida
														+ " CtaOrdenante no debe existir para esta FormaDePagoP.");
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
