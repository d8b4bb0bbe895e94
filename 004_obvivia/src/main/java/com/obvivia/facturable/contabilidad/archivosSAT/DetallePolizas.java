/*
 * Exports the pólizas as XML and reports the outcome in a ResultadoWS. exportarCatalogoXML loads a
 * ReportePolizasTO through PolizaBLImp.getPolizaTO and passes it to generaXML, which delegates to
 * PolizasXMLExporter. The VO overload first unwraps its TO with getReportePolizas. Each method
 * logs any Exception and returns resultado 0 with a message rather than throwing.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.exporters.PolizasXMLExporter;
import com.obvivia.facturable.contabilidad.to.ReportePolizasTO;
import com.obvivia.facturable.contabilidad.vo.ReportePolizasVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetallePolizas implements IDetallePolizas{

	private static final Logger log = LoggerFactory.getLogger(DetallePolizas.class);

	
	public ResultadoWS exportarCatalogoXML(Integer idExportacion,String RFC,String anio,String mes,Integer idEjercicio,String version,DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try
		{
			PolizaBLImp polizaBL = new PolizaBLImp();
			ReportePolizasTO polizas = polizaBL.getPolizaTO(idExportacion, RFC, anio,mes , idEjercicio, version, session);
			// The static type selects the ReportePolizasTO overload, which handles exporter errors
			// itself, so this method's catch mainly covers the load.
			resultadoWS = generaXML(polizas, session); 
		}
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al exportar Polizas en XML.");
		}
		return resultadoWS;
	}
	
	
	/**
	 * Exporter failures are logged and set resultado to 0.
	 */
	public ResultadoWS generaXML(ReportePolizasTO reportePolizas, DBSessionTO session) 
	{
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try 
		{
			PolizasXMLExporter polizasExporter= new PolizasXMLExporter();
			resultadoWS = polizasExporter.generaXML(reportePolizas, session);
		}
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al exportar Polizas en XML.");
		}
		return resultadoWS;
	}
	
	
	public ResultadoWS generaXML(ReportePolizasVO reportePolizasVO, DBSessionTO session) 
	{
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
			try 
			{
				PolizasXMLExporter polizasExporter= new PolizasXMLExporter();
				// A null reportePolizasVO throws inside the try and is reported as resultado 0,
				// the same way as an exporter failure.
				resultadoWS = polizasExporter.generaXML(reportePolizasVO.getReportePolizas() , session);
			}
			catch (Exception e) 
			{
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("Error al exportar Polizas en XML.");
			}
		return resultadoWS;
	}
	
	
	
}
