package com.obvivia.facturable.contabilidad.foliosPoliza;

import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.FolioPolizaTipo;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 * Implementación para la generación de folios de las pólizas con formato
 * alfanumerico.
 * 
 *
 */
public class GeneraFolioAlfanumericoPoliza implements IGeneraFolioPoliza {
	
	private PolizaBLImp dao;

	/**
	 * Genera el folio de la p&oacute;liza especificando el tipo.
	 * 
	 * @param folioTipo
	 * @param polizaTO
	 * @param session
	 * @return PolizaTO
	 */
	@Override
	public PolizaTO generaFolioPoliza(FolioPolizaTipo folioTipo, PolizaTO polizaTO, DBSessionTO session) {
		PolizaTO resultado = new PolizaTO();
		// Only the two alphanumeric types are handled; any other type, including null, falls
		// through and returns an empty PolizaTO instead of throwing.
		if (folioTipo == FolioPolizaTipo.AUTOMATICO_ALFA_ANUAL) {
			resultado = generaFolioAlfanumerico(polizaTO, Boolean.TRUE, session);
		} else if (folioTipo == FolioPolizaTipo.AUTOMATICO_ALFA_MEN) {
			resultado = generaFolioAlfanumerico(polizaTO, Boolean.FALSE, session);
		}

		return resultado;
	}

	/**
	 * Genera el folio alfanumerico de la p&oacute;liza
	 * 
	 * @param polizaTO
	 * @param folioAnual
	 * @param session
	 * @return PolizaTO
	 */
	private PolizaTO generaFolioAlfanumerico(PolizaTO polizaTO, final Boolean folioAnual, DBSessionTO session) {
		// This empty PolizaTO is always replaced by whatever siguienteFolioPoliza returns.
		PolizaTO resultado = new PolizaTO();
		// A new PolizaBLImp is created on every call and stored in the field, so instances hold
		// per-call state.
		dao = new PolizaBLImp();

		//ya es el siguiente numero
		resultado = dao.siguienteFolioPoliza(polizaTO, Boolean.FALSE, folioAnual, session);
		return resultado;
	}

}
