/*
 * Checks every DoctoRelacionado of every Pago in the first payment complement: each Pago must have
 * at least one, and each document's currency, EquivalenciaDR, amount precision and balance formula
 * are verified. validar walks Pago and document positions and hands each document to
 * validaDoctosRelacionados, which returns 1, or 0 with a short message. validar prefixes that
 * message with both 1-based positions and stops at the first failure. The inherited
 * AbstractValidacion checks supply the precision and difference tests, and the currency catalogue
 * is read through MonedaBLImp with the caller's session.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * <b>Descripción:</b> Clase de tipo {@link IValidacion}
 * para la validacion de los documentos relacionados de cada pago
 * <b>Nombre archivo:</b> ValidacionDoctoRelacionado.java
 *
 */
public class ValidacionDoctoRelacionado extends AbstractValidacion implements IValidacion{

	/**
	 * Default Contructor
	 */
	public ValidacionDoctoRelacionado() {
	}
	
	/**
	 * Unlike the other Pago checks, a Pago with a null or empty DoctoRelacionado list is itself an
	 * error.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Pagos y DoctoRealcionados Validos.");
		int numPartida = 1;
		if(comprobanteVO.getComplemento() != null
 				&& comprobanteVO.getComplemento().getAny()!=null && comprobanteVO.getComplemento().getAny().size()>0){
			for(Object obj:comprobanteVO.getComplemento().getAny()){
				if(obj instanceof Pagos){
					Pagos complementoPago = (Pagos) obj;
					if(complementoPago.getPago()!=null && complementoPago.getPago().size()>0){
						for(Pago pago:complementoPago.getPago()){
							if(pago.getDoctoRelacionado()!=null && pago.getDoctoRelacionado().size()>0){
								int numDocumento = 1;
								for(DoctoRelacionado doctoRelacionado:pago.getDoctoRelacionado()){
									// A failure in the second document of the first Pago yields
									// "Complemento Pagos nodo Pago 1 Documento Relacionado 2"
									// followed by the helper's message, which starts with a space.
									ResultadoWS respuesta = validaDoctosRelacionados(pago, doctoRelacionado, session);
									if(respuesta.getResultado()==0){
										resultado.setResultado(0);
										resultado.setMensaje("Complemento Pagos nodo Pago "+numPartida+" Documento Relacionado "+numDocumento+ " "+respuesta.getMensaje());
										return resultado;
									}
									numDocumento++;
								}
							}else{
								resultado.setResultado(0);
								resultado.setMensaje("Complemento Pagos nodo Pago "+numPartida+" Documento Relacionado no existe ");
								return resultado;
							}
							numPartida++;
						}
					}
					break;
				}
			}
		}
		return resultado;
	}

	
	/**
	 * Checks run in a fixed order, and the first failure wins. The currency-dependent block runs
	 * only when MonedaDR has a non-empty code, while the amount and formula checks after it run in
	 * every case.
	 */
	private ResultadoWS validaDoctosRelacionados(Pago pago, DoctoRelacionado doctoRelacionado, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Moneda Valida.");
		if(doctoRelacionado.getMonedaDR()!=null && doctoRelacionado.getMonedaDR().value().length()>0){
			try{
				// Parses the payment's MonedaP code, and any exception here is reported as an
				// invalid document currency.
				CMoneda.fromValue(pago.getMonedaP().value());
			}catch (Exception e) {
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionado invalida.");
				return resultado;
			}
			// XXX is not accepted as the document currency, even though it parsed above.
			if(doctoRelacionado.getMonedaDR().equals(CMoneda.XXX)){
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionado no puede ser XXX.");
				return resultado;
			}
			// Same currencies forbid a positive EquivalenciaDR; different currencies require one.
			// With same currencies, a non-null EquivalenciaDR reaching the third branch must equal
			// BigDecimal.ONE exactly.
			if(pago.getMonedaP().equals(doctoRelacionado.getMonedaDR()) && doctoRelacionado.getEquivalenciaDR()!=null && doctoRelacionado.getEquivalenciaDR().doubleValue()>0){
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionado y Moneda Pago iguales Equivalencia DoctoRelacionado no requerido.");
				return resultado;
			}else if(!pago.getMonedaP().equals(doctoRelacionado.getMonedaDR())&& (doctoRelacionado.getEquivalenciaDR()==null || doctoRelacionado.getEquivalenciaDR().doubleValue()<=0)){
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionado y Moneda Pago diferentes Equivalencia DoctoRelacionado requerido.");
				return resultado;
			}else if(pago.getMonedaP().equals(doctoRelacionado.getMonedaDR()) && doctoRelacionado.getEquivalenciaDR()!=null && !doctoRelacionado.getEquivalenciaDR().equals(BigDecimal.ONE)){
				resultado.setResultado(0);
				resultado.setMensaje("Equivalencia DoctoRelacionado debe contener el valor 1.");
				return resultado;
			}
			MonedaBLImp blBIImp = new MonedaBLImp();
			// Looks up the catalogue entry for the payment's MonedaP and uses its decimal count
			// for all three amounts; an unknown code or a non-positive id fails.
			MonedaTO moneda = blBIImp.getMonedaByCodigo(pago.getMonedaP().value(), session);
			if(moneda==null || moneda.getidMoneda()<=0) {
				resultado.setResultado(0);
				resultado.setMensaje(" Moneda DoctoRelacionada Invalida (DECIMALES).");
				return resultado;
			}else if(!(validarPresicionMonto(doctoRelacionado.getImpSaldoAnt(), moneda.getDecimales()))){
				resultado.setResultado(0);
				resultado.setMensaje(" ImporteSaldoAnt Decimales Invalidos.");
				return resultado;
			}else if(!(validarPresicionMonto(doctoRelacionado.getImpPagado(), moneda.getDecimales()))){
				resultado.setResultado(0);
				resultado.setMensaje(" ImportePagado Decimales Invalidos.");
				return resultado;
			}else if(!(validarPresicionMonto(doctoRelacionado.getImpSaldoInsoluto(), moneda.getDecimales()))){
				resultado.setResultado(0);
				resultado.setMensaje(" ImporteSaldoInsoluto Decimales Invalidos.");
				return resultado;
			}
		}
		// ImpSaldoAnt and ImpPagado must be strictly positive. These checks also guarantee
		// non-null operands for the subtraction in the formula check below.
		if(doctoRelacionado.getImpSaldoAnt()==null || doctoRelacionado.getImpSaldoAnt().doubleValue()<=0 
				|| doctoRelacionado.getImpPagado()==null || doctoRelacionado.getImpPagado().doubleValue()<=0){
			resultado.setResultado(0);
			resultado.setMensaje(" ImporteSaldoAnt e ImpPagado requeridos.");
			return resultado;
		}
		// ImpSaldoInsoluto may be zero, for a fully paid document, but not null or negative.
		if(doctoRelacionado.getImpSaldoInsoluto()==null || doctoRelacionado.getImpSaldoInsoluto().doubleValue()<0){
			resultado.setResultado(0);
			resultado.setMensaje(" ImporteSaldoInsoluto requerido.");
			return resultado;
		}
		
		// A null MonedaDR skipped the currency block and is rejected only here, after the amount
		// checks; its code is needed for the formula check.
		if(doctoRelacionado.getMonedaDR()==null){
			resultado.setResultado(0);
			resultado.setMensaje(" Moneda DoctoRelacionado requerida.");
			return resultado;
		}
		// Compares ImpSaldoInsoluto with ImpSaldoAnt minus ImpPagado, and a true result from
		// diferenciaSignificativa fails. For example, ImpSaldoAnt 100.00 and ImpPagado 40.00 give
		// 60.00 as the expected ImpSaldoInsoluto.
		if(diferenciaSignificativa(doctoRelacionado.getImpSaldoInsoluto(), doctoRelacionado.getImpSaldoAnt().subtract(doctoRelacionado.getImpPagado()), doctoRelacionado.getMonedaDR().value(), session)){
			resultado.setResultado(0);
			resultado.setMensaje(" ImporteSaldoInsoluto no corresponde a la formula (ImporteSaldoInsoluto = ImporteSaldoAnt - ImpPagado).");
			return resultado;
		}
		return resultado;
	}
}
