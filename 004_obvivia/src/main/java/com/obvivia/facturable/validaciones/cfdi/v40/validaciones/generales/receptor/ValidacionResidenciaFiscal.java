/*
 * Applies the receiver ResidenciaFiscal rules. For RFC XEXX010101000, residency is required when a
 * ComercioExterior complement or a NumRegIdTrib is present. When given, it must be in the CPais
 * catalog and must not be MEX. For any other RFC, residency must be absent. Each failure returns
 * result 0 at once; unexpected exceptions are logged and reported as result 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Valida la Residencia para el complemento de comercio exterior
 *
 */
public class ValidacionResidenciaFiscal extends AbstractValidacion implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger( ValidacionResidenciaFiscal.class );
	private final String RES_FIS = "Residencia Fiscal inválida: ";
	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros ) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado( 1 );
		resultado.setMensaje( "Residencia Fiscal válida" );
		
		try {
			if ( "XEXX010101000".equals( comprobante.getReceptor().getRfc() ) ) {
				ComplementoHelper complementoHelper = new ComplementoHelper();
				ComercioExterior complemento = (ComercioExterior) complementoHelper.getComplemento( comprobante, Complemento.COMERCIO_EXTERIOR, false );
				// The check branch runs when residency is given, or when there is neither a
				// complement nor a tax id. Example: a complement present with null residency goes
				// to the else branch and fails as missing. No complement, no tax id and null
				// residency enters the branch, skips both inner checks and passes.
				if ( ( complemento == null && comprobante.getReceptor().getNumRegIdTrib() == null )
						|| ( comprobante.getReceptor().getResidenciaFiscal() != null ) ) {
					
					// The inner try turns any exception from the value() to fromValue round trip
					// into the catalog message, keeping it apart from the outer error message.
					try {
						if (comprobante.getReceptor().getResidenciaFiscal() != null ) {
							CPais.fromValue( comprobante.getReceptor().getResidenciaFiscal().value() );
						}
					} catch ( Exception e) {
						resultado.setResultado( 0 );
						resultado.setMensaje( RES_FIS + "No existe en el catálogo del SAT" );
						return resultado;
					}
					// A valid catalog entry still fails when it is MEX, because the foreign RFC
					// needs a non-Mexican residency.
					if ( comprobante.getReceptor().getResidenciaFiscal() != null && comprobante.getReceptor().getResidenciaFiscal().equals( CPais.MEX )) {
						resultado.setResultado( 0 );
						resultado.setMensaje( RES_FIS + "MEX no es válido para rfc XEXX010101000");
						return resultado;
					}
				}
				else {
					resultado.setResultado( 0 );
					resultado.setMensaje( RES_FIS + "No se encontró y es requerida para rfc XEXX01010100 cuando Comprobante "
							+ "incluye complemento Comercio Exterior o id Tributario" );
					return resultado;
				}
			}
			else {
				// Covers XAXX010101000 and every domestic RFC: any residency value present fails.
				if ( comprobante.getReceptor().getResidenciaFiscal() != null ) {
					resultado.setResultado( 0 );
					resultado.setMensaje( RES_FIS + " No requerida para rfc XAXX01010100 o rfc Nacional (" + comprobante.getReceptor().getRfc() + ")" );
					return resultado;
				}
			}
		}catch (Exception e) {
			log.error( e.getMessage(), e );
			resultado.setResultado( 0 );
			resultado.setMensaje( "Error al validar Residencia Fiscal: " + e.getMessage() );
		}
		return resultado;
	}

}
