/*
 * Validates the exchange rate (TipoCambio) against the currency, then the decimal precision of the
 * document's amounts, returning a ResultadoWS with 1 or 0 and a message. The currency's MonedaTO
 * is read first. MXN needs an absent rate or exactly 1, XXX needs none, USD needs a rate within
 * the currency's allowed variation of the DOF rate unless Confirmacion is set, and other
 * currencies need a rate. A pattern check and the precision pass of validarMontosComprobante
 * follow, and a later failing check overwrites an earlier message.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.admin.blImp.DofBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionTC extends AbstractValidacion implements IValidacion{
	
	/**
	 * Maximum decimal places handed to validarPresicionMonto for every amount checked in this
	 * class.
	 */
	private final int decimalesDefault =6;
	private static final Logger log = LoggerFactory.getLogger(ValidacionTC.class);

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de Cambio válido");
		try{
			MonedaBLImp monedaBL = new MonedaBLImp();
			// Looked up before any branch, so a null Moneda throws and is reported by the catch. A
			// null MonedaTO later skips both the USD variation test and the precision checks.
			MonedaTO moneda = monedaBL.getMonedaByCodigo(comprobante.getMoneda().value(), session);
			if(CMoneda.MXN == comprobante.getMoneda()){
				// compareTo ignores scale, so 1, 1.0 and 1.000000 all count as 1.
				if(comprobante.getTipoCambio() != null && BigDecimal.ONE.compareTo(comprobante.getTipoCambio()) != 0){
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambio" + "Debe ser 1 cuando la moneda es " + CMoneda.MXN.value());
				}
			}
			else if(CMoneda.XXX == comprobante.getMoneda()){
				if(comprobante.getTipoCambio() != null){
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambio" + "No debe existir cuando la moneda es " + CMoneda.XXX.value());
				}
			}
			else if(CMoneda.USD == comprobante.getMoneda()){
				if(comprobante.getTipoCambio() != null){
					DofBLImp dofBl = new DofBLImp();
					// The DOF rate is fetched for the calendar date of Fecha; a null Fecha throws
					// and lands in the catch.
					BigDecimal TCdia = dofBl.getTipoCambioFecha(comprobante.getFecha().toGregorianCalendar().toZonedDateTime().toLocalDate(), true);
					if(moneda != null){
						BigDecimal variacionMoneda = moneda.getVariacion();
						// A variation limit of zero or less returns at once with resultado 1. For
						// that USD document the pattern and precision checks below never run.
						if(variacionMoneda.doubleValue() <= 0){
							return resultado;
						}
						// Stays 1 when no positive DOF rate exists, which makes the variation 0,
						// so the rate passes.
						double division = 1;
						if(TCdia != null && TCdia.doubleValue() > 0){
							division = comprobante.getTipoCambio().doubleValue()/ TCdia.doubleValue();
						}
						// Worked example: a rate of 20.50 against a DOF rate of 20.00 gives
						// division 1.025 and variacion -0.025. With a limit of 0.02, the absolute
						// value 0.025 exceeds it and the check fails.
						BigDecimal variacion = new BigDecimal(1).subtract(new BigDecimal(division));
						if(Math.abs(variacion.doubleValue()) > Math.abs(variacionMoneda.doubleValue())){
							// A non-empty Confirmacion accepts a rate outside the allowed
							// variation.
							if(comprobante.getConfirmacion() == null || 
									comprobante.getConfirmacion().length() == 0){
								resultado.setResultado(0);
								// The limit is shown as a percentage: 0.02 times 100, formatted
								// with FORMATO_DECIMAL.
								resultado.setMensaje("Comprobante.TipoCambio" + "La variación debe ser menor a " + 
										FormatUtilities.FORMATO_DECIMAL.format(variacionMoneda.multiply(new BigDecimal(100)).doubleValue()) + 
										" % del TC publicado en el DOF");
							}
						}
					}
					
				}else{
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambio" + "Es requerido cuando la moneda es diferente de MXN y XXX");
				}
			}
			else{
				// Any currency other than MXN, XXX and USD must carry a rate.
				if(comprobante.getTipoCambio() == null){
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambio" + "Es requerido cuando la moneda es diferente de MXN y XXX");
				}else{
					if(BigDecimal.ONE.compareTo(comprobante.getTipoCambio())>1){
						resultado.setResultado(0);
						resultado.setMensaje("Comprobante.TipoCambio"+ "Debe ser mayor a 1 cuando la moneda es diferente de MXN y XXX");
					}	
				}
			}
			log.debug("comprobante: " + comprobante.toString());
			// Runs for every currency once a rate other than 1 is present, so it can overwrite a
			// message set above. toPlainString keeps exponent notation out of the string being
			// matched.
			if(comprobante.getTipoCambio() != null && BigDecimal.ONE.compareTo(comprobante.getTipoCambio()) != 0){
				if(!validatePattern(comprobante.getTipoCambio().toPlainString(), PatternValidator.TIPO_CAMBIO)){
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambio" + "Debe cumplir con el patrón " + PatternValidator.TIPO_CAMBIO);
					log.debug("tc: " + comprobante.getTipoCambio());
					log.debug("tc.plainString: " + comprobante.getTipoCambio().toPlainString());
				}
			}
			// Amount precision is checked only when the currency was found as a MonedaTO and is
			// not XXX.
			if(moneda != null){
				if(CMoneda.XXX != comprobante.getMoneda()){
					String validarMontos = validarMontosComprobante(comprobante,decimalesDefault);
					if(validarMontos != null && validarMontos.length() > 0){
						resultado.setResultado(0);
						resultado.setMensaje(validarMontos);
					}
				}
				
			}
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Tipo de Cambio: " + e.getMessage());
		}
		return resultado;
	}
	
	/**
	 * Returns the message of the first amount with too many decimals, or an empty string when all
	 * amounts pass. Document-level amounts use the decimales argument and per-concept amounts use
	 * decimalesDefault, and both are 6 as called here. The order is SubTotal, Descuento, Total,
	 * tax totals, each concept, then document-level retentions and transfers.
	 */
	private String validarMontosComprobante(Comprobante comprobante, Integer decimales){
		String resultado = "";
		if(!validarPresicionMonto(comprobante.getSubTotal(), decimales)){
			return "Comprobante.Subtotal" + "inválido: decimales Monto SubTotal inválidos";
		}
		if(!validarPresicionMonto(comprobante.getDescuento(), decimales)){
			return "Comprobante.Descuento" + "inválido: Decimales Monto Descuento inválidos";
		}
		if(!validarPresicionMonto(comprobante.getTotal(), decimales)){
			return "Comprobante.Total" + "inválido: Decimales Monto Total inválidos";
		}
		// The tax totals are optional, so each one is checked only when present.
		if(comprobante.getImpuestos() != null){
			if(comprobante.getImpuestos().getTotalImpuestosRetenidos() != null &&
					!validarPresicionMonto(comprobante.getImpuestos().getTotalImpuestosRetenidos(), decimales)){
				return "Comprobante.Impuestos.TotalImpuestosRetenidos" + " inválido: Decimales Monto Total Impuestos Retenidos inválidos";
			}
			if(comprobante.getImpuestos().getTotalImpuestosTrasladados() != null &&
					!validarPresicionMonto(comprobante.getImpuestos().getTotalImpuestosTrasladados(), decimales)){
				return "Comprobante.Impuestos.TotalImpuestosTrasladados" + "Decimales Monto Total Impuestos Trasladados inválidos";
			}
		}
		// Concept position used in the messages, starting at 1 and advanced after a concept passes
		// all its checks.
		int numPartida = 1;
		if(comprobante.getConceptos() != null && 
				comprobante.getConceptos().getConcepto() != null &&
				comprobante.getConceptos().getConcepto().size() > 0){
			for(Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()){
				if(!validarPresicionMonto(concepto.getValorUnitario(), decimalesDefault)){
					return "Comprobante.Conceptos.Concepto.ValorUnitario" + "inválido: Decimales Monto Valor unitario inválidos partida : " + numPartida;
				}
				if(!validarPresicionMonto(concepto.getImporte(), decimalesDefault)){
					return "Comprobante.Conceptos.Concepto.Importe" + "inválido: Decimales Monto Importe invalidos partida : " + numPartida;
				}
				if(!validarPresicionMonto(concepto.getDescuento(), decimalesDefault)){
					return "Comprobante.Conceptos.Concepto.Descuento" + "inválido: Decimales Monto Descuento inválidos partida : " + numPartida;
				}
				if(concepto.getImpuestos() != null && 
						concepto.getImpuestos().getTraslados() != null &&
						concepto.getImpuestos().getTraslados().getTraslado() != null &&
						concepto.getImpuestos().getTraslados().getTraslado().size() > 0){
					for(Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado traslado : concepto.getImpuestos().getTraslados().getTraslado()){
						if(!validarPresicionMonto(traslado.getImporte(), decimalesDefault)){
							return "Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado.Importe" + "inválido: Decimales Monto Importe en Traslado inválidos partida : " + numPartida;
						}
					}
				}
				if(concepto.getImpuestos() != null && 
						concepto.getImpuestos().getRetenciones() != null &&
						concepto.getImpuestos().getRetenciones().getRetencion() != null &&
						concepto.getImpuestos().getRetenciones().getRetencion().size() > 0){
					for(Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion retencion : concepto.getImpuestos().getRetenciones().getRetencion()){
						if(!validarPresicionMonto(retencion.getImporte(), decimalesDefault)){
							return "Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion.Importe" + "inválido: Decimales Monto Retención inválidos partida : " + numPartida;
						}
					}
				}
				numPartida++;
			}
		}
		// Document-level retention and transfer lines are checked against decimales rather than
		// decimalesDefault.
		if(comprobante.getImpuestos() != null){
			if(comprobante.getImpuestos().getRetenciones() != null && 
					comprobante.getImpuestos().getRetenciones().getRetencion() != null &&
					comprobante.getImpuestos().getRetenciones().getRetencion().size() > 0){
				for(Comprobante.Impuestos.Retenciones.Retencion retencion : comprobante.getImpuestos().getRetenciones().getRetencion()){
					if(!validarPresicionMonto(retencion.getImporte(), decimales)){
						return "Comprobante.Impuestos.Retenciones.Retencion.Importe" + "inválido: Decimales Monto Retenciones Totales inválidos";
					}
				}
			}
			if(comprobante.getImpuestos().getTraslados() != null &&
					comprobante.getImpuestos().getTraslados().getTraslado() != null &&
					comprobante.getImpuestos().getTraslados().getTraslado().size() > 0){
				for(Comprobante.Impuestos.Traslados.Traslado traslado : comprobante.getImpuestos().getTraslados().getTraslado()){
					if(!validarPresicionMonto(traslado.getImporte(), decimales)){
						return "Comprobante.Impuestos.Traslados.Traslado.Importe" + "inválidos: Decimales Monto Traslados Totales inválidos";
					}
				}
			}
		}
		return resultado;
	}

}
