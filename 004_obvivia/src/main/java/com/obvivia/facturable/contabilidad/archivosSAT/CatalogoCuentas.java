/*
 * Exports the chart of accounts as XML or ZIP and reports the outcome in a ResultadoWS.
 * exportarCatalogoXML fetches a CatalogoCuentasVO through getCatalogoCompleto, which calls
 * CuentaContableBLImp.getCatalogoCuentasExport without an ejercicio id. The xml flag then selects
 * generaXML or generaZIP. The VO overloads take the CatalogoCuentasTO out with getCatalogo before
 * handing it to CatalogoCuentasXMLExporter, and the TO overloads pass it in directly. Each export
 * method logs any Exception and returns resultado 0 with a Spanish message instead of throwing.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.exporters.CatalogoCuentasXMLExporter;
import com.obvivia.facturable.contabilidad.to.CatalogoCuentasTO;
import com.obvivia.facturable.contabilidad.vo.CatalogoCuentasVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatalogoCuentas implements ICatalogoCuentas{

	private static final Logger log = LoggerFactory.getLogger(CatalogoCuentas.class);
	
	/**
	 * No try block: an exception from the lookup propagates to the caller, and exportarCatalogoXML
	 * catches it.
	 */
	public CatalogoCuentasVO getCatalogoCompleto(Integer idExportacion,Integer cuentaNivel,String RFC,String anio,String mes,String version,DBSessionTO session)
	{
		CuentaContableBLImp dao= new CuentaContableBLImp();
		return dao.getCatalogoCuentasExport(idExportacion, cuentaNivel, RFC, anio, mes, version,session);
	}

	
	public ResultadoWS exportarCatalogoXML(Integer idExportacion, Integer cuentaNivel, String RFC, String anio, String mes, String version, boolean xml, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try 
		{
			CatalogoCuentasVO catalogoCuentasVO = this.getCatalogoCompleto(idExportacion,cuentaNivel,RFC,anio,mes,version,session);
			// With xml=true the caller gets the exporter's XML result, and with xml=false its ZIP
			// result; both overloads are selected by the VO's static type.
			if(xml)
			{
				resultadoWS = this.generaXML(catalogoCuentasVO, session);
			}
			else
			{
				resultadoWS = this.generaZIP(catalogoCuentasVO, session);
			}
		}
		catch (Exception e) 
		{
			// Mostly hit when the catalog lookup fails, because the export overloads already trap
			// exporter errors themselves.
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al exportar Catalogo en XML.");
		}
		return resultadoWS;
	}
	
	
	/**
	 * Exporter exceptions are logged and reported to the caller with resultado 0 and a message.
	 */
	public ResultadoWS generaXML(CatalogoCuentasTO catalogo, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try 
		{
			CatalogoCuentasXMLExporter cuentasXMLExporter= new CatalogoCuentasXMLExporter();
			resultadoWS = cuentasXMLExporter.generaXML(catalogo,session);
		}
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al exportar Catalogo en XML.");
		}
		return resultadoWS;
	}


	/**
	 * A null catalogoVO or a failing exporter both land in the catch and produce resultado 0 with
	 * the XML message.
	 */
	public ResultadoWS generaXML(CatalogoCuentasVO catalogoVO, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
			try 
			{
				CatalogoCuentasXMLExporter cuentasXMLExporter= new CatalogoCuentasXMLExporter();
				resultadoWS = cuentasXMLExporter.generaXML(catalogoVO.getCatalogo(),session);
			}
			catch (Exception e) 
			{
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("Error al exportar Catalogo en XML.");
			}
		return resultadoWS;
	}

	/**
	 * TO counterpart of the ZIP export; on success the exporter's own ResultadoWS is returned
	 * unchanged.
	 */
	public ResultadoWS generaZIP(CatalogoCuentasTO catalogo, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try 
		{
			CatalogoCuentasXMLExporter cuentasXMLExporter= new CatalogoCuentasXMLExporter();
			resultadoWS = cuentasXMLExporter.generaZIP(catalogo,session);
		}
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al exportar Catalogo en ZIP.");
		}
		return resultadoWS;
	}


	/**
	 * A failure here returns resultado 0 with a message.
	 */
	public ResultadoWS generaZIP(CatalogoCuentasVO catalogoVO, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
			try 
			{
				CatalogoCuentasXMLExporter cuentasXMLExporter= new CatalogoCuentasXMLExporter();
				resultadoWS = cuentasXMLExporter.generaZIP(catalogoVO.getCatalogo(),session);
			}
			catch (Exception e) 
			{
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("Error al exportar Catalogo en ZIP.");
			}
		return resultadoWS;
	}
	
	
}
