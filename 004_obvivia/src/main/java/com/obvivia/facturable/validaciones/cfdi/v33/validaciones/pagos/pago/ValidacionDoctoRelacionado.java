/*
 * Validates every DoctoRelacionado under each Pago of the first Pagos item in the Complemento's
 * any-list. validar walks the Pago entries in order and requires each to have at least one related
 * document. It hands each document, with its Pago and the session, to validaDoctosRelacionados.
 * The first failing document stops everything, and its message is prefixed with the 1-based Pago
 * and document numbers. The helper checks currency and exchange rate, the decimal precision of the
 * three amounts via the inherited validarPresicionMonto, the amount signs, the balance formula via
 * the inherited diferenciaSignificativa, and NumParcialidad for PPD documents.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionDoctoRelacionado extends AbstractValidacion implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Moneda Valida.");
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
							// A Pago with a null or empty DoctoRelacionado list fails outright
							// instead of being skipped.
							if(pago.getDoctoRelacionado() != null && pago.getDoctoRelacionado().size() > 0) {
								int numDocumento = 1;
								for(Pagos.Pago.DoctoRelacionado documento :pago.getDoctoRelacionado()) {
									// Helper messages begin with a space so they join cleanly
									// after the document number in the combined message.
									ResultadoWS resultadoDoctoRelacionado = validaDoctosRelacionados(pago, documento, session);
									if(resultadoDoctoRelacionado.getResultado() == 0){
										resultado.setResultado(0);
										resultado.setMensaje("Complemento Pagos nodo Pago " + numPartida										
					                            + " Documento Relacionado " + numDocumento +" "+
					                            resultadoDoctoRelacionado.getMensaje());
					                    return resultado;
									}
									numDocumento++;
								}
							} else {
								resultado.setResultado(0);
								resultado.setMensaje("Complemento Pagos nodo Pago " + numPartida										
	                            + " Documento Relacionado no existe ");
	                    return resultado;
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
	
	/**
	 * Returns result 1 when the document passes, or result 0 with a short message for the first
	 * rule broken. The checks run in a fixed order, so a document with several problems reports
	 * only the earliest one.
	 */
	private ResultadoWS validaDoctosRelacionados(Pagos.Pago pago,Pagos.Pago.DoctoRelacionado documentoRelacionado, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Moneda Valida.");
		
		// The currency, exchange-rate and precision checks run only when MonedaDR is set. A
		// missing MonedaDR is rejected further down, after the amount checks, so those amount
		// errors are reported first.
		if(documentoRelacionado.getMonedaDR() != null && documentoRelacionado.getMonedaDR().value().length() > 0) {
			try {
				CMoneda.fromValue(pago.getMonedaP().value());
			} catch (Exception e) {
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionado invalida.");
				return resultado;
			}
			
			if(documentoRelacionado.getMonedaDR().equals(CMoneda.XXX)) {
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionado no puede ser XXX.");
				return resultado;
			}
			
			// Together with the next check, TipoCambioDR must be positive exactly when MonedaP and
			// MonedaDR differ. A TipoCambioDR of 0 counts as absent because both tests use zero as
			// the cut-off.
			if(pago.getMonedaP().equals(documentoRelacionado.getMonedaDR()) && documentoRelacionado.getTipoCambioDR() != null && documentoRelacionado.getTipoCambioDR().doubleValue() > 0) {
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionado y Moneda Pago iguales TC DoctoRelacionado no requerido.");
				return resultado;
			}
			
			if(!(pago.getMonedaP().equals(documentoRelacionado.getMonedaDR())) && (documentoRelacionado.getTipoCambioDR() == null || documentoRelacionado.getTipoCambioDR().doubleValue() <= 0)) {
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionado y Moneda Pago diferentes TC DoctoRelacionado requerido.");
				return resultado;
			}		
			
			// The decimal count comes from the catalogue entry for the payment's MonedaP, looked
			// up through the session. A null result or an idMoneda of zero or less is treated as
			// not found.
			MonedaBLImp monedaBL = new MonedaBLImp();
			MonedaTO moneda = monedaBL.getMonedaByCodigo(pago.getMonedaP().value(), session);
			if(moneda == null || moneda.getidMoneda() <= 0) {
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionada Invalida (DECIMALES).");
				return resultado;
			}
			
			// ImpSaldoAnt, ImpPagado and ImpSaldoInsoluto must each satisfy validarPresicionMonto
			// for that decimal count, and they are tested in that order.
			if(!validarPresicionMonto(documentoRelacionado.getImpSaldoAnt(), moneda.getDecimales())) {
				resultado.setResultado(0);
				resultado.setMensaje(" ImporteSaldoAnt Decimales Invalidos.");
				return resultado;
			}
			
			if(!validarPresicionMonto(documentoRelacionado.getImpPagado(), moneda.getDecimales())) {
				resultado.setResultado(0);
				resultado.setMensaje(" ImportePagado Decimales Invalidos.");
				return resultado;
			}
			
			if(!validarPresicionMonto(documentoRelacionado.getImpSaldoInsoluto(), moneda.getDecimales())) {
				resultado.setResultado(0);
				resultado.setMensaje(" ImporteSaldoInsoluto Decimales Invalidos.");
				return resultado;
			}
		}
		
		// Both must be present and strictly positive, so an ImpPagado of 0.00 fails here.
		if(documentoRelacionado.getImpSaldoAnt() == null || documentoRelacionado.getImpSaldoAnt().doubleValue() <= 0 || documentoRelacionado.getImpPagado() == null || documentoRelacionado.getImpPagado().doubleValue() <= 0) {
			resultado.setResultado(0);
			resultado.setMensaje(" ImporteSaldoAnt e ImpPagado requeridos.");
			return resultado;
		}
		
		// Unlike the two amounts above, zero is allowed here, so a fully paid document with
		// ImpSaldoInsoluto 0.00 passes this check.
		if(documentoRelacionado.getImpSaldoInsoluto() == null || documentoRelacionado.getImpSaldoInsoluto().doubleValue() < 0) {
			resultado.setResultado(0);
			resultado.setMensaje(" ImporteSaldoInsoluto requerido.");
			return resultado;
		}
		
		// The balance must equal ImpSaldoAnt minus ImpPagado up to a tolerance for MonedaDR. For
		// example, 1000.00 minus 400.00 gives 600.00. Because MonedaDR is needed for the tolerance,
		// a document without it is rejected.
		if(documentoRelacionado.getMonedaDR() == null) {
			resultado.setResultado(0);
			resultado.setMensaje(" Moneda DoctoRelacionado requerida.");
			return resultado;
		}
		if(diferenciaSignificativa(documentoRelacionado.getImpSaldoInsoluto(), documentoRelacionado.getImpSaldoAnt().subtract(documentoRelacionado.getImpPagado()),documentoRelacionado.getMonedaDR().value(),session)) {
			resultado.setResultado(0);
			resultado.setMensaje(" ImporteSaldoInsoluto no corresponde a la formula (ImporteSaldoInsoluto = ImporteSaldoAnt - ImpPagado).");
			return resultado;
		}
		 
		// NumParcialidad is required to be positive only for PPD documents. A missing
		// MetodoDePagoDR is rejected first.
		if(documentoRelacionado.getMetodoDePagoDR() == null) {
			resultado.setResultado(0);
			resultado.setMensaje(" MetodoDePago DoctoRelacionado requerido.");
			return resultado;
		}
		// For any other MetodoDePagoDR, NumParcialidad is not examined, so it may be null.
		if(documentoRelacionado.getMetodoDePagoDR().equals(CMetodoPago.PPD) && (documentoRelacionado.getNumParcialidad() == null || documentoRelacionado.getNumParcialidad().doubleValue() <= 0)) {
			resultado.setResultado(0);
			resultado.setMensaje(" NumParcialidad Requerido para el MetodoDePago DoctoRelacionado.");
			return resultado;
		}
		
		return resultado;
	}
}
