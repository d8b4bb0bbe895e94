/*
 * Builds the JAX-WS client for the service from a WSDL location and a service name, and hands out
 * typed proxies for its single port. The static block parses the default location once. A
 * malformed value is not thrown there but stored, and each constructor that relies on the default
 * rethrows it through __getWsdlLocation. Constructors that take a URL skip that check.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WsEmisionTimbrado33", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", wsdlLocation = "https://pruebasclientes.facturehoy.com/CFDI33/WsEmisionTimbrado33?wsdl")
public class WsEmisionTimbrado33_Service
    extends Service
{

    private final static URL WSEMISIONTIMBRADO33_WSDL_LOCATION;
    /**
     * Non-null only when the built-in WSDL URL failed to parse, in which case the location stays
     * null.
     */
    private final static WebServiceException WSEMISIONTIMBRADO33_EXCEPTION;
    private final static QName WSEMISIONTIMBRADO33_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsEmisionTimbrado33");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("https://pruebasclientes.facturehoy.com/CFDI33/WsEmisionTimbrado33?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        WSEMISIONTIMBRADO33_WSDL_LOCATION = url;
        WSEMISIONTIMBRADO33_EXCEPTION = e;
    }

    /**
     * Reads the WSDL from the built-in location, so building the client this way needs network
     * access to it; pass a URL to use a local copy.
     */
    public WsEmisionTimbrado33_Service() {
        super(__getWsdlLocation(), WSEMISIONTIMBRADO33_QNAME);
    }

    public WsEmisionTimbrado33_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), WSEMISIONTIMBRADO33_QNAME, features);
    }

    public WsEmisionTimbrado33_Service(URL wsdlLocation) {
        super(wsdlLocation, WSEMISIONTIMBRADO33_QNAME);
    }

    public WsEmisionTimbrado33_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WSEMISIONTIMBRADO33_QNAME, features);
    }

    /**
     * Lets the caller override the service name as well, for a WSDL whose service element has a
     * different name.
     */
    public WsEmisionTimbrado33_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WsEmisionTimbrado33_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * Returns a proxy typed to the WsEmisionTimbrado33 interface of the stubs.FactureHoy package,
     * bound to the WsEmisionTimbrado33Port port of the WSDL.
     */
    @WebEndpoint(name = "WsEmisionTimbrado33Port")
    public com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsEmisionTimbrado33 getWsEmisionTimbrado33Port() {
        return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsEmisionTimbrado33Port"), com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsEmisionTimbrado33.class);
    }

    @WebEndpoint(name = "WsEmisionTimbrado33Port")
    public com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsEmisionTimbrado33 getWsEmisionTimbrado33Port(WebServiceFeature... features) {
        return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsEmisionTimbrado33Port"), com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsEmisionTimbrado33.class, features);
    }

    /**
     * Rethrows the stored parse failure, so that it surfaces when a default-location client is
     * built rather than when the class loads.
     */
    private static URL __getWsdlLocation() {
        if (WSEMISIONTIMBRADO33_EXCEPTION!= null) {
            throw WSEMISIONTIMBRADO33_EXCEPTION;
        }
        return WSEMISIONTIMBRADO33_WSDL_LOCATION;
    }

}
