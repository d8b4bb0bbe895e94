/*
 * Checks that the issuer's tax regime key is in the regime catalog, and that the regime fits the
 * issuer kind that RFCUtil infers from the issuer RFC. The result starts at 1 with a success
 * message and is set to 0 with a reason when a check fails. Any exception is logged and reported
 * as result 0 with its message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.emisor;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Valida Regimen Fiscal Emisor
 *
 */
public class ValidacionRegimen implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger( ValidacionRegimen.class );
	private static final String REG_FIS = "Régimen Fiscal Emisor inválido: ";

	@Override
	public ResultadoWS validar( Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros ) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado( 1 );
		resultado.setMensaje( "Régimen Fiscal Emisor válido" );

		try {
			RegimenFiscalBLImp regimenBL = new RegimenFiscalBLImp();

			// The lookup runs through the caller's DB session. A null result returns at once,
			// because both persona checks below read flags from regimenTO.
			RegimenFiscalTO regimenTO = regimenBL.getRegimenFiscalByClave( comprobanteVO.getEmisor().getRegimenFiscal(), session );
			if ( regimenTO == null ) {
				resultado.setResultado( 0 );
				resultado.setMensaje( REG_FIS + "No existe en el catálogo del SAT" );
				return resultado;
			}

			// The physical and moral checks are separate ifs with no return. If both fail, the
			// Persona Moral message overwrites the Persona Física one.
			if ( RFCUtil.isPersonaFisica(  comprobanteVO.getEmisor().getRfc() ) ) {
				if ( !regimenTO.getPersonaFisica() ) {
					resultado.setResultado( 0 );
					resultado.setMensaje( REG_FIS + "No aplica para Persona Física" );
				}

			}
			if ( RFCUtil.isPersonaMoral( comprobanteVO.getEmisor().getRfc() ) ) {
				if ( !regimenTO.getPersonaMoral() ) {
					resultado.setResultado( 0 );
					resultado.setMensaje( REG_FIS + "No aplica para Persona Moral" );
				}
			}
		} catch (Exception e) {
			log.error( e.getMessage(), e );
			resultado.setResultado( 0 );
			resultado.setMensaje( "Error al validar Régimen Fiscal Emisor: " + e.getMessage() );
		}
		return resultado;
	}

}
