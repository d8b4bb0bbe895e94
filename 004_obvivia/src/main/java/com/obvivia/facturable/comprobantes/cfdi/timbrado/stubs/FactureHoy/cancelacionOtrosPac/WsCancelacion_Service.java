/*
 * Builds JAX-WS client proxies for the cancellation interface. A static initializer turns the
 * fixed WSDL address into a URL once, keeping either the URL or a WebServiceException. The
 * constructors without a URL go through __getWsdlLocation, which rethrows that stored exception;
 * the others use the location, and optionally the service name, that the caller gives. Each
 * getWsCancelacionPort call then returns a proxy implementing WsCancelacion for the port
 * WsCancelacionPort.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac;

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
    private final static WebServiceException WSCANCELACION_EXCEPTION;
    private final static QName WSCANCELACION_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacion");

    static {
        // A parsing failure is caught and stored rather than thrown, so class loading still
        // succeeds and only the default-location constructors fail.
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

    public WsCancelacion_Service() {
        super(__getWsdlLocation(), WSCANCELACION_QNAME);
    }

    public WsCancelacion_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), WSCANCELACION_QNAME, features);
    }

    /**
     * Passing a local or alternate WSDL URL here bypasses the fixed address and its stored
     * exception entirely.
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
        // The port name must exist in the WSDL loaded by the constructor. Features passed to the
        // overload below configure only the proxy it returns.
        return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacionPort"), WsCancelacion.class);
    }

    /**
     *
     * @param features A list of {@link javax.xml.ws.WebServiceFeature} to
     * configure on the proxy. Supported features not in the
     * <code>features</code> parameter will have their default values.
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
