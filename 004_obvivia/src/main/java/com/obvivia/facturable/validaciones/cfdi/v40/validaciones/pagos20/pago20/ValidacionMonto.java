/*
 * Checks the Monto of each Pago in the first Pagos complement of a CFDI 4.0 Comprobante. Monto
 * must be present and non-zero, and when related documents exist it must match the sum of their
 * ImpPagado converted into the payment currency. The inherited diferenciaSignificativa decides
 * whether a gap counts, given the MonedaP code and the session. The first Pago that fails stops
 * validation with its 1-based position.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;

public class ValidacionMonto extends AbstractValidacion implements IValidacion {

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
						break;
					}

					for (Iterator<Pagos.Pago> iteradorP = p.getPago().iterator(); iteradorP.hasNext();) {
						Pagos.Pago pago = iteradorP.next();

						// doubleValue catches zero at any scale, so 0 and 0.00 are both rejected.
						if (pago.getMonto() == null || pago.getMonto().doubleValue() == 0) {
							ws.setResultado(0);
							ws.setMensaje("Complemento Pagos Pago " + numPartida + " Monto no puede ser 0 o 0.00.");
							return ws;
						}

						// El Monto debe coincidir con la suma de ImpPagado de los documentos relacionados
						if (pago.getDoctoRelacionado() != null && pago.getDoctoRelacionado().size() > 0) {

							BigDecimal montoCalculado = BigDecimal.ZERO;

							for (Iterator<Pagos.Pago.DoctoRelacionado> it = pago.getDoctoRelacionado().iterator(); it.hasNext();) {
								Pagos.Pago.DoctoRelacionado dr = it.next();
								// Without EquivalenciaDR the factor stays 1 and ImpPagado is added
								// unchanged.
								BigDecimal tc = BigDecimal.ONE;
								if (dr.getEquivalenciaDR() != null) {
									tc = dr.getEquivalenciaDR();
								}
								// ImpPagado is divided by EquivalenciaDR to six decimals, rounding
								// half up: 100 with an equivalence of 20 adds 5.000000. A document
								// without ImpPagado adds the whole Monto instead, so a Pago with
								// one such document sums to exactly its Monto.
								montoCalculado = montoCalculado.add(dr.getImpPagado() != null ? dr.getImpPagado().divide(tc, 6, RoundingMode.HALF_UP) : pago.getMonto());
							}

							// MonedaP must be non-null here, because its value() is read for the
							// comparison.
							if (diferenciaSignificativa(pago.getMonto(), montoCalculado, pago.getMonedaP().value(), session)) {
								ws.setResultado(0);
								ws.setMensaje("Complemento de Pagos Pago " + numPartida + " Monto Pago diferente a la suma de impPagado doctosRelacionados.");
								return ws;
							}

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
