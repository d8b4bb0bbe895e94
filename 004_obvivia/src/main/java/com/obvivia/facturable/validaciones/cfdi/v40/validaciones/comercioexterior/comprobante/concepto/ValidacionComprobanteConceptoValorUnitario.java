/*
 * Checks each concept's ValorUnitario against a digit pattern (rule CCE203-1) and against the
 * decimal count of the invoice currency read through MonedaBL (rule CCE203-2). It does this only
 * when a ComercioExterior complement is in the input map. Both checks are skipped when any
 * Mercancia carries CantidadAduana or the Comprobante has no Moneda. Offending concept indexes are
 * gathered per rule and then joined into the MSG buffer. A non-empty MSG turns the default result
 * 1 into 0, with FAIL as the prefix.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionComprobanteConceptoValorUnitario extends AbstractValidacion implements IValidacion {
	/**
	 * Atributo privado para obtener el mensaje que será retornando si existe un
	 * error
	 */
	private final StringBuilder FAIL = new StringBuilder( "Comprobante.Conceptos.Concepto.Unidad" ).append( " inválido: " );

	/**
	 * Atributo privado para obtener el mensaje que será retornando si es exitosa el
	 * proceso de validación
	 */
	private final StringBuilder SUCCESS = new StringBuilder( "Comprobante.Conceptos.Concepto.Unidad" ).append( " válido: " );

	/**
	 * Atributo privado para guardar el mensaje
	 */
	private final StringBuilder MSG = new StringBuilder( "" );
	/**
	 * Atributo para patrón de valor unitario
	 */
	private final String PATRON_VALOR_UNITARIO = "[0-9]{1,16}(.([0-9]{1,4}))?";
	/**
	 * Metodo de iplementación de la interfas para ejecutar la validación
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante,DBSessionTO session,HashMap<String, Object> input) {
		final ResultadoWS resultado = new ResultadoWS();
		// MSG is an instance field, so it is cleared first; otherwise text left from an earlier
		// call on this object would make a valid Comprobante fail.
		MSG.setLength(0);
		// default validación correcta
		resultado.setResultado( 1 );
		resultado.setMensaje( SUCCESS.toString() );
		// The comprobante and session arguments are never read; they are replaced by the
		// "comprobante" and "session" map entries, so callers must put both objects in the map.
		comprobante = ( Comprobante ) input.get( "comprobante" );
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		session = (DBSessionTO) input.get("session");
		//validación
		if(complemento != null){
			//CCE203-1				
			StringBuilder CCE203_1 = new StringBuilder("")
					.append("el atributo ").append( "Comprobante.Conceptos.Concepto.ValorUnitario" )
					.append(" no cumple con el patrón ")
					.append(PATRON_VALOR_UNITARIO)
					.append( " cuando no se registra el atributo" )
					.append( "Comprobante.Conceptos.Concepto.ValorUnitario" )
					.append( " para los conceptos: " );
			StringBuilder conceptosCCE203_1 = new StringBuilder("");
			//CCE203-2			
			StringBuilder CCE203_2 = new StringBuilder("")
					.append( "el atributo " )
					.append( "Comprobante.Conceptos.Concepto.ValorUnitario" )
					.append(" no tiene la cantidad de decimales de la moneda del comprobante para los conceptos: ");
			StringBuilder conceptosCCE203_2 = new StringBuilder("");
			
			
			// Stays false unless at least one Mercancia has CantidadAduana; the loop stops at the
			// first one found, since one is enough to skip both rules.
			boolean cantidadAduanaRegistrado = false;
			//Se verifica si hay un registro de cantidad aduana
			if(complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size()>0){
				for(ComercioExterior.Mercancias.Mercancia mercancia : complemento.getMercancias().getMercancia()){
					if(mercancia.getCantidadAduana() != null){
						//Se registró uno por lo menos
						cantidadAduanaRegistrado = true;
						break;
					}
				}
			}
			//Se verifica si no hay un registro de cantidad aduana
			if(comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size()>0){
				if (!cantidadAduanaRegistrado && comprobante.getMoneda() != null) {
					// The currency is looked up once, before the loop, by the Moneda code, and its
					// getDecimales() is reused for every concept.
					MonedaBL monedaBl = new MonedaBLImp();
					MonedaTO moneda = monedaBl.getMonedaByCodigo(comprobante.getMoneda().value(), session);
					for(Comprobante.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()){
						if(concepto.getValorUnitario() != null){
							//CCE203-1
							if(validatePattern(concepto.getValorUnitario().toPlainString(), PATRON_VALOR_UNITARIO)){
								// Records the concept under CCE203-1 when validatePattern returns
								// true. toPlainString keeps exponent notation out of the text, so
								// a value of 1E+3 is tested as "1000". indexOf returns the
								// zero-based position of the first equal concept, so the third
								// concept is listed as 2.
								conceptosCCE203_1.append(coma(conceptosCCE203_1))
								.append( comprobante.getConceptos().getConcepto().indexOf(concepto) );
							}
							//CCE203-2
							if (!validarPresicionMonto(concepto.getValorUnitario(), moneda.getDecimales() )) {
								// A concept whose ValorUnitario fails the precision check for
								// moneda.getDecimales() is listed under CCE203-2; the same concept
								// can appear under both rules.
								conceptosCCE203_2.append(coma(conceptosCCE203_2))
								.append( comprobante.getConceptos().getConcepto().indexOf(concepto) );
							}
						}
					}
				}
			}
			// Each rule's text goes into MSG only when that rule collected at least one index, so
			// CCE203-1 text always comes before CCE203-2 text.
			if(conceptosCCE203_1.length()>0){				
				CCE203_1.append(conceptosCCE203_1);
				MSG.append(coma(MSG))
				.append( CCE203_1 );
			} 
			if(conceptosCCE203_2.length()>0){
				CCE203_2.append(conceptosCCE203_2);
				MSG.append(coma(MSG))
				.append( CCE203_2 );
			}
		}
		if ( MSG.length() > 0 ) {
			resultado.setResultado( 0 );
			// FAIL is copied into a new builder, so the field keeps just its prefix for later
			// calls. For example, CCE203-2 failures at indexes 0 and 2 produce FAIL, then the
			// CCE203-2 sentence, then 0 and 2 in that order.
			resultado.setMensaje( new StringBuilder(FAIL).append( MSG ).toString() );
		}
		return resultado;
	}
}
