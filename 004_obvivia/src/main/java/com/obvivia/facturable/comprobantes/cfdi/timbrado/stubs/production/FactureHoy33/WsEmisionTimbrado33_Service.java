/*
 * Builds JAX-WS client proxies for the WsEmisionTimbrado33 port, whose WSDL comes from a fixed
 * https production address. The static initializer parses that address once and keeps either the
 * URL or a WebServiceException, and __getWsdlLocation turns that into a return value or a throw.
 * Only the two constructors without a URL go through this path. The others pass the caller's WSDL,
 * and optionally a service QName, straight to Service.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.production.FactureHoy33;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.WsEmisionTimbrado33;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WsEmisionTimbrado33", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", wsdlLocation = "https://wsprod3.facturehoy.com/CFDI33/WsEmisionTimbrado33?wsdl")
public class WsEmisionTimbrado33_Service
    extends Service
{

    private final static URL WSEMISIONTIMBRADO33_WSDL_LOCATION;
    private final static WebServiceException WSEMISIONTIMBRADO33_EXCEPTION;
    /**
     * The one-URL and URL-plus-features constructors use this service name, while the overloads
     * that take a QName replace it.
     */
    private final static QName WSEMISIONTIMBRADO33_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsEmisionTimbrado33");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            // The URL constructor checks only the syntax, such as a known protocol, and opens no
            // connection, so an unreachable host is not detected here.
            url = new URL("https://wsprod3.facturehoy.com/CFDI33/WsEmisionTimbrado33?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        WSEMISIONTIMBRADO33_WSDL_LOCATION = url;
        WSEMISIONTIMBRADO33_EXCEPTION = e;
    }

    /**
     * JAX-WS reads the WSDL when a Service is constructed, so an unreachable or invalid document
     * fails at this point, before any port is requested.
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

    public WsEmisionTimbrado33_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WsEmisionTimbrado33_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return
     *     returns WsEmisionTimbrado33
     */
    @WebEndpoint(name = "WsEmisionTimbrado33Port")
    public WsEmisionTimbrado33 getWsEmisionTimbrado33Port() {
        return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsEmisionTimbrado33Port"), WsEmisionTimbrado33.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns WsEmisionTimbrado33
     */
    @WebEndpoint(name = "WsEmisionTimbrado33Port")
    public WsEmisionTimbrado33 getWsEmisionTimbrado33Port(WebServiceFeature... features) {
        return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsEmisionTimbrado33Port"), WsEmisionTimbrado33.class, features);
    }

    private static URL __getWsdlLocation() {
        if (WSEMISIONTIMBRADO33_EXCEPTION!= null) {
            throw WSEMISIONTIMBRADO33_EXCEPTION;
        }
        return WSEMISIONTIMBRADO33_WSDL_LOCATION;
    }

}
