/*
 * Checks that each related document in the first Pagos complement of a CFDI 4.0 Comprobante
 * declares a known ObjetoImpDR and includes or omits ImpuestosDR to match it. validar walks every
 * Pago, requires at least one DoctoRelacionado and passes each document to
 * validaDoctosRelacionados. The first failing document stops validation with a message giving the
 * 1-based Pago and document positions, followed by the helper's message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.Iterator;

public class ValidacionObjetoImpDR extends AbstractValidacion implements IValidacion {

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
						// A Pagos with no Pago entries leaves the passing result in place.
						break;
					}

					for (Iterator<Pagos.Pago> iteradorP = p.getPago().iterator(); iteradorP.hasNext();) {
						Pagos.Pago pago = iteradorP.next();
						// Validamos que se incluyan uno o mas documentos
						// relacionados
						if (pago.getDoctoRelacionado() == null || pago.getDoctoRelacionado().size() == 0) {
							// A Pago without documents fails here, before any ObjetoImpDR is
							// examined.
							ws.setResultado(0);
							ws.setMensaje("Complemento Pagos nodo Pago " + numPartida + " Documento Relacionado no existe ");
							return ws;
						}

						// numDocumento restarts at 1 for each Pago, while numPartida keeps
						// counting across Pagos.
						int numDocumento = 1;
						for (Iterator<Pagos.Pago.DoctoRelacionado> iter = pago.getDoctoRelacionado().iterator(); iter.hasNext();) {
							Pagos.Pago.DoctoRelacionado documento = iter.next();
							ResultadoWS resultado = validaDoctosRelacionados(documento, session);
							if (resultado.getResultado() == 0) {
								ws.setResultado(0);
								ws.setMensaje(
										"Complemento Pagos nodo Pago " + numPartida + " Documento Relacionado " + numDocumento + " " + resultado.getMensaje());
								return ws;
							}
							numDocumento++;
						}
						numPartida++;

					}
					break;

				}
			}
		}

		return ws;
	}

	/**
	 * Decides each document by its ObjetoImpDR: the SI_OBJETO_DE_IMPUESTO key requires
	 * ImpuestosDR, the NO_OBJETO_DE_IMPUESTO and SI_OBJETO_DE_IMPUESTO_NO_DESGLOSE keys forbid it,
	 * and any other key that ObjetoDeImpuesto.fromString accepts passes whether or not ImpuestosDR
	 * is present.
	 */
	private ResultadoWS validaDoctosRelacionados(Pagos.Pago.DoctoRelacionado doctoRelacionado, DBSessionTO session) {
		ResultadoWS ws = new ResultadoWS();;
		ws.setResultado(1);
		ws.setMensaje("Objeto de impuesto Valido.");

		// A null or empty ObjetoImpDR skips every check, so such a document passes.
		if (doctoRelacionado.getObjetoImpDR() != null && doctoRelacionado.getObjetoImpDR().length() > 0) {

			// A null from fromString marks a value it does not recognise; this test runs before
			// the key comparisons below.
			if (ObjetoDeImpuesto.fromString(doctoRelacionado.getObjetoImpDR()) == null) {
				ws.setResultado(0);
				ws.setMensaje("Objeto de impuesto DoctoRelacionado invalido");
				return ws;
			}

			// Compares the raw string with each constant's getClave using String.equals, so the
			// match is exact and case-sensitive.
			if (doctoRelacionado.getObjetoImpDR().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO.getClave())) {
				if (doctoRelacionado.getImpuestosDR() == null) {
					ws.setResultado(0);
					ws.setMensaje("ImpuestosDR  DoctoRelacionado debe existir.");
					return ws;
				}
			} else if ((doctoRelacionado.getObjetoImpDR().equals(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO.getClave())
					|| doctoRelacionado.getObjetoImpDR().equals(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO_NO_DESGLOSE.getClave()))) {
				if (doctoRelacionado.getImpuestosDR() != null) {
					ws.setResultado(0);
					ws.setMensaje("ImpuestosDR DoctoRelacionadono debe existir.");
					return ws;
				}
			}

		}

		return ws;
	}

}
