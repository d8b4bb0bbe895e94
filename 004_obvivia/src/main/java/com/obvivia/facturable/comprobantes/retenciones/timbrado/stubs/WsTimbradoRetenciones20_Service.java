package com.obvivia.facturable.comprobantes.retenciones.timbrado.stubs;

import com.obvivia.facturable.toolkit.config.FacturableProperties;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

/**
 * Client of the PAC's Retenciones 2.0 stamping service; its WSDL is the setting
 * pac.facturehoy.servicios_url.
 */
@WebServiceClient(name = "WsTimbradoRetenciones20", targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/")
public class WsTimbradoRetenciones20_Service extends Service {

    /**
     * Must match the service name in the WSDL, or construction throws WebServiceException.
     */
    private static final QName SERVICE = new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsTimbradoRetenciones20");

    public WsTimbradoRetenciones20_Service() {
        // The WSDL is read from the configured URL each time a client is built, so that URL must
        // be reachable then.
        super(wsdlLocation(), SERVICE);
    }

    @WebEndpoint(name = "WsTimbradoRetenciones20Port")
    public WsTimbradoRetenciones20 getWsTimbradoRetenciones20Port() {
        return super.getPort(new QName("http://cfdi.ws4.facturehoy.certus.com/", "WsTimbradoRetenciones20Port"), WsTimbradoRetenciones20.class);
    }

    private static URL wsdlLocation() {
        try {
            return new URL(FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL_SERVICIOS);
        } catch (MalformedURLException e) {
            // A malformed setting surfaces as an unchecked WebServiceException, with the
            // MalformedURLException as its cause.
            throw new WebServiceException("pac.facturehoy.servicios_url invalida", e);
        }
    }
}
