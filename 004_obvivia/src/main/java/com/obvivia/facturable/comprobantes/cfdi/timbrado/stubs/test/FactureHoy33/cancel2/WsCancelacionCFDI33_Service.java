/*
 * Creates JAX-WS clients for a cancellation web service. A static initializer parses the fixed
 * WSDL address once and stores either the URL or the resulting failure, so a malformed address
 * never stops the class from loading. The constructors without a URL read that address through
 * __getWsdlLocation, which rethrows the stored failure at construction time; constructors given a
 * URL bypass it. The port getters then ask the Service base class for a typed proxy of the named
 * port.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WsCancelacionCFDI33", 
                  targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/",
                  wsdlLocation = "http://pruebasclientes.facturehoy.com:7777/CancelacionCFDI/WsCancelacionCFDI33?wsdl") 
public class WsCancelacionCFDI33_Service extends Service {

    private final static URL WSCANCELACIONCFDI33_WSDL_LOCATION;
    private final static WebServiceException WSCANCELACIONCFDI33_EXCEPTION;
    private final static QName WSCANCELACIONCFDI33_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacionCFDI33");

    static {
        // Locals collect the outcome so each static final field is assigned exactly once, after
        // the try, on both the success and the failure path.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://pruebasclientes.facturehoy.com:7777/CancelacionCFDI/WsCancelacionCFDI33?wsdl");
        } catch (MalformedURLException ex) {
            // Wrapping in the unchecked WebServiceException lets the failure be thrown later from
            // a constructor that declares no throws clause.
            e = new WebServiceException(ex);
        }
        WSCANCELACIONCFDI33_WSDL_LOCATION = url;
        WSCANCELACIONCFDI33_EXCEPTION = e;
    }

    public WsCancelacionCFDI33_Service() {
        // The location comes from a static helper because no statement may run before super in a
        // constructor.
        super(__getWsdlLocation(), WSCANCELACIONCFDI33_QNAME);
    }

    public WsCancelacionCFDI33_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), WSCANCELACIONCFDI33_QNAME, features);
    }

    public WsCancelacionCFDI33_Service(URL wsdlLocation) {
        super(wsdlLocation, WSCANCELACIONCFDI33_QNAME);
    }

    public WsCancelacionCFDI33_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WSCANCELACIONCFDI33_QNAME, features);
    }

    public WsCancelacionCFDI33_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WsCancelacionCFDI33_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns WsCancelacionCFDI33
     */
    @WebEndpoint(name = "WsCancelacionCFDI33Port")
    public WsCancelacionCFDI33 getWsCancelacionCFDI33Port() {
        // The port QName uses the same namespace as the service name, and the returned proxy is
        // typed to the WsCancelacionCFDI33 interface.
        return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacionCFDI33Port"), WsCancelacionCFDI33.class);
    }

    /**
     * 
     * @param features
     *     features to configure on the proxy
     * @return
     *     returns WsCancelacionCFDI33
     */
    @WebEndpoint(name = "WsCancelacionCFDI33Port")
    public WsCancelacionCFDI33 getWsCancelacionCFDI33Port(WebServiceFeature... features) {
        return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacionCFDI33Port"), WsCancelacionCFDI33.class, features);
    }

    // Throws the exception stored when the default WSDL URL could not be built
    private static URL __getWsdlLocation() {
        if (WSCANCELACIONCFDI33_EXCEPTION != null) {
            throw WSCANCELACIONCFDI33_EXCEPTION;
        }
        return WSCANCELACIONCFDI33_WSDL_LOCATION;
    }

}
