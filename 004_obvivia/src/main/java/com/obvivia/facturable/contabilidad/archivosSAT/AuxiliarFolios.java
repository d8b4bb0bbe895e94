/*
 * Produces the folio auxiliary XML export and reports the outcome in a ResultadoWS.
 * exportarAuxiliarFoliosXML reads a ReportePolizasTO through PolizaBLImp and converts it with
 * toAuxiliarFoliosTO. It then passes the converted TO to generaXML, which delegates to
 * AuxiliarFoliosXMLExporter. Both methods log any Exception and return resultado 0 with a message
 * instead of throwing.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.exporters.AuxiliarFoliosXMLExporter;
import com.obvivia.facturable.contabilidad.to.AuxiliarFoliosTO;
import com.obvivia.facturable.contabilidad.to.ReportePolizasTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuxiliarFolios implements IAuxiliarFolios {

	private static final Logger log = LoggerFactory.getLogger(AuxiliarFolios.class);
	
	
	
	public ResultadoWS exportarAuxiliarFoliosXML(Integer idExportacion,String RFC,String anio,String mes,Integer idEjercicio,String version,DBSessionTO session) {
		// Starts at 1 but is replaced by generaXML's result on success; it only survives when
		// loading or conversion fails and the catch sets it to 0.
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try 
		{
			PolizaBLImp dao= new PolizaBLImp();
			ReportePolizasTO reporteTO=dao.getPolizaTO(idExportacion, RFC, anio, mes, idEjercicio, version, session);
			// A null ReportePolizasTO from getPolizaTO throws on the conversion call and ends in
			// this method's catch; errors inside the exporter are already handled by generaXML.
			resultadoWS = this.generaXML(reporteTO.toAuxiliarFoliosTO(), session);
		} 
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al exportar Auxiliar de Folios en XML.");
		}
		return resultadoWS;
	}
	
	
	/**
	 * Exporter errors are logged, and the result is marked 0 with an error message.
	 */
	@Override
	public ResultadoWS generaXML(AuxiliarFoliosTO reportePolizas, DBSessionTO session) 
	{
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try 
		{
			AuxiliarFoliosXMLExporter auxiliarXMLExporter = new AuxiliarFoliosXMLExporter();
			resultadoWS = auxiliarXMLExporter.generaXML(reportePolizas, session);
		} 
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al exportar Auxiliar de Folios en XML.");
		}
		return resultadoWS;
	}

	
	
	
}
