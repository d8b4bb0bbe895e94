/*
 * Checks the tax nodes of the first Pagos complement in a CFDI 4.0 Comprobante and reports the
 * first problem as a ResultadoWS with resultado 0 and a message giving the Pago and document
 * positions. validar walks each Pago, requires related documents and tests the node-level
 * retention totals. It then hands each DoctoRelacionado to validaDoctosRelacionados. That helper
 * checks the document's RetencionDR and TrasladoDR entries and then the Pago's own RetencionP and
 * TrasladoP, so the Pago-level taxes are rechecked once per document. An exempt transfer in a
 * document sets a local flag that the first TrasladoP check reads, within the same helper call.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.XImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.v33.XTasaCuota;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

public class ValidacionImpuestos extends AbstractValidacion implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		// Starts as a pass with resultado 1; each failure path in validar sets resultado 0 and a
		// message before returning.
		ResultadoWS ws;
		ws = new ResultadoWS();
		ws.setResultado(1);
		ws.setMensaje("Pagos y DoctoRelacionados Validos.");
		int numPartida = 1;

		if (comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
			for (Iterator<?> iterador = comprobanteVO.getComplemento().getAny().iterator(); iterador.hasNext();) {
				Object imple = iterador.next();
				if (imple instanceof Pagos) {
					// Solo se valida el primer complemento de Pagos
					Pagos p = (Pagos) imple;
					if (p.getPago() == null || p.getPago().size() == 0) {
						// A Pagos with no Pago entries ends the scan with the passing result, and
						// any later Pagos in the complement is not examined either.
						break;
					}

					// Each Pago is checked in full before the next. Totales belongs to the Pagos
					// node, so every Pago that has RetencionP is tested against the same totals,
					// and a null Totales skips that test.
					for (Iterator<Pagos.Pago> iteradorP = p.getPago().iterator(); iteradorP.hasNext();) {
						Pagos.Pago pago = iteradorP.next();
						// Validamos que se incluyan uno o mas documentos
						// relacionados
						if (pago.getDoctoRelacionado() == null || pago.getDoctoRelacionado().size() ==   0) {
							ws.setResultado(0);
							ws.setMensaje("Complemento Pagos nodo Pago " + numPartida + " Documento Relacionado no existe ");
							return ws;
						}

						// Validamos los totales de retenciones
						if (pago.getImpuestosP() != null && pago.getImpuestosP().getRetencionesP() != null
								&& pago.getImpuestosP().getRetencionesP().getRetencionP() != null
								&& !pago.getImpuestosP().getRetencionesP().getRetencionP().isEmpty() && p.getTotales() != null
								&& (p.getTotales().getTotalRetencionesIVA() == null || p.getTotales().getTotalRetencionesIVA().signum() == 0)
								&& (p.getTotales().getTotalRetencionesISR() == null || p.getTotales().getTotalRetencionesISR().signum() == 0)
								&& (p.getTotales().getTotalRetencionesIEPS() == null || p.getTotales().getTotalRetencionesIEPS().signum() == 0)) {
							// This check is reached only when RetencionP exists and no total
							// retention is present with a non-zero value.
							ws.setResultado(0);
							ws.setMensaje("Deben existir al menos uno de los atributos TotalRetencionesIVA, TotalRetencionesISR, TotalRetencionesIEPS.");
							return ws;
						}

						// numDocumento and numPartida are 1-based positions used only in messages;
						// numDocumento restarts for each Pago, so the second document of the third
						// Pago reads as Pago 3, Documento Relacionado 2.
						int numDocumento = 1;
						for (Iterator<Pagos.Pago.DoctoRelacionado> iter = pago.getDoctoRelacionado().iterator(); iter.hasNext();) {
							Pagos.Pago.DoctoRelacionado documento = iter.next();
							// The helper's message is appended after the positional prefix, and
							// the first failing document stops the whole validation.
							ResultadoWS resultado = validaDoctosRelacionados(pago, documento, session);
							if (resultado.getResultado() == 0) {
								ws.setResultado(0);
								ws.setMensaje("Complemento Pagos nodo Pago " + numPartida + " Documento Relacionado " + numDocumento + " "
										+ resultado.getMensaje());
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
	 * Runs the checks in a fixed order: ImpuestosDR presence, RetencionDR, TrasladoDR, RetencionP,
	 * then TrasladoP. A return stops at once, but a break only leaves the current loop: the method
	 * then moves on to the next section with resultado already 0, and a later failure may replace
	 * the message.
	 */
	private ResultadoWS validaDoctosRelacionados(Pagos.Pago pago, Pagos.Pago.DoctoRelacionado doctoRelacionado, DBSessionTO session) {
		ResultadoWS ws = new ResultadoWS();;
		ws.setResultado(1);
		ws.setMensaje("Impuesto Valido.");
		// Set when a transfer is EXENTO with neither TasaOCuotaDR nor ImporteDR; it is read later
		// while walking TrasladoP.
		boolean banderaExcentos = false;

		// Si hay ImpuestosDR debe haber algun traslado o retencion
		if (doctoRelacionado.getImpuestosDR() != null && (doctoRelacionado.getImpuestosDR().getRetencionesDR() == null
				|| doctoRelacionado.getImpuestosDR().getRetencionesDR().getRetencionDR().size() == 0)
				&& (doctoRelacionado.getImpuestosDR().getTrasladosDR() == null
						|| doctoRelacionado.getImpuestosDR().getTrasladosDR().getTrasladoDR().size() == 0)) {
			ws.setResultado(0);
			ws.setMensaje("Se deben incluir impuestos de traslados y/o retenciones");
			return ws;
		}

		// Validacion retenciones
		if (doctoRelacionado.getImpuestosDR() != null && doctoRelacionado.getImpuestosDR().getRetencionesDR() != null
				&& doctoRelacionado.getImpuestosDR().getRetencionesDR().getRetencionDR() != null
				&& doctoRelacionado.getImpuestosDR().getRetencionesDR().getRetencionDR().size() > 0) {
			// A null ImpuestosDR skips this section and the other document-level sections, so such
			// a document reaches only the Pago-level checks.
			for (Iterator<Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR> itrRet = doctoRelacionado.getImpuestosDR()
					.getRetencionesDR().getRetencionDR().iterator(); itrRet.hasNext();) {
				Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR retencion = itrRet.next();

				try {
					// ImpuestoDR passes if XImpuesto accepts it either as a code through fromValue
					// or as a description through fromDescripton; it is rejected only when both
					// throw.
					XImpuesto.fromValue(retencion.getImpuestoDR());
				} catch (Exception e) {
					try {
						XImpuesto.fromDescripton(retencion.getImpuestoDR());
					} catch (Exception e1) {
						ws.setResultado(0);
						ws.setMensaje("ImpuestoDR de retencion es invalido");
						break;
					}
				}

				// BigDecimal.equals also compares scale, so this matches a BaseDR of 0 but not one
				// written as 0.00.
				if (retencion.getBaseDR().equals(BigDecimal.ZERO)) {
					ws.setResultado(0);
					ws.setMensaje("BaseDR de retencion debe ser mayor a 0");
					return ws;
				}

				try {
					// Round-trips the enum's value through CTipoFactor.fromValue; a null
					// TipoFactorDR throws inside the try and is reported as invalid, like an
					// unknown value.
					CTipoFactor.fromValue(retencion.getTipoFactorDR().value());
				} catch (Exception e) {
					ws.setResultado(0);
					ws.setMensaje("TipoFactorDR de retencion es invalido");
					break;
				}

				// Retentions may not be exempt, whereas transfers below accept EXENTO under
				// conditions.
				if (retencion.getTipoFactorDR().value() == CTipoFactor.EXENTO.value()) {
					ws.setResultado(0);
					ws.setMensaje("TipoFactorDR correspondiente a retencion debe ser distinto a EXENTO");
					return ws;
				}

				try {
					// TasaOCuotaDR is matched against XTasaCuota by its toString form; a missing
					// rate throws inside the try and is reported as invalid, which makes the rate
					// required for each retention.
					XTasaCuota.fromValue(retencion.getTasaOCuotaDR().toString());
				} catch (Exception e) {
					ws.setResultado(0);
					ws.setMensaje("TasaOCuotaDR de retencion es invalido");
					break;
				}
			}
		}

		// Validacion traslados
		if (doctoRelacionado.getImpuestosDR() != null && doctoRelacionado.getImpuestosDR().getTrasladosDR() != null
				&& doctoRelacionado.getImpuestosDR().getTrasladosDR().getTrasladoDR() != null
				&& doctoRelacionado.getImpuestosDR().getTrasladosDR().getTrasladoDR().size() > 0) {

			for (Iterator<Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR> itrTraslado = doctoRelacionado.getImpuestosDR()
					.getTrasladosDR().getTrasladoDR().iterator(); itrTraslado.hasNext();) {
				Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR traslado = itrTraslado.next();

				try {
					// Same code-or-description rule as for RetencionDR.
					XImpuesto.fromValue(traslado.getImpuestoDR());
				} catch (Exception e) {
					try {
						XImpuesto.fromDescripton(traslado.getImpuestoDR());
					} catch (Exception e1) {
						ws.setResultado(0);
						ws.setMensaje("ImpuestoDR de traslado es invalido");
						break;
					}
				}

				// Same scale-sensitive zero test as for retentions.
				if (traslado.getBaseDR().equals(BigDecimal.ZERO)) {
					ws.setResultado(0);
					ws.setMensaje("BaseDR de traslado debe ser mayor a 0");
					return ws;
				}

				try {
					CTipoFactor.fromValue(traslado.getTipoFactorDR().value());
				} catch (Exception e) {
					ws.setResultado(0);
					ws.setMensaje("TipoFactorDR de traslado es invalido");
					break;
				}

				if (traslado.getTipoFactorDR().value() == CTipoFactor.EXENTO.value()) {
					// An exempt transfer must carry neither TasaOCuotaDR nor ImporteDR; only then
					// is the exempt flag set.
					if (traslado.getTasaOCuotaDR() == null && traslado.getImporteDR() == null) {
						banderaExcentos = true;
					} else {
						ws.setResultado(0);
						ws.setMensaje("TipoFactorDR EXENTO en traslado, no se deben registrar TasaOCuotaDR ni ImporteDR");
						return ws;
					}
				}

				// Tasa and Cuota transfers need both the rate and the amount; together with the
				// EXENTO rule above, TipoFactorDR decides whether these two fields must be present
				// or absent.
				if (traslado.getTipoFactorDR().value() == CTipoFactor.TASA.value() || traslado.getTipoFactorDR().value() == CTipoFactor.CUOTA.value()) {
					if (traslado.getTasaOCuotaDR() == null
							|| traslado.getImporteDR() == null)
					{
						// deben existir tasaOCuota e importedr
						ws.setResultado(0);
						ws.setMensaje("TipoFactorDR Tasa o Cuota en traslado, deben registrar TasaOCuotaDR y ImporteDR");
						return ws;
					}
				}

				// Only a rate that is present is checked against XTasaCuota, so an accepted EXENTO
				// transfer, which has no rate, skips this step.
				if (traslado.getTasaOCuotaDR() != null) {
					try {
						XTasaCuota.fromValue(traslado.getTasaOCuotaDR().toString());
					} catch (Exception e) {
						ws.setResultado(0);
						ws.setMensaje("TasaOCuotaDR en traslado es invalido");
						break;
					}
				}

			}
		}

		// Validacion impuestos pago
		if (pago.getImpuestosP() != null && pago.getImpuestosP().getRetencionesP() != null
				&& pago.getImpuestosP().getRetencionesP().getRetencionP() != null
				&& pago.getImpuestosP().getRetencionesP().getRetencionP().size() > 0) {

			// RetencionP is checked here; TrasladoP is checked separately below, with or without
			// RetencionP.
			for (Iterator<Pagos.Pago.ImpuestosP.RetencionesP.RetencionP> itr = pago.getImpuestosP().getRetencionesP().getRetencionP().iterator(); itr
					.hasNext();) {
				Pagos.Pago.ImpuestosP.RetencionesP.RetencionP retencionP = itr.next();

				try {
					// Only ImpuestoP is checked for RetencionP; its amounts are not compared with
					// the documents here.
					XImpuesto.fromValue(retencionP.getImpuestoP());
				} catch (Exception e) {
					try {
						XImpuesto.fromDescripton(retencionP.getImpuestoP());
					} catch (Exception e1) {
						ws.setResultado(0);
						ws.setMensaje("ImpuestoP de RetencionP es invalido");
						break;
					}
				}
			}
		}

		// There is no size check here: an empty TrasladoP list simply skips the loop, and the
		// exempt flag then goes unread.
		if (pago.getImpuestosP() != null && pago.getImpuestosP().getTrasladosP() != null && pago.getImpuestosP().getTrasladosP().getTrasladoP() != null) {
				for (Iterator<Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP> itr = pago.getImpuestosP().getTrasladosP().getTrasladoP().iterator(); itr
						.hasNext();) {
					Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP trasladoP = itr.next();

					try {
						XImpuesto.fromValue(trasladoP.getImpuestoP());
					} catch (Exception e) {
						try {
							XImpuesto.fromDescripton(trasladoP.getImpuestoP());
						} catch (Exception e1) {
							ws.setResultado(0);
							ws.setMensaje("ImpuestoP de RetencionP es invalido");
							break;
						}
					}

					// The first TrasladoP that reaches this point clears the flag, so the exempt
					// checks apply to that one entry only; an invalid ImpuestoP breaks out of the
					// loop before the flag is read.
					if (banderaExcentos) {
						banderaExcentos = false;

						// Hay traslados exentos en los documentos
						if (trasladoP.getBaseP() != null &&  trasladoP.getImpuestoP() != null
								&& trasladoP.getTipoFactorP() != null) {
							// BaseP is compared only with zero here, using the same
							// scale-sensitive equals; no sum of BaseDR is computed.
							if (trasladoP.getBaseP().equals(BigDecimal.ZERO)) {
								ws.setResultado(0);
								ws.setMensaje("BaseP no es igual a la suma de los importes de las BaseDR");
								break;
							}
						}else {
							ws.setResultado(0);
							ws.setMensaje("Deben existir los campos BaseP, ImpuestoP y TipoFactorP");
							break;
						}
					}

				}
			}

		// The result can be a failure set by a break in an earlier section even when no return was
		// reached.
		return ws;
	}

}
