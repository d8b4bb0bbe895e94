/*
 * Creates JAX-WS clients for the WsEmisionTimbrado40 web service and returns proxies typed to the
 * WsEmisionTimbrado40 interface from another package. The WSDL address is parsed once in a static
 * initializer that keeps either the URL or the wrapped parse failure. Constructors without a URL
 * obtain the address through __getWsdlLocation, which throws that stored failure on every such
 * attempt. The overloads that take a URL, and optionally a service QName, skip the default
 * entirely. Any features given are passed on to the Service base class.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.factureHoy40;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.WsEmisionTimbrado40;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WsEmisionTimbrado40", 
                  targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/",
                  wsdlLocation = "https://pruebasclientes.facturehoy.com/CFDI40/WsEmisionTimbrado40?wsdl") 
public class WsEmisionTimbrado40_Service extends Service {

    private final static URL WSEMISIONTIMBRADO40_WSDL_LOCATION;
    private final static WebServiceException WSEMISIONTIMBRADO40_EXCEPTION;
    /**
     * The service QName must match a service declared in the WSDL read at construction, otherwise
     * the base class cannot build the client.
     */
    private final static QName WSEMISIONTIMBRADO40_QNAME = new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsEmisionTimbrado40");

    static {
        // Both outcomes are buffered in locals because a static final field can be assigned only
        // once; a null exception afterwards means the URL parsed.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("https://pruebasclientes.facturehoy.com/CFDI40/WsEmisionTimbrado40?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        WSEMISIONTIMBRADO40_WSDL_LOCATION = url;
        WSEMISIONTIMBRADO40_EXCEPTION = e;
    }

    public WsEmisionTimbrado40_Service() {
       super(__getWsdlLocation(), WSEMISIONTIMBRADO40_QNAME);
    }

    public WsEmisionTimbrado40_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), WSEMISIONTIMBRADO40_QNAME, features);
    }

    public WsEmisionTimbrado40_Service(URL wsdlLocation) {
        super(wsdlLocation, WSEMISIONTIMBRADO40_QNAME);
    }

    public WsEmisionTimbrado40_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WSEMISIONTIMBRADO40_QNAME, features);
    }

    public WsEmisionTimbrado40_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WsEmisionTimbrado40_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns WsEmisionTimbrado40
     */
    @WebEndpoint(name = "WsEmisionTimbrado40Port")
    public WsEmisionTimbrado40 getWsEmisionTimbrado40Port() {
        // A new port QName is built on each call; the features overload below passes its features
        // to getPort for that proxy only.
        return super.getPort(new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsEmisionTimbrado40Port"), WsEmisionTimbrado40.class);
    }

    /**
     * 
     * @param features
     *     features to configure on the proxy
     * @return
     *     returns WsEmisionTimbrado40
     */
    @WebEndpoint(name = "WsEmisionTimbrado40Port")
    public WsEmisionTimbrado40 getWsEmisionTimbrado40Port(WebServiceFeature... features) {
        return super.getPort(new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsEmisionTimbrado40Port"), WsEmisionTimbrado40.class, features);
    }

    // Throws the exception stored when the default WSDL URL could not be built
    private static URL __getWsdlLocation() {
        if (WSEMISIONTIMBRADO40_EXCEPTION != null) {
            throw WSEMISIONTIMBRADO40_EXCEPTION;
        }
        return WSEMISIONTIMBRADO40_WSDL_LOCATION;
    }

}
