/*
 * Builds JAX-WS client proxies for the WsCancelacion33 port from a fixed production WSDL address.
 * The address is parsed once, when the class loads. A parse failure is stored rather than thrown,
 * so the class still loads and the failure only surfaces when a constructor without a URL calls
 * __getWsdlLocation. Constructors that take a URL skip that path and use the caller's WSDL
 * instead.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.production.FactureHoy33;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.WsCancelacion33;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WsCancelacion33", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", wsdlLocation = "http://wsprod3.facturehoy.com/CFDI33/WsCancelacion33?wsdl")
public class WsCancelacion33_Service
    extends Service
{

    private final static URL WSCANCELACION33_WSDL_LOCATION;
    /**
     * Set in the static block: if parsing succeeds, this is null and the URL is set; if it fails,
     * this holds the error and the URL is null.
     */
    private final static WebServiceException WSCANCELACION33_EXCEPTION;
    private final static QName WSCANCELACION33_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacion33");

    static {
        // Locals are used because each static final field may be assigned only once, and the
        // try/catch first has to decide which of the two gets a value.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://wsprod3.facturehoy.com/CFDI33/WsCancelacion33?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        WSCANCELACION33_WSDL_LOCATION = url;
        WSCANCELACION33_EXCEPTION = e;
    }

    public WsCancelacion33_Service() {
        super(__getWsdlLocation(), WSCANCELACION33_QNAME);
    }

    public WsCancelacion33_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), WSCANCELACION33_QNAME, features);
    }

    public WsCancelacion33_Service(URL wsdlLocation) {
        super(wsdlLocation, WSCANCELACION33_QNAME);
    }

    public WsCancelacion33_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WSCANCELACION33_QNAME, features);
    }

    public WsCancelacion33_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WsCancelacion33_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return
     *     returns WsCancelacion33
     */
    @WebEndpoint(name = "WsCancelacion33Port")
    public WsCancelacion33 getWsCancelacion33Port() {
        return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacion33Port"), WsCancelacion33.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns WsCancelacion33
     */
    @WebEndpoint(name = "WsCancelacion33Port")
    public WsCancelacion33 getWsCancelacion33Port(WebServiceFeature... features) {
        return super.getPort(new QName("http://cfdi.ws2.facturehoy.certus.com/", "WsCancelacion33Port"), WsCancelacion33.class, features);
    }

    /**
     * Rethrows the stored exception, the same instance each time, so every no-URL construction
     * fails in the same way when the address did not parse.
     */
    private static URL __getWsdlLocation() {
        if (WSCANCELACION33_EXCEPTION!= null) {
            throw WSCANCELACION33_EXCEPTION;
        }
        return WSCANCELACION33_WSDL_LOCATION;
    }

}
