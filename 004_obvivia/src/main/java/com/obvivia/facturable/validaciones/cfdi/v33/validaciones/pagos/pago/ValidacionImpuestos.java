/*
 * Rejects a Pago that has both a non-empty FormaDePagoP and a non-empty Impuestos list, returning
 * result 0 with its 1-based number. Only the Pago entries of the first Pagos item in the
 * Complemento's any-list are examined, in order. A Pago without FormaDePagoP may carry Impuestos
 * and still passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionImpuestos implements IValidacion {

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
							// All four conditions must hold to reject, and an empty Impuestos list
							// is treated like a missing one.
							if (pago.getFormaDePagoP() != null
									&& pago.getFormaDePagoP().length() > 0
									&& pago.getImpuestos() != null
									&& pago.getImpuestos().size() > 0) {
								resultado.setResultado(0);
								resultado.setMensaje("Complemento Pagos Pago "
										+ numPartida + " Nodo Impuestos No debe Existir.");
								return resultado;
							} else {
								// The counter advances only on the pass branch, which is enough
								// because the reject branch returns.
								numPartida++;
							}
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
