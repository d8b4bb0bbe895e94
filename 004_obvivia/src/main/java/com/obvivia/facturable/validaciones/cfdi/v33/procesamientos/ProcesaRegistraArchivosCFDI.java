/*
 * Delegates to LectorService.preparaImportacionAsincrono and returns its list of per-file
 * requests, the same RequestRegistraArchivoInd type that
 * ProcesaRegistraArchivoCFDI.registrarArchivo takes for each file.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos;

import com.obvivia.facturable.io.validacion.RequestImportacion;
import com.obvivia.facturable.io.validacion.RequestRegistraArchivoInd;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.validaciones.cfdi.v33.blImp.LectorService;

import java.util.List;

public class ProcesaRegistraArchivosCFDI
{
	public List<RequestRegistraArchivoInd> registrarArchivos(RequestImportacion request, DBSessionTO session)
	{
		LectorService bl = new LectorService();
		return bl.preparaImportacionAsincrono(request, session);
	}
}
