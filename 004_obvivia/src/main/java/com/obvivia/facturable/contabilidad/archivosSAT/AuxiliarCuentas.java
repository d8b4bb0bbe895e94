/*
 * Builds the account auxiliary XML export and reports the outcome in a ResultadoWS.
 * exportarAuxiliarCuentasXML loads an AuxiliarCuentasTO through PolizaExportacionSatBLImp, using
 * the export id, account level, RFC, year, month, ejercicio and version. It then passes that TO to
 * generaXML, which delegates to AuxiliarCtasXMLExporter. Each step catches any Exception, logs it
 * and turns it into resultado 0 with a Spanish message, so callers learn of a failure from the
 * result and never from a thrown exception.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.blImp.PolizaExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.exporters.AuxiliarCtasXMLExporter;
import com.obvivia.facturable.contabilidad.to.AuxiliarCuentasTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuxiliarCuentas implements IAuxiliarCuentas {
	private static final Logger log = LoggerFactory.getLogger(AuxiliarCuentas.class);

	public ResultadoWS exportarAuxiliarCuentasXML(Integer idExportacion,Integer cuentaNivel,String RFC,String anio,String mes,Integer idEjercicio,String version,DBSessionTO session) {
		// The starting success value is replaced by whatever generaXML returns, so it only matters
		// when loading fails and the catch sets it to 0.
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try 
		{
			AuxiliarCuentasTO auxiliarTO = new AuxiliarCuentasTO();
			PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
			auxiliarTO = polizaExpBL.getAuxiliarCuentasTO(idExportacion, cuentaNivel, RFC, anio, mes, idEjercicio, version, session);
			// generaXML traps its own exporter errors, so this method's catch mainly receives
			// failures from the loading call above.
			resultadoWS = this.generaXML(auxiliarTO, session);
		}
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al exportar Balanza en XML.");
		}
		return resultadoWS;
	}

	
	/**
	 * Exporter exceptions are logged, and the caller then gets a result marked 0 with an error
	 * message.
	 */
	public ResultadoWS generaXML(AuxiliarCuentasTO auxiliarCuentas, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try 
		{
			AuxiliarCtasXMLExporter auxiliarCuentasXMLExporter= new AuxiliarCtasXMLExporter();
			resultadoWS = auxiliarCuentasXMLExporter.generaXML(auxiliarCuentas,session);
		}
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al exportar Auxiliar de Cuentas en XML.");
		}
		return resultadoWS;
	}
	
}
