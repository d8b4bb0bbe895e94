/*
 * Stamps and cancels CFDI documents through the FactureHoy web service, getting a fresh client
 * from TimbradoAmbientesFactories.getFHOYInstance on each call and keeping no state between calls.
 * Stamping passes from timbraCFDI to procesaRespuesta, which throws TimbradoException when the
 * service reports an error or the stamp cannot be read. Cancellations load the company's PFX from
 * Storage, call the service and turn its reply into a ResultadoWS through one of three
 * armaRespuestaCancelacion overloads, one for each reply type; resultado 1 means success and 0
 * means failure. When a cancellation gets error 1003 back, it is retried through the other-PAC
 * endpoint.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.Timbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FHoy33.FhoyTest;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.EmisionTimbradoException_Exception;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsResponseBO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.WsResponseCancela33BO;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsResponseCancelaBO;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.io.CancelacionRequest;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FactureHoy33 implements Timbrado {
	private final static Logger log = LoggerFactory.getLogger(FactureHoy33.class);

	@Override
	public RespuestaTimbrado timbraCFDI(String usr, String pwd, String xml, String idEmpresa) {
		
		// The service id comes from configuration and is sent with every stamping request.
		int idServicio = FacturableProperties.INSTANCE.PAC_FACTUREHOY_SERVICIO;
		log.info("******------Timbrando mediante FHOY DIRECTO--------*******");
		log.info("XML a timbrar: {}", xml);
		try {
			// The XML is always encoded as UTF-8, whatever the platform charset.
			WsResponseBO result = TimbradoAmbientesFactories.getFHOYInstance()
					.emitirTimbrar(usr, pwd, idServicio, xml.getBytes("UTF-8"));
			return procesaRespuesta(result, xml);
		} catch (EmisionTimbradoException_Exception e) {
			log.error(e.getMessage(), e);
			throw new TimbradoException("ERROR TIMBRADO: Conectividad", "9999", xml);
		} catch (UnsupportedEncodingException e) {
			log.error("No debe llegar aqui nunca!!!!!");
			log.error(e.getMessage(), e);
			throw new TimbradoException("ERROR TIMBRADO: Encoding ", "9999", xml);
		} 
		
		
	}

	/**
	 * Throws TimbradoException with the provider's own code when the reply is an error; otherwise
	 * it decodes the stamped XML as UTF-8 and fills a TimbreFiscalDigital from the reply and from
	 * the stamp element inside the XML.
	 */
	private RespuestaTimbrado procesaRespuesta(WsResponseBO respuestaPac, String xml) throws UnsupportedEncodingException {
		RespuestaTimbrado respuesta = new RespuestaTimbrado();
			respuesta.setExito(!respuestaPac.isIsError());
			// exito is set before this check, but on failure the object is dropped because the
			// exception replaces the return.
			if(!respuesta.isExito()) {
				// The numeric provider code is turned into text because TimbradoException stores
				// codes as strings.
				String codigoRespuesta   = String.valueOf(respuestaPac.getCodigoError());
				String mensajeError      = respuestaPac.getMessage();
				log.error("codigo: {} mensaje: {}",codigoRespuesta,mensajeError);
				throw new TimbradoException(mensajeError, codigoRespuesta, xml);	
			}
			
			respuesta.setXmlTimbrado(new String(respuestaPac.getXML(), "UTF-8"));
			log.info("uuid: {}", respuestaPac.getFolioUDDI());
			TimbreFiscalDigital tfd = new TimbreFiscalDigital();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
				// Any DOCTYPE is rejected, so a reply that declares one fails to parse and ends in
				// the 9998 branch below.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				builder = factory.newDocumentBuilder();
				// The raw bytes are parsed rather than the decoded string, so the parser takes the
				// encoding from the XML declaration.
				InputSource is = new InputSource(new ByteArrayInputStream(respuestaPac.getXML()));
				Document document = builder.parse(is);
				XPath xPath = XPathFactory.newInstance().newXPath();
				NodeList nodes = (NodeList) xPath.evaluate("/Comprobante//Complemento/TimbreFiscalDigital",
			            document.getDocumentElement(), XPathConstants.NODESET);
				// Only the first match is used; with no match tfd stays empty, with every field
				// unset, yet the response is still returned as a success.
				if(nodes.getLength() > 0){ //existe timbre
					Element timbreElement = (Element) nodes.item(0);
					// Version is fixed, and the date and UUID come from the service reply rather
					// than the XML attributes. Clearing timezone and milliseconds makes the date
					// print as a plain date-time without offset or fraction.
					tfd.setVersion("1.1");
					tfd.setFechaTimbrado(respuestaPac.getFechaHoraTimbrado());
					tfd.getFechaTimbrado().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
					tfd.getFechaTimbrado().setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
					tfd.setNoCertificadoSAT(timbreElement.getAttribute("NoCertificadoSAT"));
					tfd.setSelloCFD(timbreElement.getAttribute("SelloCFD"));
					tfd.setSelloSAT(timbreElement.getAttribute("SelloSAT"));
					tfd.setUUID(respuestaPac.getFolioUDDI());
					tfd.setRfcProvCertif(timbreElement.getAttribute("RfcProvCertif"));
				}	
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				throw new TimbradoException("No se pudo obtener los datos de timbre", "9998", xml);
			}	
			respuesta.setTfd(tfd);
			return respuesta;
	}

	public void recuperarXml(String usr, String pwd, String uudi) {
		
	}

	@Override
	public ResultadoWS cancelarComprobante(String usr, String pwd, String rfc, String uuid, String empresaId, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		log.info("Intentando cancelacion:");
		log.info("rfc: " + rfc + ", uuid: " + uuid);
		
		StorageRequest sr = new StorageRequest(session, Repository.CERTS).setSubFolder("c-"+session.getIdEmpresa().toString()+"-"+empresaId).setFileName(session.getIdEmpresa().toString()+".pfx");
		try {
			InputStream pfxIs = Storage.getInstance().getFile(sr);
			byte[] bytes = IOUtils.toByteArray(pfxIs);
			String passwordPKCS12 = session.getIdEmpresa().toString()+"-cancela";
					
			WsResponseCancela33BO response = TimbradoAmbientesFactories.getFHOYInstance().cancelarPFX(usr, pwd, rfc, uuid, passwordPKCS12, bytes);
			// When the service answers with error 1003, the same PFX and password are resent
			// through cancelaOtrosPacs and that result is returned directly, skipping the mapping
			// below.
			if(noEncontrado(response)){
				return cancelarComprobanteOtroPac(usr, pwd, rfc, uuid, passwordPKCS12, bytes);
			}
			resultadoWS = armaRespuestaCancelacion(response, uuid);
		} catch (StorageException | IOException e) {
			resultadoWS.setResultado(0);
			log.error(e.getMessage(), e);
		} catch (com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.EmisionTimbradoException_Exception e) {
			log.error(e.getMessage(), e);
			// A fault whose message contains "timed out" is thrown as code 7777 with the UUID in
			// the xml slot so the caller can ask for a retry; any other fault gives resultado 0.
			if(e.getMessage().contains("timed out")){
				throw new TimbradoException("Time out. Por favor intente de nuevo.", "7777", uuid);
			} else{
				resultadoWS.setResultado(0);
			}
		}
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS cancelarComprobante(String usr, String pwd, String rfc, String uuid, String certificado, String passwordCert, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		log.info("Intentando cancelacion:");
		log.info("rfc: " + rfc + ", uuid: " + uuid);
		
		
		try {
			// getBytes uses the platform default charset, so the bytes sent depend on the JVM's
			// encoding setting.
			byte[] bytes = certificado.getBytes();
			WsResponseCancela33BO response = TimbradoAmbientesFactories.getFHOYInstance().cancelarPFX(usr, pwd, rfc, uuid, passwordCert, bytes);
			resultadoWS = armaRespuestaCancelacion(response, uuid);
		} catch (com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.EmisionTimbradoException_Exception e) {
			log.error(e.getMessage(), e);
			if(e.getMessage().contains("timed out")){
				throw new TimbradoException("Time out. Por favor intente de nuevo.", "7777", uuid);
			} else{
				resultadoWS.setResultado(0);
			}
		}
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS cancelarComprobanteNuevo(CancelacionRequest request, DBSessionTO session) {
		int idServicio = FacturableProperties.INSTANCE.PAC_FACTUREHOY_SERVICIO;
		ResultadoWS resultadoWS = new ResultadoWS();
		log.info("Intentando cancelacion rfc: " + request.getRfcEmisor() + ", uuid: " + request.getUuid());
		
		StorageRequest sr = new StorageRequest(session, Repository.CERTS).setSubFolder("c-"+session.getIdEmpresa().toString()+"-"+request.getNumCertificado()).setFileName(session.getIdEmpresa().toString()+".pfx");
		try {
			InputStream pfxIs = Storage.getInstance().getFile(sr);
			byte[] pfxBytes = IOUtils.toByteArray(pfxIs);
			String passwordPKCS12 = session.getIdEmpresa().toString()+"-cancela";
			byte xml[] = IOUtils.toByteArray(Storage.getInstance().getFile(request.getXmlFileName()));
			FhoyTest service = new FhoyTest();
			com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.WsResponseBO response = service.cancelarNuevo(request.getUsuario(),request.getPassword(),idServicio,xml,passwordPKCS12,pfxBytes);
			
			resultadoWS = armaRespuestaCancelacion(response, request.getUuid());
		} catch (StorageException | IOException e) {
			resultadoWS.setResultado(0);
			log.error(e.getMessage(), e);
		}
		return resultadoWS;
	}
	
	/**
	 * Returns true only for a non-null error reply with code 1003, which makes cancelarComprobante
	 * retry through the other-PAC endpoint.
	 */
	private boolean noEncontrado(WsResponseCancela33BO response){
		if(response != null && response.isIsError()){
			if(response.getCodigoError() == 1003){
				return true;
			}
		}
		return false;
		
	}

	/**
	 * Any error reply gives resultado 0 and a message of the form "Error: <code>, Detalle:
	 * <text>", with a null text shown as empty.
	 */
	private ResultadoWS armaRespuestaCancelacion(WsResponseCancela33BO response, String uuid){
		ResultadoWS resultadoWS = new ResultadoWS();
		if(response.isIsError()){
			log.error("Error de cancelacion :=> Error: " + response.getCodigoError() + " Detalle: "+ (response.getMessage()==null?"":response.getMessage()) );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error: " + response.getCodigoError() + ", Detalle: "+ (response.getMessage()==null?"":response.getMessage()));
		}else{	
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje("La peticion para cancela el comprobante con UUID: " + uuid + " fue exitosa");
			log.info("Cancelado comprobante con UUID: " + uuid);
		}	
		return resultadoWS;
	}
	
	/**
	 * An error reply whose message contains FHC1022 counts as a success with resultado 1 and keeps
	 * the service message; any other error gives resultado 0.
	 */
	private ResultadoWS armaRespuestaCancelacion(com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.WsResponseBO response, String uuid){
		ResultadoWS resultadoWS = new ResultadoWS();
		if(response.isIsError()){
			if(response.getMensaje()!=null && response.getMensaje().contains("FHC1022"))
			{
				resultadoWS.setResultado(1);
				resultadoWS.setMensaje(response.getMensaje());
				log.info("Comprobante cancelado");
			}
			else
			{
				log.error("Error de cancelacion :=> Error: " + response.getCodigoError() + " Detalle: "+ (response.getMensaje()==null?"":response.getMensaje()) );
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("Error: " + response.getCodigoError() + ", Detalle: "+ (response.getMensaje()==null?"":response.getMensaje()));
			}
		}else{	
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje("La peticion para cancela el comprobante con UUID: " + uuid + " fue exitosa");
			log.info("Cancelado comprobante con UUID: " + uuid);
		}	
		return resultadoWS;
	}
	/**
	 * Also reached from cancelarComprobante after error 1003. Nothing here catches exceptions, so
	 * any fault from the call goes to the caller.
	 */
	public ResultadoWS cancelarComprobanteOtroPac(String usr, String pwd, String rfc, String uuid, String passwordPKCS12, byte[] pfx) {
		WsResponseCancelaBO response = TimbradoAmbientesFactories.getFHOYInstance().cancelaOtrosPacs(usr, pwd, rfc, uuid, passwordPKCS12, pfx);
		return armaRespuestaCancelacion(response, uuid);
	}
	
	/**
	 * Uses the same FHC1022 rule as the cancel2 overload, applied to the other-PAC reply type.
	 */
	private ResultadoWS armaRespuestaCancelacion(WsResponseCancelaBO response, String uuid){
		ResultadoWS resultadoWS = new ResultadoWS();
		if(response.isIsError()){
			if(response.getMessage()!=null && response.getMessage().contains("FHC1022"))
			{
				resultadoWS.setResultado(1);
				resultadoWS.setMensaje(response.getMessage());
				log.info("Comprobante cancelado");
			}
			else
			{
				log.error("Error de cancelacion :=> Error: " + response.getCodigoError() + " Detalle: "+ (response.getMessage()==null?"":response.getMessage()) );
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("Error: " + response.getCodigoError() + ", Detalle: "+ (response.getMessage()==null?"":response.getMessage()));
			}
		}else{	
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje("La peticion para cancela el comprobante con UUID: " + uuid + " fue exitosa");
			log.info("Cancelado comprobante con UUID: " + uuid);
		}	
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS recuperarAcuseCancelacion(String usr, String pwd, String uuid) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		WsResponseBO result = TimbradoAmbientesFactories.getFHOYInstance().recuperarAcuseCancelacion(usr, pwd, uuid);
		if (result == null){
			log.error("Resultado es null");
			return resultadoWS;
		}
		if(result.isIsError()){
			log.error("Error de recuperaci\u00C3\u00B3n de acuse :=> Error: " + result.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error de recuperaci\u00C3\u00B3n de acuse :=> Error: " + result.getMessage());
		}else{
			log.info("Acuse recuperado: " + result.getMessage());
			byte[] acuse = result.getAcuse();
			String strAcuse = new String(acuse);
			// Any '<' in the text is taken as an XML receipt: "<Acuse ...>" gives resultado 1,
			// while plain text such as "Sin acuse" gives 0.
			if(strAcuse.indexOf("<", 0)>-1){
				resultadoWS.setResultado(1);
				log.info("acuse SAT: " + strAcuse);
			}else{
				resultadoWS.setResultado(0);
				log.error("No se obtuvo el acuse: "+strAcuse);
			}
			resultadoWS.setMensaje(strAcuse);
		}
		
		return resultadoWS;
	}
	
}
