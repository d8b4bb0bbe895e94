/*
 * Exports the Balanza as XML or ZIP and reports the outcome in a ResultadoWS. exportarBalanzaXML
 * loads a BalanzaVO through getCatalogoCompleto, which delegates to
 * CuentaContableSaldoBLImp.getBalanzaExport, and then the xml flag chooses between generaXML and
 * generaZIP. The VO overloads unwrap the BalanzaTO with getBalanza before calling
 * BalanzaXMLExporter, while the TO overloads pass it straight through. Every export method catches
 * any Exception, logs it and returns resultado 0 with a message, whereas getCatalogoCompleto has
 * no handler of its own.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.exporters.BalanzaXMLExporter;
import com.obvivia.facturable.contabilidad.to.BalanzaTO;
import com.obvivia.facturable.contabilidad.vo.BalanzaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BalanzaCuentas implements IBalanzaCuentas{
	private static final Logger log = LoggerFactory.getLogger(BalanzaCuentas.class);
	
		/**
		 * No try block here, so a failure in getBalanzaExport reaches a direct caller; inside
		 * exportarBalanzaXML it is caught and reported as resultado 0.
		 */
		public BalanzaVO getCatalogoCompleto(Integer idExportacion,Integer cuentaNivel,String RFC,String anio,String mes,Integer idEjercicio,String version,DBSessionTO session)
		{
		CuentaContableSaldoBLImp dao= new CuentaContableSaldoBLImp();
		return dao.getBalanzaExport(idExportacion,cuentaNivel,RFC, anio, mes, idEjercicio, version, session);
		}
		
		public ResultadoWS exportarBalanzaXML(Integer idExportacion,Integer cuentaNivel,String RFC,String anio,String mes,Integer idEjercicio,String version, boolean xml,DBSessionTO session) {
			ResultadoWS resultadoWS = new ResultadoWS();
			resultadoWS.setResultado(1);
			try 
			{
				BalanzaVO balanzaVO = this.getCatalogoCompleto(idExportacion,cuentaNivel,RFC,anio,mes,idEjercicio,version,session);
				// Example: with xml=true the loaded VO goes to generaXML(BalanzaVO), and with
				// xml=false it goes to generaZIP(BalanzaVO); the VO's static type selects these
				// overloads.
				if(xml)
				{
					resultadoWS = this.generaXML(balanzaVO, session);
				}
				else
				{
					resultadoWS = this.generaZIP(balanzaVO, session);
				}
			}
			catch (Exception e) 
			{
				// Reached mainly when loading fails, since the generaXML and generaZIP overloads
				// catch their own exceptions before returning.
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("Error al exportar Balanza en XML.");
			}
			return resultadoWS;
		}

		
		/**
		 * Each overload catches and logs exporter errors and sets resultado to 0 with an error
		 * message.
		 */
		public ResultadoWS generaXML(BalanzaTO balanza, DBSessionTO session) {
			ResultadoWS resultadoWS = new ResultadoWS();
			resultadoWS.setResultado(1);
			try 
			{
				BalanzaXMLExporter balanzaXMLExporter= new BalanzaXMLExporter();
				resultadoWS = balanzaXMLExporter.generaXML(balanza,session);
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
		 * A null balanzaVO throws inside the try, so it is logged and reported as an error.
		 */
		public ResultadoWS generaXML(BalanzaVO balanzaVO, DBSessionTO session) {
			ResultadoWS resultadoWS = new ResultadoWS();
			resultadoWS.setResultado(1);
				try 
				{
					BalanzaXMLExporter balanzaXMLExporter= new BalanzaXMLExporter();
					resultadoWS = balanzaXMLExporter.generaXML(balanzaVO.getBalanza(),session);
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
		 * Same flow as the TO generaXML, but it asks the exporter for a ZIP; on success the
		 * exporter's own ResultadoWS is returned unchanged, and on error the result is 0 with the
		 * ZIP message.
		 */
		public ResultadoWS generaZIP(BalanzaTO balanza, DBSessionTO session) {
			ResultadoWS resultadoWS = new ResultadoWS();
			resultadoWS.setResultado(1);
			try 
			{
				BalanzaXMLExporter balanzaXMLExporter= new BalanzaXMLExporter();
				resultadoWS = balanzaXMLExporter.generaZIP(balanza,session);
			}
			catch (Exception e) 
			{
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("Error al exportar Balanza en ZIP.");
			}
			return resultadoWS;
		}


		/**
		 * ZIP counterpart of the VO overload, with the same error reporting.
		 */
		public ResultadoWS generaZIP(BalanzaVO balanzaVO, DBSessionTO session) {
			ResultadoWS resultadoWS = new ResultadoWS();
			resultadoWS.setResultado(1);
				try 
				{
					BalanzaXMLExporter balanzaXMLExporter= new BalanzaXMLExporter();
					resultadoWS = balanzaXMLExporter.generaZIP(balanzaVO.getBalanza(),session);
				}
				catch (Exception e) 
				{
					log.error(e.getMessage(),e);
					resultadoWS.setResultado(0);
					resultadoWS.setMensaje("Error al exportar Balanza en ZIP.");
				}
			return resultadoWS;
		}
	
	
	
}
