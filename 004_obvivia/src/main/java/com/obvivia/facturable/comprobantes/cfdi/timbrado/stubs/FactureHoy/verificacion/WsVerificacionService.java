/*
 * Client factory for the verification service. A static block parses the built-in WSDL address
 * once; the constructors hand that address, or one the caller supplies, to the JAX-WS Service
 * base; getWsVerificacionPort returns a WsVerificacion proxy bound to the WsVerificacionPort port.
 * Callers create the service, get a port and call verificarCFDIToken on it.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WsVerificacionService", targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/",
   wsdlLocation = "https://wsprod3.facturehoy.com/CFDI40/WsVerificacionService?wsdl"
)
public class WsVerificacionService extends Service {

    private static final URL WSVERIFICACIONSERVICE_WSDL_LOCATION;
    private static final WebServiceException WSVERIFICACIONSERVICE_EXCEPTION;
    private static final QName WSVERIFICACIONSERVICE_QNAME = new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsVerificacionService");

    static {
        URL url = null;
        WebServiceException e = null;
        // A malformed address is not thrown from the static initializer. It is stored and rethrown
        // by __getWsdlLocation, so loading the class never fails on it.
        try {
            url = new URL("https://wsprod3.facturehoy.com/CFDI40/WsVerificacionService?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        WSVERIFICACIONSERVICE_WSDL_LOCATION = url;
        WSVERIFICACIONSERVICE_EXCEPTION = e;
    }

    /**
     * Uses the built-in WSDL address and throws the stored WebServiceException if that address did
     * not parse.
     */
    public WsVerificacionService() {
        super(__getWsdlLocation(), WSVERIFICACIONSERVICE_QNAME);
    }

    public WsVerificacionService(WebServiceFeature... features) {
        super(__getWsdlLocation(), WSVERIFICACIONSERVICE_QNAME, features);
    }

    /**
     * Constructors taking a URL skip the built-in address, so they still work when it failed to
     * parse; the base Service reads the WSDL from the given location instead.
     */
    public WsVerificacionService(URL wsdlLocation) {
        super(wsdlLocation, WSVERIFICACIONSERVICE_QNAME);
    }

    public WsVerificacionService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WSVERIFICACIONSERVICE_QNAME, features);
    }

    public WsVerificacionService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WsVerificacionService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    @WebEndpoint(name = "WsVerificacionPort")
    public WsVerificacion getWsVerificacionPort() {
        // The port QName must name a port declared in the WSDL, since the base Service resolves
        // the endpoint through it.
        return super.getPort(new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsVerificacionPort"), WsVerificacion.class);
    }

    @WebEndpoint(name = "WsVerificacionPort")
    public WsVerificacion getWsVerificacionPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsVerificacionPort"), WsVerificacion.class, features);
    }

    /**
     * Shared by the constructors that take no URL; the same stored exception instance is thrown on
     * every such call.
     */
    private static URL __getWsdlLocation() {
        if (WSVERIFICACIONSERVICE_EXCEPTION != null) {
            throw WSVERIFICACIONSERVICE_EXCEPTION;
        }
        return WSVERIFICACIONSERVICE_WSDL_LOCATION;
    }

}
