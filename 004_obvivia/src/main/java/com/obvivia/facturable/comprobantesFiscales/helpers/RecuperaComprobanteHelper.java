/*
 * Recovers an already stamped CFDI from the FEL PAC by UUID and records it locally.
 * recuperaComprobanteFEL loads the CfdTO for a document, and getComprobanteFromFEL fetches the
 * stamped XML with the "fel2" credentials and derives the original strings through XSLT. The main
 * method then cuts certificate and seal values out of the XML text, stores the XML file and marks
 * the document PENDIENTE. It then updates the sealing data, inserts the stamp record and, for
 * payroll types, updates the payroll flags and log. The outcome is reported through a ResultadoWS
 * message, with resultado set to 1 on success and 0 on caught I/O or storage errors.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantes.cfdi.helpers.GeneradorCadenaOriginal;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FEL33;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.soporte.RecuperaXmlRequest;
import com.obvivia.facturable.io.soporte.RecuperaXmlResponse;
import com.obvivia.facturable.nomina.blImp.LogNominaBLImp;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.nomina.enums.LogNomina;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.NominaBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.IOException;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecuperaComprobanteHelper extends AbstractBL {
	
	private static final Logger	log	= LoggerFactory.getLogger(RecuperaComprobanteHelper.class);

	/**
	 * Proceeds only when the document exists, its UUID is non-empty and the PAC reports success
	 * with both TFD and XML present. Each failed check sets its own message.
	 */
	public ResultadoWS recuperaComprobanteFEL(Integer idDocumento, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ComprobanteGetter cfdi33Helper = new ComprobanteGetter();
		CfdTO cfd = cfdi33Helper.getCfdToByIdDocumento(idDocumento, session);
		
			if (cfd != null) {
				if (cfd.getUUID()!= null && !cfd.getUUID().isEmpty()) {
					try {
						RecuperaXmlResponse response = getComprobanteFromFEL(cfd.getUUID(), session);
						// All four checks are needed, because the substring steps below
						// dereference the XML text and the TFD object.
						if(response!=null && response.isExito() && response.getTfd()!=null && response.getXmlTimbrado()!=null) {
							// Each attribute is cut from the raw XML: the value starts after the
							// quote and ends at the next quote followed by a space (SelloSAT ends
							// at the next quote), so an attribute that is last in its tag or absent
							// would cut the wrong span or throw.
							int pos1 = response.getXmlTimbrado().indexOf(" NoCertificado=\"");
							pos1 += " NoCertificado=\"".length();
							int pos2 = response.getXmlTimbrado().indexOf("\" ",pos1);
							cfd.setnoCertificado(response.getXmlTimbrado().substring(pos1, pos2));
							
							// The leading space keeps this from matching inside "NoCertificado=",
							// where "Certificado" is preceded by "o". Likewise, the "=\"" suffix
							// in the first search keeps it from matching "NoCertificadoSAT".
							pos1 = response.getXmlTimbrado().indexOf(" Certificado=\"");
							pos1 += " Certificado=\"".length();
							pos2 = response.getXmlTimbrado().indexOf("\" ",pos1);
							cfd.setcertificado(response.getXmlTimbrado().substring(pos1, pos2));
							
							// NoCertificadoSAT and SelloSAT read from the XML overwrite whatever
							// the PAC's TFD object carried.
							pos1 = response.getXmlTimbrado().indexOf(" NoCertificadoSAT=\"");
							pos1 += " NoCertificadoSAT=\"".length();
							pos2 = response.getXmlTimbrado().indexOf("\" ",pos1);
							response.getTfd().setNoCertificadoSAT(response.getXmlTimbrado().substring(pos1, pos2));
							
							pos1 = response.getXmlTimbrado().indexOf(" SelloSAT=\"");
							pos1 += " SelloSAT=\"".length();
							pos2 = response.getXmlTimbrado().indexOf("\"",pos1);
							response.getTfd().setSelloSAT(response.getXmlTimbrado().substring(pos1, pos2));
							
							// cadenaOriginal is null when the XSLT step in getComprobanteFromFEL
							// failed, and that null is stored as is.
							cfd.setcadenaOriginal(response.getCadenaOriginal());
							cfd.setsello(response.getTfd().getSelloCFD());
							// The version is always set to "3.3", matching the 3.3 XSLT used to
							// build the original string.
							cfd.setversion("3.3");
							
							// The storage name is built from date, serie, folio and both RFCs.
							// BOMInputStream drops a leading UTF-8 byte-order mark before the
							// bytes are written.
							StorageRequest xml = FilenameComprobanteUtils.getXMLPDFGenericFileName(cfd.getFecha(), cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), cfd.getRfcReceptor(), Extension.XML, session);
					        BOMInputStream bomIS = new BOMInputStream(IOUtils.toInputStream(response.getXmlTimbrado(), "UTF-8"));
							// The file is stored before any database change. A StorageException
							// here therefore leaves the status, sealing data and stamp record
							// untouched.
							Storage.getInstance().putFile(new StoragePutRequest(xml, bomIS));	
							
							CfdDAOImp cfdDao = new CfdDAOImp();
							DocumentoBLImp documentoBL = new DocumentoBLImp();
							documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.PENDIENTE, session);
							
							cfdDao.updateDatosSelladoCfd(cfd, session);
							cfd.setTimbreFiscal(new CfdiTimbradoTO());
							//Datos del Timbre
							String strFechaTimbre = DateUtils.FECHA_XML_CFDI.format(response.getTfd().getFechaTimbrado().toGregorianCalendar().getTime());
							cfd.getTimbreFiscal().setFechaTimbrado(strFechaTimbre);
							cfd.getTimbreFiscal().setIdCfd(cfd.getIdComprobante());
							cfd.getTimbreFiscal().setNumeroCertificadoSAT(response.getTfd().getNoCertificadoSAT());
							cfd.getTimbreFiscal().setSelloCFD(response.getTfd().getSelloCFD());
							cfd.getTimbreFiscal().setSelloSAT(response.getTfd().getSelloSAT());
							cfd.getTimbreFiscal().setUuid(response.getTfd().getUUID());
							cfd.getTimbreFiscal().setIdStatusTimbre(4);							
							cfd.getTimbreFiscal().setCadenaOriginalSAT(response.getCadenaOriginalTimbre());
							 

							// The stamp record is inserted only after updateDatosSelladoCfd, and
							// it links to the comprobante through idComprobante.
							cfdDao.insertCfdiTimbrado(cfd.getTimbreFiscal(), session);
							
							//Actualizamos los datos extra 
							//---NOMINA 12-----
							if (TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() 
								|| TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante()){
								actualizaDatosExtraComprobanteRecuperadoNomina(idDocumento, session);
							}
							resultado.setResultado(1);
							resultado.setMensaje("Comprobante recuperado exitosamente. Por favor refresque su búsqueda.");
						}
						else {
							resultado.setMensaje("No se pudo recuperar el comprobante");
						}
						
					} catch (IOException e) {
						log.error("Error al validar comprobante en FEL: " + cfd.getIdComprobante() + " documento: " + cfd.getIdDocumento());
						log.error(e.getMessage(), e);
						resultado.setResultado(0);
						resultado.setMensaje("Error al recuperar comprobante en fel: "+ cfd.getIdComprobante() + " documento: " + cfd.getIdDocumento());
						
					} catch (StorageException e) {
						log.error("Error al validar comprobante en FEL: " + cfd.getIdComprobante() + " documento: " + cfd.getIdDocumento());
						log.error(e.getMessage(), e);
						resultado.setResultado(0);
						resultado.setMensaje("Error al recuperar comprobante en fel: "+ cfd.getIdComprobante() + " documento: " + cfd.getIdDocumento());
					} 
				}
				else {
					resultado.setMensaje("No se encontró el UUID de la petición para recuperar el comprobante");
				}
			}
			else {
				resultado.setMensaje("No se encontró el documento: " + idDocumento);
			}
		
		return resultado;
	}
	/**
	 * The credentials come from the map returned for "fel2" under the keys "usuario" and "clave".
	 * The response copies estatus, exito, TFD and XML from the PAC answer, and the original
	 * strings are filled only when exito is true.
	 */
	private RecuperaXmlResponse getComprobanteFromFEL(String uuid, DBSessionTO session) throws IOException{
		
		ClavePacBLImp clavePacBL = new ClavePacBLImp();
		Map<String, String> seguridadPac = clavePacBL.getSeguridadPAC("fel2", session);
		RecuperaXmlRequest request = new RecuperaXmlRequest();
		
		request.setUsuarioPac(seguridadPac.get("usuario"));
		request.setClavePac(seguridadPac.get("clave"));
		request.setUuid(uuid);
		
		ObjectMapper mapper = new ObjectMapper();
		mapper.setDateFormat(DateUtils.FECHA_XML_CFDI);                   
		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
		mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		FEL33 pac = new FEL33();
		RespuestaTimbrado timbrado = pac.recuperarXml(request.getUsuarioPac(), request.getClavePac(), request.getUuid());
		//respuesta para sistema 
		RecuperaXmlResponse response = new RecuperaXmlResponse();
		response.setEstatus(timbrado.getEstatus());
		response.setExito(timbrado.isExito());
		response.setTfd(timbrado.getTfd());
		response.setXmlTimbrado(timbrado.getXmlTimbrado());
		log.debug("Exito?: " + timbrado.isExito());
		if(timbrado.isExito()) {
			log.info(timbrado.getXmlTimbrado());
			log.info(timbrado.getTfd().toString());
			GeneradorCadenaOriginal generadorCadenaOriginal = new GeneradorCadenaOriginal();
			try {
				// The 3.3 comprobante string and the TFD 1.1 string are both set only after both
				// transforms succeed. A TransformerException in either leaves both unset and is
				// only logged.
				String cadenaOriginal = generadorCadenaOriginal.obtenCadena(timbrado.getXmlTimbrado(), "cadenaoriginal_3_3.xslt");
				log.debug("cadena: " + cadenaOriginal);
				String cadenaTimbre = generadorCadenaOriginal.obtenCadena(timbrado.getXmlTimbrado(), "cadenaoriginal_TFD_1_1_val.xslt");
				log.debug("cadenaTimbre: " + cadenaTimbre);
				response.setCadenaOriginal(cadenaOriginal);
				response.setCadenaOriginalTimbre(cadenaTimbre);
			} catch (TransformerException e) {
				log.error("No se pudo obtener la cadena", e);
			}
		}
		
		return response;
	}
	
	//METODOS PARA DATOS EXTRA
	private ResultadoWS actualizaDatosExtraComprobanteRecuperadoNomina(int idDocumento,  DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		NominaBLImp nominaBl = new NominaBLImp();
		resultado = nominaBl.actualizarProcesadoByIdDocumento(idDocumento, session);
		if (isResultadoExitoso(resultado) ){
			//Actualizamos el log de nomina
			LogNominaBLImp logNominaBl = new LogNominaBLImp();
			resultado = logNominaBl.updateMensaje(idDocumento, 
					Bundle.get(NominaBundle.LOG_EXITO), LogNomina.TRANSACCION, session);
		} else {
			resultado.setMensaje(Bundle.get(NominaBundle.ERROR_ACTUALIZAR_PROCESADO));
		}

		return resultado;
	}
}
