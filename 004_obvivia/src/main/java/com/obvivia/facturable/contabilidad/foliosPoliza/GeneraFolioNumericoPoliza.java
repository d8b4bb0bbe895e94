package com.obvivia.facturable.contabilidad.foliosPoliza;

import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.FolioPolizaTipo;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 * Implementación para la generación de folios de las pólizas con formato
 * numerico.
 * 
 *
 */
public class GeneraFolioNumericoPoliza implements IGeneraFolioPoliza {
	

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
		// MANUAL and both numeric types are handled; any other type, including null, returns an
		// empty PolizaTO.
		if (folioTipo == FolioPolizaTipo.MANUAL) {
			resultado = generaFolioManual(polizaTO, session);
		} else if (folioTipo == FolioPolizaTipo.AUTOMATICO_NUMERICO_ANUAL) {
			resultado = generaFolioNumerico(polizaTO, Boolean.TRUE, session);
		} else if (folioTipo == FolioPolizaTipo.AUTOMATICO_NUMERICO_MENSUAL) {
			resultado = generaFolioNumerico(polizaTO, Boolean.FALSE, session);
		}

		return resultado;

	}

	/**
	 * Si ya existe el folio de la polizaTO, siguiente consecutivo.
	 * 
	 * @param polizaTO
	 * @param session
	 * @return PolizaTO
	 */
	private PolizaTO generaFolioManual(PolizaTO polizaTO, DBSessionTO session) {
		PolizaTO resultado = new PolizaTO();
		dao = new PolizaBLImp();
		// polizaTO must not be null here, since getNumero is called on it directly.
		PolizaTO search = dao.getByNumero(polizaTO.getNumero(), session);

		// A manual folio is only replaced when a poliza with that number already exists with an id
		// above zero; otherwise the caller's folio is kept.
		if (search != null && search.getIdPoliza() > 0) {
			// ya es el siguiente numero         
			resultado = dao.siguienteFolioPoliza(polizaTO, Boolean.TRUE, Boolean.FALSE, session);
			return resultado;
		}

		// The same polizaTO instance passed in is returned, not a new object.
		return polizaTO;

	}

	/**
	 * Genera el folio num&eacute;rico de la p&oacute;liza
	 * 
	 * @param polizaTO
	 * @param folioAnual
	 * @param session
	 * @return PolizaTO
	 */
	private PolizaTO generaFolioNumerico(PolizaTO polizaTO, Boolean folioAnual, DBSessionTO session) {
		PolizaTO resultado = new PolizaTO();
		// A fresh PolizaBLImp is created per call and overwrites the field.
		dao = new PolizaBLImp();
		//Se envia true porque es el numero correcto en si.
		resultado = dao.siguienteFolioPoliza(polizaTO, Boolean.TRUE, folioAnual, session);
		return resultado;
	}

}
