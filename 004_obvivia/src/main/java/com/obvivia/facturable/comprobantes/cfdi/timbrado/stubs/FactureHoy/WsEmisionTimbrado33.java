/*
 * JAX-WS service endpoint interface that a client proxy implements to call the remote SOAP service
 * in document/literal wrapped style. For each operation, JAX-WS copies the Java arguments into the
 * bean named in @RequestWrapper, marshals it with JAXB, and unwraps the return element of the
 * @ResponseWrapper bean into the method's result. emitirTimbrar and codigoConfirmacion send the
 * same four values and declare EmisionTimbradoException_Exception for service faults. The two
 * recuperar methods take credentials and a UUID. The @Action values give the addressing action for
 * each request, response and fault.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.FaultAction;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "WsEmisionTimbrado33", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/")
@XmlSeeAlso({
	// Listing ObjectFactory brings the registry into the JAXB context the proxy uses. Through it
	// come the wrapper, fault and WsResponseBO classes and the scoped xml declarations that the
	// @XmlElementRef fields of EmitirTimbrar and CodigoConfirmacion resolve against.
	ObjectFactory.class
})
public interface WsEmisionTimbrado33 {

	/**
	 * 
	 * @param usuario
	 * @param contrasenia
	 * @param idServicio
	 * @param xml
	 * @return returns com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsResponseBO
	 * @throws EmisionTimbradoException_Exception
	 */
	@WebMethod(operationName = "EmitirTimbrar")
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "EmitirTimbrar", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.EmitirTimbrar")
	@ResponseWrapper(localName = "EmitirTimbrarResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.EmitirTimbrarResponse")
	@Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/EmitirTimbrarRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/EmitirTimbrarResponse", fault = {
		@FaultAction(className = EmisionTimbradoException_Exception.class, value = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/EmitirTimbrar/Fault/EmisionTimbradoException")
	})
	public WsResponseBO emitirTimbrar(
		@WebParam(name = "usuario", targetNamespace = "")
		String usuario,
		@WebParam(name = "contrasenia", targetNamespace = "")
		String contrasenia,
		@WebParam(name = "idServicio", targetNamespace = "")
		int idServicio,
		@WebParam(name = "xml", targetNamespace = "")
		byte[] xml)
		throws EmisionTimbradoException_Exception
		;

	/**
	 * 
	 * @param usuario
	 * @param contrasenia
	 * @param uuid
	 * @return returns com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsResponseBO
	 */
	@WebMethod(operationName = "RecuperarAcuse", exclude = true)
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "RecuperarAcuse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.RecuperarAcuse")
	@ResponseWrapper(localName = "RecuperarAcuseResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.RecuperarAcuseResponse")
	@Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/RecuperarAcuseRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/RecuperarAcuseResponse")
	public WsResponseBO recuperarAcuse(
		@WebParam(name = "usuario", targetNamespace = "")
		String usuario,
		@WebParam(name = "contrasenia", targetNamespace = "")
		String contrasenia,
		@WebParam(name = "UUID", targetNamespace = "")
		String uuid);

	/**
	 * 
	 * @param usuario
	 * @param contrasenia
	 * @param uuid
	 * @return returns com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsResponseBO
	 */
	@WebMethod(operationName = "RecuperarAcuseCancelacion", exclude = true)
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "RecuperarAcuseCancelacion", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.RecuperarAcuseCancelacion")
	@ResponseWrapper(localName = "RecuperarAcuseCancelacionResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.RecuperarAcuseCancelacionResponse")
	@Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/RecuperarAcuseCancelacionRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/RecuperarAcuseCancelacionResponse")
	public WsResponseBO recuperarAcuseCancelacion(
		@WebParam(name = "usuario", targetNamespace = "")
		String usuario,
		@WebParam(name = "contrasenia", targetNamespace = "")
		String contrasenia,
		@WebParam(name = "UUID", targetNamespace = "")
		String uuid);

	/**
	 * 
	 * @param usuario
	 * @param contrasenia
	 * @param idServicio
	 * @param xml
	 * @return returns java.lang.String
	 * @throws EmisionTimbradoException_Exception
	 */
	@WebMethod(operationName = "CodigoConfirmacion")
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "CodigoConfirmacion", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.CodigoConfirmacion")
	@ResponseWrapper(localName = "CodigoConfirmacionResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.CodigoConfirmacionResponse")
	@Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/CodigoConfirmacionRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/CodigoConfirmacionResponse", fault = {
		@FaultAction(className = EmisionTimbradoException_Exception.class, value = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/CodigoConfirmacion/Fault/EmisionTimbradoException")
	})
	public String codigoConfirmacion(
		@WebParam(name = "usuario", targetNamespace = "")
		String usuario,
		@WebParam(name = "contrasenia", targetNamespace = "")
		String contrasenia,
		@WebParam(name = "idServicio", targetNamespace = "")
		int idServicio,
		@WebParam(name = "xml", targetNamespace = "")
		byte[] xml)
		throws EmisionTimbradoException_Exception
		;

}
