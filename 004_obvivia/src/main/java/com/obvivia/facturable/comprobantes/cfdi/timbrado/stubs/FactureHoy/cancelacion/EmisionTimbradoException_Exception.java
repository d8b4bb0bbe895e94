/*
 * Turns a fault from the cancellation web service into a checked exception. The exception carries
 * the EmisionTimbradoException bean, holding a code and a message, as its fault detail, and
 * getFaultInfo returns that bean unchanged.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion;

import javax.xml.ws.WebFault;

/**
 * The name and namespace match the fault element declared in ObjectFactory, so JAX-WS maps that
 * SOAP fault detail to this exception.
 */
@WebFault(
		name = "EmisionTimbradoException",
		targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/")
public class EmisionTimbradoException_Exception
		extends Exception {

	/**
	 * Java type that goes as soapenv:Fault detail element.
	 * 
	 */
	private EmisionTimbradoException faultInfo;

	public EmisionTimbradoException_Exception(
			String message,
			EmisionTimbradoException faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	public EmisionTimbradoException_Exception(
			String message,
			EmisionTimbradoException faultInfo,
			Throwable cause) {
		super(message, cause);
		this.faultInfo = faultInfo;
	}

	/**
	 * 
	 * @return returns fault bean: {@link EmisionTimbradoException}
	 */
	public EmisionTimbradoException getFaultInfo() {
		return faultInfo;
	}

}
