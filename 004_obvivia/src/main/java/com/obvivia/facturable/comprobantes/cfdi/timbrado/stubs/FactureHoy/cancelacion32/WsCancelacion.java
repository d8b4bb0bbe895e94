/*
 * Declares the client contract for a remote SOAP cancellation service with five operations;
 * WsCancelacion_Service.getWsCancelacionPort returns a proxy that implements it. Each call
 * marshals its arguments into the request wrapper class named in @RequestWrapper, sends it with
 * the input action URI from @Action, and unmarshals the response wrapper named in @ResponseWrapper
 * to return its single result. Four operations return WsResponseCancelaBO and cancelarEncode
 * returns WsResponseBO. List<String> UUID arguments go out as repeated UUID elements, byte[]
 * arguments go out as base64 binary content, and the int idServicio is always sent because a
 * primitive cannot be absent.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "WsCancelacion", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/")
@XmlSeeAlso({ ObjectFactory.class })
public interface WsCancelacion {

	/**
	 * 
	 * @param pFX
	 * @param contrasenia
	 * @param rFC
	 * @param pFXPassword
	 * @param uUID
	 * @param usuario
	 * @param idServicio
	 * @return returns WsResponseCancelaBO
	 */
	@WebMethod(operationName = "CancelarOtroPACPFX")
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "CancelarOtroPACPFX", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarOtroPACPFX")
	@ResponseWrapper(localName = "CancelarOtroPACPFXResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarOtroPACPFXResponse")
	@Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarOtroPACPFXRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarOtroPACPFXResponse")
	public WsResponseCancelaBO cancelarOtroPACPFX(@WebParam(name = "usuario", targetNamespace = "") String usuario, @WebParam(name = "contrasenia", targetNamespace = "") String contrasenia, @WebParam(name = "RFC", targetNamespace = "") String rFC, @WebParam(name = "UUID", targetNamespace = "") List<String> uUID, @WebParam(name = "PFXPassword", targetNamespace = "") String pFXPassword, @WebParam(name = "PFX", targetNamespace = "") byte[] pFX, @WebParam(name = "idServicio", targetNamespace = "") int idServicio);

	/**
	 * 
	 * @param usuario
	 * @param idServicio
	 * @param xml
	 * @param contrasenia
	 * @return returns WsResponseCancelaBO
	 */
	@WebMethod(operationName = "CancelarOtroPACXMLFirmado")
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "CancelarOtroPACXMLFirmado", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarOtroPACXMLFirmado")
	@ResponseWrapper(localName = "CancelarOtroPACXMLFirmadoResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarOtroPACXMLFirmadoResponse")
	@Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarOtroPACXMLFirmadoRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarOtroPACXMLFirmadoResponse")
	public WsResponseCancelaBO cancelarOtroPACXMLFirmado(@WebParam(name = "usuario", targetNamespace = "") String usuario, @WebParam(name = "contrasenia", targetNamespace = "") String contrasenia, @WebParam(name = "xml", targetNamespace = "") byte[] xml, @WebParam(name = "idServicio", targetNamespace = "") int idServicio);

	/**
	 * 
	 * @param usuario
	 * @param contrasenia
	 * @param xml
	 * @return returns WsResponseCancelaBO
	 */
	@WebMethod(operationName = "CancelarXMLFirmado")
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "CancelarXMLFirmado", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarXMLFirmado")
	@ResponseWrapper(localName = "CancelarXMLFirmadoResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarXMLFirmadoResponse")
	@Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarXMLFirmadoRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarXMLFirmadoResponse")
	public WsResponseCancelaBO cancelarXMLFirmado(@WebParam(name = "usuario", targetNamespace = "") String usuario, @WebParam(name = "contrasenia", targetNamespace = "") String contrasenia, @WebParam(name = "xml", targetNamespace = "") byte[] xml);

	/**
	 * 
	 * @param usuario
	 * @param contrasenia
	 * @param keyEncode
	 * @param uUID
	 * @return returns WsResponseBO
	 */
	@WebMethod(operationName = "CancelarEncode")
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "CancelarEncode", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarEncode")
	@ResponseWrapper(localName = "CancelarEncodeResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarEncodeResponse")
	@Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarEncodeRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarEncodeResponse")
	public WsResponseBO cancelarEncode(@WebParam(name = "usuario", targetNamespace = "") String usuario, @WebParam(name = "contrasenia", targetNamespace = "") String contrasenia, @WebParam(name = "UUID", targetNamespace = "") List<String> uUID, @WebParam(name = "keyEncode", targetNamespace = "") String keyEncode);

	/**
	 * 
	 * @param usuario
	 * @param keyEncode
	 * @param certificado
	 * @param contrasenia
	 * @param uUID
	 * @return returns WsResponseCancelaBO
	 */
	@WebMethod(operationName = "CancelarEncodeCSDRevocado")
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "CancelarEncodeCSDRevocado", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarEncodeCSDRevocado")
	@ResponseWrapper(localName = "CancelarEncodeCSDRevocadoResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32.CancelarEncodeCSDRevocadoResponse")
	@Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarEncodeCSDRevocadoRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarEncodeCSDRevocadoResponse")
	public WsResponseCancelaBO cancelarEncodeCSDRevocado(@WebParam(name = "usuario", targetNamespace = "") String usuario, @WebParam(name = "contrasenia", targetNamespace = "") String contrasenia, @WebParam(name = "UUID", targetNamespace = "") List<String> uUID, @WebParam(name = "keyEncode", targetNamespace = "") String keyEncode, @WebParam(name = "certificado", targetNamespace = "") byte[] certificado);

}
