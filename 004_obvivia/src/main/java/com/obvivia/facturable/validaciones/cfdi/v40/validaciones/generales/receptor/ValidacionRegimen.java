/*
 * Checks the receiver's tax regime key against the regime catalog and against the receiver kind
 * that RFCUtil infers from the receiver RFC. It also requires key "616" for the generic RFCs
 * XEXX010101000 and XAXX010101000. The result starts at 1 and is set to 0 with a reason on
 * failure; exceptions are logged and reported as result 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Valida Regimen Receptor
 *
 */
public class ValidacionRegimen extends AbstractValidacion implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger( ValidacionRegimen.class );
	private static final String REG_FIS = "Régimen Fiscal Receptor inválido: ";

	@Override
	public ResultadoWS validar( Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros ) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado( 1 );
		resultado.setMensaje( "Régimen Fiscal Receptor válido" );

		try {
			RegimenFiscalBLImp regimenBL = new RegimenFiscalBLImp();

			// The lookup uses the caller's session. A null result means the key is unknown and
			// returns early, since the checks below read regimenTO.
			RegimenFiscalTO regimenTO = regimenBL.getRegimenFiscalByClave( comprobanteVO.getReceptor().getRegimenFiscalReceptor(), session );
			if ( regimenTO == null ) {
				resultado.setResultado( 0 );
				resultado.setMensaje( REG_FIS + "No existe en el catálogo del SAT" );
				return resultado;
			}

			// The physical and moral checks do not return, so a later failure in this method
			// overwrites an earlier message.
			if ( RFCUtil.isPersonaFisica(  comprobanteVO.getReceptor().getRfc() ) ) {
				if ( !regimenTO.getPersonaFisica() ) {
					resultado.setResultado( 0 );
					resultado.setMensaje( REG_FIS + "No aplica para Persona Física" );
				}

			}
			if ( RFCUtil.isPersonaMoral( comprobanteVO.getReceptor().getRfc() ) ) {
				if ( !regimenTO.getPersonaMoral() ) {
					resultado.setResultado( 0 );
					resultado.setMensaje( REG_FIS + "No aplica para Persona Moral" );
				}
			}
	
			// Runs after the persona checks and can replace their message. Because of
			// short-circuit evaluation, the regime key is compared with "616" only for the two
			// generic RFCs. A null key there throws and is reported by the catch.
			if ( ( "XEXX010101000".equals( comprobanteVO.getReceptor().getRfc() ) 
					|| "XAXX010101000".equals( comprobanteVO.getReceptor().getRfc() ) )   
				&& !comprobanteVO.getReceptor().getRegimenFiscalReceptor().equals( "616" ) ) {
				resultado.setResultado( 0 );
				resultado.setMensaje( REG_FIS + "La clave de Regimen Fiscal no corresponde de acuerdo al RFC receptor" );
			}
		} catch (Exception e) {
			log.error( e.getMessage(), e );
			resultado.setResultado( 0 );
			resultado.setMensaje( "Error al validar Régimen Fiscal Receptor: " + e.getMessage() );
		}
		return resultado;
	}

}
