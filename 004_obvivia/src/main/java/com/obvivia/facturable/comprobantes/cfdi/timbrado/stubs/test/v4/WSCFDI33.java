package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.v4;

import com.obvivia.facturable.toolkit.config.FacturableProperties;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

/**
 * Client of the FEL stamping service (test); its WSDL is the setting pac.fel2.timbrado_url.
 */
@WebServiceClient(name = "WSCFDI33", targetNamespace = "http://tempuri.org/")
public class WSCFDI33 extends Service {

    /**
     * Must equal the service name declared in the WSDL, or constructing the Service fails.
     */
    private static final QName SERVICE = new QName("http://tempuri.org/", "WSCFDI33");

    public WSCFDI33() {
        super(wsdlLocation(), SERVICE);
    }

    @WebEndpoint(name = "SoapHttpEndpoint")
    public IWSCFDI33 getSoapHttpEndpoint() {
        return super.getPort(new QName("http://tempuri.org/", "SoapHttpEndpoint"), IWSCFDI33.class);
    }

    /**
     * This is static because the URL must exist before super(...) runs. A malformed setting
     * surfaces as an unchecked WebServiceException from the constructor.
     */
    private static URL wsdlLocation() {
        try {
            return new URL(FacturableProperties.INSTANCE.PAC_FEL2_URL);
        } catch (MalformedURLException e) {
            throw new WebServiceException("pac.fel2.timbrado_url invalida", e);
        }
    }
}
