/*
 * Closes an external import process and, for three import types, runs the matching follow-up step.
 * The process is loaded by id, set to the TERMINADO status with the current time as its end, and
 * saved through update before any follow-up runs. IMPORTAR_XMLS_CORREO then goes to
 * finalizaImportacionCorreo, IMPORTAR_XMLS_NOMINA_LECTOR and IMPORTAR_XMLS_LECTOR go to
 * finalizaImportacionNomina, and any other type stops after the update.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaRegistrarArchivosCFDI;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.proceso.blImp.ProcesoExternoBLImp;
import com.obvivia.facturable.proceso.enums.EstatusProcesoExterno;
import com.obvivia.facturable.proceso.enums.TipoProcesoExterno;
import com.obvivia.facturable.proceso.to.ProcesoExternoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDateTime;

public class ProcesaFinalizaImportacionArchivosCFDI
{
	
	public void finalizaImportacionArchivosCFDI(int idProcesoExterno, DBSessionTO session)
	{
		ProcesoExternoBLImp procesosBL = new ProcesoExternoBLImp();
		
		//Actualizar a finalizado el proceso externo
		ProcesoExternoTO proceso = procesosBL.getById(idProcesoExterno);
		// The loaded process is used without a null check, so an id for which getById returns null
		// fails here with a NullPointerException.
		proceso.setIdEstatusProceso(EstatusProcesoExterno.TERMINADO.getId());
		proceso.setFechaFinProceso(LocalDateTime.now());
		
		procesosBL.update(proceso);
		
		if (TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_CORREO) ||
				TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_NOMINA_LECTOR) ||
				TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_LECTOR))
		{
			// Only built for the three import types; the company, process and user ids come from
			// the stored process, not from the session.
			RequestRegistraGlobal global = new RequestRegistraGlobal(); 
			global.setIdEmpresa(proceso.getIdEmpresa());
			global.setIdProcesoExterno(proceso.getIdProceso());
			global.setIdUsuario(proceso.getIdUsuario());
			
			global.setUser("DIARIO");
			
			ProcesaRegistrarArchivosCFDI procesaBL = new ProcesaRegistrarArchivosCFDI();
			// The outer check already limits the type to these three values, so exactly one of the
			// two calls below runs.
			if (TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_CORREO))
				procesaBL.finalizaImportacionCorreo(global, session);
			else if (TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_NOMINA_LECTOR) ||
					TipoProcesoExterno.fromInt(proceso.getIdTipoProceso()).equals(TipoProcesoExterno.IMPORTAR_XMLS_LECTOR))
				procesaBL.finalizaImportacionNomina(global, session);
		}
		
	}
}
