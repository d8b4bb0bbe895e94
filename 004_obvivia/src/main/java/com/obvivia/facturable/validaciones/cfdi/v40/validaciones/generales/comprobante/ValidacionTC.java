/*
 * Validates TipoCambio against the comprobante's currency, then checks its text pattern and the
 * decimal precision of the comprobante's amounts. The currency row is looked up once through
 * MonedaBLImp and reused in two places. Its variation limit bounds USD rates against the DOF rate
 * for the comprobante's date, and its presence decides whether amounts are checked. The checks run
 * in sequence on one ResultadoWS, so a later failure overwrites an earlier message while resultado
 * stays 0. Any exception is logged and reported as a failed result.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.admin.blImp.DofBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionTC extends AbstractValidacion implements IValidacion {

	/**
	 * Decimal places given to the precision checks. It is passed in as decimales for header
	 * amounts and read directly for concept amounts.
	 */
	private final int decimalesDefault = 6;
	
	private static final Logger log = LoggerFactory.getLogger(ValidacionTC.class);
	
	/** {@inheritDoc} */
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de Cambio válido");
		
		try {
			MonedaBLImp monedaBL = new MonedaBLImp();
			// Null for a code absent from the catalog. A null here skips both the USD variation
			// check and the amount precision checks.
			MonedaTO moneda = monedaBL.getMonedaByCodigo(comprobante.getMoneda().value(), session);
			
			if(CMoneda.MXN == comprobante.getMoneda()) {
				// compareTo ignores scale, so 1, 1.0 and 1.000000 all pass. A missing TipoCambio
				// also passes.
				if (comprobante.getTipoCambio() != null && BigDecimal.ONE.compareTo(comprobante.getTipoCambio()) != 0) {
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambioDebe ser 1 cuando la moneda es " + CMoneda.MXN.value());
				}
			}else if (CMoneda.XXX == comprobante.getMoneda()) {
				// Zero or negative rates pass; only a positive rate fails.
				if (comprobante.getTipoCambio() != null && comprobante.getTipoCambio().compareTo(BigDecimal.ZERO) > 0) {
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambioNo debe existir cuando la moneda es " + CMoneda.XXX.value());
				}
			} else if (CMoneda.USD == comprobante.getMoneda()) {
				if (comprobante.getTipoCambio() != null) {
					DofBLImp dofBl = new DofBLImp();
					
					// The DOF rate is fetched for the calendar date of Fecha, taken in the date's
					// own offset via ZonedDateTime.
					BigDecimal TCdia = dofBl.getTipoCambioFecha(
							comprobante.getFecha().toGregorianCalendar().toZonedDateTime().toLocalDate(),
							true
					);
					
					if(moneda != null) {
						BigDecimal variacionMoneda = moneda.getVariacion();
						
						// Returning here also skips the pattern and precision checks further down.
						if (variacionMoneda.doubleValue() <= 0 ) { // Sin variacion permitida mayor a 0 no se valida nada mas
							return resultado;
						}
						
						// The ratio defaults to 1, so a missing or non-positive DOF rate yields
						// zero variation and the check passes.
						double division = 1;
						if (TCdia != null && TCdia.doubleValue() > 0) {
							division = comprobante.getTipoCambio().doubleValue() / TCdia.doubleValue();									
						}
						// Relative deviation from the DOF rate. For example, TipoCambio 17.50
						// against DOF 17.00 gives a ratio of 1.0294 and a variation of -0.0294,
						// whose absolute value exceeds a limit of 0.02.
						BigDecimal variacion = new BigDecimal(1).subtract(new BigDecimal(division));
						
						if (Math.abs(variacion.doubleValue()) > Math.abs(variacionMoneda.doubleValue())) {
							// A non-empty Confirmacion waives an exceeded limit. The message shows
							// the limit multiplied by 100, so 0.02 appears as 2.
							if (comprobante.getConfirmacion() == null || comprobante.getConfirmacion().length() == 0) {
								resultado.setResultado(0);
								resultado.setMensaje("Comprobante.TipoCambioLa variación debe ser menor a " + FormatUtilities.FORMATO_DECIMAL.format(variacionMoneda.multiply(new BigDecimal(100)).doubleValue() ) + " % del TC publicado en el DOF");					
							}							
						}							
					}
					
				} else {
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambioEs requerido cuando la moneda es diferente de MXN y XXX");
				}
				
			} else {
				if (comprobante.getTipoCambio() != null) {
					if (BigDecimal.ONE.compareTo(comprobante.getTipoCambio()) > 1) {
						resultado.setResultado(0);
						resultado.setMensaje("Comprobante.TipoCambioDebe ser mayor a 1 cuando la moneda es diferente de MXN y XXX");
					}
				} else {
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambioEs requerido cuando la moneda es diferente de MXN y XXX");
					
				}
			}
			
			log.debug("comprobante: " + comprobante.toString());
			// Runs for every currency, MXN and XXX included, whenever a rate other than 1 is
			// present. toPlainString keeps the text free of exponent notation, so 1E+1 is tested
			// as 10.
			if (comprobante.getTipoCambio() != null && BigDecimal.ONE.compareTo(comprobante.getTipoCambio()) != 0) {
				if (!validatePattern(comprobante.getTipoCambio().toPlainString(), PatternValidator.TIPO_CAMBIO)) {
					resultado.setResultado(0);
					resultado.setMensaje("Comprobante.TipoCambioDebe cumplir con el patrón " + PatternValidator.TIPO_CAMBIO);
					log.debug("tc: " + comprobante.getTipoCambio());
					log.debug("tc.plainString: " + comprobante.getTipoCambio().toPlainString());
				}
				
			}
			
			// Only currencies found in the catalog, and other than XXX, have their amounts
			// checked.
			if(moneda != null && CMoneda.XXX != comprobante.getMoneda()) {
				//Para todas las demás monedas
				String validarMontos = validarMontosComprobante(comprobante, decimalesDefault);
				
				if(validarMontos != null && validarMontos.length() > 0) {
					resultado.setResultado(0);
					resultado.setMensaje(validarMontos);
				}
			}
			
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Tipo de Cambio: " + e.getMessage());
		}
		
		return resultado;
	}
	
	/**
	 * Returns the message for the first amount that fails validarPresicionMonto, or an empty
	 * string when all pass. The order is: header SubTotal, Descuento and Total; then header tax
	 * totals; then each concept's amounts and tax lines; then the header tax lines.
	 */
	private String validarMontosComprobante(Comprobante comprobante, Integer decimales) {
		String resultado = "";
		
		if(!validarPresicionMonto(comprobante.getSubTotal(), decimales)) {
			return "Comprobante.Subtotalinválido: decimales Monto SubTotal inválidos";
		}
		
		if(!validarPresicionMonto(comprobante.getDescuento(), decimales)) {
			return "Comprobante.Descuentoinválido: Decimales Monto Descuento inválidos";
		}
		
		if(!validarPresicionMonto(comprobante.getTotal(), decimales)) {
			return "Comprobante.Totalinválido: Decimales Monto Total inválidos";
		}
		
		// Tax totals are checked only when they are present.
		if(comprobante.getImpuestos() != null) {
			if(comprobante.getImpuestos().getTotalImpuestosRetenidos() != null && !validarPresicionMonto(comprobante.getImpuestos().getTotalImpuestosRetenidos(), decimales)) {
				return "Comprobante.Impuestos.TotalImpuestosRetenidos inválido: Decimales Monto Total Impuestos Retenidos inválidos";
			}
			
			if(comprobante.getImpuestos().getTotalImpuestosTrasladados() != null &&
					!validarPresicionMonto(comprobante.getImpuestos().getTotalImpuestosTrasladados(), decimales)) {
				return "Comprobante.Impuestos.TotalImpuestosTrasladadosDecimales Monto Total Impuestos Trasladados inválidos";
			}
		}
		
		// One-based position of the current concept, named in concept failure messages. It
		// advances only after all of that concept's checks pass.
		int numPartida = 1;
		
		if(comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null
				&& comprobante.getConceptos().getConcepto().size() > 0) {
			for(Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()) {
				// Concept-level amounts use the field decimalesDefault rather than the decimales
				// argument; both are 6 when called from validar.
				if(!validarPresicionMonto(concepto.getValorUnitario(), decimalesDefault)) {
					return "Comprobante.Conceptos.Concepto.ValorUnitarioinválido: Decimales Monto Valor unitario inválidos partida : " + numPartida;
				}
				
				if(!validarPresicionMonto(concepto.getImporte(), decimalesDefault)) {
					return "Comprobante.Conceptos.Concepto.Importeinválido: Decimales Monto Importe invalidos partida : " + numPartida;
				}
				
				if(!validarPresicionMonto(concepto.getDescuento(), decimalesDefault)) {
					return "Comprobante.Conceptos.Concepto.Descuentoinválido: Decimales Monto Descuento inválidos partida : " + numPartida;
				}
				
				if(concepto.getImpuestos() != null && concepto.getImpuestos().getTraslados() != null
						&& concepto.getImpuestos().getTraslados().getTraslado() != null
						&& concepto.getImpuestos().getTraslados().getTraslado().size() > 0) {
					for(Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado traslado : concepto.getImpuestos().getTraslados().getTraslado()) {
						if(!validarPresicionMonto(traslado.getImporte(), decimalesDefault)) {
							return "Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado.Importeinválido: Decimales Monto Importe en Traslado inválidos partida : " + numPartida;
						}
					}
				}
				
				if(concepto.getImpuestos() != null && concepto.getImpuestos().getRetenciones() != null
						&& concepto.getImpuestos().getRetenciones().getRetencion() != null
						&& concepto.getImpuestos().getRetenciones().getRetencion().size() > 0) {
					for(Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion retencion : concepto.getImpuestos().getRetenciones().getRetencion()) {
						if(!validarPresicionMonto(retencion.getImporte(), decimalesDefault)) {
							return "Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion.Importeinválido: Decimales Monto Retención inválidos partida : " + numPartida;
						}
					}
				}
				
				numPartida++;
			}
		}
		
		// Header tax lines are checked last, after every concept, using the decimales argument.
		if(comprobante.getImpuestos() != null) {
			if(comprobante.getImpuestos().getRetenciones() != null && comprobante.getImpuestos().getRetenciones().getRetencion() != null
					&& comprobante.getImpuestos().getRetenciones().getRetencion().size() > 0) {
				for(Comprobante.Impuestos.Retenciones.Retencion retencion : comprobante.getImpuestos().getRetenciones().getRetencion()) {
					if(!validarPresicionMonto(retencion.getImporte(), decimales)) {
						return "Comprobante.Impuestos.Retenciones.Retencion.Importeinválido: Decimales Monto Retenciones Totales inválidos";
					}
				}
			}
			
			if(comprobante.getImpuestos().getTraslados() != null && comprobante.getImpuestos().getTraslados().getTraslado() != null
					&& comprobante.getImpuestos().getTraslados().getTraslado().size() > 0) {
				for(Comprobante.Impuestos.Traslados.Traslado traslado : comprobante.getImpuestos().getTraslados().getTraslado()) {
					if(!validarPresicionMonto(traslado.getImporte(), decimales)) {
						return "Comprobante.Impuestos.Traslados.Traslado.Importeinválidos: Decimales Monto Traslados Totales inválidos";
					}
				}
			}
		}
		
		return resultado;
	}

}
