package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WsFechaHoraEmision", targetNamespace = "http://ws3.facturehoy.certus.com/", wsdlLocation = "https://www.facturehoy.com/HusosHorarios/WsFechaHoraEmision?wsdl")
public class WsFechaHoraEmision_Service
    extends Service
{

    /**
     * The URL and the exception are both captured once when the class loads. Exactly one of them
     * is non-null.
     */
    private final static URL WSFECHAHORAEMISION_WSDL_LOCATION;
    private final static WebServiceException WSFECHAHORAEMISION_EXCEPTION;
    private final static QName WSFECHAHORAEMISION_QNAME = new QName("http://ws3.facturehoy.certus.com/", "WsFechaHoraEmision");

    static {
        // A MalformedURLException is checked and cannot escape a static initializer. It is stored
        // here and rethrown later as an unchecked WebServiceException, so class loading itself
        // never fails.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("https://www.facturehoy.com/HusosHorarios/WsFechaHoraEmision?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        WSFECHAHORAEMISION_WSDL_LOCATION = url;
        WSFECHAHORAEMISION_EXCEPTION = e;
    }

    /**
     * Uses the built-in WSDL URL. It throws the WebServiceException stored by the static block if
     * that URL failed to parse.
     */
    public WsFechaHoraEmision_Service() {
        super(__getWsdlLocation(), WSFECHAHORAEMISION_QNAME);
    }

    public WsFechaHoraEmision_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), WSFECHAHORAEMISION_QNAME, features);
    }

    /**
     * These overloads skip __getWsdlLocation, so they work even when the built-in URL is invalid.
     * The caller provides the WSDL instead.
     */
    public WsFechaHoraEmision_Service(URL wsdlLocation) {
        super(wsdlLocation, WSFECHAHORAEMISION_QNAME);
    }

    public WsFechaHoraEmision_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WSFECHAHORAEMISION_QNAME, features);
    }

    public WsFechaHoraEmision_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WsFechaHoraEmision_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return
     *     returns WsFechaHoraEmision
     */
    @WebEndpoint(name = "WsFechaHoraEmisionPort")
    public WsFechaHoraEmision getWsFechaHoraEmisionPort() {
        // The port QName must match the port name in the WSDL, or getPort cannot resolve the
        // endpoint.
        return super.getPort(new QName("http://ws3.facturehoy.certus.com/", "WsFechaHoraEmisionPort"), WsFechaHoraEmision.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns WsFechaHoraEmision
     */
    @WebEndpoint(name = "WsFechaHoraEmisionPort")
    public WsFechaHoraEmision getWsFechaHoraEmisionPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://ws3.facturehoy.certus.com/", "WsFechaHoraEmisionPort"), WsFechaHoraEmision.class, features);
    }

    /**
     * This is where the deferred URL error finally surfaces. Only the constructors that rely on
     * the default location call it.
     */
    private static URL __getWsdlLocation() {
        if (WSFECHAHORAEMISION_EXCEPTION!= null) {
            throw WSFECHAHORAEMISION_EXCEPTION;
        }
        return WSFECHAHORAEMISION_WSDL_LOCATION;
    }

}
