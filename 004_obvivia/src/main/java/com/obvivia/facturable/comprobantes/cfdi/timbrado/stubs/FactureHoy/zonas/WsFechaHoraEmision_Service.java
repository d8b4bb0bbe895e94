package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas;

import com.obvivia.facturable.toolkit.config.FacturableProperties;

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

    private final static QName WSFECHAHORAEMISION_QNAME = new QName("http://ws3.facturehoy.certus.com/", "WsFechaHoraEmision");

    /**
     * Uses the WSDL URL of the setting pac.facturehoy.fecha_url; an invalid URL throws a
     * WebServiceException.
     */
    public WsFechaHoraEmision_Service() {
        super(__getWsdlLocation(), WSFECHAHORAEMISION_QNAME);
    }

    public WsFechaHoraEmision_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), WSFECHAHORAEMISION_QNAME, features);
    }

    /**
     * These overloads skip __getWsdlLocation, so they work even when the setting's URL is invalid.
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

    private static URL __getWsdlLocation() {
        try {
            return new URL(FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL_FECHA);
        } catch (MalformedURLException ex) {
            throw new WebServiceException(ex);
        }
    }

}
