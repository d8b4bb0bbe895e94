/*
 * Registers one CFDI file by handing LectorService a loader callback that picks the reader from
 * the request's version, then returns the external process id of the originating import whatever
 * the registration outcome.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi;
import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi40;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.LectorException;
import com.obvivia.facturable.io.validacion.RequestRegistraArchivoInd;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaRegistraArchivoCFDI
{
	private static final Logger log = LoggerFactory.getLogger(ProcesaRegistraArchivoCFDI.class);
	
	public int registrarArchivo(RequestRegistraArchivoInd request, DBSessionTO session)
	{
		LectorService bl = new LectorService();
		bl.registraArchivoIndividual(request, reqVal ->
		{
		try
		{
			// Exact string match: only "4.0" uses LectorCfdi40, any other version goes to
			// LectorCfdi, and a null version throws NullPointerException.
			if (reqVal.getVersion().equals("4.0"))
				return LectorCfdi40.getInstance().carga(reqVal);
			else
				return LectorCfdi.getInstance().carga(reqVal);
		}
		catch (LectorException e)
		{
			// A LectorException is logged and the callback yields null instead of propagating the
			// error.
			log.error(e.getMessage(), e);
		}
		return null;
		}
		, request.getOriginal().isImportacionCompleta(), session);
		
		return request.getOriginal().getIdProcesoExterno();
	}
}
