/*
 * Builds JAX-WS client proxies for the cancellation service. The static initializer parses the
 * built-in WSDL address once. The no-argument and features-only constructors pass that address to
 * Service through __getWsdlLocation, and getWsCancelacionPort returns a WsCancelacion proxy bound
 * to the WsCancelacionPort port. Constructors that take a URL skip the built-in address, so a
 * caller can supply a local or alternate WSDL.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WsCancelacion", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", wsdlLocation = "http://www.facturehoy.com/CFDI/WsCancelacion?wsdl")
public class WsCancelacion_Service extends Service {

	private final static URL WSCANCELACION_WSDL_LOCATION;
	/**
	 * Holds the parse failure, if any, so that it surfaces when a default constructor runs instead
	 * of failing class initialization.
	 */
	private final static WebServiceException WSCANCELACION_EXCEPTION;
	private final static QName WSCANCELACION_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacion");
	static {
		URL url = null;
		WebServiceException e = null;
		try {
			url = new URL("http://www.facturehoy.com/CFDI/WsCancelacion?wsdl");
		} catch (MalformedURLException ex) {
			e = new WebServiceException(ex);
		}
		WSCANCELACION_WSDL_LOCATION = url;
		WSCANCELACION_EXCEPTION = e;
	}

	/**
	 * Throws the stored WebServiceException if the built-in address failed to parse; otherwise
	 * Service reads the WSDL from that address while this object is constructed.
	 */
	public WsCancelacion_Service() {
		super(__getWsdlLocation(), WSCANCELACION_QNAME);
	}

	public WsCancelacion_Service(WebServiceFeature... features) {
		super(__getWsdlLocation(), WSCANCELACION_QNAME, features);
	}

	/**
	 * The caller's URL is used as given, and the stored exception is never checked on this path.
	 */
	public WsCancelacion_Service(URL wsdlLocation) {
		super(wsdlLocation, WSCANCELACION_QNAME);
	}

	public WsCancelacion_Service(URL wsdlLocation, WebServiceFeature... features) {
		super(wsdlLocation, WSCANCELACION_QNAME, features);
	}

	public WsCancelacion_Service(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public WsCancelacion_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
		super(wsdlLocation, serviceName, features);
	}

	/**
	 * 
	 * @return returns WsCancelacion
	 */
	@WebEndpoint(name = "WsCancelacionPort")
	public WsCancelacion getWsCancelacionPort() {
		// The port name must match a port declared in the WSDL, or getPort fails.
		return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacionPort"), WsCancelacion.class);
	}

	/**
	 * 
	 * @param features
	 *            A list of {@link WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will
	 *            have their default values.
	 * @return returns WsCancelacion
	 */
	@WebEndpoint(name = "WsCancelacionPort")
	public WsCancelacion getWsCancelacionPort(WebServiceFeature... features) {
		return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacionPort"), WsCancelacion.class, features);
	}

	private static URL __getWsdlLocation() {
		if (WSCANCELACION_EXCEPTION != null) {
			throw WSCANCELACION_EXCEPTION;
		}
		return WSCANCELACION_WSDL_LOCATION;
	}

}
